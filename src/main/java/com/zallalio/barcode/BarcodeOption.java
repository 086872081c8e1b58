package com.zallalio.barcode;

import com.android.internal.util.XmlUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The options of one symbology, each a public int field of the subclass. They are written and
 * read as int elements named after the fields, inside the symbology's KEY_BCR_*OPTION tag, in
 * the layout CODABAR_Option uses.
 */
public abstract class BarcodeOption {

    private final String mTag;

    protected BarcodeOption(String tag) {
        mTag = tag;
    }

    private int get(Field option) {
        try {
            return option.getInt(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        for (Field option : getClass().getFields()) {
            sbuf.append(' ').append(option.getName()).append(": ").append(get(option));
        }
        return sbuf.append('\n').toString();
    }

    public void writeXml(XmlSerializer out) throws XmlPullParserException, IOException {
        out.startTag(null, mTag);
        for (Field option : getClass().getFields()) {
            XmlUtils.writeValueXml(get(option), option.getName(), out);
        }
        out.endTag(null, mTag);
    }

    /** Reads the int elements up to the end tag; the parser starts just inside the option's tag. */
    public void readXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType == XmlPullParser.START_TAG) {
                readInt(parser);
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(mTag)) {
                    return;
                }
                throw new XmlPullParserException("Expected " + mTag + " end tag at: " + parser.getName());
            }
            eventType = parser.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        throw new XmlPullParserException("Document ended before " + mTag + " end tag");
    }

    private void readInt(XmlPullParser parser) throws XmlPullParserException, IOException {
        final String name = parser.getName();
        if (name.equals("int")) {
            final String attName = parser.getAttributeValue(null, "name");
            try {
                getClass().getField(attName)
                        .setInt(this, Integer.parseInt(parser.getAttributeValue(null, "value")));
            } catch (NoSuchFieldException | NullPointerException e) {
                throw new XmlPullParserException("Map value without name attribute: " + name);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // The element must be empty: the next event is its own end tag.
        int eventType = parser.next();
        if (eventType != XmlPullParser.END_TAG || !parser.getName().equals(name)) {
            throw new XmlPullParserException("Unexpected content in <" + name + ">: " + parser.getName());
        }
    }
}
