/*
 * Holds three int settings under KEY_BCR_KOREANPAOPTION; transmission starts at 1, while dash and
 * upside-down reading start at 0.
 */
package com.zallalio.barcode;

public class KOREANPA_Option extends BarcodeOption {

    public int KOREANPA_CD_Transmission = 1;
    public int KOREANPA_Transmit_Dash = 0;
    public int KOREANPA_UpsideDown_Reading = 0;

    public KOREANPA_Option() {
        super("KEY_BCR_KOREANPAOPTION");
    }
}
