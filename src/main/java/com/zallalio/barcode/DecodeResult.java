package com.zallalio.barcode;

/** The text of a scan and the charsets it was decoded with, separated by ';'. */
public class DecodeResult {
    public final String decodedString;
    public final String encodings;

    public DecodeResult(String decodedString, String encodings) {
        this.decodedString = decodedString;
        this.encodings = encodings;
    }
}
