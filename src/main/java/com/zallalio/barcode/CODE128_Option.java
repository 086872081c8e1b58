/*
 * Holds two int settings, both 0 by default, under KEY_BCR_CODE128OPTION.
 */
package com.zallalio.barcode;

public class CODE128_Option extends BarcodeOption {

    public int CODE128_Conversion = 0;
    public int CODE128_Concatenation = 0;

    public CODE128_Option() {
        super("KEY_BCR_CODE128OPTION");
    }
}
