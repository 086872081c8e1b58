/*
 * Holds seven int settings under KEY_BCR_EANOPTION: the EAN8 and EAN13 transmission settings start
 * at 1, while the three conversions and both forced add-on settings start at 0.
 */
package com.zallalio.barcode;

public class EAN_Option extends BarcodeOption {

    public int EAN8_CD_transmission = 1;
    public int EAN13_CD_transmission = 1;
    public int EAN_ISBN_Conversion = 0;
    public int EAN_ISSN_Conversion = 0;
    public int EAN_ISMN_Conversion = 0;
    public int EAN13_Forced_AddOn1 = 0;
    public int EAN13_Forced_AddOn2 = 0;

    public EAN_Option() {
        super("KEY_BCR_EANOPTION");
    }
}
