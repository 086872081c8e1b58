/*
 * Holds one int setting, conversion, 0 by default, under KEY_BCR_TELEPENOPTION.
 */
package com.zallalio.barcode;

public class TELEPEN_Option extends BarcodeOption {

    public int TELEPEN_Conversion = 0;

    public TELEPEN_Option() {
        super("KEY_BCR_TELEPENOPTION");
    }
}
