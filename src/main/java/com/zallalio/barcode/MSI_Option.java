/*
 * Holds check 0 and transmission 1 as int settings under KEY_BCR_MSIOPTION.
 */
package com.zallalio.barcode;

public class MSI_Option extends BarcodeOption {

    public int MSI_CD_Check = 0;
    public int MSI_CD_Transmission = 1;

    public MSI_Option() {
        super("KEY_BCR_MSIOPTION");
    }
}
