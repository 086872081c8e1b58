/*
 * Checks BarcodeCharsetDecoder.decode on byte buffers built from text encoded in named charsets.
 * The cases are a plain scan, a scan split by backslash-plus-six-digit ECI markers into parts, a
 * caller's charset hint, and a marker with an out-of-range number. Each test reads back
 * decodedString and, where it checks them, the semicolon-separated encodings.
 */
package com.zallalio.barcode;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.junit.Test;

public class BarcodeCharsetDecoderTest {

    /**
     * Takes alternating text and charset-name pairs and joins their encoded bytes into one buffer,
     * so parts must have an even length; an odd count throws ArrayIndexOutOfBoundsException at
     * parts[i + 1].
     */
    static ByteBuffer bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i += 2) {
            out.writeBytes(((String) parts[i]).getBytes(Charset.forName((String) parts[i + 1])));
        }
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Test
    public void decodesAPlainScanWithAGuessedCharset() {
        DecodeResult r = BarcodeCharsetDecoder.decode(bytes("4901234567894", "US-ASCII"));
        assertEquals("4901234567894", r.decodedString);
        // Plain ASCII digits with no marker and no hint are expected to be reported as the guessed
        // ISO8859_1.
        assertEquals("ISO8859_1", r.encodings);
    }

    @Test
    public void decodesEachPartOfAMultiPartScanInItsEciCharset() {
        // The markers are literal ASCII text, and each one switches the charset for the bytes
        // after it. The unmarked leading part is expected as ISO8859_1, 26 as UTF8 and 3 as
        // ISO8859_1, which gives three encodings.
        DecodeResult r = BarcodeCharsetDecoder.decode(bytes("Plain", "US-ASCII",
                "\\000026", "US-ASCII", "h\u00e9llo \u4e2d", "UTF-8",
                "\\000003", "US-ASCII", "ni\u00f1o", "ISO-8859-1"));
        assertEquals("Plainh\u00e9llo \u4e2dni\u00f1o", r.decodedString);
        assertEquals("ISO8859_1;UTF8;ISO8859_1", r.encodings);
    }

    @Test
    public void takesTheHintAsTheCharset() {
        DecodeResult r = BarcodeCharsetDecoder.decode(bytes("\u4e2d\u6587", "GB18030"), new String[] {"GB18030"});
        assertEquals("\u4e2d\u6587", r.decodedString);
        assertEquals("GB18030", r.encodings);
    }

    @Test
    public void skipsAPartWhoseEciIsOutOfRange() {
        // Everything after the 999 marker, here "xyz", is expected to be dropped, leaving only the
        // leading "A".
        DecodeResult r = BarcodeCharsetDecoder.decode(bytes("A\\000999xyz", "US-ASCII"));
        assertEquals("A", r.decodedString);
    }
}
