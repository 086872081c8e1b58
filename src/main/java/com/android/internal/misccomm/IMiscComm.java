/*
 * Declares the binder interface of the "imisccomm" service, in three groups of calls: the barcode
 * reader (the BCR methods), the magnetic stripe reader (the Msr methods) and the smart card.
 * Callers reach it through Stub.asInterface, which yields an implementation only when it lives in
 * the same process. Stub attaches itself under DESCRIPTOR, so a local binder can be resolved back
 * to the object. Structured MSR settings travel as MsrOutputModeInfo and MsrMrbInfo, and each
 * symbology's settings travel as one option object.
 */
package com.android.internal.misccomm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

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

/**
 * The interface of the device's "imisccomm" system service (barcode reader, magnetic stripe
 * reader and smart card), as misccommManager calls it.
 */
public interface IMiscComm extends IInterface {

    /**
     * Every method declares RemoteException, so each caller must handle a failed binder call. Most
     * setters here return an int, and the interface itself gives no meaning to its values.
     */
    int scanner_set_trig() throws RemoteException;

    int BCRSetDefault(String setting) throws RemoteException;

    int BCRSetOutputMode(int mode) throws RemoteException;

    int BCRGetOutputMode() throws RemoteException;

    int BCRTriggerPress() throws RemoteException;

    int BCRTriggerRelease() throws RemoteException;

    int BCRSetBuzzerStatus(int buzzer) throws RemoteException;

    int BCRGetBuzzerStatus() throws RemoteException;

    /**
     * The scan comes back as raw bytes rather than a String, so the caller decides how to decode
     * it.
     */
    byte[] BCRReadBarcode() throws RemoteException;

    int BCRSetReadMode(int readMode) throws RemoteException;

    int BCRGetReadMode() throws RemoteException;

    int BCRSetReadTimeOption(int readTime) throws RemoteException;

    int BCRGetReadTimeOption() throws RemoteException;

    int BCRSetNegativeBarcode(int flag) throws RemoteException;

    int BCRGetNegativeBarcode() throws RemoteException;

    int BCRSetRedundancy(int redundancy) throws RemoteException;

    int BCRGetRedundancy() throws RemoteException;

    int BCRSetMarginCheck(int margin) throws RemoteException;

    int BCRGetMarginCheck() throws RemoteException;

    int BCRSetAngle(int angle) throws RemoteException;

    int BCRGetAngle() throws RemoteException;

    String BCRGetFirmwareVersion() throws RemoteException;

    int BCRGetModuleType() throws RemoteException;

    String BCRGetLibraryVersion() throws RemoteException;

    int BCRSendCommand(String command) throws RemoteException;

    /**
     * Prefix and suffix are set as bytes and read back as bytes, so they can hold non-printable
     * values.
     */
    int BCRSetPrefixChar(byte[] prefix) throws RemoteException;

    byte[] BCRGetPrefixChar() throws RemoteException;

    int BCRSetSuffixChar(byte[] suffix) throws RemoteException;

    byte[] BCRGetSuffixChar() throws RemoteException;

    int BCREnable() throws RemoteException;

    int BCRDisable() throws RemoteException;

    int BCRGetStatus() throws RemoteException;

    /**
     * Backup and restore of the barcode configuration report a boolean, while the MSR counterparts
     * further down return an int.
     */
    boolean BCRBackup(String path) throws RemoteException;

    boolean BCRRestore(String path) throws RemoteException;

    int BCRSetReadableCode(int codeType, int status) throws RemoteException;

    int BCRGetReadableCode(int codeType) throws RemoteException;

    int BCRSetAllReadable(int status) throws RemoteException;

    int BCRGetAllReadable() throws RemoteException;

    /**
     * This is the only barcode setter that returns void, so a caller gets no status from setting a
     * length.
     */
    void BCRSetBarcodeLength(int codeType, int lengthMode, int length) throws RemoteException;

    int BCRGetBarcodeLength(int codeType, int lengthMode) throws RemoteException;

    int BCRSetGS1Conversion(boolean conversion) throws RemoteException;

    boolean BCRGetGS1Conversion() throws RemoteException;

    /**
     * Each symbology is configured as one whole object, and its getter returns the same type. A
     * caller can therefore read the options, change fields and write the object back.
     */
    int BCRSetUPCOption(UPC_Option option) throws RemoteException;

    UPC_Option BCRGetUPCOption() throws RemoteException;

    int BCRSetEANOption(EAN_Option option) throws RemoteException;

    EAN_Option BCRGetEANOption() throws RemoteException;

    int BCRSetCODE39Option(CODE39_Option option) throws RemoteException;

    CODE39_Option BCRGetCODE39Option() throws RemoteException;

    int BCRSetCODABAROption(CODABAR_Option option) throws RemoteException;

    CODABAR_Option BCRGetCODABAROption() throws RemoteException;

    int BCRSetCODE25SOption(CODE25S_Option option) throws RemoteException;

    CODE25S_Option BCRGetCODE25SOption() throws RemoteException;

    int BCRSetCODE128Option(CODE128_Option option) throws RemoteException;

    CODE128_Option BCRGetCODE128Option() throws RemoteException;

    int BCRSetIATAOption(IATA_Option option) throws RemoteException;

    IATA_Option BCRGetIATAOption() throws RemoteException;

    int BCRSetMSIOption(MSI_Option option) throws RemoteException;

    MSI_Option BCRGetMSIOption() throws RemoteException;

    int BCRSetUKOption(UK_Option option) throws RemoteException;

    UK_Option BCRGetUKOption() throws RemoteException;

    int BCRSetTELEPENOption(TELEPEN_Option option) throws RemoteException;

    TELEPEN_Option BCRGetTELEPENOption() throws RemoteException;

    int BCRSetCODE11Option(CODE11_Option option) throws RemoteException;

    CODE11_Option BCRGetCODE11Option() throws RemoteException;

    int BCRSetKOREANPAOption(KOREANPA_Option option) throws RemoteException;

    KOREANPA_Option BCRGetKOREANPAOption() throws RemoteException;

    /**
     * BCRConfigDefault answers with a boolean, unlike BCRSetDefault, which takes a setting string
     * and returns an int.
     */
    boolean BCRConfigDefault() throws RemoteException;

    int BCRSetNotificationMode(int mode) throws RemoteException;

    int BCRGetNotificationMode() throws RemoteException;

    int BCRSetNotificationFile(String path) throws RemoteException;

    String BCRGetNotificationFile() throws RemoteException;

    int BCRSetShowIcon(boolean showIcon) throws RemoteException;

    int BCRGetShowIcon() throws RemoteException;

    int setMsrEnable() throws RemoteException;

    int setMsrDisable() throws RemoteException;

    int getMsrStatus() throws RemoteException;

    int msrOpen() throws RemoteException;

    int msrClose() throws RemoteException;

    int setMsrCommand() throws RemoteException;

    int getMsrCommand() throws RemoteException;

    int setMsrPrefixSuffix(int type, String fix) throws RemoteException;

    /**
     * These parameters mirror the fields of MsrOutputModeInfo in the same order, and
     * getMsrOutputMode returns that type. Values read back can therefore be passed straight into
     * this setter.
     */
    int setMsrOutputMode(int track1Dec, int track2Dec, int track3Dec, byte track1s, byte track1e, byte track2s, byte track2e, byte track3s, byte track3e, int order) throws RemoteException;

    /**
     * The three parameters correspond to the fields of MsrMrbInfo, which getMsrMrb returns.
     */
    int setMsrMrb(int mode, boolean readerStatus, boolean buzzerStatus) throws RemoteException;

    int setMsrKeymap(byte[] map) throws RemoteException;

    int setMsrDefault() throws RemoteException;

    String getMsrFirmwareVersion() throws RemoteException;

    MsrOutputModeInfo getMsrOutputMode() throws RemoteException;

    String getMsrFix(int type) throws RemoteException;

    MsrMrbInfo getMsrMrb() throws RemoteException;

    /**
     * A raw command goes out as bytes and the reply comes back as bytes. setSmartcardCmd below has
     * the same shape.
     */
    byte[] setMsrCmd(byte[] cmd) throws RemoteException;

    byte[] readMsrDataCmd() throws RemoteException;

    int backupMsrConfigCmd(String path) throws RemoteException;

    int restoreMsrConfigCmd(String path) throws RemoteException;

    int setSmartcardEnable() throws RemoteException;

    int setSmartcardDisable() throws RemoteException;

    int getSmartcardStatus() throws RemoteException;

    int smartcardOpen() throws RemoteException;

    int smartcardClose() throws RemoteException;

    byte[] setSmartcardCmd(byte[] cmd) throws RemoteException;

    /**
     * Both arrays are passed in, and in a same-process call the implementation receives the
     * caller's own response array object.
     */
    int smartcard_get_info(byte[] request, byte[] reponse) throws RemoteException;

    abstract class Stub extends Binder implements IMiscComm {
        /**
         * queryLocalInterface matches on this exact string. A binder attached under any other
         * descriptor therefore resolves to null in asInterface.
         */
        public static final String DESCRIPTOR = "com.android.internal.misccomm.IMiscComm";

        public Stub() {
            // Registering this object with DESCRIPTOR lets queryLocalInterface on the same binder
            // return it, which is what asInterface relies on.
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service held in this process behind the binder, or null. */
        public static IMiscComm asInterface(IBinder obj) {
            // A null binder gives null directly, which avoids a NullPointerException on the query.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder is local and
            // the descriptor matches. For a binder from another process it returns null, so the
            // cast yields null there.
            return (IMiscComm) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
