package com.zallalio.barcode;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Guesses the charset of the bytes with ZXing; the first hint, when given, is taken as the
     * character set.
     */
    public static String guessEncoding(byte[] bytes, String[] charsetHints) {
        Map<DecodeHintType, Object> hints = null;
        if (charsetHints != null && charsetHints.length > 0) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, charsetHints[0]);
        }
        return com.google.zxing.common.StringUtils.guessEncoding(bytes, hints);
    }
}
