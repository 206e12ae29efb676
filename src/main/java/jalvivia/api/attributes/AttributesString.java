/*
 * Holds the text settings for printing: alignment, four style flags, the font choice, the
 * characters-per-inch and international character set codes, and a TrueType font size. The
 * Parcelable form writes the alignment, then the four flags as one array, then the four ints, and
 * the Parcel constructor reads them in that order. isFontA, isFontB and isFontC are derived from
 * printerFont and are not stored.
 */
package jalvivia.api.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How a text is printed
 */
public class AttributesString implements Serializable, Parcelable {

    private String alignment = "left";
    /**
     * Starts false, like underline, doubleHeight and doubleWidth. The four travel as one boolean
     * array in that order.
     */
    private boolean bold;
    private boolean underline;
    private boolean doubleHeight;
    private boolean doubleWidth;
    // 0 printer's default, 1 font A, 2 font B, 3 font C, 4 TrueType font (text as image)
    private int printerFont;
    // 0 printer's default, else ESC 0xC1 (n-1)
    private int fontsCpi;
    // 0 printer's default, else ESC R (n-1)
    private int internationalChars;
    /**
     * The default is 21. It sits beside the printerFont option 4, which prints the text as an
     * image.
     */
    private int truetypeFontSize = 21;

    public AttributesString() {
    }

    /**
     * Must follow writeToParcel: alignment, then the flag array, then printerFont, fontsCpi,
     * internationalChars and truetypeFontSize.
     */
    protected AttributesString(Parcel in) {
        alignment = in.readString();
        // Four flags, the same length as the array written in writeToParcel.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        bold = flags[0];
        underline = flags[1];
        doubleHeight = flags[2];
        doubleWidth = flags[3];
        printerFont = in.readInt();
        fontsCpi = in.readInt();
        internationalChars = in.readInt();
        truetypeFontSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alignment);
        dest.writeBooleanArray(new boolean[]{bold, underline, doubleHeight, doubleWidth});
        dest.writeInt(printerFont);
        dest.writeInt(fontsCpi);
        dest.writeInt(internationalChars);
        dest.writeInt(truetypeFontSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributesString> CREATOR = new Creator<AttributesString>() {
        @Override
        public AttributesString createFromParcel(Parcel in) {
            return new AttributesString(in);
        }

        @Override
        public AttributesString[] newArray(int size) {
            return new AttributesString[size];
        }
    };

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public int getPrinterFont() {
        return printerFont;
    }

    public void setPrinterFont(int printerFont) {
        this.printerFont = printerFont;
    }

    /**
     * These three checks are each true only for 1, 2 or 3, so printerFont 0 or 4 makes all of them
     * false.
     */
    public boolean isFontA() {
        return printerFont == 1;
    }

    public boolean isFontB() {
        return printerFont == 2;
    }

    public boolean isFontC() {
        return printerFont == 3;
    }

    public int getFontsCpi() {
        return fontsCpi;
    }

    /**
     * Following the field's note, 0 keeps the printer's default, and for example 2 stands for ESC
     * 0xC1 with 1.
     */
    public void setFontsCpi(int fontsCpi) {
        this.fontsCpi = fontsCpi;
    }

    public int getInternationalChars() {
        return internationalChars;
    }

    /**
     * Following the field's note, 0 keeps the printer's default, and for example 3 stands for ESC
     * R with 2.
     */
    public void setInternationalChars(int internationalChars) {
        this.internationalChars = internationalChars;
    }

    public int getTruetypeFontSize() {
        return truetypeFontSize;
    }

    public void setTruetypeFontSize(int truetypeFontSize) {
        this.truetypeFontSize = truetypeFontSize;
    }
}
