/*
 * Drives misccommManager against the stubs Device, booted with a 2D module before each test.
 * Reader settings travel to the scanner as commands, and the getters return them afterwards. The
 * magnetic stripe reader keeps its enable flag, track prefixes, output mode and mode and buzzer
 * settings. The smart card opens, answers a command with a fixed two-byte reply, and closes. Each
 * setter is expected to return 0 on success.
 */
package com.android.internal.misccomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Device;
import stubs.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MiscCommManagerTest {

    Scanner scanner;
    misccommManager mc;

    /** misccommManager looks imisccomm up when it loads, so only once the device has booted. */
    @Before
    public void boot() throws Exception {
        // The Scanner returned by boot records every command it receives, which the first test
        // searches for [RM01.
        scanner = Device.boot(Device.MODULE_2D);
        mc = misccommManager.getDefault();
    }

    @Test
    public void aReaderSettingReachesTheScannerAndIsReadBack() throws Exception {
        // Read mode 1 goes out as [RM01, the value written as two decimal digits after RM, and the
        // getter then returns the stored 1.
        assertEquals(0, mc.BCRSetReadMode(1));
        assertEquals(1, mc.BCRGetReadMode());
        assertTrue(scanner.commands().contains("[RM01"));
        assertEquals(0, mc.BCRSetNotificationMode(2));
        assertEquals(2, mc.BCRGetNotificationMode());
        // The firmware version is the very string the module was booted with.
        assertEquals(Device.MODULE_2D, mc.BCRGetFirmwareVersion());
    }

    @Test
    public void theMsrKeepsWhatIsSet() {
        // Disabling first gives a known false state, so the later true can only come from
        // setMsrEnable.
        mc.setMsrDisable();
        assertFalse(mc.getMsrStatus());
        assertEquals(0, mc.setMsrEnable());
        assertTrue(mc.getMsrStatus());
        assertEquals(0, mc.msrOpen());
        assertEquals(0, mc.setMsrPrefixSuffix(misccommManager.MsrPrefixSuffixType.PREFIX_FOR_TRACK_1, "%B"));
        assertEquals("%B", mc.getMsrFix(misccommManager.MsrPrefixSuffixType.PREFIX_FOR_TRACK_1));
        // The arguments are the track-1 decode status, two ints (0 and 2), three byte pairs and
        // the output order; the test reads back the third pair's first byte as track3s ('+').
        assertEquals(0, mc.setMsrOutputMode(misccommManager.MsrTrackDecodeStatus.OUTPUT_DECODE_REQUIRED,
                0, 2, (byte) '%', (byte) '?', (byte) ';', (byte) '?', (byte) '+', (byte) '?',
                misccommManager.MsrOutputOrderType.ORDER_TRACK2_TRACK1_TRACK3));
        MsrOutputModeInfo output = mc.getMsrOutputMode();
        assertEquals(misccommManager.MsrTrackDecodeStatus.OUTPUT_DECODE_REQUIRED, output.track1Dec);
        assertEquals('+', output.track3s);
        assertEquals(misccommManager.MsrOutputOrderType.ORDER_TRACK2_TRACK1_TRACK3, output.order);
        // Mode, reader status and buzzer status are passed in that order, and getMsrMrb's mode,
        // readerStatus and buzzerStatus confirm it.
        assertEquals(0, mc.setMsrMrb(misccommManager.MsrModeType.KEYBOARD_MODE, false, true));
        MsrMrbInfo mrb = mc.getMsrMrb();
        assertEquals(misccommManager.MsrModeType.KEYBOARD_MODE, mrb.mode);
        assertFalse(mrb.readerStatus);
        assertTrue(mrb.buzzerStatus);
        assertEquals(0, mc.msrClose());
    }

    @Test
    public void theSmartCardAnswersACommand() {
        assertEquals(0, mc.setSmartcardEnable());
        assertTrue(mc.getSmartcardStatus());
        assertEquals(0, mc.smartcardOpen());
        // The reply must be exactly the two bytes 0x90, 0x00.
        assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, mc.setSmartcardCmd(new byte[] {0x00, (byte) 0xA4, 0x04, 0x00}));
        assertEquals(0, mc.smartcardClose());
        // Closing before disabling reverses the enable-then-open order used above; the status then
        // reads false.
        assertEquals(0, mc.setSmartcardDisable());
        assertFalse(mc.getSmartcardStatus());
    }
}
