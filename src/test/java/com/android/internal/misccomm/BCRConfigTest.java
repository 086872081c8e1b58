/*
 * Checks that BCRConfig's XML file keeps what it holds. A configuration with non-default values is
 * backed up, restored into a fresh object and backed up again; the two files must match byte for
 * byte, and the named fields must match one by one. The loads helper writes a hand-made document
 * inside a BCRConfig root and reports loadBCRConfig's result. The remaining tests use it to show
 * that an oversized array, an unknown option field or a missing file make the load return false.
 */
package com.android.internal.misccomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCRConfigTest {

    @Test
    public void keepsItsValuesThroughABackupAndALoad() throws Exception {
        BCRConfig config = new BCRConfig();
        config.mReadMode = BCRConfig.BCRReadMode.BCR_READMODE_MULTIPLE;
        config.mOutputMode = BCRConfig.BCROutputMode.BCR_OUTPUT_MODE_INTENT;
        // The (byte) 0xC8 puts a byte above 127 into the prefix, so the round trip must keep
        // negative byte values; the two zeros fill the prefix out to its four bytes.
        config.mPrefixByte = new byte[] {'<', (byte) 0xC8, 0, 0};
        config.mSuffixByte = new byte[] {'>', '\n', 0, 0};
        config.mReadableCode[BCRConfig.BCRCodeType.CODE_QR_CODE] = 1;
        // A length entry is three ints; a saved entry with four is refused further down.
        config.mLength[7] = new int[] {4, 2, 30};
        config.mNotificationFilepath = "/sdcard/beep.ogg";
        config.mUPCOption.UPC_E1_Conversion = 1;
        config.mKOREANPAOption.KOREANPA_Transmit_Dash = 1;
        config.mCODABAROption.CODABAR_CD_Check = 1;
        File file = File.createTempFile("bcrconfig", ".xml");
        assertTrue(config.backup(file.getPath()));

        BCRConfig loaded = new BCRConfig();
        assertTrue(loaded.restore(file.getPath()));
        File again = File.createTempFile("bcrconfig", ".xml");
        assertTrue(loaded.backup(again.getPath()));
        // Equal files show that restore reads back everything backup writes, including fields the
        // asserts below never name.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(again.toPath()));
        assertArrayEquals(config.mPrefixByte, loaded.mPrefixByte);
        assertArrayEquals(config.mSuffixByte, loaded.mSuffixByte);
        assertArrayEquals(config.mReadableCode, loaded.mReadableCode);
        assertArrayEquals(config.mLength[7], loaded.mLength[7]);
        assertEquals("/sdcard/beep.ogg", loaded.mNotificationFilepath);
        assertEquals(1, loaded.mUPCOption.UPC_E1_Conversion);
        assertEquals(1, loaded.mKOREANPAOption.KOREANPA_Transmit_Dash);
        assertEquals(1, loaded.mCODABAROption.CODABAR_CD_Check);
    }

    static boolean loads(String elements) throws Exception {
        File file = File.createTempFile("bcrconfig", ".xml");
        Files.write(file.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><BCRConfig>"
                + elements + "</BCRConfig>").getBytes());
        // Only the verdict matters to these tests, so the loaded object is dropped.
        return new BCRConfig().loadBCRConfig(file.getPath());
    }

    @Test
    public void refusesAnArrayLongerThanItsField() throws Exception {
        // The prefix field holds four bytes, so a saved num of 5 makes the whole load fail rather
        // than being cut short.
        assertFalse(loads("<byte-array name=\"PREFIX_BYTE\" num=\"5\"></byte-array>"));
        assertFalse(loads("<int-array name=\"KEY_BCR_LENGTH3\" num=\"4\"></int-array>"));
    }

    @Test
    public void refusesAnOptionWithAnUnknownField() throws Exception {
        // UPC_X is not a field of UPC_Option, and the load reports false instead of skipping it.
        assertFalse(loads("<KEY_BCR_UPCOPTION><int name=\"UPC_X\" value=\"1\" /></KEY_BCR_UPCOPTION>"));
    }

    @Test
    public void aMissingFileLoadsNothing() {
        assertFalse(new BCRConfig().loadBCRConfig("/nonexistent/bcrconfig.xml"));
    }
}
