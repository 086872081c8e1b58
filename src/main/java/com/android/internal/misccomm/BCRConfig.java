/*
 * Holds every barcode-reader setting as public fields on one shared instance, fills them with
 * defaults, and saves or loads them as an XML file. getInstance builds the object once, and its
 * constructor runs resetFactory. backup, flush and writeToFile write through writeThisXml. restore
 * and loadBCRConfig feed readThisXml, which sends each element to readInt, readString,
 * readIntArray, readByteArray or an option object's readXml. Element names written and names the
 * readers match must stay paired, and a restore only overwrites fields found in the file, so
 * anything absent keeps its current value.
 */
package com.android.internal.misccomm;

import android.os.FileUtils;
import android.os.SystemProperties;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.FastXmlSerializer;
import com.android.internal.util.XmlUtils;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** contains all BCR related configurations (can be saved/restored) */
public class BCRConfig {
    private static final String TAG = "BCRConfiguration";
    /**
     * Shared instance built by getInstance on first call; null until then.
     */
    private static BCRConfig sConfig = null;
    /**
     * Default file used by flush; backup and restore accept any path.
     */
    public static final String BCRCONFIG_PATH = "/data/bcrconfig.xml";
    
    /**
     * Raw prefix bytes, MAX_PREFIX_SUFFIX long after resetFactory; writeThisXml stores these under
     * PREFIX_BYTE, not mPrefix.
     */
    public byte[] mPrefixByte;
    public byte[] mSuffixByte;
    /**
     * String form of prefix and suffix; writeThisXml does not write them, but readString assigns
     * them when a string element named PREFIX or SUFFIX is read.
     */
    public String mPrefix;
    public String mSuffix;
    /**
     * These scalar settings hold values from the matching nested constant classes below, e.g.
     * mReadMode takes a BCRReadMode value; readInt copies parsed integers into them as they are.
     */
    public int mReadMode;
    public int mReadTime;
    public int mOutputMode;
    public int mBuzzerVolume;
    public int mFlag;
    public int mRedundancy;
    public int mMargin;
    public int mGS1Conversion;
    public int mAllReadable;
    public int mNotificationMode;
    public int mShowIcon;
    public int mAngle;
    /**
     * Set from a string element named NOTIFICATION_PATH and empty after resetFactory.
     */
    public String mNotificationFilepath;
    /** BCRManager's notification sound and scan intent settings, kept in memory only. */
    public String mNotificationUri;
    public String mIntentAction;
    public int mIntentMode;
    public int mHandleWithUriContent;
    /**
     * Capacity of mPrefixByte and mSuffixByte; readByteArray rejects a num attribute above it.
     */
    public static final int MAX_PREFIX_SUFFIX = 4;
    
    /**
     * One flag per BCRCodeType value, CODETYPE_MAX entries long, where resetFactory marks enabled
     * codes with 1; indexed by BCRCodeType, never by BCRCodeLengthType.
     */
    public int[] mReadableCode;
    /**
     * CODE_MAX rows of three ints indexed by BCRCodeLengthType; each row is saved as its own
     * int-array named KEY_BCR_LENGTH plus the row index, so row 7 becomes KEY_BCR_LENGTH7.
     */
    public int[][] mLength;
    
    /**
     * Per-symbology option objects, recreated by resetFactory and each written by its own
     * writeXml; readThisXml routes a KEY_BCR_*OPTION element to the matching object's readXml.
     */
    public CODABAR_Option mCODABAROption;
    public CODE11_Option mCODE11Option;
    public CODE128_Option mCODE128Option;
    public CODE25S_Option mCODE25SOption;
    public CODE39_Option mCODE39Option;
    public EAN_Option mEANOption;
    public IATA_Option mIATAOption;
    public MSI_Option mMSIOption;
    public TELEPEN_Option mTELEPENOption;
    public UK_Option mUKOption;
    public UPC_Option mUPCOption;   
    public KOREANPA_Option mKOREANPAOption;

    public static class BCRModuleType {
        public static final int BCR_MODULE_TYPE_UNKNOWN = 0;
        public static final int BCR_MODULE_TYPE_MDL = 1;
        public static final int BCR_MODULE_TYPE_MDI = 2;
    }
    
    /**
     * Values for mOutputMode; resetFactory picks BCR_OUTPUT_MODE_KEYCODE.
     */
    public static class BCROutputMode {
        public static final int BCR_OUTPUT_MODE_UNKNOWN = 0;
        public static final int BCR_OUTPUT_MODE_BUFFER = 1;
        public static final int BCR_OUTPUT_MODE_KEYCODE = 2;
        public static final int BCR_OUTPUT_MODE_CLIPBOARD = 3;
        public static final int BCR_OUTPUT_MODE_INTENT = 4;
    }
    
    public static class BCRBuzzerVolume {
        public static final int BCR_BUZZER_MUTE = 0;
        public static final int BCR_BUZZER_VOLUME_LOW = 1;
        public static final int BCR_BUZZER_VOLUME_MIDDLE = 2;
        public static final int BCR_BUZZER_VOLUME_HIGH = 3;
    }
    
    public static class BCRReadMode {
        public static final int BCR_READMODE_SINGLE = 0;
        public static final int BCR_READMODE_MULTIPLE = 1;
    }
    
    /**
     * Values for mReadTime run 0 through 9, with 255 as the separate indefinite value;
     * resetFactory chooses BCR_READ_TIME_2.
     */
    public static class BCRReadTime {
        public static final int BCR_READ_TIME_1 = 1;
        public static final int BCR_READ_TIME_2 = 2;
        public static final int BCR_READ_TIME_3 = 3;
        public static final int BCR_READ_TIME_4 = 4;
        public static final int BCR_READ_TIME_5 = 5;
        public static final int BCR_READ_TIME_6 = 6;
        public static final int BCR_READ_TIME_7 = 7;
        public static final int BCR_READ_TIME_8 = 8;
        public static final int BCR_READ_TIME_9 = 9;
        public static final int BCR_READ_TIME_0 = 0;
        public static final int BCR_READ_TIME_INDEFINITE = 255;
    }
    
    /**
     * Values for mMargin, from no check up to NORMAL (7), which resetFactory selects.
     */
    @SuppressWarnings("unused")
    public static class BCRMargin {
        public static final int BCR_MARGIN_CHECK_NO = 0;
        public static final int BCR_MARGIN_CHECK_1OF7 = 1;
        public static final int BCR_MARGIN_CHECK_2OF7 = 2;
        public static final int BCR_MARGIN_CHECK_3OF7 = 3;
        public static final int BCR_MARGIN_CHECK_4OF7 = 4;
        public static final int BCR_MARGIN_CHECK_5OF7 = 5;
        public static final int BCR_MARGIN_CHECK_6OF7 = 6;
        public static final int BCR_MARGIN_CHECK_NORMAL = 7;
    }

    public static class BCRAngle { // reading angle
        public static final int NARROW = 0x01;
        public static final int NORMAL = 0x00;
    }
    
    /**
     * Values for mFlag; BOTH is the bitwise OR of the other two, 0x01 | 0x02 = 0x03.
     */
    @SuppressWarnings("unused")
    public static class BCRFlag {
        public static final int BCR_BARCODE_UNKNOWN  = 0x00;
        public static final int BCR_BARCODE_POSITIVE = 0x01;  /* white BACKGROUND, black FOREGROUND */
        public static final int BCR_BARCODE_NEGATIVE = 0x02;  /* white FOREGROUND, black BACKGROUND */
        public static final int BCR_BARCODE_BOTH     = 0x03;  /* both of POSITIVE and NEGATIVE. */
    }
    
    /**
     * Values for mRedundancy, 0 to 8; resetFactory chooses 1.
     */
    public static class BCRRedundancy {
        public static final int BCR_REDUNDANCY_0 = 0;
        public static final int BCR_REDUNDANCY_1 = 1;
        public static final int BCR_REDUNDANCY_2 = 2;
        public static final int BCR_REDUNDANCY_3 = 3;
        public static final int BCR_REDUNDANCY_4 = 4;
        public static final int BCR_REDUNDANCY_5 = 5;
        public static final int BCR_REDUNDANCY_6 = 6;
        public static final int BCR_REDUNDANCY_7 = 7;
        public static final int BCR_REDUNDANCY_8 = 8; 
    }

    /**
     * Indexes into mReadableCode and the results of getCodeID; CODETYPE_MAX (49) sizes
     * mReadableCode, so a new code must stay below it or the array must grow.
     */
    @SuppressWarnings("unused")
    public static class BCRCodeType {
        public static final int CODE_UPC_A = 0;
        public static final int CODE_UPC_A_2 = 1;
        public static final int CODE_UPC_A_5 = 2;
        public static final int CODE_EAN = 3;
        public static final int CODE_EAN_2 = 4;
        public static final int CODE_EAN_5 = 5;
        public static final int CODE_CODE39 = 6;
        public static final int CODE_Tri_Optic = 7;
        public static final int CODE_CODABAR = 8;
        public static final int CODE_INDUSTRIAL_2OF5 = 9;
        public static final int CODE_INTERLEAVED_2OF5 = 10;
        public static final int CODE_SCODE = 11;
        public static final int CODE_MATRIX_2OF5 = 12;
        public static final int CODE_CHINESE_POST_MAT = 13;
        public static final int CODE_KOREAN_POSTAL_AU = 14;
        public static final int CODE_INTELLIGENT_MAIL = 15;
        public static final int CODE_POSTNET = 16;
        public static final int CODE_IATA = 17;
        public static final int CODE_MSI_PLESSEY = 18;
        public static final int CODE_TELEPEN = 19;
        public static final int CODE_UK_PLESSEY = 20;
        public static final int CODE_CODE128 = 21;
        public static final int CODE_CODE93 = 22;
        public static final int CODE_CODE11 = 23;
        public static final int CODE_GS1_DATABAR = 24;
        public static final int CODE_GS1_DATABAR_LIMITED = 25;
        public static final int CODE_GS1_DATABAR_EXPANDED = 26;
        public static final int CODE_EAN13 = 27;
        public static final int CODE_EAN13_2 = 28;
        public static final int CODE_EAN13_5 = 29;
        public static final int CODE_EAN8 = 30;
        public static final int CODE_EAN8_2 = 31;
        public static final int CODE_EAN8_5 = 32;
        public static final int CODE_GS1_128 = 33;
        public static final int CODE_JPN = 34;
        public static final int CODE_GS1_CC_A_B_C = 35;
        public static final int CODE_EAN13_CC_A_B = 36;
        public static final int CODE_UPCA_CC_A_B = 37;
        /**
         * CODETYPE_COUNT_1D shares the value 38 with CODE_CODABLOCK_F, so it counts the entries 0
         * to 37 before it rather than naming a code.
         */
        public static final int CODETYPE_COUNT_1D = 38;
        public static final int CODE_CODABLOCK_F = 38;
        public static final int CODE_DATAMATRIX_ECC000_140 = 39;
        public static final int CODE_DATAMATRIX_ECC200 = 40;
        public static final int CODE_AZTEC = 41;
        public static final int CODE_AZTEC_RUNES = 42;
        public static final int CODE_CHINESE_SENSIBLE = 43;
        public static final int CODE_QR_CODE = 44;
        public static final int CODE_MICRO_QR_CODE = 45;
        public static final int CODE_MAXI_CODE = 46;
        public static final int CODE_PDF417 = 47;
        public static final int CODE_MICRO_PDF417 = 48;
        public static final int CODETYPE_MAX = 49;
    }

    public static class BCRCodeLengthMode {
        public static final int FIX_LENGTH = 0x00;
        public static final int MINI_LENGTH = 0x01;
        public static final int MAX_LENGTH = 0x02;
    }

    /**
     * Row indexes for mLength, numbered apart from BCRCodeType: CODE_CODE39 is 1 here but 6 there,
     * so the two sets must not be mixed.
     */
    public static class BCRCodeLengthType {
        public static final int CODE_RESET_SETTING = 0x00;
        public static final int CODE_CODE39 = 0x01;
        public static final int CODE_CODABAR = 0x02;
        public static final int CODE_INDUSTRIAL_2OF5 = 0x03;
        public static final int CODE_INTERLEAVED_2OF5 = 0x04;
        public static final int CODE_CODE93 = 0x05;
        public static final int CODE_CODE128 = 0x06;
        public static final int CODE_MSI_PLESSEY = 0x07;
        public static final int CODE_IATA = 0x08;
        public static final int CODE_PDF417 = 0x09;
        public static final int CODE_QR_CODE = 0x0a;
        public static final int CODE_DATAMATRIX = 0x0b;
        public static final int CODE_MAXI_CODE = 0x0c;
        public static final int CODE_AZTEC = 0x0d;
        public static final int CODE_MICRO_PDF417 = 0x0e;
        public static final int CODE_GS1_DATABAR = 0x0f;
        public static final int CODE_COMPOSITE = 0x10;
        public static final int CODE_EAN_128 = 0x11;
        public static final int CODE_SCODE = 0x12;
        public static final int CODE_UK_PLESSEY = 0x13;
        public static final int CODE_MATRIX_2OF5_AND_CHINESE_POST_MAT = 0x14;
        public static final int CODE_TELEPEN = 0x15;
        public static final int CODE_CODABLOCK_F = 0x16;
        public static final int CODE_CODE11 = 0x17;
        public static final int CODE_CHINESE_SENSIBLE = 0x18;
        public static final int CODE_MAX = 0x19; // used to determine array size
    }
    
    /** returns the bcr config */
    public static BCRConfig getInstance() {
        // Created on first call; the constructor runs resetFactory, so callers see factory
        // defaults until restore or loadBCRConfig is called.
        if (sConfig == null) {
            sConfig = new BCRConfig();
        }
        return sConfig;
    }

    @Override
    public String toString() {
    	// Builds a one-line summary; each option's toString is called directly, so every option
    	// field must be non-null, which resetFactory ensures.
    	StringBuilder sbuf = new StringBuilder();
        
    	sbuf.append(" mOutputMode: ");
        sbuf.append(mOutputMode);
        sbuf.append(" mReadMode: ");
        sbuf.append(mReadMode);
        sbuf.append(" mReadTime: ");
        sbuf.append(mReadTime);
        sbuf.append(" mFlag: ");
        sbuf.append(mFlag);
        sbuf.append(" mRedundancy: ");
        sbuf.append(mRedundancy);
        sbuf.append(" mMargin: ");
        sbuf.append(mMargin);
        sbuf.append(" mPrefix: ");
        sbuf.append(mPrefix);
        sbuf.append(" mSuffix: ");
        sbuf.append(mSuffix);
        sbuf.append(" mReadableCode:");
        sbuf.append(Arrays.toString(mReadableCode));
        sbuf.append(" mAllReadable:");
        sbuf.append(mAllReadable);
        sbuf.append(" mLength:");
        sbuf.append(Arrays.deepToString(mLength));
        sbuf.append(" mGS1Conversion:");
        sbuf.append(mGS1Conversion);
        sbuf.append(" mUPC:");
        sbuf.append(mUPCOption.toString());
        sbuf.append(" mEANOption:");
        sbuf.append(mEANOption.toString());
        sbuf.append(" mCODE39Option:");
        sbuf.append(mCODE39Option.toString());        
        sbuf.append(" mCODABAROption:");
        sbuf.append(mCODABAROption.toString()); 
        sbuf.append(" mCODE25SOption:");
        sbuf.append(mCODE25SOption.toString()); 
        sbuf.append(" mCODE128Option:");
        sbuf.append(mCODE128Option.toString()); 
        sbuf.append(" mIATAOption:");
        sbuf.append(mIATAOption.toString()); 
        sbuf.append(" mMSIOption:");
        sbuf.append(mMSIOption.toString()); 
        sbuf.append(" mUKOption:");
        sbuf.append(mUKOption.toString()); 
        sbuf.append(" mTELEPENOption:");
        sbuf.append(mTELEPENOption.toString()); 
        sbuf.append(" mCODE11Option:");
        sbuf.append(mCODE11Option.toString());
        sbuf.append(" mKOREANPAOption:");
        sbuf.append(mKOREANPAOption.toString());
        sbuf.append('\n');

		return sbuf.toString();
	}

    
    /**
     * getInstance gives the shared object; BCRManager makes others for factory defaults and
     * loaded backups. Every new object starts at factory defaults.
     */
    public BCRConfig() {
        resetFactory();
    }
    
    /** reset all settings for this bcr object to factory defaults (be careful with using this!!) */
    public void resetFactory() {
        // Each call replaces the arrays and option objects with new ones, so references a caller
        // took earlier to mPrefixByte, mReadableCode, mLength or an option object no longer follow
        // this config.
        mOutputMode = BCROutputMode.BCR_OUTPUT_MODE_KEYCODE;
        mBuzzerVolume = BCRBuzzerVolume.BCR_BUZZER_VOLUME_HIGH;
        mReadMode = BCRReadMode.BCR_READMODE_SINGLE;
        mReadTime = BCRReadTime.BCR_READ_TIME_2;
        mFlag = BCRFlag.BCR_BARCODE_POSITIVE;
        mRedundancy = BCRRedundancy.BCR_REDUNDANCY_1;
        mMargin = BCRMargin.BCR_MARGIN_CHECK_NORMAL;
        mAngle = BCRAngle.NORMAL;

        int i;
        mPrefix = "";
        // The default suffix is a single carriage return, mirrored in mSuffixByte[0] below, while
        // the other three suffix bytes and all four prefix bytes stay 0.
        mSuffix = String.valueOf('\r');
        mPrefixByte = new byte[MAX_PREFIX_SUFFIX];
        for (i = 0; i < MAX_PREFIX_SUFFIX; i++) {
            mPrefixByte[i] = 0;
        }
        mSuffixByte = new byte[MAX_PREFIX_SUFFIX];
        for (i = 0; i < MAX_PREFIX_SUFFIX; i++) {
            mSuffixByte[i] = 0;
        }
        mSuffixByte[0] = '\r';
        // The array is rebuilt at CODETYPE_MAX length and cleared, then the listed codes are
        // enabled one by one; codes not listed, such as CODE_CODE11, stay 0.
        mReadableCode = new int[BCRCodeType.CODETYPE_MAX];
        
        for (i = 0; i < BCRCodeType.CODETYPE_MAX; i++)
            mReadableCode[i] = 0;
        mReadableCode[BCRCodeType.CODE_UPC_A] = 1;
        mReadableCode[BCRCodeType.CODE_EAN] = 1;
        mReadableCode[BCRCodeType.CODE_CODE39] = 1;
        mReadableCode[BCRCodeType.CODE_Tri_Optic] = 1;
        mReadableCode[BCRCodeType.CODE_CODABAR] = 1;
        mReadableCode[BCRCodeType.CODE_INDUSTRIAL_2OF5] = 1;
        mReadableCode[BCRCodeType.CODE_INTERLEAVED_2OF5] = 1;
        mReadableCode[BCRCodeType.CODE_SCODE] = 1;
        mReadableCode[BCRCodeType.CODE_IATA] = 1;
        mReadableCode[BCRCodeType.CODE_MSI_PLESSEY] = 1;
        mReadableCode[BCRCodeType.CODE_TELEPEN] = 1;
        mReadableCode[BCRCodeType.CODE_UK_PLESSEY] = 1;
        mReadableCode[BCRCodeType.CODE_CODE128] = 1;
        mReadableCode[BCRCodeType.CODE_CODE93] = 1;
        mReadableCode[BCRCodeType.CODE_PDF417] = 1;
        mReadableCode[BCRCodeType.CODE_MICRO_PDF417] = 1;
        
        // Two-dimensional codes are enabled only when this system property reads as 1; any other
        // value, or an unset property with its default of 0, leaves them off.
        if(SystemProperties.getInt("anydata.hw.2d", 0) ==1 ){          
            mReadableCode [BCRCodeType.CODE_DATAMATRIX_ECC200] = 1;
            mReadableCode [BCRCodeType.CODE_AZTEC] = 1;
            mReadableCode [BCRCodeType.CODE_QR_CODE] = 1;
            mReadableCode [BCRCodeType.CODE_MAXI_CODE] = 1;
            mReadableCode [BCRCodeType.CODE_MICRO_QR_CODE] = 1;
        }

        mAllReadable = 0;
        
        // All CODE_MAX rows start as three zeros.
        mLength = new int[BCRCodeLengthType.CODE_MAX][3];
        for (i = 0; i < BCRCodeLengthType.CODE_MAX; i++)
            for (int j = 0; j < 3; j++)
                mLength[i][j] = 0;
        
        mGS1Conversion = 0;
        
        mUPCOption = new UPC_Option();
        mEANOption = new EAN_Option();
        mCODE39Option = new CODE39_Option();
        mCODABAROption = new CODABAR_Option();
        mCODE25SOption = new CODE25S_Option();
        mCODE128Option = new CODE128_Option();
        mIATAOption = new IATA_Option(); 
        mMSIOption = new MSI_Option();
        mUKOption = new UK_Option();
        mTELEPENOption = new TELEPEN_Option();
        mCODE11Option = new CODE11_Option();  
        mKOREANPAOption = new KOREANPA_Option();        
        
        // Resetting also writes two global system properties, so this method has effects outside
        // the object.
        SystemProperties.set("anydata.bcr.key.left", "true");
        SystemProperties.set("anydata.bcr.key.right", "true");
        mNotificationMode = 0;
        mNotificationFilepath = "";
        // mShowIcon defaults to 1 and the notification mode to 0 with an empty path; all three are
        // saved and restored by name.
        mShowIcon = 1;
    }
    
    /** does nothing at the moment */
    public void saveInMemory() {
    	synchronized(this) {
    	}
    }
    
    /** does nothing at the moment */
    public void update() {
        synchronized(this) {
        }
    }
    
    /** stores current configuration to the given file */
    public boolean backup(String path) {
        return writeToFile(path);
    }
    
    /** loads the configuration from the given file */
    public boolean restore(String path) {
        return loadBCRConfig(path);
    }

    /** saves this bcr object on to internal storage */
    public boolean flush() {
        // Writes to the fixed BCRCONFIG_PATH through backup and writeToFile; returns false on any
        // failure.
        return backup(BCRCONFIG_PATH);
    }
    
    /**
     * Opens the file, and if that fails, tries to create only the immediate parent directory
     * before a second attempt. The XML is then written, synced with FileUtils.sync, closed, and
     * true returned. An IOException or XmlPullParserException from any of those steps lands in the
     * catches, after which the stream is closed, a partly written file is deleted and false
     * returned.
     */
    private boolean writeToFile(String xmlFilePath) {
        File outFile = null;
        FileOutputStream str = null;
        try {
            outFile = new File(xmlFilePath);
            try {
                str = new FileOutputStream(outFile);
            } catch (java.io.FileNotFoundException e) {
                // Only the direct parent is created; mkdir also returns false when the directory
                // already exists, so an existing directory holding an unopenable file ends up here
                // too.
                File dir = outFile.getParentFile();
                if (null == dir) {
                    Log.e(TAG, "Couldn't get parent file for dir " + outFile);
                } else if (!dir.mkdir()) {
                    Log.e(TAG, "Couldn't create directory for file " + outFile);
                } else {
                    try {
                        str = new FileOutputStream(outFile);
                    } catch (java.io.FileNotFoundException e2) {
                        Log.e(TAG, "Couldn't create file " + outFile, e2);
                    }
                }
            }
            // Reached when both opening attempts failed or no parent could be found or made;
            // nothing was written, so nothing is deleted.
            if (null == str) {
                return false;
            }
            writeThisXml(str);

            // Syncing before close asks for the data to reach storage, so true means more than a
            // flushed stream buffer.
            FileUtils.sync(str);

            str.close();

            return true;
        } catch (java.io.IOException e) {
            // These catches also take failures from sync or close, after which the file is deleted
            // even if its contents were complete.
            Log.w(TAG, "writeToFile: Got exception:", e);
        } catch (org.xmlpull.v1.XmlPullParserException e) {
                Log.w(TAG, "writeToFile: Got exception:", e);
        }
        FileUtils.closeQuietly(str);
        // Clean up an unsuccessfully written file
        if (outFile.exists()) {
            if (!outFile.delete()) {
                Log.e(TAG, "Couldn't clean up partially-written file "
                        + outFile);
            }
        }

        return false;
    }

    /**
     * write to xml file
     * 
     * @param out OutoutStream to write
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void writeThisXml(OutputStream out) throws XmlPullParserException,
            IOException {
        // Writes in a fixed order inside a BCRConfig root: scalar ints, prefix and suffix bytes,
        // the readable-code array, notification fields, every mLength row, the GS1 flag, then each
        // option object. readThisXml matches element names rather than order, so reordering is
        // harmless but renaming needs the matching reader change.
        XmlSerializer s = new FastXmlSerializer();
        // Output is UTF-8, and startDocument marks the document standalone.
        s.setOutput(out, "utf-8");
        s.startDocument(null, true);
        s.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
                true);

        s.startTag(null, "BCRConfig");
 
        // readInt expects each int as an int element with name and value attributes and matches
        // the name given here; for example OUTPUTMODE sets mOutputMode on restore.
        XmlUtils.writeValueXml(mOutputMode, "OUTPUTMODE", s);
        XmlUtils.writeValueXml(mBuzzerVolume, "BUZZERVOLUME", s);
        XmlUtils.writeValueXml(mReadMode, "READMODE", s);
        XmlUtils.writeValueXml(mReadTime, "READTIME", s);
        XmlUtils.writeValueXml(mFlag, "FLAG", s);
        XmlUtils.writeValueXml(mRedundancy, "REDUNDANCY", s);
        XmlUtils.writeValueXml(mMargin, "MARGIN", s);
        XmlUtils.writeValueXml(mAngle, "ANGLE", s);
        
        // Prefix and suffix go through writeByteArrayXml so readByteArray can copy them straight
        // back into mPrefixByte and mSuffixByte.
        writeByteArrayXml(mPrefixByte, "PREFIX_BYTE", s);
        writeByteArrayXml(mSuffixByte, "SUFFIX_BYTE", s);
        XmlUtils.writeValueXml(mReadableCode, "KEY_READABLECODE", s);
        XmlUtils.writeValueXml(mAllReadable, "KEY_ALLREADABLE", s); 
        XmlUtils.writeValueXml(mNotificationMode, "NOTIFICATION", s);
        // Read back by readString under the same NOTIFICATION_PATH name.
        XmlUtils.writeValueXml(mNotificationFilepath, "NOTIFICATION_PATH", s);
        XmlUtils.writeValueXml(mShowIcon, "KEY_BCR_SHOW_ICON", s);        
        // One int-array per row, named KEY_BCR_LENGTH0 through KEY_BCR_LENGTH24 for the CODE_MAX
        // (25) rows; readIntArray parses the trailing number back into the row index.
        for (int i = 0; i < BCRCodeLengthType.CODE_MAX; i++) { 
            XmlUtils.writeValueXml(mLength[i], "KEY_BCR_LENGTH" + i, s);
        }
        
        XmlUtils.writeValueXml(mGS1Conversion, "KEY_BCR_GS1CONVERSION", s);
    
        // Options are written last; their element names must be the KEY_BCR_*OPTION tags that
        // readThisXml looks for, or they are skipped on restore.
        mUPCOption.writeXml(s);
        mEANOption.writeXml(s);
        mCODE39Option.writeXml(s);
        mCODABAROption.writeXml(s);
        mCODE25SOption.writeXml(s);
        mCODE128Option.writeXml(s);
        mIATAOption.writeXml(s);
        mMSIOption.writeXml(s);
        mUKOption.writeXml(s);
        mTELEPENOption.writeXml(s);
        mCODE11Option.writeXml(s);
        mKOREANPAOption.writeXml(s);
        
        s.endTag(null, "BCRConfig");
        s.endDocument();
    }

    /**
     * Walks parser events until the BCRConfig end tag and hands each recognised start tag to a
     * reader that consumes through that element's own end tag. Unknown tags, including the
     * BCRConfig start tag and null placeholders, are passed over, and any field absent from the
     * file keeps its value. Reaching the end of the document without the closing root tag throws.
     */
    public void readThisXml(InputStream in) throws XmlPullParserException,
            IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the document itself.
        parser.setInput(in, null);

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                name = parser.getName();
                // Each helper is entered on its start tag and returns on its end tag, so the loop
                // resumes right after the element.
                if (name.equals("int")) {
                    readInt(parser);
                } else if (name.equals("string")) {
                    readString(parser);
                } else if (name.equals("int-array")) {
                    readIntArray(parser);
                } else if (name.equals("byte-array")) {
                    readByteArray(parser);
                } else if (name.equals("KEY_BCR_UPCOPTION")) {
                    // Moves one event past the option's start tag before readXml takes over, so
                    // readXml begins inside the element.
                    parser.next();
                    mUPCOption.readXml(parser);
                } else if (name.equals("KEY_BCR_EANOPTION")) {
                    parser.next();
                    mEANOption.readXml(parser);
                } else if (name.equals("KEY_BCR_CODE39OPTION")) {
                    parser.next();
                    mCODE39Option.readXml(parser);
                } else if (name.equals("KEY_BCR_CODABAROPTION")) {
                    parser.next();
                    mCODABAROption.readXml(parser);
                } else if (name.equals("KEY_BCR_CODE25SOPTION")) {
                    parser.next();
                    mCODE25SOption.readXml(parser);
                } else if (name.equals("KEY_BCR_CODE128OPTION")) {
                    parser.next();
                    mCODE128Option.readXml(parser);
                } else if (name.equals("KEY_BCR_IATAOPTION")) {
                    parser.next();
                    mIATAOption.readXml(parser);
                } else if (name.equals("KEY_BCR_MSIOPTION")) {
                    parser.next();
                    mMSIOption.readXml(parser);
                } else if (name.equals("KEY_BCR_UKOPTION")) {
                    parser.next();
                    mUKOption.readXml(parser);
                } else if (name.equals("KEY_BCR_TELEPENOPTION")) {
                    parser.next();
                    mTELEPENOption.readXml(parser);
                } else if (name.equals("KEY_BCR_CODE11OPTION")) {
                    parser.next();
                    mCODE11Option.readXml(parser);
                } else if (name.equals("KEY_BCR_KOREANPAOPTION")) {
                    parser.next();
                    mKOREANPAOption.readXml(parser);
                }
                break;
            case XmlPullParser.END_TAG:
                name = parser.getName();
                // Only the root end tag stops parsing; end tags of skipped elements, such as a
                // null placeholder, fall through here and are ignored.
                if (name.equals("BCRConfig")) {
                    Log.d(TAG, "read BCR object complete");
                    return;
                }

                break;
            }
            eventType = parser.next();
        }
        // Reached only if the stream ends before the root end tag; loadBCRConfig logs this and
        // returns false, but fields already assigned stay changed.
        throw new XmlPullParserException("Unexpected end of document");
    }

    /**
     * Called with the parser on an int start tag; the name attribute picks which field receives
     * the parsed value attribute, and unrecognised names are read past without changing anything.
     */
    private void readInt(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        String name = parser.getName();
        if (name.equals("int")) {
            if (parser.getAttributeValue(null, "name").equals("OUTPUTMODE")) {
                mOutputMode = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "BUZZERVOLUME")) {
                mBuzzerVolume = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "READMODE")) {
                mReadMode = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "READTIME")) {
                mReadTime = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals("FLAG")) {
                mFlag = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "REDUNDANCY")) {
                mRedundancy = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals("MARGIN")) {
                mMargin = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "KEY_ALLREADABLE")) {
                mAllReadable = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "KEY_BCR_GS1CONVERSION")) {
                mGS1Conversion = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "NOTIFICATION")) {
                mNotificationMode = Integer.parseInt(parser.getAttributeValue(
                        null, "value"));
            } else if (parser.getAttributeValue(null, "name").equals(
                    "KEY_BCR_SHOW_ICON")) {
                mShowIcon = Integer.parseInt(parser.getAttributeValue(null,
                        "value"));
            } else if (parser.getAttributeValue(null, "name").equals("ANGLE")) {
                mAngle = Integer.parseInt(parser.getAttributeValue(null, "value"));
            }
        }

        // The element must be empty: the very next event has to be its own end tag, while text, a
        // child start tag or a different end tag throws, e.g. an int element containing text is
        // rejected.
        while (true) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document in <" + name + ">");
            }
            if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(name)) {
                    return;
                }
                throw new XmlPullParserException("Unexpected end tag in <" + name + ">: " + parser.getName());
            }
            
            if (eventType == XmlPullParser.TEXT) {
                throw new XmlPullParserException("Unexpected text in <"+ name + ">: " + parser.getName());
            }
            
            if (eventType == XmlPullParser.START_TAG) {
                throw new XmlPullParserException("Unexpected start tag in <" + name + ">: " + parser.getName());
            }
        }
    }

    /**
     * Collects every text event until the closing string tag, so text split across several events
     * is joined, and an empty element yields an empty string. Only PREFIX, SUFFIX and
     * NOTIFICATION_PATH are stored; any other name is read past and dropped.
     */
    private void readString(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        String fname = parser.getAttributeValue(null, "name");
        String tagName = parser.getName();
        String value = "";
        if (tagName.equals("string")) {
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unexpected end of document in <string>");
                }
                if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("string")) {
                        if (fname.equals("PREFIX")) {
                            mPrefix = value;
                            return;
                        } else if (fname.equals("SUFFIX")) {
                            mSuffix = value;
                            return;
                        } else if (fname.equals("NOTIFICATION_PATH")) {
                            mNotificationFilepath = value;
                        }
                        return;
                    }
                    throw new XmlPullParserException("Unexpected end tag in <string>: " + parser.getName());
                }

                if (eventType == XmlPullParser.TEXT) {
                    value += parser.getText();
                    continue;
                }
                if (eventType == XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(
                            "Unexpected start tag in <string>: "
                                    + parser.getName());
                }

            }
        }
    }

    /**
     * Picks a destination from the name attribute before reading items: KEY_READABLECODE maps to
     * mReadableCode, and KEY_BCR_LENGTH followed by a number maps to that row of mLength. Any
     * other name gets no target, so its items are still parsed and checked but discarded through a
     * zero-length buffer.
     */
    private void readIntArray(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        String fname = parser.getAttributeValue(null, "name");

        int[] array = null;
        int num;

        try {
            num = Integer.parseInt(parser.getAttributeValue(null, "num"));
        } catch (NullPointerException e) {
            throw new XmlPullParserException("Need num attribute in int-array");
        } catch (NumberFormatException e) {
            throw new XmlPullParserException(
                    "Not a number in num attribute in int-array");
        }

        int[] target = null;
        if ("KEY_READABLECODE".equals(fname)) {
            target = mReadableCode;
        } else if (fname != null && fname.startsWith("KEY_BCR_LENGTH")) {
            int codeType;
            try {
                // The digits after the prefix give the row, e.g. KEY_BCR_LENGTH12 gives 12; a row
                // outside 0 to CODE_MAX-1 is rejected before any item is read.
                codeType = Integer.parseInt(fname.substring("KEY_BCR_LENGTH".length()));
            } catch (NumberFormatException e) {
                throw new XmlPullParserException(
                        "Not a number in codeType");
            }
            if (codeType < 0 || codeType >= mLength.length) {
                throw new XmlPullParserException(
                        "codeType out of range in int-array: " + codeType);
            }
            target = mLength[codeType];
        }
        // num may be below the target's length but not above it: for a three-int mLength row, num
        // 2 is accepted and num 4 throws. For an untargeted array, any non-negative num passes.
        if (num < 0 || (target != null && num > target.length)) {
            throw new XmlPullParserException(
                    "Invalid num attribute in int-array: " + num);
        }

        // Items are buffered and copied into the target only at the closing tag, so an error
        // partway through leaves the target untouched.
        array = new int[target != null ? num : 0];
        int i = 0, eventType;
        // Steps past the int-array start tag; whitespace text between items is neither a start nor
        // an end tag, so the loop skips it.
        parser.next();
        eventType = parser.getEventType();
        while (true) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    // The count rises on each item end tag, so an item start beyond num throws.
                    // Fewer items than num is allowed, and unfilled slots copy across as 0, e.g.
                    // num 3 with two items writes 0 into the third slot.
                    if (i >= num) {
                        throw new XmlPullParserException(
                                "Too many items in int-array");
                    }
                    int value;
                    try {
                        value = Integer.parseInt(parser.getAttributeValue(
                                null, "value"));
                    } catch (NullPointerException e) {
                        throw new XmlPullParserException(
                                "Need value attribute in item");
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException(
                                "Not a number in value attribute in item");
                    }
                    if (i < array.length) {
                        array[i] = value;
                    }
                } else {
                    throw new XmlPullParserException(
                            "Expected item tag at: " + parser.getName());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("int-array")) {
                    if (target != null) {
                        // Copying only num entries leaves the rest of the target as it was; with
                        // num 2 into a three-int row, row[2] keeps its previous value.
                        System.arraycopy(array, 0, target, 0, num);
                    }
                    return;
                } else if (parser.getName().equals("item")) {
                    i++;
                } else {
                    throw new XmlPullParserException(
                            "Expected int-array end tag at: " + parser.getName());
                }
            }
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException(
                        "Document ended before int-array end tag");
            }
        }
    }

    /**
     * Returns false without touching any field when the file's status cannot be read or the file
     * is not readable. Otherwise the file is parsed through a 16 KiB buffer, and true means
     * readThisXml reached the closing root tag. Parse and I/O errors are logged and give false,
     * but values assigned before the error remain, so a failed load can leave a mix of old and
     * loaded settings.
     */
    public boolean loadBCRConfig(String fname) {
        boolean bRet = false;
        File file = new File(fname);
        if (file.exists() && file.canRead()) {
            try (BufferedInputStream str = new BufferedInputStream(
                        new FileInputStream(file), 16*1024)) {
                readThisXml(str);
                bRet = true;
            } catch (XmlPullParserException e) {
                Log.w(TAG, "getBCRconfig", e);
            } catch (java.io.FileNotFoundException e) {
                Log.w(TAG, "getBCRconfig", e);
            } catch (java.io.IOException e) {
                Log.w(TAG, "getBCRconfig", e);
            }
        }
        return bRet;
    }

    /**
     * Writes the form readByteArray expects: a byte-array element with an optional name and a num
     * attribute, then one item per byte whose value is the signed decimal. For example, 0x0D is
     * written as 13 and 0xC8 as -56. A null array becomes an empty null element, which readThisXml
     * skips, leaving the destination unchanged.
     */
    public final static void writeByteArrayXml(byte[] val, String name, XmlSerializer out) throws XmlPullParserException, IOException {
       
        if (val == null) {
            out.startTag(null, "null");
            out.endTag(null, "null");
            return;
        }

        out.startTag(null, "byte-array");
        if (name != null) {
            out.attribute(null, "name", name);
        }

        final int N = val.length;
        out.attribute(null, "num", Integer.toString(N));

        for (int i = 0; i < N; i++) {
            out.startTag(null, "item");
            out.attribute(null, "value", Integer.toString(val[i]));
            out.endTag(null, "item");
        }

        out.endTag(null, "byte-array");
    }

    /**
     * Follows the same steps as readIntArray for PREFIX_BYTE and SUFFIX_BYTE, whose targets hold
     * MAX_PREFIX_SUFFIX bytes, so a num above 4 throws. Other names are parsed and discarded, and
     * a target receives only its first num bytes, copied in at the closing tag.
     */
    private void readByteArray(XmlPullParser parser) throws XmlPullParserException, IOException {
        String fname = parser.getAttributeValue(null, "name");

        byte[] array = null;
        int num;
 
        try {
            num = Integer.parseInt(parser.getAttributeValue(null, "num"));
        } catch (NullPointerException e) {
            throw new XmlPullParserException("Need num attribute in byte-array");
        } catch (NumberFormatException e) {
            throw new XmlPullParserException(
                    "Not a number in num attribute in byte-array");
        }

        byte[] target = null;
        if ("PREFIX_BYTE".equals(fname)) {
            target = mPrefixByte;
        } else if ("SUFFIX_BYTE".equals(fname)) {
            target = mSuffixByte;
        }
        if (num < 0 || (target != null && num > target.length)) {
            throw new XmlPullParserException("Invalid num attribute in byte-array: " + num);
        }

        array = new byte[target != null ? num : 0];

        int i = 0, eventType;
        parser.next();
        eventType = parser.getEventType();
        while (true) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    if (i >= num) {
                        throw new XmlPullParserException("Too many items in byte-array");
                    }
                    byte value;
                    try {
                        // The cast keeps the low eight bits, so the -56 written for byte 0xC8
                        // reads back unchanged, and a value of 200 would also become -56.
                        value = (byte)(Integer.parseInt(parser.getAttributeValue(null, "value")));
                    } catch (NullPointerException e) {
                        throw new XmlPullParserException("Need value attribute in item");
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException("Not a number in value attribute in item");
                    }
                    if (i < array.length) {
                        array[i] = value;
                    }
                } else {
                    throw new XmlPullParserException("Expected item tag at: " + parser.getName());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("byte-array")) {
                    if (target != null) {
                        System.arraycopy(array, 0, target, 0, num);
                    }
                    return;
                } else if (parser.getName().equals("item")) {
                    i++;
                } else {
                    throw new XmlPullParserException(
                            "Expected byte-array end tag at: " + parser.getName());
                }
            }
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException(
                        "Document ended before byte-array end tag");
            }
        }
    }
    
    /** maps the ASCII code id reported by the reader to a BCRCodeType value, -1 if unknown */
    public static int getCodeID(byte CODE_IDASCII) {
        // Starts at -1, so an id with no matching case returns -1.
        int iRet = -1;
        switch (CODE_IDASCII) {
        // Results are BCRCodeType indexes, so a non-negative result can index mReadableCode; for
        // example 0x74 returns CODE_DATAMATRIX_ECC200, which is 40.
        case 0x30:
            iRet = BCRCodeType.CODE_INTELLIGENT_MAIL;
            break;
        case 0x33:
            iRet = BCRCodeType.CODE_POSTNET;
            break;
        case 0x41:
            iRet = BCRCodeType.CODE_EAN8;
            break;
        case 0x42:
            iRet = BCRCodeType.CODE_EAN13;
            break;
        case 0x43:
            iRet = BCRCodeType.CODE_UPC_A;
            break;
        case 0x45:
            iRet = BCRCodeType.CODE_CODABLOCK_F;
            break;
        case 0x46:
            iRet = BCRCodeType.CODE_UPC_A_2;
            break;
        case 0x47:
            iRet = BCRCodeType.CODE_UPC_A_5;
            break;
        case 0x4a:
            iRet = BCRCodeType.CODE_EAN8_2;
            break;
        case 0x4b:
            iRet = BCRCodeType.CODE_EAN8_5;
            break;
        case 0x4c:
            iRet = BCRCodeType.CODE_EAN13_2;
            break;
        case 0x4d:
            iRet = BCRCodeType.CODE_EAN13_5;
            break;
        case 0x4e:
            iRet = BCRCodeType.CODE_INTERLEAVED_2OF5;
            break;
        case 0x4f:
            iRet = BCRCodeType.CODE_INDUSTRIAL_2OF5;
            break;
        case 0x50:
            iRet = BCRCodeType.CODE_IATA;
            break;
        case 0x51:
            iRet = BCRCodeType.CODE_MATRIX_2OF5;
            break;
        // Several reader ids share one result: 0x52, 0x53 and 0x66 all give CODE_CODABAR, and 0x56
        // and 0x57 both give CODE_CODE39, so the mapping cannot be inverted.
        case 0x52:
        case 0x53:
        case 0x66:
            iRet = BCRCodeType.CODE_CODABAR;
            break;
        case 0x54:
            iRet = BCRCodeType.CODE_CODE128;
            break;
        case 0x55:
            iRet = BCRCodeType.CODE_CODE93;
            break;
        case 0x56:
        case 0x57:
            iRet = BCRCodeType.CODE_CODE39;
            break;
        case 0x5a:
            iRet = BCRCodeType.CODE_MSI_PLESSEY;
            break;
        case 0x61:
            iRet = BCRCodeType.CODE_UK_PLESSEY;
            break;
        case 0x62:
            iRet = BCRCodeType.CODE_CODE11;
            break;
        case 0x63:
            iRet = BCRCodeType.CODE_KOREAN_POSTAL_AU;
            break;
        case 0x64:
            iRet = BCRCodeType.CODE_TELEPEN;
            break;
        case 0x65:
            iRet = BCRCodeType.CODE_CHINESE_SENSIBLE;
            break;
        case 0x67:
            iRet = BCRCodeType.CODE_SCODE;
            break;
        case 0x6a:
            iRet = BCRCodeType.CODE_MICRO_QR_CODE;
            break;
        case 0x6f:
            iRet = BCRCodeType.CODE_AZTEC;
            break;
        case 0x72:
            iRet = BCRCodeType.CODE_PDF417;
            break;
        case 0x73:
            iRet = BCRCodeType.CODE_MICRO_PDF417;
            break;
        case 0x74:
            iRet = BCRCodeType.CODE_DATAMATRIX_ECC200;
            break;
        case 0x75:
            iRet = BCRCodeType.CODE_QR_CODE;
            break;
        case 0x76:
            iRet = BCRCodeType.CODE_MAXI_CODE;
            break;
        case 0x77:
            iRet = BCRCodeType.CODE_CHINESE_POST_MAT;
            break;
        // Of the GS1 DataBar entries in BCRCodeType, only CODE_GS1_DATABAR is returned here; the
        // limited and expanded values never come out of this method.
        case 0x79:
            iRet = BCRCodeType.CODE_GS1_DATABAR;
            break;
        default:
            iRet = -1;
        }
        return iRet;
    }   
}
