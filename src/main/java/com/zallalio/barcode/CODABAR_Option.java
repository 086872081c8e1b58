/*
 * Holds five integer Codabar settings and moves them through two formats. Parcel is used for
 * Binder calls, and XML wraps the values in a KEY_BCR_CODABAROPTION element of named int entries
 * written by XmlUtils. Both formats keep the same five fields. The parcel writer and reader must
 * use the same field order, and readXml and readInt must accept exactly what writeXml produces.
 */
package com.zallalio.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CODABAR_Option implements Parcelable {

    /**
     * Defaults are 0 for every option except CODABAR_CD_Transmission, which is 1.
     */
    public int CODABAR_ABCCX_Conversion = 0;
    public int CODABAR_CD_Check = 0;
    public int CODABAR_CD_Transmission = 1;
    public int CODABAR_Space_Insertion = 0;
    public int CODABAR_STSP_Transmission = 0;

    public CODABAR_Option() {
    }

    public CODABAR_Option(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads the five ints in the same order writeToParcel writes them; changing either order alone
     * scrambles the values across fields.
     */
    private void readFromParcel(Parcel source) {
        CODABAR_ABCCX_Conversion = source.readInt();
        CODABAR_CD_Check = source.readInt();
        CODABAR_CD_Transmission = source.readInt();
        CODABAR_Space_Insertion = source.readInt();
        CODABAR_STSP_Transmission = source.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CODABAR_ABCCX_Conversion);
        dest.writeInt(CODABAR_CD_Check);
        dest.writeInt(CODABAR_CD_Transmission);
        dest.writeInt(CODABAR_Space_Insertion);
        dest.writeInt(CODABAR_STSP_Transmission);
    }

    /**
     * Lets Parcel rebuild instances through the Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Parcelable.Creator<CODABAR_Option> CREATOR
            = new Parcelable.Creator<CODABAR_Option>() {
        public CODABAR_Option createFromParcel(Parcel in) {
            return new CODABAR_Option(in);
        }

        public CODABAR_Option[] newArray(int size) {
            return new CODABAR_Option[size];
        }
    };

    public String toString()
    {
        // Lists each field name with its value on one line that ends in a newline.
        StringBuilder sbuf = new StringBuilder();
        sbuf.append(" CODABAR_ABCCX_Conversion: ").append(CODABAR_ABCCX_Conversion)
            .append(" CODABAR_CD_Check: ").append(CODABAR_CD_Check)
            .append(" CODABAR_CD_Transmission: ").append(CODABAR_CD_Transmission)
            .append(" CODABAR_Space_Insertion: ").append(CODABAR_Space_Insertion)
            .append(" CODABAR_STSP_Transmission: ").append(CODABAR_STSP_Transmission)
            .append('\n');
        return sbuf.toString();
    }

    public void writeXml(XmlSerializer out) throws XmlPullParserException, IOException {
        // Each value is written by XmlUtils as an int element whose name attribute matches one
        // branch of readInt.
        out.startTag(null, "KEY_BCR_CODABAROPTION");
        XmlUtils.writeValueXml(CODABAR_ABCCX_Conversion, "CODABAR_ABCCX_Conversion", out);
        XmlUtils.writeValueXml(CODABAR_CD_Check, "CODABAR_CD_Check", out);
        XmlUtils.writeValueXml(CODABAR_CD_Transmission, "CODABAR_CD_Transmission", out);
        XmlUtils.writeValueXml(CODABAR_Space_Insertion, "CODABAR_Space_Insertion", out);
        XmlUtils.writeValueXml(CODABAR_STSP_Transmission, "CODABAR_STSP_Transmission", out);
        out.endTag(null, "KEY_BCR_CODABAROPTION");
    }

    /**
     * Starts from the parser's current event and hands every start tag to readInt. It stops at the
     * KEY_BCR_CODABAROPTION end tag, and any other end tag throws. readInt accepts only an end tag
     * right after the start tag it was given, so the caller must position the parser past the
     * wrapper's own start tag.
     */
    public void readXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();

        do{
            if(eventType == XmlPullParser.START_TAG){
                readInt(parser);
            } else if(eventType == XmlPullParser.END_TAG) {
                if(parser.getName().equals("KEY_BCR_CODABAROPTION")){
                    break;
                }
                else throw new XmlPullParserException("Expected " + "KEY_BCR_CODABAROPTION"
                            + " end tag at: " + parser.getName());
            }
            eventType = parser.next();
        }while(eventType != XmlPullParser.END_DOCUMENT);
        // Only reached when the loop ran out of events; leaving through break means eventType is
        // the end tag.
        if (eventType == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("Document ended before " + "KEY_BCR_CODABAROPTION" + " end tag");
        }
    }

    /**
     * Applies one int element to the field its name attribute selects, then requires that
     * element's end tag to come next. Text, another start tag or the end of the document before
     * that end tag throws.
     */
    private void readInt(XmlPullParser parser)
        throws XmlPullParserException, IOException {
        final String name = parser.getName();
        // A start tag other than int changes no field but still has to close right away.
        if (name.equals("int")) {
            final String attName = parser.getAttributeValue(null, "name");
            if (attName.equals("CODABAR_ABCCX_Conversion")) {
                // A value attribute that is not a decimal integer throws NumberFormatException,
                // leaving the fields read so far already set.
                CODABAR_ABCCX_Conversion = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else if (attName.equals("CODABAR_CD_Check")) {
                CODABAR_CD_Check = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else if (attName.equals("CODABAR_CD_Transmission")) {
                CODABAR_CD_Transmission = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else if (attName.equals("CODABAR_Space_Insertion")) {
                CODABAR_Space_Insertion = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else if (attName.equals("CODABAR_STSP_Transmission")) {
                CODABAR_STSP_Transmission = Integer.parseInt(parser.getAttributeValue(null, "value"));
            } else {
                // An int whose name matches no field stops the whole read instead of being
                // ignored.
                throw new XmlPullParserException(
                    "Map value without name attribute: " + parser.getName());
            }
        }

        int eventType;
        do{
            // Scan until we see the end tag.
            eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException(
                    "Unexpected end of document in <" + name + ">");
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(name)) {
                    return;
                } else {
                    throw new XmlPullParserException(
                        "Unexpected end tag in <" + name + ">: " + parser.getName());
                }
            } else if (eventType == XmlPullParser.TEXT) {
                throw new XmlPullParserException("Unexpected text in <" + name + ">: "
                        + parser.getName());
            }
        }while(eventType != XmlPullParser.START_TAG);
        throw new XmlPullParserException("Unexpected start tag in <" + name + ">: "
                + parser.getName());
    }

}
