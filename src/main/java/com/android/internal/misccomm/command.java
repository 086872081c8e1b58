/*
 * Holds the integer codes for scanner, magnetic and smartcard requests, plus error codes and
 * unsolicited message codes, and two static helpers that turn those values into readable text.
 * requestToString maps one request or unsolicited code to a fixed label through a single switch.
 * retToString formats a result object: an int[], String[] or byte[] becomes a braced,
 * comma-separated list, and any other object uses its own toString. Nothing here keeps state, so
 * the helpers can be called in any order and from any thread.
 */
package com.android.internal.misccomm;

/**
 * Every member is static with package access, so only code in com.android.internal.misccomm can
 * read these codes or call the helpers, and no instance is needed to use them.
 */
public class command {

    /* Error codes. */
     static final int ERR_SUCCESS = 0;
     /**
      * Error codes run from 0 to 6 with no gaps, and ERR_SUCCESS is the only zero. requestToString
      * does not know these numbers as errors: it labels them by whichever request shares the
      * value, so ERR_DEV_NOT_OPEN (2) prints as SMARTCARD_INFO.
      */
     static final int ERR_GENERIC_FAILURE = 1;
     static final int ERR_DEV_NOT_OPEN = 2;
     static final int ERR_DEV_INVALID_THREAD = 3;
     static final int ERR_DEV_TIMEOUT = 4;
     static final int ERR_DEV_COMMAND_PENDING = 5;
     static final int ERR_DEV_INVALID_RESPONSE = 6;

     /**
      * ERR_SOCKET_NOT_AVAILABLE sits at 100, well apart from the device codes 1 to 6. More device
      * errors can be added below it without a clash. Passed to requestToString, 100 (0x64) matches
      * no case and prints as "<unknown request>".
      */
     static final int ERR_SOCKET_NOT_AVAILABLE = 100;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_TRIG = 0x01;
    /**
     * REQUEST_SMARTCARD_INFO takes 0x02 inside the scanner block, not in the smartcard block that
     * starts at 0x56. Changing its value would change which label requestToString gives to 2.
     */
    static final int REQUEST_SMARTCARD_INFO = 0x02;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_READABLECODE = 0x03;
    /**
     * Request codes rise by one from 0x01 to 0x5B with no repeats. requestToString uses each one
     * as a case label, so two constants with the same value would stop the switch from compiling.
     * A constant made non-final would also stop it compiling.
     */
    static final int REQUEST_SCANNER_GET_READABLECODE = 0x04;
    static final int REQUEST_SCANNER_SET_ALL_READABLE = 0x05;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_BARCODE_LENGTH = 0x06;
    /**
     * From 0x06 up to 0x21, each setting pairs a SET code at an even value with its GET code at
     * the next odd value. For example, barcode length uses 0x06 and 0x07, and CODE39 uses 0x0E and
     * 0x0F.
     */
    static final int REQUEST_SCANNER_GET_BARCODE_LENGTH = 0x07;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_GS1CONVERSION = 0x08;
    static final int REQUEST_SCANNER_GET_GS1CONVERSION = 0x09;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_UPC_OPTION = 0x0A;
    static final int REQUEST_SCANNER_GET_UPC_OPTION = 0x0B;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_EAN_OPTION = 0x0C;
    static final int REQUEST_SCANNER_GET_EAN_OPTION = 0x0D;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_CODE39_OPTION = 0x0E;
    static final int REQUEST_SCANNER_GET_CODE39_OPTION = 0x0F;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_CODABAR_OPTION = 0x10;
    static final int REQUEST_SCANNER_GET_CODABAR_OPTION = 0x11;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_CODE25S_OPTION = 0x12;
    static final int REQUEST_SCANNER_GET_CODE25S_OPTION = 0x13;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_CODE128_OPTION = 0x14;
    static final int REQUEST_SCANNER_GET_CODE128_OPTION = 0x15;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_IATA_OPTION = 0x16;
    static final int REQUEST_SCANNER_GET_IATA_OPTION = 0x17;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_MSI_OPTION = 0x18;
    static final int REQUEST_SCANNER_GET_MSI_OPTION = 0x19;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_UK_OPTION = 0x1A;
    static final int REQUEST_SCANNER_GET_UK_OPTION = 0x1B;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_TELEPEN_OPTION = 0x1C;
    static final int REQUEST_SCANNER_GET_TELEPEN_OPTION = 0x1D;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_CODE11_OPTION = 0x1E;
    static final int REQUEST_SCANNER_GET_CODE11_OPTION = 0x1F;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_KOREANPA_OPTION = 0x20;
    static final int REQUEST_SCANNER_GET_KOREANPA_OPTION = 0x21;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_SET_DEFAULT = 0x22;
    /**
     * The even-SET pairing ends at 0x22. SET_OUTPUTMODE is 0x23 and its GET is 0x24, so past this
     * point a SET or GET code cannot be worked out from its parity.
     */
    static final int REQUEST_SCANNER_SET_OUTPUTMODE = 0x23;
    static final int REQUEST_SCANNER_GET_OUTPUTMODE = 0x24;
    static final int REQUEST_SCANNER_TRIGGER_PRESS = 0x25;
    static final int REQUEST_SCANNER_TRIGGER_RELEASE = 0x26;
    static final int REQUEST_SCANNER_SET_BUZZER = 0x27;
    static final int REQUEST_SCANNER_GET_BUZZER = 0x28;

    /**
     * @hide
     */
    static final int REQUEST_SCANNER_READ_BARCODE = 0x29;
    static final int REQUEST_SCANNER_SETREADMODE = 0x2A;
    static final int REQUEST_SCANNER_GETREADMODE = 0x2B;
    static final int REQUEST_SCANNER_SETREADTIMEOPTION = 0x2C;
    static final int REQUEST_SCANNER_GETREADTIMEOPTION = 0x2D;
    static final int REQUEST_SCANNER_SETNEGATIVEBARCODE = 0x2E;
    static final int REQUEST_SCANNER_GETNEGATIVEBARCODE = 0x2F;
    static final int REQUEST_SCANNER_SETREDUNDANCY = 0x30;
    static final int REQUEST_SCANNER_GETREDUNDANCY = 0x31;
    static final int REQUEST_SCANNER_SETMARGINCHECK = 0x32;
    static final int REQUEST_SCANNER_GETMARGINCHECK = 0x33;
    static final int REQUEST_SCANNER_GETFIRMWAREVERSION = 0x34;
    static final int REQUEST_SCANNER_GETMODULETYPE = 0x35;
    static final int REQUEST_SCANNER_GETLIBRARYVERSION = 0x36;
    static final int REQUEST_SCANNER_SENDCOMMAND = 0x37;
    static final int REQUEST_SCANNER_SETPREFIXCHAR = 0x38;
    static final int REQUEST_SCANNER_GETPREFIXCHAR = 0x39;
    static final int REQUEST_SCANNER_SETSUFFIXCHAR = 0x3A;
    static final int REQUEST_SCANNER_GETSUFFIXCHAR = 0x3B;
    static final int REQUEST_SCANNER_SET_BACKUP_SETTING = 0x3C;
    static final int REQUEST_SCANNER_SET_RESTORE_SETTING = 0x3D;
    static final int REQUEST_SCANNER_ENABLE = 0x3E;
    static final int REQUEST_SCANNER_DISABLE = 0x3F;
    static final int REQUEST_SCANNER_STATUS = 0x40;
    /**
     * REQUEST_SCANNER_SIMULATE_KEYCODE at 0x41, which is 65 in decimal, is the highest scanner
     * request. It holds the same number as SCANNER_COMMAND_MAX.
     */
    static final int REQUEST_SCANNER_SIMULATE_KEYCODE = 0x41;

    /**
     * @hide
     */
    static final int REQUEST_MSR_SET_ENABLE = 0x42;
    /**
     * The magnetic block runs without gaps from 0x42 to 0x55, twenty codes in all, and follows
     * straight after the last scanner code.
     */
    static final int REQUEST_MSR_SET_DISABLE = 0x43;
    static final int REQUEST_MSR_GET_STATUS = 0x44;
    static final int REQUEST_MSR_OPEN = 0x45;
    static final int REQUEST_MSR_CLOSE = 0x46;
    static final int REQUEST_MSR_SET_COMMAND = 0x47;
    static final int REQUEST_MSR_GET_COMMAND = 0x48;
    static final int REQUEST_MSR_SET_PREFIX_OR_SUFFIX_COMMAND = 0x49;
    static final int REQUEST_MSR_SET_OUTPUT_MODE_COMMAND = 0x4A;
    static final int REQUEST_MSR_SET_MRB_COMMAND = 0x4B;
    static final int REQUEST_MSR_SET_KEYMAP_COMMAND = 0x4C;
    static final int REQUEST_MSR_SET_DEFAULT_COMMAND = 0x4D;
    static final int REQUEST_MSR_GET_FIIMWARE_VERSION_COMMAND = 0x4E;
    static final int REQUEST_MSR_GET_OUTPUT_MODE_COMMAND = 0x4F;
    static final int REQUEST_MSR_GET_PREFIX_SUFFIX_COMMAND = 0x50;
    static final int REQUEST_MSR_GET_MRB_COMMAND = 0x51;
    static final int REQUEST_MSR_SEND_COMMAND = 0x52;
    static final int REQUEST_MSR_READ_DATA_COMMAND = 0x53;
    static final int REQUEST_MSR_SET_BACKUP_COMMAND = 0x54;
    static final int REQUEST_MSR_SET_RESTORE_COMMAND = 0x55;

    /**
     * @hide
     */
    static final int REQUEST_SMARTCARD_SET_ENABLE = 0x56;
    /**
     * The smartcard block runs from 0x56 to 0x5B, and 0x5B is the largest request code declared.
     */
    static final int REQUEST_SMARTCARD_SET_DISABLE = 0x57;
    static final int REQUEST_SMARTCARD_GET_STATUS = 0x58;
    static final int REQUEST_SMARTCARD_OPEN = 0x59;
    static final int REQUEST_SMARTCARD_CLOSE = 0x5A;
    static final int REQUEST_SMARTCARD_SEND_COMMAND = 0x5B;


    /**
     * Written in decimal while the request codes are in hex: 65 equals 0x41, the last scanner
     * code. Every magnetic and smartcard code from 0x42 upward is greater than this value.
     */
    static final int SCANNER_COMMAND_MAX =  65;

    /* Unsolicited messages */
    static final int UNSOL_SCANNER_STATE_CHANGED = 1001;
    /**
     * Unsolicited codes start at 1000, far above the largest request code 0x5B (91), so the two
     * ranges cannot collide in requestToString's switch. UNSOL_SCANNER_DATA is the lower of the
     * two values even though it is declared second.
     */
    static final int UNSOL_SCANNER_DATA = 1000;

     /**
      * Returns a fixed label for any request or unsolicited code and never returns null. A value
      * with no case, such as 0, 100 or a negative number, gives "<unknown request>". Labels do not
      * follow one pattern: 0x25 gives "REQUEST_SCANNER_TRIGGER_PRESS" but 0x22 gives
      * "SCANNER_SET_DEFAULT". Code that reads these strings should match them whole, not strip a
      * prefix.
      */
     static String requestToString(int request) {
        String str;
        // Every case ends with break, so str is set exactly once. Dropping a break would let
        // control fall into the next case, whose string would replace the intended label.
        switch(request) {
/** SCANNER related commands. ****************************************/
            case REQUEST_SCANNER_SET_TRIG:
                // Labels are string literals, not built from the constant names. Renaming a
                // constant leaves its label as it was, and a new request prints as unknown until
                // it gets its own case here.
                str = "SCANNER_SET_TRIG";
                break;
            case REQUEST_SMARTCARD_INFO:
                str = "SMARTCARD_INFO";
                break;
            /* Barcode type enable commands */
            case REQUEST_SCANNER_SET_READABLECODE:
                str = "REQUEST_SCANNER_SET_READABLECODE";
                break;
            case REQUEST_SCANNER_GET_READABLECODE:
                str = "REQUEST_SCANNER_GET_READABLECODE";
                break;
            case REQUEST_SCANNER_SET_ALL_READABLE:
                str = "REQUEST_SCANNER_SET_ALL_READABLE";
                break;
            case REQUEST_SCANNER_SET_BARCODE_LENGTH:
                str = "REQUEST_SCANNER_SET_BARCODE_LENGTH";
                break;
            case REQUEST_SCANNER_GET_BARCODE_LENGTH:
                str = "REQUEST_SCANNER_GET_BARCODE_LENGTH";
                break;
            /* Options for barcode type */
            case REQUEST_SCANNER_SET_GS1CONVERSION:
                str = "REQUEST_SCANNER_SET_GS1CONVERSION";
                break;
            case REQUEST_SCANNER_GET_GS1CONVERSION:
                str = "REQUEST_SCANNER_GET_GS1CONVERSION";
                break;
            case REQUEST_SCANNER_SET_UPC_OPTION:
                str = "REQUEST_SCANNER_SET_UPC_OPTION";
                break;
            case REQUEST_SCANNER_GET_UPC_OPTION:
                str = "REQUEST_SCANNER_GET_UPC_OPTION";
                break;
            case REQUEST_SCANNER_SET_EAN_OPTION:
                str = "REQUEST_SCANNER_SET_EAN_OPTION";
                break;
            case REQUEST_SCANNER_GET_EAN_OPTION:
                str = "REQUEST_SCANNER_GET_EAN_OPTION";
                break;
            case REQUEST_SCANNER_SET_CODE39_OPTION:
                str = "REQUEST_SCANNER_SET_CODE39_OPTION";
                break;
            case REQUEST_SCANNER_GET_CODE39_OPTION:
                str = "REQUEST_SCANNER_GET_CODE39_OPTION";
                break;
            case REQUEST_SCANNER_SET_CODABAR_OPTION:
                str = "REQUEST_SCANNER_SET_CODABAR_OPTION";
                break;
            case REQUEST_SCANNER_GET_CODABAR_OPTION:
                str = "REQUEST_SCANNER_GET_CODABAR_OPTION";
                break;
            case REQUEST_SCANNER_SET_CODE25S_OPTION:
                str = "REQUEST_SCANNER_SET_CODE25S_OPTION";
                break;
            case REQUEST_SCANNER_GET_CODE25S_OPTION:
                str = "REQUEST_SCANNER_GET_CODE25S_OPTION";
                break;
            case REQUEST_SCANNER_SET_CODE128_OPTION:
                str = "REQUEST_SCANNER_SET_CODE128_OPTION";
                break;
            case REQUEST_SCANNER_GET_CODE128_OPTION:
                str = "REQUEST_SCANNER_GET_CODE128_OPTION";
                break;
            case REQUEST_SCANNER_SET_IATA_OPTION:
                str = "REQUEST_SCANNER_SET_IATA_OPTION";
                break;
            case REQUEST_SCANNER_GET_IATA_OPTION:
                str = "REQUEST_SCANNER_GET_IATA_OPTION";
                break;
            case REQUEST_SCANNER_SET_MSI_OPTION:
                str = "REQUEST_SCANNER_SET_MSI_OPTION";
                break;
            case REQUEST_SCANNER_GET_MSI_OPTION:
                str = "REQUEST_SCANNER_GET_MSI_OPTION";
                break;
            case REQUEST_SCANNER_SET_UK_OPTION:
                str = "REQUEST_SCANNER_SET_UK_OPTION";
                break;
            case REQUEST_SCANNER_GET_UK_OPTION:
                str = "REQUEST_SCANNER_GET_UK_OPTION";
                break;
            case REQUEST_SCANNER_SET_TELEPEN_OPTION:
                str = "REQUEST_SCANNER_SET_TELEPEN_OPTION";
                break;
            case REQUEST_SCANNER_GET_TELEPEN_OPTION:
                str = "REQUEST_SCANNER_GET_TELEPEN_OPTION";
                break;
            case REQUEST_SCANNER_SET_CODE11_OPTION:
                str = "REQUEST_SCANNER_SET_CODE11_OPTION";
                break;
            case REQUEST_SCANNER_GET_CODE11_OPTION:
                str = "REQUEST_SCANNER_GET_CODE11_OPTION";
                break;
            case REQUEST_SCANNER_SET_KOREANPA_OPTION:
                str = "REQUEST_SCANNER_SET_KOREANPA_OPTION";
                break;
            case REQUEST_SCANNER_GET_KOREANPA_OPTION:
                str = "REQUEST_SCANNER_GET_KOREANPA_OPTION";
                break;
            /* DEVICE software reset & mode set */
            case REQUEST_SCANNER_SET_DEFAULT:
                // From 0x22 to 0x24, and again for the backup and restore pair at 0x3C and 0x3D,
                // the labels leave out the REQUEST_ prefix that the neighbouring scanner labels
                // keep.
                str = "SCANNER_SET_DEFAULT";
                break;
            case REQUEST_SCANNER_SET_OUTPUTMODE:
                str = "SCANNER_SET_OUTPUTMODE";
                break;
            case REQUEST_SCANNER_GET_OUTPUTMODE:
                str = "SCANNER_GET_OUTPUTMODE";
                break;
            case REQUEST_SCANNER_TRIGGER_PRESS:
                str = "REQUEST_SCANNER_TRIGGER_PRESS";
                break;
            case REQUEST_SCANNER_TRIGGER_RELEASE:
                str = "REQUEST_SCANNER_TRIGGER_RELEASE";
                break;
            case REQUEST_SCANNER_SET_BUZZER:
                str = "REQUEST_SCANNER_SET_BUZZER";
                break;
            case REQUEST_SCANNER_GET_BUZZER:
                str = "REQUEST_SCANNER_GET_BUZZER";
                break;
            case REQUEST_SCANNER_READ_BARCODE:
                str = "REQUESE_SCANNER_READ_BARCODE";
                break;
            case REQUEST_SCANNER_SETREADMODE:
                str = "REQUEST_SCANNER_SETREADMODE";
                break;
            case REQUEST_SCANNER_GETREADMODE:
                str = "REQUEST_SCANNER_GETREADMODE";
                break;
            case REQUEST_SCANNER_SETREADTIMEOPTION:
                str = "REQUEST_SCANNER_SETREADTIMEOPTION";
                break;
            case REQUEST_SCANNER_GETREADTIMEOPTION:
                str = "REQUEST_SCANNER_GETREADTIMEOPTION";
                break;
            case REQUEST_SCANNER_SETNEGATIVEBARCODE:
                str = "REQUEST_SCANNER_SETNEGATIVEBARCODE";
                break;
            case REQUEST_SCANNER_GETNEGATIVEBARCODE:
                str = "REQUEST_SCANNER_GETNEGATIVEBARCODE";
                break;
            case REQUEST_SCANNER_SETREDUNDANCY:
                str = "REQUEST_SCANNER_SETREDUNDANCY";
                break;
            case REQUEST_SCANNER_GETREDUNDANCY:
                str = "REQUEST_SCANNER_GETREDUNDANCY";
                break;
            case REQUEST_SCANNER_SETMARGINCHECK:
                str = "REQUEST_SCANNER_SETMARGINCHECK";
                break;
            case REQUEST_SCANNER_GETMARGINCHECK:
                str = "REQUEST_SCANNER_GETMARGINCHECK";
                break;
            case REQUEST_SCANNER_GETFIRMWAREVERSION:
                str = "REQUEST_SCANNER_GETFIRMWAREVERSION";
                break;
            case REQUEST_SCANNER_GETMODULETYPE:
                str = "REQUEST_SCANNER_GETMODULETYPE";
                break;
            case REQUEST_SCANNER_GETLIBRARYVERSION:
                str = "REQUEST_SCANNER_GETLIBRARYVERSION";
                break;
            case REQUEST_SCANNER_SENDCOMMAND:
                str = "REQUEST_SCANNER_SENDCOMMAND";
                break;
            case REQUEST_SCANNER_SETPREFIXCHAR:
                str = "REQUEST_SCANNER_SETPREFIXCHAR";
                break;
            case REQUEST_SCANNER_GETPREFIXCHAR:
                str = "REQUEST_SCANNER_GETPREFIXCHAR";
                break;
            case REQUEST_SCANNER_SETSUFFIXCHAR:
                str = "REQUEST_SCANNER_SETSUFFIXCHAR";
                break;
            case REQUEST_SCANNER_GETSUFFIXCHAR:
                str = "REQUEST_SCANNER_GETSUFFIXCHAR";
                break;
            case REQUEST_SCANNER_SET_BACKUP_SETTING:
                str = "SCANNER_SET_BACKUP_SETTING";
                break;
            case REQUEST_SCANNER_SET_RESTORE_SETTING:
                str = "SCANNER_SET_RESTORE_SETTING";
                break;
            case REQUEST_SCANNER_ENABLE:
                str = "REQUEST_SCANNER_ENABLE";
                break;
            case REQUEST_SCANNER_DISABLE:
                str = "REQUEST_SCANNER_DISABLE";
                break;
            case REQUEST_SCANNER_STATUS:
                str = "REQUEST_SCANNER_STATUS";
                break;
            case REQUEST_SCANNER_SIMULATE_KEYCODE:
                str = "REQUEST_SCANNER_SIMULATE_KEYCODE";
                break;
/** MAGNETIC ******************************************/
            case REQUEST_MSR_SET_ENABLE:
                // None of the magnetic labels carry the REQUEST_ prefix, so 0x42 prints as
                // "MSR_SET_ENABLE".
                str = "MSR_SET_ENABLE";
                break;
            case REQUEST_MSR_SET_DISABLE:
                str = "MSR_SET_DISABLE";
                break;
            case REQUEST_MSR_GET_STATUS:
                str = "MSR_GET_STATUS";
                break;
            case REQUEST_MSR_OPEN:
                str = "MSR_OPEN";
                break;
            case REQUEST_MSR_CLOSE:
                str = "MSR_CLOSE";
                break;
            case REQUEST_MSR_SET_COMMAND:
                str = "MSR_SET_COMMAND";
                break;
            case REQUEST_MSR_GET_COMMAND:
                str = "MSR_GET_COMMAND";
                break;
            case REQUEST_MSR_SET_PREFIX_OR_SUFFIX_COMMAND:
                str = "MSR_SET_PREFIX_OR_SUFFIX_COMMAND";
                break;
            case REQUEST_MSR_SET_OUTPUT_MODE_COMMAND:
                str = "MSR_SET_OUTPUT_MODE_COMMAND";
                break;
            case REQUEST_MSR_SET_MRB_COMMAND:
                str = "MSR_SET_MRB_COMMAND";
                break;
            case REQUEST_MSR_SET_KEYMAP_COMMAND:
                str = "MSR_SET_KEYMAP_COMMAND";
                break;
            case REQUEST_MSR_SET_DEFAULT_COMMAND:
                str = "MSR_SET_DEFAULT_COMMAND";
                break;
            case REQUEST_MSR_GET_FIIMWARE_VERSION_COMMAND:
                str = "MSR_GET_FIIMWARE_VERSION_COMMAND";
                break;
            case REQUEST_MSR_GET_OUTPUT_MODE_COMMAND:
                str = "MSR_GET_OUTPUT_MODE_COMMAND";
                break;
            case REQUEST_MSR_GET_PREFIX_SUFFIX_COMMAND:
                str = "MSR_GET_PREFIX_SUFFIX_COMMAND";
                break;
            case REQUEST_MSR_GET_MRB_COMMAND:
                str = "MSR_GET_MRB_COMMAND";
                break;
            case REQUEST_MSR_SEND_COMMAND:
                str = "MSR_SEND_COMMAND";
                break;
            case REQUEST_MSR_READ_DATA_COMMAND:
                str = "MSR_READ_DATA_COMMAND";
                break;
            case REQUEST_MSR_SET_BACKUP_COMMAND:
                str = "MSR_SET_BACKUP_COMMAND ";
                break;
            case REQUEST_MSR_SET_RESTORE_COMMAND:
                str = "MSR_SET_RESTORE_COMMAND";
                break;
/** SMARTCARD ***********************/
            case REQUEST_SMARTCARD_SET_ENABLE:
                str = "SMARTCARD_SET_ENABLE ";
                break;
            case REQUEST_SMARTCARD_SET_DISABLE:
                str = "SMARTCARD_SET_DISABLE";
                break;
            case REQUEST_SMARTCARD_GET_STATUS:
                str = "SMARTCARD_GET_STATUS";
                break;
            case REQUEST_SMARTCARD_OPEN:
                str = "SMARTCARD_OPEN";
                break;
            case REQUEST_SMARTCARD_CLOSE:
                str = "SMARTCARD_CLOSE";
                break;
            case REQUEST_SMARTCARD_SEND_COMMAND:
                str = "SMARTCARD_SEND_COMMAND";
                break;
/* unsolicited events */
            case UNSOL_SCANNER_DATA:
                // Unsolicited codes share this switch with the requests. Case order does not
                // matter here because each label is a distinct constant and each case breaks.
                str = "SCANNER_DATA";
                break;
            case UNSOL_SCANNER_STATE_CHANGED:
                str = "UNSOL_SCANNER_STATE_CHANGED";
                break;
            default:
                // Reached by any int without a case, including error codes above 6 and values
                // between 0x5C and 999.
                str = "<unknown request>";
        }
        // The compiler accepts this return only because every case and the default assign str
        // before it.
        return str;
    }

     /**
      * Formats a result for display. A null result gives an empty string. An int[], String[] or
      * byte[] becomes a type tag followed by its elements in braces, and anything else uses its
      * own toString. For example, new int[]{3, 7} gives "int{3, 7}" and an empty byte[] gives
      * "byte{}".
      */
     static String retToString(int req, Object ret) {
        // Returns "" rather than "null", so callers can join the result into a log line without a
        // null check.
        if (ret == null) return "";
        StringBuilder sb;
        String s;
        int length;
        // The three array types cannot overlap, so the order of these instanceof tests does not
        // change the outcome. Each branch builds its string the same way.
        if (ret instanceof int[]){
            int[] intArray = (int[]) ret;
            length = intArray.length;
            sb = new StringBuilder("int{");
            // Without this guard, an empty array would throw ArrayIndexOutOfBoundsException when
            // the first element is read.
            if (length > 0) {
                int i = 0;
                // The first element is appended on its own so that ", " goes only between
                // elements. For {3, 7} this gives "3", then ", 7", and no trailing separator.
                sb.append(intArray[i++]);
                while ( i < length) {
                    sb.append(", ").append(intArray[i++]);
                }
            }
            sb.append("}");
            s = sb.toString();
        } else if (ret instanceof String[]) {
            String[] strings = (String[]) ret;
            length = strings.length;
            sb = new StringBuilder("String{");
            if (length > 0) {
                int i = 0;
                // StringBuilder writes a null element as the text "null", so {"a", null} gives
                // "String{a, null}" and does not throw.
                sb.append(strings[i++]);
                while ( i < length) {
                    sb.append(", ").append(strings[i++]);
                }
            }
            sb.append("}");
            s = sb.toString();
        } else if (ret instanceof byte[]) {
            byte[] bytes = (byte[]) ret;
            length = bytes.length;
            sb = new StringBuilder("byte{");
            if (length > 0) {
                int i = 0;
                // A byte has no StringBuilder overload of its own and widens to int, so it prints
                // as signed decimal: (byte) 0xFF appears as -1, not as 255 or hex.
                sb.append(bytes[i++]);
                while ( i < length) {
                    sb.append(", ").append(bytes[i++]);
                }
            }
            sb.append("}");
            s = sb.toString();
        } else {
            // Any other array type, such as long[] or Object[], ends up here. It uses
            // Object.toString, which prints a type tag and hash code rather than the elements.
            s = ret.toString();
        }
        // Each branch sets s, so a non-null input always gives a non-null string.
        return s;
    }
}
