/*
 * Wraps the "bcr" system service in a process-wide facade that each caller reaches through
 * getDefault(). Every call looks the binder interface up again, forwards a command string or a
 * config request, and turns RemoteException or a missing service into a sentinel return such as
 * -1, null or "". Most setters share one flow: they check the argument range, send the matching
 * entry from a BCRConstants table, send "Z2", and then, if the first command returned 0 and the
 * static saveConfig flag is set, fetch the service's BCRConfig, change one field and write the
 * whole object back. BCRSetDefault and BCRRestoreSettings clear saveConfig while they replay a
 * full configuration through those setters, so that each step only talks to the device, and then
 * store the complete configuration in a single write. Getters read fields from a freshly fetched
 * BCRConfig rather than from the device, while module type and version strings come from system
 * properties.
 */
package com.zallalio.barcode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.misccomm.BCRConfig.BCRCodeLengthMode;
import com.android.internal.misccomm.BCRConfig.BCRCodeLengthType;
import com.android.internal.misccomm.BCRConfig.BCRCodeType;
import com.android.internal.misccomm.BCRConfig.BCRModuleType;

import java.util.Arrays;

/**
 * A singleton whose only instance is sInstance; the private constructor stops callers from making
 * more, so every caller shares the same static saveConfig flag.
 */
public class BCRManager {
    private static final String TAG = "BCRManager";

    /**
     * Created eagerly when the class loads, so getDefault() never returns null and needs no
     * locking.
     */
    private static final BCRManager sInstance = new BCRManager();
    protected static IBarcodeReader sbcr;
    protected static Context sContext;
    /**
     * Shared by every caller in the process. When it is false, the setters still send their device
     * commands but skip the read-modify-write of the stored config. Only BCRSetDefault and
     * BCRRestoreSettings change it, and each sets it back to true before its final write.
     */
    private static boolean saveConfig = true;

    public static BCRManager getDefault() {
        return sInstance;
    }

    private BCRManager() {}

    /**
     * The service is looked up on every call and never cached. If "bcr" is not registered,
     * getService yields null, asInterface returns null, and the caller's method call throws
     * NullPointerException, which most wrappers catch and turn into -1.
     */
    private IBarcodeReader getIBarcodeReader() {
        return IBarcodeReader.Stub.asInterface(
                ServiceManager.getService("bcr"));
    }
    /**
     * [function]To enable the barcode reader.<br>
     * @param void
     * @return int
     * @exception void
     */
    public int BCREnable() {
        // -1 is kept when the remote call throws or the service is missing; otherwise the
        // service's own code is returned unchanged.
        int res = -1;
        try {
            res = getIBarcodeReader().BCREnable();
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
        }
        return res;
    }
    /**
     * [function]To disable the barcode reader.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRDisable() {
        // Same error mapping as BCREnable: -1 on RemoteException or a missing service.
        int res = -1;
        try {
            res = getIBarcodeReader().BCRDisable();
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
        }
        return res;
    }
    /**
     * [function]To get barcode reader status.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRGetStatus() {
        // The status code comes straight from the service; -1 means the call could not be made.
        int ret = -1;
        try {
            ret = getIBarcodeReader().BCRGetStatus();
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
        }
        return ret;
    }
    /**
     * [function]To send command to 
     * barcode reader.<br>
     * @param command
     * @return int
     * @exception void
     */
     public int BCRSendCommand(String command) {
        // Every device command in this class goes through here, so -1 from any setter can mean
        // either a service failure or a device rejection passed through unchanged.
        int ret = - 1;
        try {
            ret = getIBarcodeReader().BCRSendCommand(command);
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
        }
        return ret;
    }
    /**
     * [function]To get barcode module type.<br>
     * @param void
     * @return int[0:NULL][1:1DModule][2:2DModule]
     * @exception void
     */
     public  int BCRGetModuleType() {
        // Derived only from two system properties that default to 0. The 2D check runs second, so
        // it wins: if both properties are 1 the result is 2, if only the 1D property is 1 it is 1,
        // and if neither is set it is 0.
        int ret = BCRModuleType.BCR_MODULE_TYPE_UNKNOWN;

        if (SystemProperties.getInt("anydata.hw.1d", 0) == 1) {
            ret = BCRModuleType.BCR_MODULE_TYPE_MDL;
        }

        if (SystemProperties.getInt("anydata.hw.2d", 0) == 1) {
            ret = BCRModuleType.BCR_MODULE_TYPE_MDI;
        }

        return ret;
    }
    /**
     * [function]To get barcode firmware version.<br>
     * @param void
     * @return String
     * @exception void
     */
     public String BCRGetFirmwareVersion() {
        // Reads the cached value first; SystemProperties.get returns "" for an unset key, which,
        // like "unavailable", triggers a query to the service.
        String version = SystemProperties.get("anydata.bcr.firmware.version");
        if(version.equalsIgnoreCase("") || version.equalsIgnoreCase("unavailable")) {
            try {
                // The value the service returns is written back to the property, so later calls
                // are answered from the cache without a remote call.
                version = getIBarcodeReader().BCRGetFirmwareVersion();
                SystemProperties.set("anydata.bcr.firmware.version", version);
            } catch (RemoteException e) {
                // A failed query returns "" and leaves the property untouched, so the next call
                // tries the service again.
                version = "";
            } catch (NullPointerException e) {
                version = "";
            }
        }
       
        return version;
    }
    /**
     * [function]To get barcode reader library version.<br>
     * @param void
     * @return String
     * @exception void
     */
    public String BCRGetLibraryVersion() {
        // Read from the property only, with no fallback to the service; an unset property gives
        // "".
        return SystemProperties.get("anydata.bcr.lib.version");
    }
    /**
     * [function]To set barcode factory.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRSetDefault() {
        int res = 0;
        // Factory values come from a new BCRConfig after resetFactory(), not from the service's
        // stored config.
        BCRConfig tmpSetting = new BCRConfig();
        tmpSetting.resetFactory();

        // A fixed command sequence is sent first; the module type selects one extra command for
        // type 1 or for type 2, and type 0 gets neither. The results of these sends are ignored.
        BCRSendCommand("U2ZXRY$26A$66A");
        // BCRGetModuleType() reads the properties again on each call, so it can be evaluated twice
        // here.
        if (BCRGetModuleType() == BCRModuleType.BCR_MODULE_TYPE_MDL) {
            BCRSendCommand("Z5");
        } else if (BCRGetModuleType() == BCRModuleType.BCR_MODULE_TYPE_MDI) {
            BCRSendCommand("[EB7Q1");
        }
        BCRSendCommand("[XSC");
        
        // Only the result of the final "Z2" decides whether the factory settings are replayed; a
        // non-zero value is returned as is and nothing is stored.
        res = BCRSendCommand("Z2");

        if (res == 0) {
            // With saveConfig off, each setter below only sends its device command, so the stored
            // config is not rewritten once per field.
            saveConfig = false;
            // BCRSetOutputMode does not look at saveConfig and sends no command; it writes the
            // currently stored config with the factory output mode at once.
            BCRSetOutputMode(tmpSetting.mOutputMode);
            BCRSetReadMode(tmpSetting.mReadMode);
            BCRSetReadTimeOption(tmpSetting.mReadTime);
            BCRSetNegativeBarcode(tmpSetting.mFlag);
            BCRSetRedundancy(tmpSetting.mRedundancy);
            BCRSetMarginCheck(tmpSetting.mMargin);
            // With saveConfig off, the prefix and suffix setters only check their arguments and
            // edit a copy that is thrown away, so these values reach the service only through the
            // final BCRSetConfig below.
            BCRSetPrefixChar(tmpSetting.mPrefixByte);
            BCRSetSuffixChar(tmpSetting.mSuffixByte);

            // Replays every readable-code flag, one device command per index; the loop length
            // comes from the factory config's array.
            for (int i = 0; i < tmpSetting.mReadableCode.length; i++)
                BCRSetReadableCode(i, tmpSetting.mReadableCode[i] > 0);

            // Of all the replayed setters, only BCRSetAngle's result is kept and checked.
            res = BCRSetAngle(tmpSetting.mAngle);

            // Restored before the final write; BCRSetConfig itself ignores the flag.
            saveConfig = true;

            if (res == 0) {
                // Stores the whole factory config in one call; a failed write is reported as -4.
                if (!BCRSetConfig(tmpSetting)) {
                    res = -4;
                }
            }
        }

        return res;
    }
    /**
     * [function]To set barcode output mode.<br>
     * @param mode
     * @return int [0:suc] [-4:set!=res] 
     * @exception void
     */
    public  int BCRSetOutputMode(int mode) {
        // Stores the mode without a range check and sends no device command; the result depends
        // only on the config write.
        BCRConfig tmpSetting = BCRGetConfig();
        if (tmpSetting == null) return -4;
        tmpSetting.mOutputMode = mode;
        return BCRSetConfig(tmpSetting) ? 0 : -4;
    }
    /**
     * [function]To get barcode output mode.<br>
     * @param void
     * @return int
     * @exception void
     */
     public  int BCRGetOutputMode() {
        return BCRGetConfig().mOutputMode;
    }
    /**
     * [function]To send press commend to barcode module.<br>
     * @param void
     * @return int
     * @exception void
     */
    public  int BCRTriggerPress() {
        // Sends one command with no "Z2" afterwards and no config change; it returns -1 if the
        // service cannot be reached.
        return BCRSendCommand("Z");
    }
    /**
     * [function]To send release commend to barcode module.<br>
     * @param void
     * @return int
     * @exception void
     */
    public  int BCRTriggerRelease() {
        // The counterpart of BCRTriggerPress, with the same return handling.
        return BCRSendCommand("Y");
    }
    /**
     * [function]To set sound volume of barcode success state.<br>
     * @param context
     * @param state
     * @return int
     * @exception void
     */
     public  int BCRSetBuzzerStatus(Context context, int state) {
        // Uses state directly as the notification stream volume, with no range check; flag 0 shows
        // no volume UI. The method always returns 0.
        AudioManager mAudio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mAudio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, state, 0);
        return 0;
    }
    /**
     * [function]To get sound volume of barcode success state.<br>
     * @param context
     * @return int
     * @exception void
     */
     public int BCRGetBuzzerStatus(Context context) {
        AudioManager mAudio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the system notification stream volume, not any value stored in BCRConfig.
        return mAudio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    }
    /**
     * [function]To read barcode raw data, returns null on failure.<br>
     * @param void
     * @return byte[]
     * @exception void
     */
     public byte[] BCRReadBarcode() {
        // null covers both a failed call and a missing service, so callers must check for null
        // before reading the bytes.
        byte[] res = null;
        try {
            res = getIBarcodeReader().BCRReadBarcode();
        } catch (RemoteException e) {
        } catch (NullPointerException e) {
        }
        return res;
    }
    /**
     * [function]To set barcode read mode.<br>
     * @param mode
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetReadMode(int mode) {
        // Only 0 and 1 are accepted. For example, 1 sends CMD_READMODE[1], while 2 returns -3
        // without touching the device or the config.
        int res = -1;
        if (mode < 0 || mode > 1)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_READMODE[mode]);
            // "Z2" is sent even when the first command failed, and its own result is ignored.
            BCRSendCommand("Z2");
            // While saveConfig is off, the device result is returned and the stored config is left
            // alone.
            if (res == 0 && saveConfig) {
                // The config is fetched fresh so that only mReadMode changes and every other
                // stored field keeps its current service value.
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mReadMode = mode;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get barcode read mode.<br>
     * @param void
     * @return int
     * @exception void
     */
     public  int BCRGetReadMode() {
        // Returns the stored value, not a device query, so it reflects the last write made with
        // saveConfig on.
        return BCRGetConfig().mReadMode;
    }
    /**
     * [function]To set barcode read time.<br>
     * @param time
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public  int BCRSetReadTimeOption(int time) {
        int res = -1;
        // Accepts 0 through 10, which are used directly as indexes into CMD_READTIME; 11 returns
        // -3 and sends nothing.
        if (time < 0 || time > 10)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_READTIME[time]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mReadTime = time;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get barcode read time.<br>
     * @param void
     * @return int
     * @exception void
     */
     public  int BCRGetReadTimeOption() {
        // Read from the stored config only.
        return BCRGetConfig().mReadTime;
    }
    /**
     * [function]To set barcode negative scan.<br>
     * @param flag
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetNegativeBarcode(int flag) {
        int res = -1;
        // Accepts 0, 1 or 2 as indexes into CMD_FLAG; any other value returns -3.
        if (flag < 0 || flag > 2)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_FLAG[flag]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mFlag = flag;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get barcode negative scan setting.<br>
     * @param void
     * @return int
     * @exception void
     */
     public  int BCRGetNegativeBarcode() {
        return BCRGetConfig().mFlag;
    }
    
    /**
     * [function]To set barcode redundancy.<br>
     * @param redundancy
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetRedundancy(int redundancy) {
        int res = -1;
        // Accepts 0 through 8 as indexes into CMD_REDUNDANCY; out-of-range values return -3 before
        // anything is sent.
        if (redundancy < 0 || redundancy > 8)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_REDUNDANCY[redundancy]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mRedundancy = redundancy;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get encode redundancy.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRGetRedundancy() {
        return BCRGetConfig().mRedundancy;
    }
    
    /**
     * [function]To set barcode margin check<br>
     * @param margin
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetMarginCheck(int margin) {
        int res = -1;
        // Accepts 0 through 7 as indexes into CMD_MARGIN.
        if (margin < 0 || margin > 7)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_MARGIN[margin]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mMargin = margin;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get encode margin check.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRGetMarginCheck() {
        return BCRGetConfig().mMargin;
    }
    
    /**
     * [function]To set barcode angle.<br>
     * @param angle
     * @return int [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetAngle(int angle) {
        int res = -1;
        // Accepts only 0 or 1 as indexes into CMD_ANGLE.
        if (angle < 0 || angle > 1)
            res = -3;
        else {
            res = BCRSendCommand(BCRConstants.CMD_ANGLE[angle]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mAngle = angle;
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get barcode angle.<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRGetAngle() {
        return BCRGetConfig().mAngle;
    }
    
    /**
     * [function]To set prefixByte<br>
     * @param prefixByte
     * @return int  [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetPrefixChar(byte[] prefixByte) {
        int res = 0;
        // The prefix is held only in the stored config; no device command is sent. A null prefix
        // or one longer than 4 bytes returns -3.
        if (prefixByte == null || prefixByte.length > BCRConfig.MAX_PREFIX_SUFFIX)
            res = -3;
        else {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            // The array is cleared before copying so that a shorter prefix leaves no old bytes
            // behind: an old {1,2,3} replaced by {9} becomes {9,0,0,…}.
            Arrays.fill(tmpSetting.mPrefixByte, (byte) 0);
            System.arraycopy(prefixByte, 0, tmpSetting.mPrefixByte, 0, prefixByte.length);
            // With saveConfig off, res stays 0 and the edited copy is discarded.
            if (saveConfig)
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        return res;
    }
    /**
     * [function]To get prefixByte<br>
     * @param void
     * @return byte[]
     * @exception void
     */
     public byte[] BCRGetPrefixChar() {
        // Returns the zero-padded array from a freshly fetched config, so a short prefix comes
        // back with trailing zero bytes.
        return BCRGetConfig().mPrefixByte;
    }
    
    /**
     * [function]To set suffixByte<br>
     * @param suffixByte
     * @return int  [0:suc][-3:arg error][-4:set != res]
     * @exception void
     */
     public int BCRSetSuffixChar(byte[] suffixByte) {
        int res = 0;
        // Same rules as the prefix: null or more than 4 bytes gives -3, and no device command is
        // sent.
        if (suffixByte == null || suffixByte.length > BCRConfig.MAX_PREFIX_SUFFIX)
            res = -3;
        else {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            // Cleared first so that bytes from an older, longer suffix do not remain after the new
            // one.
            Arrays.fill(tmpSetting.mSuffixByte, (byte) 0);
            System.arraycopy(suffixByte, 0, tmpSetting.mSuffixByte, 0,
                             suffixByte.length);
            if (saveConfig)
                res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        return res;
    }
    /**
     * [function]To get suffixByte<br>
     * @param void
     * @return byte[]
     * @exception void
     */
     public byte[] BCRGetSuffixChar() {
        return BCRGetConfig().mSuffixByte;
    }
    /**
     * [function]To turn on/off supported soft decode type.<br>
     * @param type
     * @param enable
     * @return int
     * @exception void
     */
     public int BCRSetReadableCode(int type, boolean enable) {
        int res = -1;
       
        // Accepts indexes 0 through 48 into the enable and disable tables; anything else returns
        // -3 at once.
        if (type < 0 || type >= BCRCodeType.CODETYPE_MAX) {
            res = -3;
            return res;
        }

        if (enable)
            res = BCRSendCommand(BCRConstants.CMD_READABLE_ENABLE[type]);
        else
            res = BCRSendCommand(BCRConstants.CMD_READABLE_DISABLE[type]);
        BCRSendCommand("Z2");
        if (res == 0 && saveConfig) {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            tmpSetting.mReadableCode[type] = enable ? 1 : 0;
            // The all-readable check covers the first 49 types, or only the first 38 when the
            // module type is 1, so higher indexes on a 1D module never affect it.
            int count = BCRCodeType.CODETYPE_MAX;
            if(BCRGetModuleType()==BCRModuleType.BCR_MODULE_TYPE_MDL){
                count = BCRCodeType.CODETYPE_COUNT_1D;
            }
            boolean isAllReadable = true;
            // For example, on a 1D module with every type from 0 to 37 enabled except those in the
            // excluded set, mAllReadable becomes 1 even if types 38 and up are off.
            for (int i = 0; i < count; i++) {
                // these types are not taken into account for the all-readable state
                if ((i == BCRCodeType.CODE_UPC_A_2) || (i == BCRCodeType.CODE_UPC_A_5)
                    || (i == BCRCodeType.CODE_EAN_2) || (i == BCRCodeType.CODE_EAN_5)
                    || (i == BCRCodeType.CODE_EAN13_2) || (i == BCRCodeType.CODE_EAN13_5)
                    || (i == BCRCodeType.CODE_EAN8_2) || (i == BCRCodeType.CODE_EAN8_5)
                    || (i == BCRCodeType.CODE_GS1_128))
                {
                    continue;
                }
                if (tmpSetting.mReadableCode[i] == 0) {
                    isAllReadable = false;
                }
            }
            // This flag is derived from the individual flags here, so BCRGetAllReadable stays
            // consistent with single-type changes.
            tmpSetting.mAllReadable = isAllReadable ? 1 : 0;
            res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        return res;
    }
    /**
     * [function]To get supported soft decode type status.<br>
     * @param type
     * @return boolean
     * @exception void
     */
     public boolean BCRGetReadableCode(int type) {
        // Valid indexes are 0 through 48; anything else returns false rather than an error code.
        if (type < 0 || type >= BCRCodeType.CODETYPE_MAX)
            return false;
        else
            return BCRGetConfig().mReadableCode[type] > 0;
    }
    
    /**
     * [function]To open/close all supported soft decode type.<br>
     * @param enable
     * @return int
     * @exception void
     */
     public int BCRSetAllReadable(boolean enable) {
        // Table index 0 enables all types and index 1 disables them.
        int res = -1;
        if (enable)
            res = BCRSendCommand(BCRConstants.CMD_ALL_READABLE[0]);
        else
            res = BCRSendCommand(BCRConstants.CMD_ALL_READABLE[1]);
        BCRSendCommand("Z2");
        if (res == 0 && saveConfig) {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            tmpSetting.mAllReadable = enable ? 1 : 0;
            // Enabling marks every type as on except the excluded set. Type 33 is set on here,
            // although BCRSetReadableCode leaves it out of its all-readable check.
            if (enable) {
                int count = BCRCodeType.CODETYPE_MAX;
                for (int i = 0; i < count; i++) {
                    // these types stay disabled when all types are enabled
                    if ((i == BCRCodeType.CODE_UPC_A_2) || (i == BCRCodeType.CODE_UPC_A_5)
                        || (i == BCRCodeType.CODE_EAN_2) || (i == BCRCodeType.CODE_EAN_5)
                        || (i == BCRCodeType.CODE_EAN13_2) || (i == BCRCodeType.CODE_EAN13_5)
                        || (i == BCRCodeType.CODE_EAN8_2) || (i == BCRCodeType.CODE_EAN8_5))
                    {
                        tmpSetting.mReadableCode[i] = 0;
                    } else {
                        tmpSetting.mReadableCode[i] = 1;
                    }
                }
            } else {
                // Disabling clears all 49 flags regardless of module type.
                int count = BCRCodeType.CODETYPE_MAX;
                for (int i = 0; i < count; i++)
                    tmpSetting.mReadableCode[i] = 0;
            }
            res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        return res;
    }
    /**
     * [function]To get all supported soft decode type status.<br>
     * @param void
     * @return boolean
     * @exception void
     */
     public boolean BCRGetAllReadable() {
        return BCRGetConfig().mAllReadable > 0;
    }

   
    /**
     * [function]To set certain soft the minimum and maximum decode length
     *              and certain decode conditions<br>
     * @param type Need to update the length of type
     * @param lengthType The type of length,fixed, minimum or maximum length
     * @param length The value of length
     * @return int
     * @exception void
     */
     public int BCRSetBarcodeLength(int type, int lengthType, int length) {
        int res = -1;
        
        // Valid input is type 0 to 24, lengthType 0 (fixed), 1 (minimum) or 2 (maximum), and
        // length 0 to 8000. Any violation returns -3 before a command is built.
        if (type < 0 || type >= BCRCodeLengthType.CODE_MAX) {
            res = -3;
            return res;
        }
        
        if (lengthType < 0 || lengthType > BCRCodeLengthMode.MAX_LENGTH) {
            res = -3;
            return res;
        }
        
        if (length< 0 || length > 8000) {
            res = -3;
            return res;
        }
        
        // The command is the table prefix for this type and length kind, followed by one NUM_INPUT
        // token per decimal digit, most significant first, with no leading zeros.
        StringBuilder command = new StringBuilder();
        
        if (lengthType == BCRCodeLengthMode.FIX_LENGTH)
            command.append(BCRConstants.CMD_FIXED_LENGTH[type]);
        else if (lengthType == BCRCodeLengthMode.MINI_LENGTH)
            command.append(BCRConstants.CMD_MIN_LENGTH[type]);
        else if (lengthType == BCRCodeLengthMode.MAX_LENGTH)
            command.append(BCRConstants.CMD_MAX_LENGTH[type]);
        
        // A single digit uses one token: 7 appends NUM_INPUT[7].
        if (length >= 0 && length < 10)
            command.append(BCRConstants.NUM_INPUT[length]);
        else if (length >= 10 && length < 100) { //two char
            // 42 splits into first = 4 and second = 2.
            int first = length / 10;
            int second = length % 10;
            command.append(BCRConstants.NUM_INPUT[first]);
            command.append(BCRConstants.NUM_INPUT[second]);
        } else if (length >= 100 && length <= 999) { //three char
            // 305 gives 3, (5 % 100) / 10 = 0 and 5, so the middle zero is still sent.
            int first = length / 100;
            int second = (length % 100) / 10;
            int third = length % 10;
            command.append(BCRConstants.NUM_INPUT[first]);
            command.append(BCRConstants.NUM_INPUT[second]);
            command.append(BCRConstants.NUM_INPUT[third]);
        } else if (length >= 1000 && length <= 8000) { //four char
            // 8000 gives 8, 0, 0, 0, and 1234 gives 1, 2, 3, 4; the range check above caps the
            // first digit at 8.
            int first = length / 1000;
            int second = (length % 1000) / 100;
            int three = (length % 100) / 10;
            int fourth = length % 10;
            command.append(BCRConstants.NUM_INPUT[first]);
            command.append(BCRConstants.NUM_INPUT[second]);
            command.append(BCRConstants.NUM_INPUT[three]);
            command.append(BCRConstants.NUM_INPUT[fourth]);
        }
            
        res = BCRSendCommand(command.toString());
        BCRSendCommand("Z2");
        
        if (res == 0 && saveConfig) {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            // mLength is indexed as [type][lengthType], so each barcode type keeps its fixed,
            // minimum and maximum lengths separately.
            tmpSetting.mLength[type][lengthType] = length;
            res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        
        return res;
    }
    
    /**
     * [function]To get certain soft the minimum and maximum decode length
     *              and certain decode conditions<br>
     * @param type
     * @param lengthType
     * @return int
     * @exception void
     */
     public int BCRGetBarcodeLength(int type, int lengthType) {
        // Stored lengths are between 0 and 8000, so the -3 argument error cannot be confused with
        // a real value.
        if (type < 0 || type >= BCRCodeLengthType.CODE_MAX) 
            return -3;
        
        if (lengthType< 0 || lengthType > BCRCodeLengthMode.MAX_LENGTH)
            return -3;
        
        return BCRGetConfig().mLength[type][lengthType];
    }
    
    /**
     * [function]To turn on/off GS1 Conversion status.<br>
     * @param enable
     * @return int
     * @exception void
     */
     public int BCRSetGS1Conversion(boolean enable) {
        int res = -1;
        // The table order is the reverse of CMD_ALL_READABLE: enable uses index 1 and disable uses
        // index 0.
        if (enable)
            res = BCRSendCommand(BCRConstants.CMD_GS1_CONVERSION[1]);
        else
            res = BCRSendCommand(BCRConstants.CMD_GS1_CONVERSION[0]);
        BCRSendCommand("Z2");
        if (res == 0 && saveConfig) {
            BCRConfig tmpSetting = BCRGetConfig();
            if (tmpSetting == null) return -4;
            tmpSetting.mGS1Conversion = enable ? 1 : 0;
            res = BCRSetConfig(tmpSetting) ? 0 : -4;
        }
        return res;
    }
    /**
     * [function]To get GS1 Conversion status.<br>
     * @param void
     * @return boolean
     * @exception void
     */
     public boolean BCRGetGS1Conversion() {
        return BCRGetConfig().mGS1Conversion > 0;
    }
    
    /**
     * [function]To set special setting of UPC type<br>
     * @param option[UPC_Option]
     * @return int
     * @exception void
     */
     public int BCRSetUPCOptions(UPC_Option option) {
        int res = -1;
        // Each field of the option object is used as an index into its command table without a
        // range check here, so the fields must already be valid indexes.
        if (option == null)
            res = -3;
        else {
            // The four table entries are joined into one command string, so the whole group
            // reaches the device in a single send.
            res = BCRSendCommand(BCRConstants.CMD_UPC_A_LZ_TRANS[option.UPC_A_LZ_CD_transmission]
                                 + BCRConstants.CMD_UPC_E_LZ_TRANS[option.UPC_E_LZ_CD_transmission]
                                 + BCRConstants.CMD_UPC_A_E_CONVERSION[option.UPC_A_E_Conversion]
                                 + BCRConstants.CMD_UPC_E1_CONVERSION[option.UPC_E1_Conversion]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                // The option object is stored as given, replacing the earlier stored group as a
                // whole.
                tmpSetting.mUPCOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of UPC type<br>
     * @param void
     * @return UPC_Option
     * @exception void
     */
     public UPC_Option BCRGetUPCOptions() {
        return BCRGetConfig().mUPCOption;
    }

    /**
     * [function]To set special setting of EAN type<br>
     * @param option[EAN_Option]
     * @return int
     * @exception void
     */
     public int BCRSetEANOptions(EAN_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Seven EAN settings are joined in a fixed order and sent as one command.
            res = BCRSendCommand(BCRConstants.CMD_EAN8_CD_TRANS[option.EAN8_CD_transmission]
                                 + BCRConstants.CMD_EAN13_CD_TRANS[option.EAN13_CD_transmission]
                                 + BCRConstants.CMD_ISBN_CONVERSION[option.EAN_ISBN_Conversion]
                                 + BCRConstants.CMD_ISSN_CONVERSION[option.EAN_ISSN_Conversion]
                                 + BCRConstants.CMD_ISMN_CONVERSION[option.EAN_ISMN_Conversion]
                                 + BCRConstants.CMD_EAN13_ADDON1[option.EAN13_Forced_AddOn1]
                                 + BCRConstants.CMD_EAN13_ADDON2[option.EAN13_Forced_AddOn2]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mEANOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of EAN type<br>
     * @param void
     * @return EAN_Option
     * @exception void
     */
     public EAN_Option BCRGetEANOptions() {
        return BCRGetConfig().mEANOption;
    }

    /**
     * [function]To set special setting of CODE39 type<br>
     * @param option[CODE39_Option]
     * @return int
     * @exception void
     */
     public int BCRSetCODE39Options(CODE39_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Six CODE39 fields are joined into one command string; a null option returns -3
            // before any field is read.
            res = BCRSendCommand(BCRConstants.CMD_CODE39_ASCII[option.CODE39_Full_ASCII_Conversion]
                                 + BCRConstants.CMD_CODE39_CD_CHECK[option.CODE39_CD_Check]
                                 + BCRConstants.CMD_CODE39_CD_TRANS[option.CODE39_CD_Transmission]
                                 + BCRConstants.CMD_CODE39_STSP_TRANS[option.CODE39_STSP_Transmission]
                                 + BCRConstants.CMD_CODE39_LEADING_A_TRANS[option.CODE39_LeadingA_Transmission]
                                 + BCRConstants.CMD_CODE39_CONCATENATION[option.CODE39_Concatenation]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mCODE39Option = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of CODE39 type<br>
     * @param void
     * @return CODE39_Option
     * @exception void
     */
     public CODE39_Option BCRGetCODE39Options() {
        return BCRGetConfig().mCODE39Option;
    }

    /**
     * [function]To set special setting of CODABAR type<br>
     * @param option[CODABAR_Option]
     * @return int
     * @exception void
     */
     public int BCRSetCODABAROptions(CODABAR_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Five CODABAR fields are joined in table order and sent together.
            res = BCRSendCommand(BCRConstants.CMD_CODABAR_ABC_CX_CONVERSION[option.CODABAR_ABCCX_Conversion]
                                 + BCRConstants.CMD_CODABAR_CD_CHECK[option.CODABAR_CD_Check]
                                 + BCRConstants.CMD_CODABAR_CD_TRANS[option.CODABAR_CD_Transmission]
                                 + BCRConstants.CMD_CODABAR_SPACE_INSERTION[option.CODABAR_Space_Insertion]
                                 + BCRConstants.CMD_CODABAR_STSP_TRANS[option.CODABAR_STSP_Transmission]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mCODABAROption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of CODABAR type<br>
     * @param void
     * @return CODABAR_Option
     * @exception void
     */
     public CODABAR_Option BCRGetCODABAROptions() {
        return BCRGetConfig().mCODABAROption;
    }

    /**
     * [function]To set special setting of 25SCODE type<br>
     * @param option[CODE25S_Option]
     * @return int
     * @exception void
     */
     public int BCRSet25SCODEOptions(CODE25S_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Four fields are joined into one command in a fixed order.
            res = BCRSendCommand(BCRConstants.CMD_CODE25S_CD_TRANS[option.CODE25S_CD_Transmission]
                                 + BCRConstants.CMD_CODE25S_CD_CHECK[option.CODE25S_CD_Check]
                                 + BCRConstants.CMD_CODE25S_SPACE_CHECK[option.CODE25S_Space_Check]
                                 + BCRConstants.CMD_CODE25S_SCODE_CONVERSION[option.CODE25S_SCODE_Conversion]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mCODE25SOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of 25SCODE type<br>
     * @param void
     * @return CODE25S_Option
     * @exception void
     */
     public CODE25S_Option BCRGet25SCODEOptions() {
        return BCRGetConfig().mCODE25SOption;
    }

    /**
     * [function]To set special setting of CODE128 type<br>
     * @param option[CODE128_Option]
     * @return int
     * @exception void
     */
     public int BCRSetCODE128Options(CODE128_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Two CODE128 fields are joined into one command string.
            res = BCRSendCommand(BCRConstants.CMD_CODE128_CONVERSION[option.CODE128_Conversion]
                                 + BCRConstants.CMD_CODE128_CONCATENATION[option.CODE128_Concatenation]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mCODE128Option = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of CODE128 type<br>
     * @param void
     * @return CODE128_Option
     * @exception void
     */
     public CODE128_Option BCRGetCODE128Options() {
        return BCRGetConfig().mCODE128Option;
    }

    /**
     * [function]To set special setting of IATA type<br>
     * @param option[IATA_Option]
     * @return int
     * @exception void
     */
     public int BCRSetIATAOptions(IATA_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // The check-digit check and transmission entries are sent together as one command.
            res = BCRSendCommand(BCRConstants.CMD_IATA_CD_CHECK[option.IATA_CD_Check]
                                 + BCRConstants.CMD_IATA_CD_TRANS[option.IATA_CD_Transmission]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mIATAOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of IATA type<br>
     * @param void
     * @return IATA_Option
     * @exception void
     */
     public IATA_Option BCRGetIATAOptions() {
        return BCRGetConfig().mIATAOption;
    }

    /**
     * [function]To set special setting of MSI type<br>
     * @param option[MSI_Option]
     * @return int
     * @exception void
     */
     public int BCRSetMSIOptions(MSI_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // The two MSI fields are joined into one command string; a zero result stores the
            // whole option object when saveConfig is on.
            res = BCRSendCommand(BCRConstants.CMD_MSI_CD_CHECK[option.MSI_CD_Check]
                                 + BCRConstants.CMD_MSI_CD_TRANS[option.MSI_CD_Transmission]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mMSIOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of MSI type<br>
     * @param void
     * @return MSI_Option
     * @exception void
     */
     public MSI_Option BCRGetMSIOptions() {
        return BCRGetConfig().mMSIOption;
    }

    /**
     * [function]To set special setting of UK type<br>
     * @param option[UK_Option]
     * @return int
     * @exception void
     */
     public int BCRSetUKOptions(UK_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Three UK fields are joined and sent as one command.
            res = BCRSendCommand(BCRConstants.CMD_UK_CD_TRANS[option.UK_CD_transmission]
                                 + BCRConstants.CMD_UK_SPACE_INSERTION[option.UK_Space_Insertion]
                                 + BCRConstants.CMD_X_CONVERSION[option.UK_X_Conversion]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mUKOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of UK type<br>
     * @param void
     * @return UK_Option
     * @exception void
     */
     public UK_Option BCRGetUKOptions() {
        return BCRGetConfig().mUKOption;
    }

    /**
     * [function]To set special setting of TELEPEN type<br>
     * @param option[TELEPEN_Option]
     * @return int
     * @exception void
     */
     public int BCRSetTELEPENOptions(TELEPEN_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Concatenating with the empty string turns the table entry into a String whatever its
            // element type.
            res = BCRSendCommand("" + BCRConstants.CMD_TELEPEN_CONVERSION_MODE[option.TELEPEN_Conversion]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mTELEPENOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of TELEPEN type<br>
     * @param void
     * @return TELEPEN_Option
     * @exception void
     */
     public TELEPEN_Option BCRGetTELEPENOptions() {
        return BCRGetConfig().mTELEPENOption;
    }

    /**
     * [function]To set special setting of CODE11 type<br>
     * @param option[CODE11_Option]
     * @return int
     * @exception void
     */
     public int BCRSetCODE11Options(CODE11_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // The CODE11 check and transmission entries are sent together as one command.
            res = BCRSendCommand(BCRConstants.CMD_CODE11_CD_CHECK[option.CODE11_CD_Check]
                                 + BCRConstants.CMD_CODE11_CD_TRANS[option.CODE11_CD_Transmission]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mCODE11Option = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of CODE11 type<br>
     * @param void
     * @return CODE11_Option
     * @exception void
     */
     public CODE11_Option BCRGetCODE11Options() {
        return BCRGetConfig().mCODE11Option;
    }

    /**
     * [function]To set special setting of KOREANPA type<br>
     * @param option[KOREANPA_Option]
     * @return int
     * @exception void
     */
     public int BCRSetKOREANPAOptions(KOREANPA_Option option) {
        int res = -1;
        if (option == null)
            res = -3;
        else {
            // Three fields are joined in table order into one command.
            res = BCRSendCommand(BCRConstants.CMD_KOREANPA_CD_TRANS[option.KOREANPA_CD_Transmission]
                                 + BCRConstants.CMD_KOREANPA_TRANS_DASH[option.KOREANPA_Transmit_Dash]
                                 + BCRConstants.CMD_KOREANPA_UD_READING[option.KOREANPA_UpsideDown_Reading]);
            BCRSendCommand("Z2");
            if (res == 0 && saveConfig) {
                BCRConfig tmpSetting = BCRGetConfig();
                if (tmpSetting == null) return -4;
                tmpSetting.mKOREANPAOption = option;

                res = BCRSetConfig(tmpSetting) ? 0 : -4;
            }
        }
        return res;
    }
    /**
     * [function]To get special setting of KOREANPA type<br>
     * @param void
     * @return KOREANPA_Option
     * @exception void
     */
     public KOREANPA_Option BCRGetKOREANPAOptions() {
        return BCRGetConfig().mKOREANPAOption;
    }
   
    /**
     * Writes the stored service config, not a device read-back, through BCRConfig.backup and
     * returns that method's result.
     */
    public boolean BCRBackupSettings(String path) {
        BCRConfig tmpSetting = BCRGetConfig();
        if (tmpSetting == null) return false;
        return tmpSetting.backup(path);
    }

    /**
     * Returns true only if the file loads, the last replayed setter returns 0, and the final
     * config write succeeds. A load failure leaves the device and saveConfig untouched.
     */
    public boolean BCRRestoreSettings(String backupFilePath) {
        boolean res = false;
        int tmpRet = -1;
        BCRConfig tmpSetting = new BCRConfig();
        if (tmpSetting.loadBCRConfig(backupFilePath)) {
            // Turned off so that each replayed setter only sends its device command; the loaded
            // config is stored once at the end.
            saveConfig = false;

            BCRSetOutputMode(tmpSetting.mOutputMode);
            BCRSetReadMode(tmpSetting.mReadMode);
            BCRSetReadTimeOption(tmpSetting.mReadTime);
            BCRSetNegativeBarcode(tmpSetting.mFlag);
            BCRSetRedundancy(tmpSetting.mRedundancy);
            BCRSetMarginCheck(tmpSetting.mMargin);
            // As in BCRSetDefault, the prefix and suffix calls only check their arguments here;
            // their values are applied by the final write.
            BCRSetPrefixChar(tmpSetting.mPrefixByte);
            BCRSetSuffixChar(tmpSetting.mSuffixByte);

            for (int i = 0; i < tmpSetting.mReadableCode.length; i++)
                BCRSetReadableCode(i, tmpSetting.mReadableCode[i] > 0);
            
            BCRSetAngle(tmpSetting.mAngle);

            // Any stored value of 1 or more counts as enabled.
            BCRSetGS1Conversion(tmpSetting.mGS1Conversion >= 1);
            BCRSetUPCOptions(tmpSetting.mUPCOption);
            BCRSetEANOptions(tmpSetting.mEANOption);
            BCRSetCODE39Options(tmpSetting.mCODE39Option);
            BCRSetCODABAROptions(tmpSetting.mCODABAROption);
            BCRSet25SCODEOptions(tmpSetting.mCODE25SOption);
            BCRSetCODE128Options(tmpSetting.mCODE128Option);
            BCRSetIATAOptions(tmpSetting.mIATAOption);
            BCRSetMSIOptions(tmpSetting.mMSIOption);
            BCRSetUKOptions(tmpSetting.mUKOption);
            BCRSetTELEPENOptions(tmpSetting.mTELEPENOption);
            BCRSetCODE11Options(tmpSetting.mCODE11Option);
            // Only this last result is checked; failures from the earlier setters do not stop the
            // final write.
            tmpRet = BCRSetKOREANPAOptions(tmpSetting.mKOREANPAOption);

            saveConfig = true;

            // saveConfig is already back on. The loaded config is written as a whole, replacing
            // what BCRSetOutputMode stored earlier.
            if (tmpRet == 0)
                res = BCRSetConfig(tmpSetting);
        }
        return res;
    }

    /**
     * [function]To set Intent action<br>
     * @param action
     * @return int
     * @exception void
     */
     public int BCRSetIntentAction(String action) {
        // The action is stored in the config only, with no null check, no device command and no
        // regard for saveConfig.
        BCRConfig tmpSetting = BCRGetConfig();
        if (tmpSetting == null) return -4;
        tmpSetting.mIntentAction = action;
        return BCRSetConfig(tmpSetting) ? 0 : -4;
    }
    /**
     * [function]To get Intent action<br>
     * @param void
     * @return String
     * @exception void
     */
     public String BCRGetIntentAction() {
        return BCRGetConfig().mIntentAction;
    }
    /**
     * [function]To set Intent Mode<br>
     * @param mode
     * @return int
     * @exception void
     */
     public int BCRSetIntentMode(int mode) {
        // Stored without a range check; the result depends only on the config write.
        BCRConfig tmpSetting = BCRGetConfig();
        if (tmpSetting == null) return -4;
        tmpSetting.mIntentMode = mode;
        return BCRSetConfig(tmpSetting) ? 0 : -4;
    }
    /**
     * [function]To Get Intent Mode<br>
     * @param void
     * @return int
     * @exception void
     */
     public int BCRGetIntentMode() {
        return BCRGetConfig().mIntentMode;
    }

     /**
      * Only RemoteException is caught, giving null; a missing service surfaces as
      * NullPointerException from this call.
      */
     public BCRConfig BCRGetConfig() {
        BCRConfig res = null;
        try {
            res = getIBarcodeReader().getBCRConfig();
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * true means only that the remote call returned without RemoteException. A missing service
     * throws NullPointerException to the caller instead of returning false.
     */
    public boolean BCRSetConfig(BCRConfig config) {
        boolean res = false;
        try {
            getIBarcodeReader().setBCRConfig(config);
            res = true;
        } catch (RemoteException e) {
        }
        return res;
    }
    /**
     * [function]To send command to 
     * barcode reader and command have black list.<br>
     * @param command
     * @return int
     * @exception void
     */
     public int BCRSendCommandWithBlackList(String command) {
        // On a 2D module the command is compared case-insensitively and as a whole string against
        // BLACKLIST_2D; a match returns -1 without sending anything, the same code a service
        // failure gives.
        boolean foundInBlackList = false;
        boolean is2D = BCRGetModuleType() == BCRModuleType.BCR_MODULE_TYPE_MDI;
        for(int i=0; is2D && i<BCRConstants.BLACKLIST_2D.length; i++) {
            if(command.equalsIgnoreCase(BCRConstants.BLACKLIST_2D[i])) {
                foundInBlackList = true;
                break;
            }
        }

        if(!foundInBlackList) {
            return BCRSendCommand(command);
        } else {
            return -1;
        }
    }

    /**
     * [function]To get notification uri ,used as setting sound notification<br>
     * @param mRingtoneMgr
     * @return Uri
     * @exception void
     */
     public Uri BCRGetNotificationUri(RingtoneManager mRingtoneMgr) {
        // A stored, non-empty URI string is parsed and returned as is; otherwise the notification
        // ringtones are searched for a title equal, ignoring case, to the default name.
        String mUriString= BCRGetConfig().mNotificationUri;
        Uri mUri = null;
        if(!TextUtils.isEmpty(mUriString)){
            mUri = Uri.parse(mUriString);
        }else{
            //fall back to the default notification sound
            String defaultNotificationName = "okbeep";
            try{
                // Setting the type before getCursor() limits the query to notification sounds.
                mRingtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
                Cursor mCursor = mRingtoneMgr.getCursor();
                if(mCursor!= null && mCursor.moveToFirst()){
                    do {
                        String title =  mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        // Every row examined is logged with its title and ID.
                        Log.d(TAG, "title "+ title+",ID :"+id);
                        if(title.equalsIgnoreCase(defaultNotificationName)){
                            int idx = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            // The row ID is appended as a path segment, so an ID of 17 gives
                            // INTERNAL_CONTENT_URI followed by "/17".
                            mUri =  Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ""+idx);
                            break;
                        }
                    } while(mCursor.moveToNext());
                    mCursor.close();
                }
            }catch(SQLiteException e){
            }
        }
        // null when no title matches, the cursor is empty or null, or the query throws
        // SQLiteException.
        return mUri;
    }
    /**
     * [function]To set whether broadcast content is handled with the uri content<br>
     * @param mHandle
     * @return int
     * @exception void
     */
     public int BCRSetHandleWithUriContent(boolean mHandle){
          // Stores 1 or 0 in the config only; no device command is sent and saveConfig is not
          // consulted.
          BCRConfig tmpSetting = BCRGetConfig();
          if (tmpSetting == null) return -4;
          tmpSetting.mHandleWithUriContent = mHandle?1:0;
        if(!BCRSetConfig(tmpSetting))
          return -4;
        else
          return 0;
    }
}
