/*
 * Holds the settings for printing one barcode: symbology, size, HRI text position and font, and
 * alignment, each with a default. It travels between processes as a Parcelable and can also be
 * serialized. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so a new field has to be added to both at the same place. Only setType returns the object,
 * so it is the one setter that can be chained.
 */
package jalvivia.api.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How a barcode is printed
 */
public class AttributesBarcode implements Serializable, Parcelable {

    // upc_a, upc_e, ean13, ean8, code39, itf, codabar, code93, code128, gs1_128, databar_*
    private String type = "code128";
    /**
     * The defaults are a height of 162 and a width of 3; nothing in this class checks the range of
     * either.
     */
    private int height = 162;
    private int width = 3;
    // 1 font A, 2 font B
    private int font = 1;
    // none, above, below, both
    private String hri = "none";
    private String alignment = "center";

    public AttributesBarcode() {
    }

    /**
     * Must read in the same order as writeToParcel: type, height, width, font, hri, alignment.
     */
    protected AttributesBarcode(Parcel in) {
        type = in.readString();
        height = in.readInt();
        width = in.readInt();
        font = in.readInt();
        hri = in.readString();
        alignment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(font);
        dest.writeString(hri);
        dest.writeString(alignment);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Used by Parcel to rebuild the object on the receiving side.
     */
    public static final Creator<AttributesBarcode> CREATOR = new Creator<AttributesBarcode>() {
        @Override
        public AttributesBarcode createFromParcel(Parcel in) {
            return new AttributesBarcode(in);
        }

        @Override
        public AttributesBarcode[] newArray(int size) {
            return new AttributesBarcode[size];
        }
    };

    public String getType() {
        return type;
    }

    public AttributesBarcode setType(String type) {
        this.type = type;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public String getHri() {
        return hri;
    }

    public void setHri(String hri) {
        this.hri = hri;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }
}
