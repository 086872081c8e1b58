/*
 * Exposes BCR, MSR and smartcard functions of the "imisccomm" system service through one shared
 * instance returned by getDefault(). Nearly every method passes its arguments unchanged to the
 * cached IMiscComm proxy in mImc and returns the service's answer. scanner_set_trig and
 * smartcard_get_info instead look the service up on each call. No method lets a RemoteException
 * out: a missing service or a failed binder call becomes a fallback value that differs by method,
 * such as E_GENERIC_FAILURE, -1, 0, false, null or an empty string. Apart from the proxy, no state
 * is kept, and no call order is enforced here; any required sequence, such as open before use, is
 * left to the service.
 */
package com.android.internal.misccomm;

import android.os.RemoteException;
import android.os.ServiceManager;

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

public final class misccommManager {
    /**
     * Created during class initialization, and creating it runs the mImc initializer. So the
     * service lookup happens once, the first time the class is used, and never again for this
     * instance.
     */
    private static final misccommManager sInstance = new misccommManager();

    /**
     * Set once and never reassigned. If the service is not registered when the class initializes,
     * the lookup gives null, and this stays null for the life of the process. Every method that
     * checks it then returns its fallback without trying the lookup again. If the service process
     * dies later, the cached proxy stays in place; its calls throw RemoteException, which each
     * method catches.
     */
    private IMiscComm mImc = IMiscComm.Stub
    .asInterface(ServiceManager.getService("imisccomm"));

    /**
     * Always returns the same object, so every caller shares one cached proxy and its lookup
     * result.
     */
    public static misccommManager getDefault() {
        return sInstance;
    }

    /**
     * Private, so the static instance is the only one and the service lookup in the field
     * initializer runs exactly once.
     */
    private misccommManager() {
    }

    /**
     * Scan response code
     **/
    public static class BCR_SET_RETURN_CODE {
        /**
         * Success is zero and every failure code is negative, so a setter's result can be tested
         * with less than zero. Of these constants, this class uses only E_GENERIC_FAILURE itself,
         * as a fallback. Any other code in a result was returned by the service.
         */
        public static final int E_SUCCESS = 0;
        public static final int E_GENERIC_FAILURE = -1;
        public static final int E_NOT_OPEN = -2;
        public static final int E_INVALID_THREAD = -3;
        public static final int E_TIMEOUT = -4;
        public static final int E_COMMAND_PENDING = -5;
        public static final int E_INVALID_RESPONSE = -6;
    }

    /**
     * Does not use mImc. It fetches a fresh proxy on every call, so it still reaches the service
     * if the service was registered after class initialization, at the cost of a lookup each time.
     * Returns E_GENERIC_FAILURE if the lookup gives null or the call throws RemoteException.
     */
    public int scanner_set_trig() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            IMiscComm imc = IMiscComm.Stub
                    .asInterface(ServiceManager.getService("imisccomm"));
            if (imc != null) {
                nr = imc.scanner_set_trig();
            }
        } catch (RemoteException e) {
            // do nothing
        }
        return nr;
    }

    /**
     * The setting string is passed on without checks; the service decides what null or empty input
     * means.
     */
    public int BCRSetDefault(String setting) {
        // Set to the failure code up front, so both the null-proxy path and the catch path fall
        // through to the same return.
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            // Needed on every call because mImc can stay null for the whole process if the lookup
            // failed at class initialization.
            if (mImc != null) {
                nr = mImc.BCRSetDefault(setting);
            }
        } catch (RemoteException e) {
            // do nothing
        }
        return nr;
    }

    /**
     * The mode is passed through unchanged, with no range check here.
     */
    public int BCRSetOutputMode(int mode) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetOutputMode(mode);
            }
        } catch (RemoteException e) {
            // do nothing
        }
        return nr;
    }

    /**
     * Returns whatever the service reports. A result of -1 is also what the no-service and
     * RemoteException paths give.
     */
    public int BCRGetOutputMode() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetOutputMode();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Press and release are separate binder calls. Nothing in this class records whether a press
     * is still outstanding, so pairing them is up to the caller.
     */
    public int BCRTriggerPress() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRTriggerPress();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRTriggerRelease() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRTriggerRelease();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The buzzer value is passed through as a plain int. BCRGetBuzzerStatus reads the setting back
     * from the service, not from any local copy.
     */
    public int BCRSetBuzzerStatus(int buzzer) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetBuzzerStatus(buzzer);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetBuzzerStatus() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetBuzzerStatus();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Returns the service's bytes as received, with no character decoding applied here. Returns
     * null when there is no service or the call throws, so callers must check for null before
     * using the length.
     */
    public byte[] BCRReadBarcode() {
        try {
            if (mImc != null) {
                return mImc.BCRReadBarcode();
            }
        } catch (RemoteException e) {
            // do nothing
        }
        return null;
    }

    /**
     * Setter and getter for the read mode. Neither caches the value, so each getter call goes to
     * the service again.
     */
    public int BCRSetReadMode(int readMode) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetReadMode(readMode);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetReadMode() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetReadMode();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The read-time value goes through unchecked. Any unit or range is defined by the service.
     */
    public int BCRSetReadTimeOption(int readTime) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetReadTimeOption(readTime);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetReadTimeOption() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetReadTimeOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The flag is an int, not a boolean, and is passed on exactly as given.
     */
    public int BCRSetNegativeBarcode(int flag) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetNegativeBarcode(flag);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetNegativeBarcode() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetNegativeBarcode();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Redundancy, margin check and angle below all follow the same pattern: an int goes through
     * unchanged, or the service's int comes back, with E_GENERIC_FAILURE on failure.
     */
    public int BCRSetRedundancy(int redundancy) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetRedundancy(redundancy);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetRedundancy() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetRedundancy();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRSetMarginCheck(int margin) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetMarginCheck(margin);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetMarginCheck() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetMarginCheck();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRSetAngle(int angle) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetAngle(angle);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetAngle() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetAngle();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Only RemoteException is caught here; anything else thrown by the proxy call leaves the
     * method. Returns null when the service is absent or the call throws RemoteException.
     */
    public String BCRGetFirmwareVersion() throws CommandsException {
        try {
            if (mImc != null) {
                return mImc.BCRGetFirmwareVersion();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * The module type comes back as a raw int from the service. On failure it is
     * E_GENERIC_FAILURE.
     */
    public int BCRGetModuleType() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetModuleType();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Same shape as BCRGetFirmwareVersion: null covers both a missing service and a failed call.
     */
    public String BCRGetLibraryVersion() throws CommandsException {
        try {
            if (mImc != null) {
                return mImc.BCRGetLibraryVersion();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * The command string is sent verbatim; no framing, trimming or validation is added.
     */
    public int BCRSendCommand(String command) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSendCommand(command);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The array is passed on as given, including null or zero length; the service decides what
     * those mean.
     */
    public int BCRSetPrefixChar(byte[] prefix) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetPrefixChar(prefix);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * A null result means no service or a RemoteException. An empty array can only have come from
     * the service itself.
     */
    public byte[] BCRGetPrefixChar() {
        try {
            if (mImc != null) {
                return mImc.BCRGetPrefixChar();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Mirrors BCRSetPrefixChar for the suffix, with the same pass-through and failure rules.
     */
    public int BCRSetSuffixChar(byte[] suffix) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetSuffixChar(suffix);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public byte[] BCRGetSuffixChar() {
        try {
            if (mImc != null) {
                return mImc.BCRGetSuffixChar();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Enable, disable and status each make a single call. This class does not track whether the
     * reader is enabled.
     */
    public int BCREnable() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCREnable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRDisable() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRDisable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetStatus() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetStatus();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Calls the service's BCRBackup under a different name. A false result covers a missing
     * service, a RemoteException and a failure reported by the service, with no way to tell them
     * apart.
     */
    public boolean BCRBackupSettings(String path) {
        boolean nr = false;
        try {
            if (mImc != null) {
                nr = mImc.BCRBackup(path);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Calls the service's BCRRestore. The path goes through unchanged, and false has the same
     * three meanings as in BCRBackupSettings.
     */
    public boolean BCRRestoreSettings(String path) {
        boolean nr = false;
        try {
            if (mImc != null) {
                nr = mImc.BCRRestore(path);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRSetReadableCode(int codeType, boolean status) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        // The service call takes an int, so the boolean is turned into 1 for true and 0 for false
        // before sending.
        int stat = status == true ? 1 : 0;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetReadableCode(codeType, stat);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Turns the int result into a boolean where only a strictly positive value counts as readable.
     * For example, 1 gives true, while 0, the -1 fallback from a missing service, or any other
     * negative code gives false. So a failure and "not readable" both come out as false.
     */
    public boolean BCRGetReadableCode(int codeType) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetReadableCode(codeType);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr > 0;
    }

    /**
     * Unlike BCRSetReadableCode, the status here is already an int and is sent without conversion.
     */
    public int BCRSetAllReadable(int status) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetAllReadable(status);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetAllReadable() {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetAllReadable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Has no result, so a missing service or a RemoteException leaves the caller with no sign that
     * the length was not set.
     */
    public void BCRSetBarcodeLength(int codeType, int lengthMode, int length) {
        try {
            if (mImc != null) {
                mImc.BCRSetBarcodeLength(codeType, lengthMode, length);
            }
        } catch (RemoteException e) {
            // do nothing
        }
    }

    public int BCRGetBarcodeLength(int codeType, int lengthMode) {
        // The literal -1 has the same numeric value as E_GENERIC_FAILURE.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetBarcodeLength(codeType, lengthMode);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The boolean goes to the service unchanged; the int result follows the usual
     * E_GENERIC_FAILURE fallback.
     */
    public int BCRSetGS1Conversion(boolean conversion) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetGS1Conversion(conversion);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * A false result is returned both for a real "off" answer and for any failure to reach the
     * service.
     */
    public boolean BCRGetGS1Conversion() {
        boolean nr = false;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetGS1Conversion();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Returns from inside the try, so the final E_GENERIC_FAILURE is reached only when mImc is
     * null or the call throws RemoteException. The option object is passed as given.
     */
    public int BCRSetUPCOptions(UPC_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetUPCOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    /**
     * Returns the service's option object directly, or null on failure; callers must check for
     * null before reading fields.
     */
    public UPC_Option BCRGetUPCOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetUPCOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape as the UPC pair, for EAN_Option.
     */
    public int BCRSetEANOptions(EAN_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetEANOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public EAN_Option BCRGetEANOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetEANOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for CODE39_Option. Null from the getter means no service or a
     * RemoteException.
     */
    public int BCRSetCODE39Options(CODE39_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetCODE39Option(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public CODE39_Option BCRGetCODE39Options() {
        try {
            if (mImc != null) {
                return mImc.BCRGetCODE39Option();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for CODABAR_Option.
     */
    public int BCRSetCODABAROptions(CODABAR_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetCODABAROption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public CODABAR_Option BCRGetCODABAROptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetCODABAROption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Named 25SCODE here but calls the service's CODE25S methods with a CODE25S_Option.
     */
    public int BCRSet25SCODEOptions(CODE25S_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetCODE25SOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public CODE25S_Option BCRGet25SCODEOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetCODE25SOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for CODE128_Option.
     */
    public int BCRSetCODE128Options(CODE128_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetCODE128Option(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public CODE128_Option BCRGetCODE128Options() {
        try {
            if (mImc != null) {
                return mImc.BCRGetCODE128Option();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for IATA_Option, with E_GENERIC_FAILURE from the setter on failure.
     */
    public int BCRSetIATAOptions(IATA_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetIATAOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public IATA_Option BCRGetIATAOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetIATAOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for MSI_Option.
     */
    public int BCRSetMSIOptions(MSI_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetMSIOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public MSI_Option BCRGetMSIOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetMSIOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for UK_Option.
     */
    public int BCRSetUKOptions(UK_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetUKOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public UK_Option BCRGetUKOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetUKOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for TELEPEN_Option.
     */
    public int BCRSetTELEPENOptions(TELEPEN_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetTELEPENOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public TELEPEN_Option BCRGetTELEPENOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetTELEPENOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for CODE11_Option.
     */
    public int BCRSetCODE11Options(CODE11_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetCODE11Option(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public CODE11_Option BCRGetCODE11Options() {
        try {
            if (mImc != null) {
                return mImc.BCRGetCODE11Option();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Same set/get shape, for KOREANPA_Option; the getter returns null on failure.
     */
    public int BCRSetKOREANPAOptions(KOREANPA_Option option) {
        try {
            if (mImc != null) {
                return mImc.BCRSetKOREANPAOption(option);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
    }

    public KOREANPA_Option BCRGetKOREANPAOptions() {
        try {
            if (mImc != null) {
                return mImc.BCRGetKOREANPAOption();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return null;
    }

    /**
     * Takes no argument and returns a boolean, unlike BCRSetDefault, which takes a setting string
     * and returns an int code. False also covers failure.
     */
    public boolean BCRConfigDefault() {
        boolean nr = false;
        try {
            if (mImc != null) {
                nr = mImc.BCRConfigDefault();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRSetNotificationMode(int mode) {
        // As for the BCR setters above, the no-service and RemoteException result is
        // E_GENERIC_FAILURE.
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetNotificationMode(mode);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * Falls back to 0 when the service cannot be reached.
     */
    public int BCRGetNotificationMode() {
        int nr = 0;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetNotificationMode();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The path is passed on unchecked, with E_GENERIC_FAILURE as the fallback result.
     */
    public int BCRSetNotificationFile(String path) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetNotificationFile(path);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public String BCRGetNotificationFile() {
        // Falls back to an empty string instead of null. A null returned by the service itself
        // would still be passed back to the caller.
        String nr = "";
        try {
            if (mImc != null) {
                nr = mImc.BCRGetNotificationFile();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * The setter takes a boolean, but the matching getter BCRGetShowIcon returns an int. The setter
     * falls back to E_GENERIC_FAILURE, the getter to 0.
     */
    public int BCRSetShowIcon(boolean showIcon) {
        int nr = BCR_SET_RETURN_CODE.E_GENERIC_FAILURE;
        try {
            if (mImc != null) {
                nr = mImc.BCRSetShowIcon(showIcon);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    public int BCRGetShowIcon() {
        int nr = 0;
        try {
            if (mImc != null) {
                nr = mImc.BCRGetShowIcon();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**************************MSR INTERFACE**********************************/

    /** 
     *	@brief Output mode setting
     *		HID MODE-----0; KEYBOARD MODE------1
     */
    public static class MsrModeType {
        /**
         * Only two values are defined: 0 and 1.
         */
        public static final int HID_MODE                        = 0X00;
        public static final int KEYBOARD_MODE                   = 0X01;
    }

    /** 
     * @brief Output order
     * 		  123-----0, 132-----1, 213----2, 231----3, 312----4, 321----5
     */
    public static class MsrOutputOrderType {
        /**
         * The values 0 to 5 step through the six track orderings in sorted order of their digits.
         * For example, 3 means track 2, then track 3, then track 1.
         */
        public static final int ORDER_TRACK1_TRACK2_TRACK3      = 0X00;
        public static final int ORDER_TRACK1_TRACK3_TRACK2      = 0X01;
        public static final int ORDER_TRACK2_TRACK1_TRACK3      = 0X02;
        public static final int ORDER_TRACK2_TRACK3_TRACK1      = 0X03;
        public static final int ORDER_TRACK3_TRACK1_TRACK2      = 0X04;
        public static final int ORDER_TRACK3_TRACK2_TRACK1      = 0X05;
    }
    
    /**
     * @brief Track decode status
     *        DISABLED----0, REQUIRED-----1, ENABLED----2
     */
    public static class MsrTrackDecodeStatus {
        /**
         * Three states, 0 to 2, set separately for each track.
         */
        public static final int OUTPUT_DECODE_DISABLED 			= 0X00;
        public static final int OUTPUT_DECODE_REQUIRED 			= 0X01;
        public static final int OUTPUT_DECODE_ENABLED      		= 0X02;
    }   
    
    /**
     * @brief Prefix and suffix parameters
     * 		  COMMAND/DATA PACKAGE-----0, PREFIX FOR TRACK 1------2, SUFFIX FOR TRACK 1------3	
     *        PREFIX FOR TRACK 2-----4, SUFFIX FOR TRACK 2-----5, PREFIX FOR TRACK 3-----6, SUFFIX FOR TRACK 3-----7
     */
    public static class MsrPrefixSuffixType {
        /**
         * Even values are prefixes and odd values are suffixes. For track n, the prefix is 2n and
         * the suffix is 2n+1, so track 3 gives 6 and 7, while 0 and 1 are for the whole package.
         */
        public static final int PREFIX_FOR_PACKAGE              = 0X00;
        public static final int SUFFIX_FOR_PACKAGE              = 0X01;
        public static final int PREFIX_FOR_TRACK_1              = 0X02;
        public static final int SUFFIX_FOR_TRACK_1              = 0X03;
        public static final int PREFIX_FOR_TRACK_2              = 0X04;
        public static final int SUFFIX_FOR_TRACK_2              = 0X05;
        public static final int PREFIX_FOR_TRACK_3              = 0X06;
        public static final int SUFFIX_FOR_TRACK_3              = 0X07;
    }

    /**
     * @brief Enable Smartcard and MSR functions
     * 		-1 operation failed
     */
    public int setMsrEnable() {
        // MSR and smartcard methods use a literal -1 fallback, the same numeric value as
        // E_GENERIC_FAILURE.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrEnable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Disable Smartcard and MSR functions
     * 		-1 operation failed
     */
    public int setMsrDisable() {
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrDisable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Get MSR enable or disable status
     * 		false disabled
     */
    public boolean getMsrStatus() {
        // The service's int becomes a boolean where only a value above zero means enabled. For
        // example, 1 gives true, while 0, or the -1 fallback from a missing service or
        // RemoteException, gives false.
        int nr = -1;
	boolean ret = false;
        try {
            if (mImc != null) {
                nr = mImc.getMsrStatus();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
	if(nr > 0) {
	    ret = true;
	}
        return ret;
    }

    /**
     * @brief Open MSR
     * 		-1 operation failed
     */
    public int msrOpen() {
        // No open or closed state is kept here. Opening twice, or closing without opening, is
        // passed to the service as is.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.msrOpen();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Close MSR
     * 		-1 operation failed
     */
    public int msrClose() {
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.msrClose();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR command mode
     * 		-1 operation failed
     */
    public int setMsrCommand() {
        // Setter and getter for command mode. The getter's -1 fallback cannot be told apart from a
        // -1 returned by the service.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrCommand();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Get MSR command mode
     * 		-1 operation failed
     */
    public int getMsrCommand() {
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.getMsrCommand();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR prefix or suffix
     * 		-1 operation failed
     */
    public int setMsrPrefixSuffix(int type, String fix) {
        // The type and the string both go through unchecked. Nothing here checks type against the
        // values in MsrPrefixSuffixType.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrPrefixSuffix(type, fix);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR output mode
     * 		-1 operation failed
     */
    public int setMsrOutputMode(int track1Dec, int track2Dec, int track3Dec, byte track1s, byte track1e, byte track2s, byte track2e, byte track3s, byte track3e, int order) {
        // All ten arguments are passed in the same order to the service call. The three decode
        // ints and order are not checked against MsrTrackDecodeStatus or MsrOutputOrderType here.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrOutputMode(track1Dec, track2Dec, track3Dec, track1s, track1e, track2s, track2e, track3s, track3e, order);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR mode, reader status and buzzer status
     * 		-1 operation failed
     */
    public int setMsrMrb(int mode, boolean readerStatus, boolean buzzerStatus) {
        // The mode and both booleans are passed as given. The mode is not checked against
        // MsrModeType.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrMrb(mode, readerStatus, buzzerStatus);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR keymap
     * 		-1 operation failed
     */
    public int setMsrKeymap(byte[] map) {
        // The keymap array's length and contents are not checked before sending.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrKeymap(map);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Set MSR default configuration
     *		-1 operation failed
     */
    public int setMsrDefault() {
        // Restores the MSR defaults through a single call, with -1 on failure.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setMsrDefault();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }
    
    /**
     * @brief Get MSR firmware version
     * 		null operation failed
     */
    public String getMsrFirmwareVersion() {
        // Null means no service or a RemoteException. Otherwise the string is whatever the service
        // returned.
        String verString = null;
        try {
            if (mImc != null) {
                verString = mImc.getMsrFirmwareVersion();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return verString;
    }
    
    /**
     * @brief Get MSR output format
     * 		null operation failed
     */
    public MsrOutputModeInfo getMsrOutputMode() {
        // Returns the service's MsrOutputModeInfo object, or null on failure.
        MsrOutputModeInfo outputMode = null;
        try {
            if (mImc != null) {
                outputMode = mImc.getMsrOutputMode();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return outputMode;
    }
    
    /**
     * @brief Get MSR prefix or suffix
     *        PREFIX FOR ANY TRACK-----00, SUFFIX FOR ANY TRACK-----01, PREFIX FOR TRACK 1------02, SUFFIX FOR TRACK 1------03
     *        PREFIX FOR TRACK 2-----04, SUFFIX FOR TRACK 2-----05, PREFIX FOR TRACK 3-----06, SUFFIX FOR TRACK 3-----07
     */
    public String getMsrFix(int type) {
        // Takes the same type numbering as setMsrPrefixSuffix. Null on failure.
        String fixString = null;
        try {
            if (mImc != null) {
                fixString = mImc.getMsrFix(type);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return fixString;
    }

    /**
     * @brief Get MSR mode, reader status and buzzer status
     *		null operation failed
     */
    public MsrMrbInfo getMsrMrb() {
        // Reads back the values sent by setMsrMrb as one MsrMrbInfo object, or null on failure.
        MsrMrbInfo mrb = null;
        try {
            if (mImc != null) {
                mrb = mImc.getMsrMrb();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return mrb;
    }
    /**
     * @brief Set MSR command
     *		null operation failed
     */
    public byte[] setMsrCmd(byte[] cmd) {
        // Raw command bytes go out and the service's response bytes come back. Null means the call
        // did not complete here.
        byte[] rsp = null;
        try {
            if (mImc != null) {
                rsp = mImc.setMsrCmd(cmd);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return rsp;
    }

    /**
     * @brief Get MSR command data
     *  null operation failed
     */
    public byte[] readMsrDataCmd() {
        // Reads MSR data bytes from the service, returning null when the service is absent or the
        // call throws.
        byte[] rsp = null;
        try {
            if (mImc != null) {
                rsp = mImc.readMsrDataCmd();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return rsp;
    }

    /**
     * @brief Backup MSR configuration
     *  -1 operation failed
     */
    public int backupMsrConfigCmd(String path) {
        // Returns an int code with a -1 fallback, while the BCR backup and restore methods return
        // a boolean.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.backupMsrConfigCmd(path);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Restore MSR configuration
     *  -1 operation failed
     */
    public int restoreMsrConfigCmd(String path) {
        // The path is sent unchanged, and -1 is returned if the service cannot be reached.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.restoreMsrConfigCmd(path);            
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /*******************************SMARTCARD INTERFACE************************/

    /**
     * @brief Enable Smartcard and MSR functions
     *  -1 operation failed
     */
    public int setSmartcardEnable() {
        // Calls a separate service method from setMsrEnable, with the same -1 fallback.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setSmartcardEnable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Disable Smartcard and MSR functions
     *  -1 operation failed
     */
    public int setSmartcardDisable() {
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.setSmartcardDisable();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Get Smartcard enable or disable status
     *  false disabled
     */
    public boolean getSmartcardStatus() {
        // Same int-to-boolean rule as getMsrStatus: only a positive result gives true.
        int nr = -1;
	boolean ret = false;
        try {
            if (mImc != null) {
                nr = mImc.getSmartcardStatus();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        if(nr > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * @brief Open smartcard
     *  -1 operation failed
     */
    public int smartcardOpen() {
        // As with the MSR calls, no open state is kept in this class.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.smartcardOpen();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Close smartcard
     * @return 0----success
     *          others----operation failed
     */
    public int smartcardClose() {
        // Returns -1 if the service is absent or the call throws; otherwise it returns the
        // service's code.
        int nr = -1;
        try {
            if (mImc != null) {
                nr = mImc.smartcardClose();
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return nr;
    }

    /**
     * @brief Send smartcard command
     * @return response, null if the operation failed
     */
    public byte[] setSmartcardCmd(byte[] cmd) {
        // The command bytes are forwarded as given. A null result means no service or a
        // RemoteException.
        byte[] rsp = null;
        try {
            if (mImc != null) {
                rsp = mImc.setSmartcardCmd(cmd);
            }
        } catch (RemoteException e) {
            // do nothing   
        }
        return rsp;
    }

    /**
     * Like scanner_set_trig, this looks the service up on every call instead of using mImc. It
     * falls back to 0, not -1. Both arrays go to the service as given; this method writes nothing
     * into reponse itself.
     */
    public int smartcard_get_info(byte[] request,byte[] reponse){
        int nr = 0;
        try {
            IMiscComm imc = IMiscComm.Stub
                .asInterface(ServiceManager.getService("imisccomm"));
            if (imc != null) {
                nr = imc.smartcard_get_info(request,reponse);
            }
        } catch (RemoteException e) {
            // do nothing
        }
        return nr;
    }
}
