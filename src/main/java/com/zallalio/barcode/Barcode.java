package com.zallalio.barcode;

import android.util.Log;

import java.nio.ByteBuffer;

public class Barcode{
    int mID;
    byte[] mData;
    String mEncodings;
    String mDecodedString;

    public Barcode() {
        mData = new byte[10240];
        mID = -1;
    }

    public Barcode(int id, byte[] Data) {
        mID = id;
        mData = new byte[Data.length];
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
        return mData;
    }

    public String getEncoding(){
        return mEncodings;
    }

    public String getDecodedString(){
        return mDecodedString;
    }

    public void fromRawData(byte[] rawdata) {
        if(rawdata != null && rawdata.length > 9) {
            // Byte 0 holds the code ID, the payload starts at offset 9
            mID = getCodeOpticonID(rawdata[0]);
            
            int len_data = rawdata.length - 9, i;
            int suffix_len = 4, prefix_len = 4;
            byte[] suffix = BCRManager.getDefault().BCRGetSuffixChar();
            byte[] prefix = BCRManager.getDefault().BCRGetPrefixChar();

            if (suffix != null) {
                for(i = 0; i < 4; i++) {
                    if (suffix[i] == 0) {
                        suffix_len = i;
                        break;
                    }
                }
            } else {
                suffix_len = 0;
            }

            if (prefix != null) {
                for(i = 0; i < 4; i++) {
                    if (prefix[i] == 0) {
                        prefix_len = i;
                        break;
                    }
                }
            } else {
                prefix_len = 0;
            }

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
                byte[] temp_data = new byte[mData.length];
                System.arraycopy(mData, 0, temp_data, 0, mData.length);

                DecodeResult decodeResult;
                if(mID == 43) {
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

    public static int getCodeOpticonID(byte id) {
        switch(id) {
            case '0':
                return 15;
            case '3':
                return 16;
            case 'A':
                return 30;
            case 'B':
                return 27;
            case 'C':
                return 0;
            case 'E':
                return 38;
            case 'F':
                return 1;
            case 'G':
                return 2;
            case 'J':
                return 31;
            case 'K':
                return 32;
            case 'L':
                return 28;
            case 'M':
                return 29;
            case 'N':
                return 10;
            case 'O':
                return 9;
            case 'P':
                return 17;
            case 'Q':
                return 12;
            case 'R':
            case 'S':
            case 'f':
                return 8;
            case 'T':
                return 21;
            case 'U':
                return 22;
            case 'V':
            case 'W':
                return 6;
            case 'Z':
                return 18;
            case 'a':
                return 20;
            case 'b':
                return 23;
            case 'c':
                return 14;
            case 'd':
                return 19;
            case 'e':
                return 43;
            case 'g':
                return 11;
            case 'j':
                return 45;
            case 'o':
                return 41;
            case 'r':
                return 47;
            case 's':
                return 48;
            case 't':
                return 40;
            case 'u':
                return 44;
            case 'v':
                return 46;
            case 'w':
                return 13;
            case 'y':
                return 24;
            default:
                return -1;
        }
    }
}
