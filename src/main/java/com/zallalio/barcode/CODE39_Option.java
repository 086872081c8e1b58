/*
 * Holds six int settings under KEY_BCR_CODE39OPTION, the key handed to BarcodeOption; only
 * CODE39_CD_Transmission starts at 1, and the other five start at 0.
 */
package com.zallalio.barcode;

public class CODE39_Option extends BarcodeOption {

    public int CODE39_Full_ASCII_Conversion = 0;
    public int CODE39_CD_Check = 0;
    public int CODE39_CD_Transmission = 1;
    public int CODE39_STSP_Transmission = 0;
    public int CODE39_LeadingA_Transmission = 0;
    public int CODE39_Concatenation = 0;

    public CODE39_Option() {
        super("KEY_BCR_CODE39OPTION");
    }
}
