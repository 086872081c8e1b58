/*
 * Stand-in for the scanner module: starts the stubs/scanner.c program, which plays the reader on
 * a pseudo-terminal linked at /dev/any_scanner and /dev/ttyHSL2, and reads back what it received.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Scanner {

    public final String version;
    private final File mImage;
    private final File mLog;
    private final Process mProcess;

    /**
     * Plays a reader with the given firmware version; each scan is its code id character, ':' and
     * its data in hex, sent in turn at each trigger press.
     */
    public Scanner(String version, String... scans) throws IOException {
        this.version = version;
        mImage = File.createTempFile("scanner", ".img");
        mLog = File.createTempFile("scanner", ".log");
        mImage.delete();
        List<String> command = new ArrayList<String>();
        Collections.addAll(command, System.getProperty("scanner.bin"), "--version", version,
                "--image", mImage.getPath(), "--log", mLog.getPath());
        for (String scan : scans) {
            Collections.addAll(command, "--scan", scan);
        }
        mProcess = new ProcessBuilder(command).redirectErrorStream(true).start();
        String ready = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
        if (ready == null || !ready.startsWith("ready")) {
            throw new IOException("the scanner stand-in did not start: " + ready);
        }
    }

    /** A scan for the constructor: the code id and the text in the given charset. */
    public static String scan(char id, String text, String charset) {
        StringBuilder scan = new StringBuilder().append(id).append(':');
        for (byte b : text.getBytes(java.nio.charset.Charset.forName(charset))) {
            scan.append(String.format("%02x", b));
        }
        return scan.toString();
    }

    /**
     * The frames received, one line each, after the speed the host's line was set to: "CMD text",
     * "PKT index length", "END length", "EB", "FW length", e.g. "9600 CMD K6Z2".
     */
    public List<String> frames() throws IOException {
        return Files.readAllLines(mLog.toPath());
    }

    /** The commands received, in order. */
    public List<String> commands() throws IOException {
        List<String> commands = new ArrayList<String>();
        for (String frame : frames()) {
            if (frame.contains(" CMD ")) {
                commands.add(frame.substring(frame.indexOf(" CMD ") + 5));
            }
        }
        return commands;
    }

    /** The last firmware image written, or null. */
    public byte[] image() throws IOException {
        return mImage.exists() ? Files.readAllBytes(mImage.toPath()) : null;
    }

    /** Stops the program, which removes its links. */
    public void stop() throws InterruptedException {
        mProcess.destroy();
        mProcess.waitFor();
    }
}
