/*
 * Exercises BCRManager end to end on the stubs Device. Each test boots a module whose Scanner
 * records the commands it receives and may queue scans, while a receiver collects the bcr
 * statechanged, on and newdata broadcasts. The sent helper returns only the commands issued since
 * its last call, and actions waits for broadcasts while running the main looper. The tests cover
 * switching and permissions, command answers, trigger scans with prefix and suffix, firmware and
 * module type from system properties, and each setter's command text and range checks. They also
 * cover the all-readable flag, factory defaults, backup and restore, and the settings kept only in
 * the configuration.
 */
package com.zallalio.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;

import com.android.internal.misccomm.BCRConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;
import stubs.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BCRManagerTest {

    final BCRManager bcr = BCRManager.getDefault();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver as the main looper delivers broadcasts; actions polls its size.
     */
    final List<Intent> broadcasts = new ArrayList<Intent>();
    Scanner scanner;
    /**
     * Index into scanner.commands() where the next sent call starts; boot moves it past the
     * commands booting produced.
     */
    int seen;
    BroadcastReceiver receiver;

    @Before
    public void boot() throws Exception {
        boot(Device.MODULE_2D);
    }

    /**
     * Boots the given module with queued scans, then discards what came before: the commands so
     * far are marked seen and the collected broadcasts are dropped.
     */
    void boot(String version, String... scans) throws Exception {
        scanner = Device.boot(version, scans);
        seen = scanner.commands().size();
        // Runs pending main-looper work first, so broadcasts already queued land in the list
        // before it is cleared rather than after.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.clear();
        // Registering again would add a second receiver and put every broadcast into the list
        // twice.
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // All three actions share the android.intent.action.bcr. prefix, which actions strips
        // again.
        for (String action : new String[] {"statechanged", "on", "newdata"}) {
            filter.addAction("android.intent.action.bcr." + action);
        }
        context.registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** The commands the reader received since the last call. */
    List<String> sent() throws Exception {
        // Example: with 5 commands seen and 7 now recorded, the last 2 are returned and seen
        // becomes 7.
        List<String> all = scanner.commands();
        // subList is a view of the recorded list, so it is copied to keep the result fixed.
        List<String> recent = new ArrayList<String>(all.subList(seen, all.size()));
        seen = all.size();
        return recent;
    }

    /** The broadcasts' actions, once there are as many as expected (or after 5 s). */
    List<String> actions(int expected) throws InterruptedException {
        // The 5 s deadline keeps a missing broadcast from hanging the test; the caller's assert
        // then fails on the shorter list.
        long end = System.currentTimeMillis() + 5000;
        while (broadcasts.size() < expected && System.currentTimeMillis() < end) {
            // Robolectric's paused main looper delivers queued broadcasts only when idled, so the
            // loop alternates sleeping and idling.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> actions = new ArrayList<String>();
        for (Intent i : broadcasts) {
            // Example: android.intent.action.bcr.newdata becomes newdata.
            actions.add(i.getAction().substring("android.intent.action.bcr.".length()));
        }
        return actions;
    }

    @Test
    public void enablesAndDisablesTheReaderWithBroadcasts() throws Exception {
        // BCRDisable and BCREnable return 1 on success, while BCRGetStatus reports 0 for off and 1
        // for on.
        assertEquals(1, bcr.BCRDisable());
        assertEquals(0, bcr.BCRGetStatus());
        assertEquals(Arrays.asList("statechanged"), actions(1));
        // The bcr.state extra carries the new state; the default of true makes the assert fail
        // when the extra is missing.
        assertFalse(broadcasts.get(0).getBooleanExtra("bcr.state", true));

        assertEquals(1, bcr.BCREnable());
        assertEquals(1, bcr.BCRGetStatus());
        // Enabling adds a statechanged and an on broadcast, making three in all, since the list
        // still holds the one from disabling.
        assertEquals(Arrays.asList("statechanged", "statechanged", "on"), actions(3));
        assertTrue(broadcasts.get(1).getBooleanExtra("bcr.state", false));
    }

    @Test
    public void anAppWithoutThePermissionCannotSwitchOrConfigureTheReader() throws Exception {
        // Without BCRInterfaceManager.PERMISSION, switching and raw commands throw
        // SecurityException, yet the status query still answers and nothing reaches the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BCRInterfaceManager.PERMISSION);
        try {
            bcr.BCRDisable();
            fail();
        } catch (SecurityException expected) {
        }
        try {
            bcr.BCRSendCommand("K6Z2");
            fail();
        } catch (SecurityException expected) {
        }
        assertEquals(1, bcr.BCRGetStatus());
        assertEquals(Arrays.asList(), sent());
    }

    @Test
    public void aDisabledReaderTakesNoCommand() throws Exception {
        bcr.BCRSetReadMode(0);
        bcr.BCRDisable();
        // DEV_NOT_OPEN has ordinal 2, so a disabled reader answers a command with -2, and a setter
        // gets the same -2.
        assertEquals(CommandException.Error.DEV_NOT_OPEN.ordinal(), -bcr.BCRSendCommand("K6Z2"));
        assertEquals(-2, bcr.BCRSetReadMode(1));
        bcr.BCREnable();
        // Read mode is still 0 after re-enabling, so the refused setter changed neither the reader
        // nor the stored value.
        assertEquals(0, bcr.BCRGetReadMode());
    }

    @Test
    public void returnsTheReadersAnswerToACommand() throws Exception {
        assertEquals(0, bcr.BCRSendCommand("K6Z2"));
        // The module takes K6Z2 with 0 and refuses k? with -1, which is the negated
        // GENERIC_FAILURE ordinal.
        assertEquals(-1, bcr.BCRSendCommand("k?"));
        // u2 is refused with -1 and never sent, as the list below shows, while Z2 goes through.
        assertEquals(-1, bcr.BCRSendCommandWithBlackList("u2"));
        assertEquals(0, bcr.BCRSendCommandWithBlackList("Z2"));
        assertEquals(Arrays.asList("K6Z2", "k?", "Z2"), sent());
    }

    @Test
    public void aTriggerPressBroadcastsTheScan() throws Exception {
        // Two scans are queued, each built from a type letter, its text and the charset that
        // encodes it; each trigger press takes the next one.
        boot(Device.MODULE_2D, Scanner.scan('T', "ABC-123", "US-ASCII"), Scanner.scan('e', "\u4e2d\u6587", "GB18030"));
        bcr.BCRSetPrefixChar(new byte[] {'<'});
        // The prefix and suffix wrap the data both in the broadcast and in BCRReadBarcode, so
        // ABC-123 becomes <ABC-123>\r.
        bcr.BCRSetSuffixChar(new byte[] {'>', '\r'});
        assertEquals(0, bcr.BCRTriggerPress());
        assertEquals(Arrays.asList("newdata"), actions(1));
        Intent scan = broadcasts.get(0);
        assertEquals(BCRConfig.BCRCodeType.CODE_CODE128, scan.getIntExtra("com.zallalio.barcode.type", -1));
        assertArrayEquals("<ABC-123>\r".getBytes(), scan.getByteArrayExtra("com.zallalio.barcode.data"));
        // Data made only of ASCII is reported as ISO8859_1, not as the US-ASCII it was encoded
        // with.
        assertEquals("ISO8859_1", scan.getStringExtra("com.zallalio.barcode.encoding"));
        assertEquals("<ABC-123>\r", scan.getStringExtra("com.zallalio.barcode.string"));
        assertArrayEquals("<ABC-123>\r".getBytes(), bcr.BCRReadBarcode());

        // a Chinese-sensible code is read as GB18030
        bcr.BCRSetPrefixChar(new byte[0]);
        // With prefix and suffix now empty, the second scan's string is exactly the two decoded
        // characters.
        bcr.BCRSetSuffixChar(new byte[0]);
        bcr.BCRTriggerPress();
        actions(2);
        assertEquals("\u4e2d\u6587", broadcasts.get(1).getStringExtra("com.zallalio.barcode.string"));
        assertEquals("GB18030", broadcasts.get(1).getStringExtra("com.zallalio.barcode.encoding"));
        // Each trigger press sends a single Z to the reader, and the prefix and suffix setters
        // send nothing.
        assertEquals(Arrays.asList("Z", "Z"), sent());
    }

    @Test
    public void readsTheFirmwareVersionFromTheReaderAndCachesIt() throws Exception {
        // The first call asks the reader and stores the answer in the property
        // anydata.bcr.firmware.version.
        assertEquals(Device.MODULE_2D, bcr.BCRGetFirmwareVersion());
        assertEquals(Device.MODULE_2D, SystemProperties.get("anydata.bcr.firmware.version"));
        SystemProperties.set("anydata.bcr.firmware.version", "cached");
        // A stored property value is returned as it is, without asking the reader.
        assertEquals("cached", bcr.BCRGetFirmwareVersion());
        SystemProperties.set("anydata.bcr.firmware.version", "unavailable");
        // The value unavailable does not count as stored, so the reader is asked again.
        assertEquals(Device.MODULE_2D, bcr.BCRGetFirmwareVersion());
        assertEquals(Device.LIBRARY_VERSION, bcr.BCRGetLibraryVersion());
    }

    @Test
    public void moduleTypeComesFromTheHardwareProperties() {
        // The type stays 2 while anydata.hw.2d isn't 0, even with anydata.hw.1d set to 1; with 2d
        // at 0 it becomes 1, and 0 once 1d is 0 too.
        assertEquals(2, bcr.BCRGetModuleType());
        SystemProperties.set("anydata.hw.1d", "1");
        assertEquals(2, bcr.BCRGetModuleType());
        SystemProperties.set("anydata.hw.2d", "0");
        assertEquals(1, bcr.BCRGetModuleType());
        SystemProperties.set("anydata.hw.1d", "0");
        assertEquals(0, bcr.BCRGetModuleType());
    }

    /**
     * Every setter must return 0 and send exactly its own command followed by Z2, which is why
     * sent() is compared with a two-item list.
     */
    void setter(IntSupplier set, String command, Supplier<Object> get, Object value) throws Exception {
        assertEquals(0, set.getAsInt());
        assertEquals(Arrays.asList(command, "Z2"), sent());
        assertEquals(value, get.get());
    }

    @Test
    public void eachSetterSendsItsCommandAndStoresTheValue() throws Exception {
        // Most commands are [ plus a two-letter code and the value as two decimal digits: read
        // mode 1 gives [RM01, read time 10 gives [RT10.
        setter(() -> bcr.BCRSetReadMode(1), "[RM01", bcr::BCRGetReadMode, 1);
        setter(() -> bcr.BCRSetReadTimeOption(10), "[RT10", bcr::BCRGetReadTimeOption, 10);
        setter(() -> bcr.BCRSetNegativeBarcode(2), "[NB02", bcr::BCRGetNegativeBarcode, 2);
        setter(() -> bcr.BCRSetRedundancy(8), "[RD08", bcr::BCRGetRedundancy, 8);
        setter(() -> bcr.BCRSetMarginCheck(3), "[MC03", bcr::BCRGetMarginCheck, 3);
        setter(() -> bcr.BCRSetAngle(1), "[AN01", bcr::BCRGetAngle, 1);
        setter(() -> bcr.BCRSetGS1Conversion(true), "[GS01", bcr::BCRGetGS1Conversion, true);
        // Enabling code 23 sends [RE23, where the code number takes the value's place.
        setter(() -> bcr.BCRSetReadableCode(23, true), "[RE23", () -> bcr.BCRGetReadableCode(23), true);
        // Length index 2 uses LX, the code type and each digit of the length after a Q: type 7
        // with 305 gives [LX07Q3Q0Q5, while index 0 uses LF, so 4 gives [LF07Q4.
        setter(() -> bcr.BCRSetBarcodeLength(7, 2, 305), "[LX07Q3Q0Q5", () -> bcr.BCRGetBarcodeLength(7, 2), 305);
        setter(() -> bcr.BCRSetBarcodeLength(7, 0, 4), "[LF07Q4", () -> bcr.BCRGetBarcodeLength(7, 0), 4);

        UPC_Option upc = new UPC_Option();
        upc.UPC_E1_Conversion = 1;
        // One option setter sends one command per field in a single string: with only E1
        // conversion changed, UPC sends [UA01[UE01[UC00[U101, the other three carrying their
        // defaults 1, 1 and 0.
        setter(() -> bcr.BCRSetUPCOptions(upc), "[UA01[UE01[UC00[U101", () -> bcr.BCRGetUPCOptions().UPC_E1_Conversion, 1);
        CODABAR_Option codabar = new CODABAR_Option();
        codabar.CODABAR_CD_Check = 1;
        // CODABAR's setting goes out as five commands in one string.
        setter(() -> bcr.BCRSetCODABAROptions(codabar), "[CA00[CK01[CT01[CI00[CS00",
                () -> bcr.BCRGetCODABAROptions().CODABAR_CD_Check, 1);
        MSI_Option msi = new MSI_Option();
        msi.MSI_CD_Check = 1;
        // MSI's check of 1 and the default transmission of 1 give [MK01[MT01.
        setter(() -> bcr.BCRSetMSIOptions(msi), "[MK01[MT01", () -> bcr.BCRGetMSIOptions().MSI_CD_Check, 1);
        TELEPEN_Option telepen = new TELEPEN_Option();
        telepen.TELEPEN_Conversion = 1;
        setter(() -> bcr.BCRSetTELEPENOptions(telepen), "[TC01", () -> bcr.BCRGetTELEPENOptions().TELEPEN_Conversion, 1);

        // The prefix is padded with zeros to four bytes and, unlike the setters above, sends
        // nothing to the reader.
        assertEquals(0, bcr.BCRSetPrefixChar(new byte[] {'a', 'b'}));
        assertArrayEquals(new byte[] {'a', 'b', 0, 0}, bcr.BCRGetPrefixChar());
        assertEquals(Arrays.asList(), sent());
    }

    @Test
    public void anArgumentOutOfRangeSendsNothing() throws Exception {
        // Read mode is set to 0 first, so the last assert shows the refused 2 never replaced it.
        bcr.BCRSetReadMode(0);
        sent();
        // Each refusal returns -3 and sends nothing: read mode 2, read time -1, code 49, length
        // index 3, length 8001, a five-byte prefix and a null option; the length getter with code
        // 25 also gives -3.
        assertEquals(-3, bcr.BCRSetReadMode(2));
        assertEquals(-3, bcr.BCRSetReadTimeOption(-1));
        assertEquals(-3, bcr.BCRSetReadableCode(49, true));
        assertEquals(-3, bcr.BCRSetBarcodeLength(7, 3, 10));
        assertEquals(-3, bcr.BCRSetBarcodeLength(7, 0, 8001));
        assertEquals(-3, bcr.BCRSetPrefixChar(new byte[5]));
        assertEquals(-3, bcr.BCRSetUPCOptions(null));
        assertEquals(-3, bcr.BCRGetBarcodeLength(25, 0));
        assertEquals(Arrays.asList(), sent());
        assertEquals(0, bcr.BCRGetReadMode());
    }

    @Test
    public void readableCodesKeepTheAllReadableFlagInStep() throws Exception {
        // All-readable on sends [AR00 then Z2, yet code 1 reads false afterwards, so the flag does
        // not mean every single entry is true.
        assertEquals(0, bcr.BCRSetAllReadable(true));
        assertEquals(Arrays.asList("[AR00", "Z2"), sent());
        assertTrue(bcr.BCRGetAllReadable());
        assertFalse(bcr.BCRGetReadableCode(1));
        // Clearing code 6 drops the flag and setting it again brings it back, so the flag follows
        // the entries.
        bcr.BCRSetReadableCode(6, false);
        assertFalse(bcr.BCRGetAllReadable());
        bcr.BCRSetReadableCode(6, true);
        assertTrue(bcr.BCRGetAllReadable());
        bcr.BCRSetReadableCode(33, false);   // left out of the all-readable check
        assertTrue(bcr.BCRGetAllReadable());
        bcr.BCRSetReadableCode(40, false);   // counts on a 2D module only
        assertFalse(bcr.BCRGetAllReadable());
        // Turning all-readable off also clears entry 0, and the flag stays false.
        assertEquals(0, bcr.BCRSetAllReadable(false));
        assertFalse(bcr.BCRGetReadableCode(0));
        assertFalse(bcr.BCRGetAllReadable());
    }

    @Test
    public void setDefaultSendsItsSequenceAndStoresTheFactoryConfiguration() throws Exception {
        // Read mode, prefix and output mode are changed first, giving the defaults something to
        // undo.
        bcr.BCRSetReadMode(1);
        bcr.BCRSetPrefixChar(new byte[] {'x'});
        bcr.BCRSetOutputMode(BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_INTENT);
        sent();
        assertEquals(0, bcr.BCRSetDefault());
        // The default sequence opens with U2ZXRY$26A$66A, [EB7Q1 and [XSC, then Z2, then read mode
        // [RM00 and Z2; only these first six commands are checked.
        assertEquals(Arrays.asList("U2ZXRY$26A$66A", "[EB7Q1", "[XSC", "Z2", "[RM00", "Z2"), sent().subList(0, 6));
        assertEquals(0, bcr.BCRGetReadMode());
        assertArrayEquals(new byte[4], bcr.BCRGetPrefixChar());
        assertEquals(BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_KEYCODE, bcr.BCRGetOutputMode());
        // QR code is readable in the factory configuration.
        assertTrue(bcr.BCRGetReadableCode(BCRConfig.BCRCodeType.CODE_QR_CODE));
    }

    @Test
    public void restoreReplaysABackupAndTheConfigurationSurvives() throws Exception {
        File backup = File.createTempFile("backup", ".xml");
        bcr.BCRSetReadMode(1);
        // Code type 4, index 1, length 12 is the value restore must bring back after it is zeroed
        // below.
        bcr.BCRSetBarcodeLength(4, 1, 12);
        assertTrue(bcr.BCRBackupSettings(backup.getPath()));
        bcr.BCRSetReadMode(0);
        bcr.BCRSetBarcodeLength(4, 1, 0);
        sent();

        // Restoring sends the whole stored configuration, including commands for settings that
        // never changed such as [RE00 and [GS00, not only the two that differ.
        assertTrue(bcr.BCRRestoreSettings(backup.getPath()));
        List<String> replayed = sent();
        assertTrue(replayed.containsAll(Arrays.asList("[RM01", "[RE00", "[GS00", "[PT01[PD00[PU00")));
        assertEquals(1, bcr.BCRGetReadMode());
        assertEquals(12, bcr.BCRGetBarcodeLength(4, 1));
        // A missing backup file makes restore return false.
        assertFalse(bcr.BCRRestoreSettings("/nonexistent/backup.xml"));

        // Loading BCRCONFIG_PATH into a fresh object shows the restored values were also written
        // to the stored configuration file.
        BCRConfig stored = new BCRConfig();
        assertTrue(stored.loadBCRConfig(BCRConfig.BCRCONFIG_PATH));
        assertEquals(1, stored.mReadMode);
        assertEquals(12, stored.mLength[4][1]);
    }

    @Test
    public void storesTheSettingsThatTheReaderDoesNotHold() throws Exception {
        // These settings return 0 and read back without any command reaching the reader, as the
        // empty sent list below confirms.
        assertEquals(0, bcr.BCRSetBuzzerStatus(context, 4));
        assertEquals(4, bcr.BCRGetBuzzerStatus(context));
        assertEquals(0, bcr.BCRSetOutputMode(BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_CLIPBOARD));
        assertEquals(BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_CLIPBOARD, bcr.BCRGetOutputMode());
        assertEquals(0, bcr.BCRSetIntentAction("com.example.SCAN"));
        assertEquals("com.example.SCAN", bcr.BCRGetIntentAction());
        assertEquals(0, bcr.BCRSetIntentMode(3));
        assertEquals(3, bcr.BCRGetIntentMode());
        assertEquals(0, bcr.BCRSetHandleWithUriContent(true));
        // The boolean true is stored in the configuration as the int 1.
        assertEquals(1, bcr.BCRGetConfig().mHandleWithUriContent);
        assertEquals(Arrays.asList(), sent());

        RingtoneManager ringtones = new RingtoneManager(context);
        BCRConfig config = bcr.BCRGetConfig();
        // An empty notification URI makes BCRGetNotificationUri return null, while a content URI
        // comes back parsed.
        config.mNotificationUri = "";
        bcr.BCRSetConfig(config);
        assertNull(bcr.BCRGetNotificationUri(ringtones));
        config.mNotificationUri = "content://media/internal/audio/media/17";
        bcr.BCRSetConfig(config);
        assertEquals(Uri.parse("content://media/internal/audio/media/17"), bcr.BCRGetNotificationUri(ringtones));
    }
}
