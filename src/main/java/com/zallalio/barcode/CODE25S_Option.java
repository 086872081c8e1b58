/*
 * Holds four int settings under KEY_BCR_CODE25SOPTION; only the transmission setting starts at 1,
 * and the other three start at 0.
 */
package com.zallalio.barcode;

public class CODE25S_Option extends BarcodeOption {

    public int CODE25S_CD_Transmission = 1;
    public int CODE25S_CD_Check = 0;
    public int CODE25S_Space_Check = 0;
    public int CODE25S_SCODE_Conversion = 0;

    public CODE25S_Option() {
        super("KEY_BCR_CODE25SOPTION");
    }
}
