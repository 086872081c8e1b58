/*
 * Turns barcode bytes into text, using ECI separators inside the data to switch charsets. A
 * separator is a backslash followed by six ASCII digits, and its value selects the charset for the
 * bytes that follow it. Any bytes before the first separator, or the whole buffer when there is
 * none, are decoded with a charset guessed by StringUtils.guessEncoding from the optional hints.
 * Each segment's text is appended in order. The charset names used are joined with ';' into the
 * encodings string of the DecodeResult.
 */
package com.zallalio.barcode;

import com.google.zxing.common.CharacterSetECI;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class BarcodeCharsetDecoder {
    String mDetectedCharsetName = "";
    int mNumberOfCharsets = 0;

    public static final DecodeResult decode(ByteBuffer in) {
        return decode(in, null);
    }

    /**
     * Rewinds the buffer first, so decoding always starts at byte 0 whatever the caller's
     * position. For example, with "AB\000003xyz", the separator's value is 3, "AB" is decoded with
     * a guessed charset, and "xyz" is decoded with the charset for ECI value 3.
     */
    public static DecodeResult decode(ByteBuffer in, String[] charsetHints) {
        StringBuilder sb = new StringBuilder();
        String encodings = "";
        ((Buffer) in).rewind();

        EciSearchResult currentEci = findNextEciPart(in);
        if (-1 == currentEci.eciValue) {
            // Not multi-scanned
            ((Buffer) in).position(currentEci.position);
            // Position 0 and value -1 mean "decode from the start with a guessed charset".
            EciSearchResult eciWithSize = new EciSearchResult(0, -1);
            encodings = appendPartToStringBuilder(eciWithSize, in, in.limit(), sb,
                    encodings, charsetHints);

            return new DecodeResult(sb.toString(), encodings);
        }

        // A separator's end position is 7 when it starts at byte 0, so only a larger position
        // leaves bytes before it; in the example, position 9 leaves 9 - 7 = 2 bytes, "AB".
        if (currentEci.eciValue != -1 && currentEci.position > 7) {
            // This is first-part of a multi-scanned data
            // Append the first part of the barcode
            EciSearchResult eciWithSize = new EciSearchResult(0, -1);
            encodings = appendPartToStringBuilder(eciWithSize, in, currentEci.position - 7,
                    sb, encodings, charsetHints);
        }

        // Append multi-scanned data
        ((Buffer) in).position(currentEci.position);
        while (true) {
            EciSearchResult nextEci = findNextEciPart(in);
            // No more separator found
            // Append the rest of the barcode and return
            if (-1 == nextEci.eciValue) {
                // The last segment runs to the buffer's limit; in the example it is 12 - 9 = 3
                // bytes, "xyz".
                int size = in.limit() - currentEci.position;
                encodings = appendPartToStringBuilder(currentEci, in, size, sb,
                        encodings, charsetHints);
                return new DecodeResult(sb.toString(), encodings);
            }
            // 7 is the lenght of the multi-scanned data separator ( Ex. \100001 )
            int size = nextEci.position - 7 - currentEci.position;
            encodings = appendPartToStringBuilder(currentEci, in, size, sb,
                        encodings, charsetHints);
            currentEci = nextEci;
            ((Buffer) in).position(currentEci.position);

            // A separator at the very end leaves no bytes to decode, so the loop stops here.
            if(in.position() == in.limit()) {
                // Reach the end of the barcode, return result
                return new DecodeResult(sb.toString(), encodings);
            }
        }
    }

    private static String appendPartToStringBuilder(EciSearchResult currentEci, ByteBuffer in, int size, StringBuilder sb, String encodings, String[] charsetHints) {
        // A size of zero or less appends nothing and returns the encodings unchanged.
        if (size > 0) {
            ((Buffer) in).position(currentEci.position);
            try {
                // getCharsetName may read the segment's bytes to guess, which is why the position
                // is reset again before the real read.
                String charsetName = getCharsetName(currentEci, in, size, charsetHints);

                // A null name, such as an ECI value with no known charset, drops the segment's
                // text and leaves the encodings unchanged.
                if(null != charsetName) {
                    Charset charset = Charset.forName(charsetName);

                    ((Buffer) in).position(currentEci.position);
                    byte[] bytes = new byte[size];
                    in.get(bytes, 0, size);
                    CharBuffer cb = charset.decode(ByteBuffer.wrap(bytes));
                    sb.append(cb.toString());
                    encodings = addDetectedEncoding(encodings, charsetName);
                }
            } catch (IllegalArgumentException e) {
                ((Buffer) in).position(currentEci.position + size);
            }
        }
        return encodings;
    }

    private static String addDetectedEncoding(String encodings, String charsetName) {
        // Joins names with ';': "" plus A gives "A", and then adding B gives "A;B".
        if (!(encodings.isEmpty())) {
            encodings += ";" + charsetName;
        } else {
            encodings = charsetName;
        }
        return encodings;
    }

    private static String getCharsetName(EciSearchResult currentEci, ByteBuffer in, int size, String[] charsetHints) {
        String charsetName = null;
        // Without an ECI value, it guesses from the segment's bytes and the hints; otherwise it
        // looks up the value with ZXing's CharacterSetECI and uses that enum constant's name.
        if (-1 == currentEci.eciValue) {
            byte[] inDataToDecode = new byte[size];
            in.get(inDataToDecode, 0, size);
            charsetName = StringUtils.guessEncoding(inDataToDecode, charsetHints);
        } else {
            CharacterSetECI charsetECI = CharacterSetECI.getCharacterSetECIByValue(currentEci.eciValue);
            if (null != charsetECI) {
                charsetName = charsetECI.name();
            }
        }
        return charsetName;
    }

    /**
     * Scans forward from the current position and consumes bytes as it goes. A backslash not
     * followed by six digits is treated as plain data. It returns the position just after the six
     * digits, with their decimal value ("\000003" gives 3). With no separator left, it returns the
     * limit and -1, having consumed the rest of the buffer.
     */
    private static final EciSearchResult findNextEciPart(ByteBuffer in) {
        while (in.remaining() > 0) {
            byte b = in.get();
            if (b == '\\') {
                int pos = in.position();
                // A separator is a backslash followed by six digits
                if (in.remaining() >= 6
                        && Character.isDigit(in.get(pos + 0)) && Character.isDigit(in.get(pos + 1))
                        && Character.isDigit(in.get(pos + 2)) && Character.isDigit(in.get(pos + 3))
                        && Character.isDigit(in.get(pos + 4)) && Character.isDigit(in.get(pos + 5))) {
                    byte[] bytes = new byte[6];
                    in.get(bytes, 0, 6);
                    String v = new String(bytes);
                    int eciValue = Integer.parseInt(v);
                    return new EciSearchResult(pos + 6, eciValue);
                }
            }
        }

        return new EciSearchResult(in.limit(), -1);
    }
}
