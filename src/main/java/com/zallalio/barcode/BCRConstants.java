package com.zallalio.barcode;

/**
 * The reader's command codes that BCRManager sends, one table per setting, indexed by the
 * setting's value. A command goes out as ESC, the code and CR (MyUtils.setComandbackints).
 */
public final class BCRConstants {

    private BCRConstants() {
    }

    /** Codes for the values 0 to count-1 of one setting: the prefix and the value in two digits. */
    private static String[] codes(String prefix, int count) {
        String[] table = new String[count];
        for (int i = 0; i < count; i++) {
            table[i] = String.format("%s%02d", prefix, i);
        }
        return table;
    }

    /** Asked with this command, the reader answers its firmware version and CR. */
    public static final String CMD_FIRMWARE_VERSION = "[VER";

    public static final String[] CMD_READMODE = codes("[RM", 2);
    public static final String[] CMD_READTIME = codes("[RT", 11);
    public static final String[] CMD_FLAG = codes("[NB", 3);
    public static final String[] CMD_REDUNDANCY = codes("[RD", 9);
    public static final String[] CMD_MARGIN = codes("[MC", 8);
    public static final String[] CMD_ANGLE = codes("[AN", 2);

    /** Indexed by BCRConfig.BCRCodeType, 0 to 48. */
    public static final String[] CMD_READABLE_ENABLE = codes("[RE", 49);
    public static final String[] CMD_READABLE_DISABLE = codes("[RX", 49);
    /** 0 enables every code, 1 disables every code. */
    public static final String[] CMD_ALL_READABLE = codes("[AR", 2);

    /** Indexed by BCRConfig.BCRCodeLengthType; the length follows as NUM_INPUT digits. */
    public static final String[] CMD_FIXED_LENGTH = codes("[LF", 25);
    public static final String[] CMD_MIN_LENGTH = codes("[LN", 25);
    public static final String[] CMD_MAX_LENGTH = codes("[LX", 25);
    public static final String[] NUM_INPUT = {"Q0", "Q1", "Q2", "Q3", "Q4", "Q5", "Q6", "Q7", "Q8", "Q9"};

    /** 0 disables, 1 enables. */
    public static final String[] CMD_GS1_CONVERSION = codes("[GS", 2);

    // Symbology options, each indexed by the value of its option field.
    public static final String[] CMD_UPC_A_LZ_TRANS = codes("[UA", 2);
    public static final String[] CMD_UPC_E_LZ_TRANS = codes("[UE", 2);
    public static final String[] CMD_UPC_A_E_CONVERSION = codes("[UC", 2);
    public static final String[] CMD_UPC_E1_CONVERSION = codes("[U1", 2);

    public static final String[] CMD_EAN8_CD_TRANS = codes("[E8", 2);
    public static final String[] CMD_EAN13_CD_TRANS = codes("[E3", 2);
    public static final String[] CMD_ISBN_CONVERSION = codes("[IB", 2);
    public static final String[] CMD_ISSN_CONVERSION = codes("[IS", 2);
    public static final String[] CMD_ISMN_CONVERSION = codes("[IM", 2);
    public static final String[] CMD_EAN13_ADDON1 = codes("[A1", 2);
    public static final String[] CMD_EAN13_ADDON2 = codes("[A2", 2);

    public static final String[] CMD_CODE39_ASCII = codes("[3A", 2);
    public static final String[] CMD_CODE39_CD_CHECK = codes("[3K", 2);
    public static final String[] CMD_CODE39_CD_TRANS = codes("[3T", 2);
    public static final String[] CMD_CODE39_STSP_TRANS = codes("[3S", 2);
    public static final String[] CMD_CODE39_LEADING_A_TRANS = codes("[3L", 2);
    public static final String[] CMD_CODE39_CONCATENATION = codes("[3C", 2);

    public static final String[] CMD_CODABAR_ABC_CX_CONVERSION = codes("[CA", 2);
    public static final String[] CMD_CODABAR_CD_CHECK = codes("[CK", 2);
    public static final String[] CMD_CODABAR_CD_TRANS = codes("[CT", 2);
    public static final String[] CMD_CODABAR_SPACE_INSERTION = codes("[CI", 2);
    public static final String[] CMD_CODABAR_STSP_TRANS = codes("[CS", 2);

    public static final String[] CMD_CODE25S_CD_TRANS = codes("[5T", 2);
    public static final String[] CMD_CODE25S_CD_CHECK = codes("[5K", 2);
    public static final String[] CMD_CODE25S_SPACE_CHECK = codes("[5S", 2);
    public static final String[] CMD_CODE25S_SCODE_CONVERSION = codes("[5C", 2);

    public static final String[] CMD_CODE128_CONVERSION = codes("[8C", 2);
    public static final String[] CMD_CODE128_CONCATENATION = codes("[8N", 2);

    public static final String[] CMD_IATA_CD_CHECK = codes("[IK", 2);
    public static final String[] CMD_IATA_CD_TRANS = codes("[IT", 2);

    public static final String[] CMD_MSI_CD_CHECK = codes("[MK", 2);
    public static final String[] CMD_MSI_CD_TRANS = codes("[MT", 2);

    public static final String[] CMD_UK_CD_TRANS = codes("[KT", 2);
    public static final String[] CMD_UK_SPACE_INSERTION = codes("[KI", 2);
    public static final String[] CMD_X_CONVERSION = codes("[KX", 2);

    public static final String[] CMD_TELEPEN_CONVERSION_MODE = codes("[TC", 2);

    public static final String[] CMD_CODE11_CD_CHECK = codes("[1K", 2);
    public static final String[] CMD_CODE11_CD_TRANS = codes("[1T", 2);

    public static final String[] CMD_KOREANPA_CD_TRANS = codes("[PT", 2);
    public static final String[] CMD_KOREANPA_TRANS_DASH = codes("[PD", 2);
    public static final String[] CMD_KOREANPA_UD_READING = codes("[PU", 2);

    /**
     * Commands BCRSendCommandWithBlackList refuses: the baud-rate changes, which would cut the
     * service off from the reader, and the reset of the reader's own settings.
     */
    public static final String[] BLACKLIST_2D = {"K6", "K7", "K8", "K9", "U2"};
}
