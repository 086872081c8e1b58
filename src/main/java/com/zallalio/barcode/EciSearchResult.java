package com.zallalio.barcode;

/** Where a part of a scan starts, and its ECI value, -1 when the part has none. */
public class EciSearchResult {
    public final int position;
    public final int eciValue;

    public EciSearchResult(int position, int eciValue) {
        this.position = position;
        this.eciValue = eciValue;
    }
}
