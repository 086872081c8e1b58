/*
 * Holds one scanned barcode: its code type, its data bytes, and the charset names and text decoded
 * from those bytes. fromRawData builds all of these from a raw reader frame whose first byte names
 * the code type and whose payload starts at offset 9. The payload is wrapped with the prefix and
 * suffix configured on BCRManager and then decoded by BarcodeCharsetDecoder. getCodeOpticonID does
 * the mapping from type byte to BCRCodeType, returning -1 for a byte it does not know.
 */
package com.zallalio.barcode;

import android.util.Log;

import com.android.internal.misccomm.BCRConfig;
import com.android.internal.misccomm.BCRConfig.BCRCodeType;

import java.nio.ByteBuffer;

public class Barcode{
    /**
     * A BCRCodeType constant, or -1 when unknown or not yet set.
     */
    int mID;
    byte[] mData;
    String mEncodings;
    String mDecodedString;

    /**
     * Starts with a 10240-byte zeroed buffer and an unknown type; fromRawData replaces the buffer
     * with one sized exactly to the frame.
     */
    public Barcode() {
        mData = new byte[10240];
        mID = -1;
    }

    public Barcode(int id, byte[] Data) {
        mID = id;
        mData = new byte[Data.length];
        // Copies the caller's array, so later changes to it do not affect this barcode.
        System.arraycopy(Data, 0, mData, 0, Data.length);
    }

    public void setEncodingsAndDecodedString(String encodings, String decodedString){
        mEncodings = encodings;
        mDecodedString = decodedString;
    }
    public int getID(){
        return mID;
    }

    public String getIDString(){
        return "ID";
    }

    public byte[] getData(){
        // Returns the internal array itself, so a caller that writes to it changes this barcode.
        return mData;
    }

    public String getEncoding(){
        return mEncodings;
    }

    public String getDecodedString(){
        return mDecodedString;
    }

    public void fromRawData(byte[] rawdata) {
        // A length above 9 guarantees at least one payload byte. A shorter or null frame only
        // logs, leaving every field unchanged.
        if(rawdata != null && rawdata.length > 9) {
            // Byte 0 holds the code ID, the payload starts at offset 9
            mID = getCodeOpticonID(rawdata[0]);
            
            int len_data = rawdata.length - 9, i;
            // Both lengths start at the maximum, which is the length used when no zero byte is
            // found within MAX_PREFIX_SUFFIX bytes.
            int suffix_len = BCRConfig.MAX_PREFIX_SUFFIX, prefix_len = BCRConfig.MAX_PREFIX_SUFFIX;
            // Looked up on each call, so each scan picks up the prefix and suffix configured at
            // that moment.
            byte[] suffix = BCRManager.getDefault().BCRGetSuffixChar();
            byte[] prefix = BCRManager.getDefault().BCRGetPrefixChar();

            if (suffix != null) {
                for(i = 0; i < BCRConfig.MAX_PREFIX_SUFFIX; i++) {
                    // The first zero byte ends the configured string; for example, a prefix whose
                    // byte 1 is 0 gives prefix_len 1.
                    if (suffix[i] == 0) {
                        suffix_len = i;
                        break;
                    }
                }
            } else {
                suffix_len = 0;
            }

            if (prefix != null) {
                for(i = 0; i < BCRConfig.MAX_PREFIX_SUFFIX; i++) {
                    if (prefix[i] == 0) {
                        prefix_len = i;
                        break;
                    }
                }
            } else {
                prefix_len = 0;
            }

            // Layout is prefix, payload, suffix; for example, a 15-byte frame with a 1-byte prefix
            // and no suffix gives 6 payload bytes and a 7-byte mData.
            mData = new byte[len_data + suffix_len + prefix_len];

            if (prefix_len > 0) {
                System.arraycopy(prefix, 0, mData, 0, prefix_len);
            }

            if (len_data > 0) {
                System.arraycopy(rawdata, 9, mData, prefix_len, len_data);
            }

            if (suffix_len > 0) {
                System.arraycopy(suffix, 0, mData, len_data + prefix_len, suffix_len);
            }
           
            if(len_data > 0) {
                // The decoder works on its own copy, so its rewinds and reads never touch mData.
                byte[] temp_data = new byte[mData.length];
                System.arraycopy(mData, 0, temp_data, 0, mData.length);

                DecodeResult decodeResult;
                // For this code type, "GB18030" is passed as the charset hint used when the data
                // carries no ECI separator.
                if(mID == BCRCodeType.CODE_CHINESE_SENSIBLE) {
                    String[] charsetHints = new String[1];

                    charsetHints[0] = "GB18030";
                    decodeResult = BarcodeCharsetDecoder.decode(ByteBuffer.wrap(temp_data), charsetHints); 
                } else {
                    decodeResult = BarcodeCharsetDecoder.decode(ByteBuffer.wrap(temp_data));
                }

                setEncodingsAndDecodedString(decodeResult.encodings, decodeResult.decodedString);
                Log.d("Barcode", mEncodings+ ":"+mDecodedString);
            }
        } else {
            Log.d("Barcode", "data is null or invalid length");
        }

    }

    /**
     * Maps the ASCII type byte at the start of a frame to a BCRCodeType constant. Some codes have
     * several bytes, such as 'R', 'S' and 'f' for Codabar or 'V' and 'W' for Code 39, and any
     * other byte gives -1.
     */
    public static int getCodeOpticonID(byte id) {
        switch(id) {
            case '0':
                return BCRCodeType.CODE_INTELLIGENT_MAIL;
            case '3':
                return BCRCodeType.CODE_POSTNET;
            case 'A':
                return BCRCodeType.CODE_EAN8;
            case 'B':
                return BCRCodeType.CODE_EAN13;
            case 'C':
                return BCRCodeType.CODE_UPC_A;
            case 'E':
                return BCRCodeType.CODE_CODABLOCK_F;
            case 'F':
                return BCRCodeType.CODE_UPC_A_2;
            case 'G':
                return BCRCodeType.CODE_UPC_A_5;
            case 'J':
                return BCRCodeType.CODE_EAN8_2;
            case 'K':
                return BCRCodeType.CODE_EAN8_5;
            case 'L':
                return BCRCodeType.CODE_EAN13_2;
            case 'M':
                return BCRCodeType.CODE_EAN13_5;
            case 'N':
                return BCRCodeType.CODE_INTERLEAVED_2OF5;
            case 'O':
                return BCRCodeType.CODE_INDUSTRIAL_2OF5;
            case 'P':
                return BCRCodeType.CODE_IATA;
            case 'Q':
                return BCRCodeType.CODE_MATRIX_2OF5;
            case 'R':
            case 'S':
            case 'f':
                return BCRCodeType.CODE_CODABAR;
            case 'T':
                return BCRCodeType.CODE_CODE128;
            case 'U':
                return BCRCodeType.CODE_CODE93;
            case 'V':
            case 'W':
                return BCRCodeType.CODE_CODE39;
            case 'Z':
                return BCRCodeType.CODE_MSI_PLESSEY;
            case 'a':
                return BCRCodeType.CODE_UK_PLESSEY;
            case 'b':
                return BCRCodeType.CODE_CODE11;
            case 'c':
                return BCRCodeType.CODE_KOREAN_POSTAL_AU;
            case 'd':
                return BCRCodeType.CODE_TELEPEN;
            case 'e':
                return BCRCodeType.CODE_CHINESE_SENSIBLE;
            case 'g':
                return BCRCodeType.CODE_SCODE;
            case 'j':
                return BCRCodeType.CODE_MICRO_QR_CODE;
            case 'o':
                return BCRCodeType.CODE_AZTEC;
            case 'r':
                return BCRCodeType.CODE_PDF417;
            case 's':
                return BCRCodeType.CODE_MICRO_PDF417;
            case 't':
                return BCRCodeType.CODE_DATAMATRIX_ECC200;
            case 'u':
                return BCRCodeType.CODE_QR_CODE;
            case 'v':
                return BCRCodeType.CODE_MAXI_CODE;
            case 'w':
                return BCRCodeType.CODE_CHINESE_POST_MAT;
            case 'y':
                return BCRCodeType.CODE_GS1_DATABAR;
            default:
                return -1;
        }
    }
}
