/*
 * Holds three int settings under KEY_BCR_UKOPTION; transmission starts at 1, while space insertion
 * and conversion start at 0.
 */
package com.zallalio.barcode;

public class UK_Option extends BarcodeOption {

    public int UK_CD_transmission = 1;
    public int UK_Space_Insertion = 0;
    public int UK_X_Conversion = 0;

    public UK_Option() {
        super("KEY_BCR_UKOPTION");
    }
}
