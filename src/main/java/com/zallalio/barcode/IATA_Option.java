/*
 * Holds two int settings, check 0 and transmission 1, under KEY_BCR_IATAOPTION.
 */
package com.zallalio.barcode;

public class IATA_Option extends BarcodeOption {

    public int IATA_CD_Check = 0;
    public int IATA_CD_Transmission = 1;

    public IATA_Option() {
        super("KEY_BCR_IATAOPTION");
    }
}
