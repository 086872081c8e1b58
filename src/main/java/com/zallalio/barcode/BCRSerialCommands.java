package com.zallalio.barcode;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Message;
import android.util.Log;

import android_serialport_api.MyUtils;
import android_serialport_api.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The reader's commands over the scanner line (android_serialport_api.SerialPort). The line is
 * open while the reader is enabled and closed when it is disabled, so that the updater can own
 * the port; a thread reads it, waiting for bytes without sitting in read(), and stops before the
 * line closes. A command goes out as ESC, the command and CR; the reader answers ACK, or NAK,
 * which gives a CommandException. The firmware version is read from the reader each time the
 * line opens. Each scan the reader sends (code id, its length in eight decimal digits, the data)
 * goes to the new-data registrants as raw bytes.
 */
public class BCRSerialCommands extends BCRBaseCommands {

    private static final String LOG_TAG = "BCRSerialCommands";
    private static final int BAUDRATE = 9600;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int CR = 0x0d;
    /** A scan's code id and the eight digits of its length. */
    private static final int SCAN_HEADER = 9;
    private static final long ANSWER_TIMEOUT_MS = 3000;
    private static final long POLL_MS = 5;

    /** What the reading thread hands to the command waiting for an answer. */
    private enum Awaiting { NOTHING, ACK, LINE }

    private SerialPort mPort;
    private OutputStream mOut;
    private Thread mReader;
    private volatile boolean mReading;
    private volatile Awaiting mAwaiting = Awaiting.NOTHING;
    private final BlockingQueue<Object> mAnswers = new LinkedBlockingQueue<Object>();
    private String mFirmwareVersion = "";
    /** The size of the scan being read, header included; used by the reading thread only. */
    private int mScanSize;

    public BCRSerialCommands(Context context) {
        super(context);
        BCREnable(null);
    }

    private synchronized boolean open() {
        if (mPort != null) {
            return true;
        }
        try {
            mPort = new SerialPort(0, BAUDRATE);
        } catch (IOException | SecurityException e) {
            Log.w(LOG_TAG, "the scanner line does not open", e);
            return false;
        }
        mOut = mPort.getOutputStream();
        final InputStream in = mPort.getInputStream();
        mReading = true;
        mReader = new Thread(new Runnable() {
            public void run() {
                readLine(in);
            }
        }, "BCRReader");
        mReader.start();
        try {
            mFirmwareVersion = (String) exchange(BCRConstants.CMD_FIRMWARE_VERSION, Awaiting.LINE);
        } catch (CommandException e) {
            Log.w(LOG_TAG, "no firmware version from the reader", e);
        }
        return true;
    }

    private synchronized void close() {
        if (mPort == null) {
            return;
        }
        mReading = false;
        try {
            mReader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            mOut.close();
            mPort.getInputStream().close();
        } catch (IOException e) {
            Log.w(LOG_TAG, "closing the scanner line", e);
        }
        mPort.close();
        mPort = null;
        mOut = null;
    }

    /** Sends the command and waits for its answer: true for ACK, or the line up to CR. */
    private synchronized Object exchange(String command, Awaiting awaiting) {
        if (mOut == null) {
            throw new CommandException(CommandException.Error.DEV_NOT_OPEN);
        }
        int[] frame = MyUtils.setComandbackints(command);
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        mAnswers.clear();
        mAwaiting = awaiting;
        try {
            mOut.write(bytes);
            mOut.flush();
            Object answer = mAnswers.poll(ANSWER_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (answer == null) {
                throw new CommandException(CommandException.Error.TIMEOUT);
            }
            if (Boolean.FALSE.equals(answer)) {
                throw new CommandException(CommandException.Error.GENERIC_FAILURE);
            }
            return answer;
        } catch (IOException e) {
            throw new CommandException(CommandException.Error.GENERIC_FAILURE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CommandException(CommandException.Error.TIMEOUT);
        } finally {
            mAwaiting = Awaiting.NOTHING;
        }
    }

    private void answer(Object answer) {
        mAwaiting = Awaiting.NOTHING;
        mAnswers.offer(answer);
    }

    private void readLine(InputStream in) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        ByteArrayOutputStream scan = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (mReading) {
                if (in.available() == 0) {
                    Thread.sleep(POLL_MS);
                    continue;
                }
                int size = in.read(buffer);
                for (int i = 0; i < size; i++) {
                    int b = buffer[i] & 0xff;
                    if (mAwaiting == Awaiting.ACK && scan.size() == 0 && (b == ACK || b == NAK)) {
                        answer(b == ACK);
                    } else if (mAwaiting == Awaiting.LINE) {
                        if (b == CR) {
                            answer(text.toString());
                            text.reset();
                        } else {
                            text.write(b);
                        }
                    } else {
                        scan.write(b);
                        takeScan(scan);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "the scanner line stopped", e);
        } catch (InterruptedException e) {
            Log.w(LOG_TAG, "reading the scanner line interrupted", e);
        }
    }

    /**
     * Hands on the scan once all of it has come, its size read from its header once;
     * drops bytes that start no scan.
     */
    private void takeScan(ByteArrayOutputStream scan) {
        if (scan.size() == SCAN_HEADER) {
            byte[] header = scan.toByteArray();
            try {
                mScanSize = SCAN_HEADER + Integer.parseInt(new String(header, 1, SCAN_HEADER - 1, "US-ASCII"));
            } catch (NumberFormatException | IOException e) {
                Log.w(LOG_TAG, "not a scan: " + MyUtils.printHexString(header));
                scan.reset();
                return;
            }
        }
        if (scan.size() >= SCAN_HEADER && scan.size() == mScanSize) {
            byte[] raw = scan.toByteArray();
            scan.reset();
            mNewDataRegistrants.notifyRegistrants(new AsyncResult(null, raw, null));
        }
    }

    @Override
    public void BCREnable(Message response) {
        if (open()) {
            setBCRState(BCRState.BCR_ON);
            sendResult(response, null, null);
        } else {
            sendResult(response, null, new CommandException(CommandException.Error.DEV_NOT_OPEN));
        }
    }

    @Override
    public void BCRDisable(Message response) {
        close();
        setBCRState(BCRState.BCR_OFF);
        sendResult(response, null, null);
    }

    @Override
    public void BCRSendCommand(String command, Message response) {
        try {
            exchange(command, Awaiting.ACK);
            sendResult(response, null, null);
        } catch (CommandException e) {
            sendResult(response, null, e);
        }
    }

    @Override
    public synchronized void BCRGetFirmwareVersion(Message response) {
        sendResult(response, mFirmwareVersion, null);
    }
}
