/*
 * Holds two int settings, check 0 and transmission 1 by default, under KEY_BCR_CODE11OPTION.
 */
package com.zallalio.barcode;

public class CODE11_Option extends BarcodeOption {

    public int CODE11_CD_Check = 0;
    public int CODE11_CD_Transmission = 1;

    public CODE11_Option() {
        super("KEY_BCR_CODE11OPTION");
    }
}
