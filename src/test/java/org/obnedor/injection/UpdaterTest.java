package org.obnedor.injection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import android_serialport_api.sample.FileManager;
import android_serialport_api.sample.R;

import com.zallalio.barcode.BCRManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    /**
     * Status text that waitFor polls for in edit_updatefw_info to tell that an update has
     * finished.
     */
    static final String DONE =
            "Barcode updated successfully,Please restart your device to get version information!";
    /**
     * updates2DReader deletes this file first and expects the update to write it again.
     */
    static final File BACKUP = new File("/mnt/sdcard/backup.xml");

    ActivityController<MainTest> controller;
    MainTest activity;

    @After
    public void close() {
        // controller stays null in tests that never call open(), such as
        // broadcastTestPrintsTotalAndProgress.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Runs queued main-looper work until done is true and sleeps 50 ms between rounds, so work on
     * other threads can advance. It fails if a single idle() pass takes 10 s or more, which means
     * the main thread is blocked, or once 120 s have passed in total.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the screen froze", System.currentTimeMillis() - start < 10000);
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * Grants the manifest's permissions and then builds the activity through create, start and
     * resume. It sets controller so that close() destroys the activity.
     */
    void open() throws Exception {
        Device.install();
        controller = Robolectric.buildActivity(MainTest.class).setup();
        activity = controller.get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens FileManager from the screen's select button and hands its result back. */
    FileManager browse() {
        activity.findViewById(R.id.btngetPath).performClick();
        // Under Robolectric the click only records the started intent, so the FileManager activity
        // is built by hand from that intent.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), browse.getComponent().getClassName());
        return Robolectric.buildActivity(FileManager.class, browse).setup().get();
    }

    /**
     * Matches row items by equality with name, so a folder must be given with its trailing slash
     * and the parent entry as "..". It clicks the first match and fails if no row matches.
     */
    static void tap(FileManager files, String name) {
        ListView list = files.getListView();
        for (int row = 0; row < list.getCount(); row++) {
            if (name.equals(list.getItemAtPosition(row))) {
                list.performItemClick(null, row, row);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Robolectric does not deliver a finished activity's result by itself, so this hands
     * FileManager's result code and data to the activity through its shadow.
     */
    void result(FileManager files) {
        shadowOf(activity).receiveResult(new Intent(activity, FileManager.class),
                shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
    }

    /** Chooses a file in a folder of the external storage, where FileManager opens. */
    void choose(File file) {
        FileManager files = browse();
        // FileManager opens at the external storage root, so only one folder is entered; the file
        // must sit directly in a folder there, as firmware() creates it.
        tap(files, file.getParentFile().getName() + "/");
        tap(files, file.getName());
        result(files);
    }

    /**
     * Writes size pseudo-random bytes seeded with size, so the same size always gives the same
     * content, to folder/firmware.bin under external storage. Any earlier file there is
     * overwritten.
     */
    static File firmware(String folder, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, "firmware.bin");
        Files.write(f.toPath(), data);
        return f;
    }

    /** Starts the update and confirms it with the dialog's positive button, which shows "OK". */
    void startAndConfirm() {
        activity.findViewById(R.id.btnfwstart).performClick();
        // Runs the click's queued work so the confirmation dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        assertTrue(ok.isShown());
        ok.performClick();
    }

    /** Whether the reader received the command after the given frame. */
    static boolean sentAfter(Scanner scanner, String frame, String command) throws Exception {
        // Looks at the frames from the first occurrence of frame onward and checks whether any of
        // them ends in " CMD " plus command. If frame was never sent, indexOf gives -1 and subList
        // throws IndexOutOfBoundsException rather than returning false.
        List<String> frames = scanner.frames();
        return frames.subList(frames.indexOf(frame), frames.size()).stream()
                .anyMatch(f -> f.endsWith(" CMD " + command));
    }

    static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both update tests expect the "Barcode update" ticker on the notification posted under id
        // 222.
        return shadowOf(nm).getNotification(222);
    }

    @Test
    public void opensTheUpdaterScreen() throws Exception {
        open();
        assertEquals("Update Firmware", activity.getTitle().toString());
        for (int id : new int[] {R.id.text_path, R.id.btngetPath, R.id.btnfwstart, R.id.edit_updatefw_info}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void fileManagerPutsTheChosenPathOnTheScreen() throws Exception {
        File file = firmware("images", 10);
        open();
        choose(file);
        assertEquals(file.getAbsolutePath(), text(R.id.text_path));
    }

    @Test
    public void fileManagerOpensFoldersGoesUpAndReturnsNothingOnBack() throws Exception {
        File file = firmware("images", 10);
        open();
        FileManager files = browse();
        tap(files, "images/");
        // Entering a folder sets the title to that folder's absolute path.
        assertEquals(file.getParent(), files.getTitle().toString());
        // Two steps up from images/ pass the storage root and reach its parent, so browsing is not
        // confined to external storage.
        tap(files, "..");
        tap(files, "..");
        assertEquals(Environment.getExternalStorageDirectory().getParentFile().getPath(),
                files.getTitle().toString());
        // Back finishes FileManager with RESULT_CANCELED, and once that result is delivered the
        // path on screen stays empty.
        files.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(files).getResultCode());
        result(files);
        assertEquals("", text(R.id.text_path));
    }

    @Test
    public void updates2DReader() throws Exception {
        Scanner scanner = Device.boot(Device.MODULE_2D);
        // Three 8192-byte blocks, 24576 bytes in all. The frames check below expects packets 8, 9
        // and 10 of 8192 bytes each, followed by an END frame carrying the 24576 total.
        File firmware = firmware("2d", 3 * 8192);
        // Deleted so that its existence afterwards shows the update wrote the backup.
        BACKUP.delete();
        // Read mode 1 is set before the update, so the restore can be seen afterwards as a [RM01
        // command sent after the last frame.
        BCRManager.getDefault().BCRSetReadMode(1);
        List<Boolean> readerStates = new ArrayList<Boolean>();
        // Registered before open() so that no state change is missed. Exactly [false, true] is
        // expected: the reader is turned off once for the update and on again afterwards.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                readerStates.add(intent.getBooleanExtra("bcr.state", false));
            }
        }, new IntentFilter("android.intent.action.bcr.statechanged"));
        open();
        choose(firmware);
        startAndConfirm();
        waitFor(() -> DONE.equals(text(R.id.edit_updatefw_info)));

        assertTrue(BACKUP.exists());
        assertEquals(Arrays.asList(false, true), readerStates);
        // The scanner must hold the chosen file byte for byte.
        assertArrayEquals(Files.readAllBytes(firmware.toPath()), scanner.image());
        assertTrue(scanner.frames().containsAll(Arrays.asList("115200 PKT 8 8192",
                "115200 PKT 9 8192", "115200 PKT 10 8192", "115200 END 24576")));
        assertEquals("Barcode update", posted().tickerText.toString());
        // The reader's status is expected to be 1 again once the update is over.
        assertEquals(1, BCRManager.getDefault().BCRGetStatus());
        // restored from the backup taken before the update
        assertTrue(sentAfter(scanner, "115200 END 24576", "[RM01"));
    }

    @Test
    public void updates1DReaderAndRefusesBackMeanwhile() throws Exception {
        Scanner scanner = Device.boot(Device.MODULE_1D);
        // A 5000-byte image; a 1D update is expected to show up as a single FW frame carrying the
        // size, rather than as numbered packets.
        File firmware = firmware("1d", 5000);
        BCRManager.getDefault().BCRSetReadMode(1);
        open();
        choose(firmware);
        startAndConfirm();
        // isExit is polled as the sign that the update is under way; a back press while it is set
        // gives a toast instead of closing the screen.
        waitFor(() -> activity.isExit);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("The upgrade process is not allowed to exit the program!", ShadowToast.getTextOfLatestToast());
        // Taken while the update runs, then checked to reach 100 once the status text reports
        // success.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> DONE.equals(text(R.id.edit_updatefw_info)));
        assertEquals(100, progress.getProgress());

        assertArrayEquals(Files.readAllBytes(firmware.toPath()), scanner.image());
        assertTrue(scanner.frames().contains("115200 FW 5000"));
        assertEquals("Barcode update", posted().tickerText.toString());
        assertEquals(1, BCRManager.getDefault().BCRGetStatus());
        // restored from the backup taken before the update
        assertTrue(sentAfter(scanner, "115200 FW 5000", "[RM01"));
    }

    @Test
    public void startWithoutAFileAsksForOne() throws Exception {
        Scanner scanner = Device.boot(Device.MODULE_2D);
        open();
        activity.findViewById(R.id.btnfwstart).performClick();
        assertEquals("Please select the firmware file", ShadowToast.getTextOfLatestToast());
        // Only [VER reaches the reader, so the start button sends nothing to the reader when no
        // file is chosen.
        assertEquals(Arrays.asList("[VER"), scanner.commands());
    }

    @Test
    public void noScannerShowsTheErrorDialog() throws Exception {
        Device.boot(Device.MODULE_2D).stop();
        File firmware = firmware("2d", 8192);
        open();
        choose(firmware);
        activity.findViewById(R.id.btnfwstart).performClick();
        String unknown = activity.getString(R.string.error_unknown);
        boolean shown = false;
        // Every shown dialog is searched, and any AlertDialog carrying that message makes the
        // check pass.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d instanceof AlertDialog && unknown.equals(
                    String.valueOf(((ShadowAlertDialog) shadowOf((AlertDialog) d)).getMessage()));
        }
        assertTrue(shown);
    }

    @Test
    public void broadcastTestPrintsTotalAndProgress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Redirects stdout to capture what BroadcastTest prints, and restores it in finally so a
        // failing call cannot leave System.out redirected.
        System.setOut(new PrintStream(out, true));
        try {
            new BroadcastTest().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent().putExtra("Total", 7));
        } finally {
            System.setOut(stdout);
        }
        // The intent carries no progress extra, and the output shows progress as 0.
        assertEquals("total:7  progress:0", out.toString().trim());
    }
}
