/*
 * Stand-in for the device's "imisccomm" system service (barcode reader, magnetic stripe reader and
 * smart card). Its reader calls hand on to BCRManager, and so reach the bcr service and the scanner
 * module; the notification mode, file and icon are kept in the reader's configuration. The MSR and
 * the smart card are stand-in readers whose state is kept in memory: what is set is read back.
 */
package stubs;

import android.content.Context;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.misccomm.IMiscComm;
import com.android.internal.misccomm.MsrMrbInfo;
import com.android.internal.misccomm.MsrOutputModeInfo;
import com.zallalio.barcode.BCRManager;
import com.zallalio.barcode.CODABAR_Option;
import com.zallalio.barcode.CODE11_Option;
import com.zallalio.barcode.CODE128_Option;
import com.zallalio.barcode.CODE25S_Option;
import com.zallalio.barcode.CODE39_Option;
import com.zallalio.barcode.EAN_Option;
import com.zallalio.barcode.IATA_Option;
import com.zallalio.barcode.KOREANPA_Option;
import com.zallalio.barcode.MSI_Option;
import com.zallalio.barcode.TELEPEN_Option;
import com.zallalio.barcode.UK_Option;
import com.zallalio.barcode.UPC_Option;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

public class MiscCommService extends IMiscComm.Stub {

    private static final int OK = 0;
    private static final int FAILED = -1;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    /** The stand-in card's answer to reset, and the status words of its answers. */
    private static final byte[] CARD_ATR = {0x3B, 0x00};
    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_WRONG_LENGTH = {0x67, 0x00};

    private final BCRManager mBcr = BCRManager.getDefault();

    // The stand-in MSR: prefix and suffix strings by MsrPrefixSuffixType, 0 to 7.
    private Properties mMsr = msrDefaults();
    private boolean mMsrOpen;
    private boolean mCardEnabled;
    private boolean mCardOpen;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private int store(BCRConfig config) {
        return mBcr.BCRSetConfig(config) ? OK : -4;
    }

    public int scanner_set_trig() { return mBcr.BCRTriggerPress(); }
    public int BCRSetDefault(String setting) { return mBcr.BCRSetDefault(); }
    public int BCRSetOutputMode(int mode) { return mBcr.BCRSetOutputMode(mode); }
    public int BCRGetOutputMode() { return mBcr.BCRGetOutputMode(); }
    public int BCRTriggerPress() { return mBcr.BCRTriggerPress(); }
    public int BCRTriggerRelease() { return mBcr.BCRTriggerRelease(); }
    public int BCRSetBuzzerStatus(int buzzer) { return mBcr.BCRSetBuzzerStatus(context(), buzzer); }
    public int BCRGetBuzzerStatus() { return mBcr.BCRGetBuzzerStatus(context()); }
    public byte[] BCRReadBarcode() { return mBcr.BCRReadBarcode(); }
    public int BCRSetReadMode(int readMode) { return mBcr.BCRSetReadMode(readMode); }
    public int BCRGetReadMode() { return mBcr.BCRGetReadMode(); }
    public int BCRSetReadTimeOption(int readTime) { return mBcr.BCRSetReadTimeOption(readTime); }
    public int BCRGetReadTimeOption() { return mBcr.BCRGetReadTimeOption(); }
    public int BCRSetNegativeBarcode(int flag) { return mBcr.BCRSetNegativeBarcode(flag); }
    public int BCRGetNegativeBarcode() { return mBcr.BCRGetNegativeBarcode(); }
    public int BCRSetRedundancy(int redundancy) { return mBcr.BCRSetRedundancy(redundancy); }
    public int BCRGetRedundancy() { return mBcr.BCRGetRedundancy(); }
    public int BCRSetMarginCheck(int margin) { return mBcr.BCRSetMarginCheck(margin); }
    public int BCRGetMarginCheck() { return mBcr.BCRGetMarginCheck(); }
    public int BCRSetAngle(int angle) { return mBcr.BCRSetAngle(angle); }
    public int BCRGetAngle() { return mBcr.BCRGetAngle(); }
    public String BCRGetFirmwareVersion() { return mBcr.BCRGetFirmwareVersion(); }
    public int BCRGetModuleType() { return mBcr.BCRGetModuleType(); }
    public String BCRGetLibraryVersion() { return mBcr.BCRGetLibraryVersion(); }
    public int BCRSendCommand(String command) { return mBcr.BCRSendCommand(command); }
    public int BCRSetPrefixChar(byte[] prefix) { return mBcr.BCRSetPrefixChar(prefix); }
    public byte[] BCRGetPrefixChar() { return mBcr.BCRGetPrefixChar(); }
    public int BCRSetSuffixChar(byte[] suffix) { return mBcr.BCRSetSuffixChar(suffix); }
    public byte[] BCRGetSuffixChar() { return mBcr.BCRGetSuffixChar(); }
    public int BCREnable() { return mBcr.BCREnable(); }
    public int BCRDisable() { return mBcr.BCRDisable(); }
    public int BCRGetStatus() { return mBcr.BCRGetStatus(); }
    public boolean BCRBackup(String path) { return mBcr.BCRBackupSettings(path); }
    public boolean BCRRestore(String path) { return mBcr.BCRRestoreSettings(path); }
    public int BCRSetReadableCode(int codeType, int status) { return mBcr.BCRSetReadableCode(codeType, status != 0); }
    public int BCRGetReadableCode(int codeType) { return mBcr.BCRGetReadableCode(codeType) ? 1 : 0; }
    public int BCRSetAllReadable(int status) { return mBcr.BCRSetAllReadable(status != 0); }
    public int BCRGetAllReadable() { return mBcr.BCRGetAllReadable() ? 1 : 0; }
    public void BCRSetBarcodeLength(int codeType, int lengthMode, int length) { mBcr.BCRSetBarcodeLength(codeType, lengthMode, length); }
    public int BCRGetBarcodeLength(int codeType, int lengthMode) { return mBcr.BCRGetBarcodeLength(codeType, lengthMode); }
    public int BCRSetGS1Conversion(boolean conversion) { return mBcr.BCRSetGS1Conversion(conversion); }
    public boolean BCRGetGS1Conversion() { return mBcr.BCRGetGS1Conversion(); }
    public int BCRSetUPCOption(UPC_Option option) { return mBcr.BCRSetUPCOptions(option); }
    public UPC_Option BCRGetUPCOption() { return mBcr.BCRGetUPCOptions(); }
    public int BCRSetEANOption(EAN_Option option) { return mBcr.BCRSetEANOptions(option); }
    public EAN_Option BCRGetEANOption() { return mBcr.BCRGetEANOptions(); }
    public int BCRSetCODE39Option(CODE39_Option option) { return mBcr.BCRSetCODE39Options(option); }
    public CODE39_Option BCRGetCODE39Option() { return mBcr.BCRGetCODE39Options(); }
    public int BCRSetCODABAROption(CODABAR_Option option) { return mBcr.BCRSetCODABAROptions(option); }
    public CODABAR_Option BCRGetCODABAROption() { return mBcr.BCRGetCODABAROptions(); }
    public int BCRSetCODE25SOption(CODE25S_Option option) { return mBcr.BCRSet25SCODEOptions(option); }
    public CODE25S_Option BCRGetCODE25SOption() { return mBcr.BCRGet25SCODEOptions(); }
    public int BCRSetCODE128Option(CODE128_Option option) { return mBcr.BCRSetCODE128Options(option); }
    public CODE128_Option BCRGetCODE128Option() { return mBcr.BCRGetCODE128Options(); }
    public int BCRSetIATAOption(IATA_Option option) { return mBcr.BCRSetIATAOptions(option); }
    public IATA_Option BCRGetIATAOption() { return mBcr.BCRGetIATAOptions(); }
    public int BCRSetMSIOption(MSI_Option option) { return mBcr.BCRSetMSIOptions(option); }
    public MSI_Option BCRGetMSIOption() { return mBcr.BCRGetMSIOptions(); }
    public int BCRSetUKOption(UK_Option option) { return mBcr.BCRSetUKOptions(option); }
    public UK_Option BCRGetUKOption() { return mBcr.BCRGetUKOptions(); }
    public int BCRSetTELEPENOption(TELEPEN_Option option) { return mBcr.BCRSetTELEPENOptions(option); }
    public TELEPEN_Option BCRGetTELEPENOption() { return mBcr.BCRGetTELEPENOptions(); }
    public int BCRSetCODE11Option(CODE11_Option option) { return mBcr.BCRSetCODE11Options(option); }
    public CODE11_Option BCRGetCODE11Option() { return mBcr.BCRGetCODE11Options(); }
    public int BCRSetKOREANPAOption(KOREANPA_Option option) { return mBcr.BCRSetKOREANPAOptions(option); }
    public KOREANPA_Option BCRGetKOREANPAOption() { return mBcr.BCRGetKOREANPAOptions(); }
    public boolean BCRConfigDefault() { return mBcr.BCRSetDefault() == 0; }

    public int BCRSetNotificationMode(int mode) {
        BCRConfig config = mBcr.BCRGetConfig();
        config.mNotificationMode = mode;
        return store(config);
    }

    public int BCRGetNotificationMode() { return mBcr.BCRGetConfig().mNotificationMode; }

    public int BCRSetNotificationFile(String path) {
        BCRConfig config = mBcr.BCRGetConfig();
        config.mNotificationFilepath = path;
        return store(config);
    }

    public String BCRGetNotificationFile() { return mBcr.BCRGetConfig().mNotificationFilepath; }

    public int BCRSetShowIcon(boolean showIcon) {
        BCRConfig config = mBcr.BCRGetConfig();
        config.mShowIcon = showIcon ? 1 : 0;
        return store(config);
    }

    public int BCRGetShowIcon() { return mBcr.BCRGetConfig().mShowIcon; }

    // The stand-in MSR. Its settings are kept as text, so that they back up to a file as they are.

    private static Properties msrDefaults() {
        Properties msr = new Properties();
        msr.setProperty("enabled", "false");
        msr.setProperty("command", "0");
        msr.setProperty("output", "2 2 2 37 63 59 63 59 63 0");
        msr.setProperty("mrb", "1 true true");
        msr.setProperty("keymap", "");
        return msr;
    }

    private synchronized int msr(String key, String value) {
        mMsr.setProperty(key, value);
        return OK;
    }

    private int[] msrInts(String key) {
        String[] parts = mMsr.getProperty(key).split(" ");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    public int setMsrEnable() { return msr("enabled", "true"); }
    public synchronized int setMsrDisable() { mMsrOpen = false; return msr("enabled", "false"); }
    public synchronized int getMsrStatus() { return Boolean.parseBoolean(mMsr.getProperty("enabled")) ? 1 : 0; }

    public synchronized int msrOpen() {
        mMsrOpen = getMsrStatus() == 1;
        return mMsrOpen ? OK : FAILED;
    }

    public synchronized int msrClose() {
        if (!mMsrOpen) {
            return FAILED;
        }
        mMsrOpen = false;
        return OK;
    }

    public int setMsrCommand() { return msr("command", "1"); }
    public synchronized int getMsrCommand() { return Integer.parseInt(mMsr.getProperty("command")); }

    public int setMsrPrefixSuffix(int type, String fix) {
        return type < 0 || type > 7 || fix == null ? FAILED : msr("fix" + type, fix);
    }

    public synchronized String getMsrFix(int type) { return mMsr.getProperty("fix" + type, ""); }

    public int setMsrOutputMode(int track1Dec, int track2Dec, int track3Dec, byte track1s, byte track1e,
            byte track2s, byte track2e, byte track3s, byte track3e, int order) {
        return msr("output", track1Dec + " " + track2Dec + " " + track3Dec + " " + track1s + " " + track1e
                + " " + track2s + " " + track2e + " " + track3s + " " + track3e + " " + order);
    }

    public synchronized MsrOutputModeInfo getMsrOutputMode() {
        int[] v = msrInts("output");
        MsrOutputModeInfo info = new MsrOutputModeInfo();
        info.track1Dec = v[0];
        info.track2Dec = v[1];
        info.track3Dec = v[2];
        info.track1s = (byte) v[3];
        info.track1e = (byte) v[4];
        info.track2s = (byte) v[5];
        info.track2e = (byte) v[6];
        info.track3s = (byte) v[7];
        info.track3e = (byte) v[8];
        info.order = v[9];
        return info;
    }

    public int setMsrMrb(int mode, boolean readerStatus, boolean buzzerStatus) {
        return msr("mrb", mode + " " + readerStatus + " " + buzzerStatus);
    }

    public synchronized MsrMrbInfo getMsrMrb() {
        String[] v = mMsr.getProperty("mrb").split(" ");
        MsrMrbInfo info = new MsrMrbInfo();
        info.mode = Integer.parseInt(v[0]);
        info.readerStatus = Boolean.parseBoolean(v[1]);
        info.buzzerStatus = Boolean.parseBoolean(v[2]);
        return info;
    }

    public int setMsrKeymap(byte[] map) {
        return map == null ? FAILED : msr("keymap", new String(map, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    public synchronized int setMsrDefault() {
        mMsr = msrDefaults();
        mMsrOpen = false;
        return OK;
    }

    public String getMsrFirmwareVersion() { return "MSR stand-in 1.0"; }

    /** An open MSR answers a command ACK, an empty one NAK. */
    public synchronized byte[] setMsrCmd(byte[] cmd) {
        if (!mMsrOpen) {
            return null;
        }
        return new byte[] {cmd != null && cmd.length > 0 ? ACK : NAK};
    }

    /** No card is swiped on the stand-in, so an open MSR has no data. */
    public synchronized byte[] readMsrDataCmd() { return mMsrOpen ? new byte[0] : null; }

    public synchronized int backupMsrConfigCmd(String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            mMsr.store(out, "MSR configuration");
            return OK;
        } catch (IOException e) {
            return FAILED;
        }
    }

    public synchronized int restoreMsrConfigCmd(String path) {
        Properties msr = msrDefaults();
        try (InputStream in = new FileInputStream(path)) {
            msr.load(in);
        } catch (IOException e) {
            return FAILED;
        }
        mMsr = msr;
        return OK;
    }

    // The stand-in smart card reader, with a card inserted.

    public synchronized int setSmartcardEnable() { mCardEnabled = true; return OK; }
    public synchronized int setSmartcardDisable() { mCardEnabled = false; mCardOpen = false; return OK; }
    public synchronized int getSmartcardStatus() { return mCardEnabled ? 1 : 0; }

    public synchronized int smartcardOpen() {
        mCardOpen = mCardEnabled;
        return mCardOpen ? OK : FAILED;
    }

    public synchronized int smartcardClose() {
        if (!mCardOpen) {
            return FAILED;
        }
        mCardOpen = false;
        return OK;
    }

    /** An open card answers a command of at least a header (CLA INS P1 P2) with 90 00, else 67 00. */
    public synchronized byte[] setSmartcardCmd(byte[] cmd) {
        if (!mCardOpen) {
            return null;
        }
        return cmd != null && cmd.length >= 4 ? SW_OK.clone() : SW_WRONG_LENGTH.clone();
    }

    /** Writes the card's answer to reset into the response and returns its length. */
    public synchronized int smartcard_get_info(byte[] request, byte[] reponse) {
        if (!mCardOpen || reponse == null || reponse.length < CARD_ATR.length) {
            return FAILED;
        }
        System.arraycopy(CARD_ATR, 0, reponse, 0, CARD_ATR.length);
        return CARD_ATR.length;
    }
}
