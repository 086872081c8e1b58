/*
 * Holds four int settings under KEY_BCR_UPCOPTION: the two transmission settings start at 1 and
 * both conversions start at 0.
 */
package com.zallalio.barcode;

public class UPC_Option extends BarcodeOption {

    public int UPC_A_LZ_CD_transmission = 1;
    public int UPC_E_LZ_CD_transmission = 1;
    public int UPC_A_E_Conversion = 0;
    public int UPC_E1_Conversion = 0;

    public UPC_Option() {
        super("KEY_BCR_UPCOPTION");
    }
}
