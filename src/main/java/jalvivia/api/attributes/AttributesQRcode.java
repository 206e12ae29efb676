/*
 * Holds the settings for printing a QR code: the module size, default 6, and the alignment,
 * default center. It travels as a Parcelable, with the module size written first and the alignment
 * second, and the Parcel constructor reads them back in that order. It is Serializable too.
 */
package jalvivia.api.attributes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How a QR code is printed
 */
public class AttributesQRcode implements Serializable, Parcelable {

    // size of one module in dots
    private int multiply = 6;
    private String alignment = "center";

    public AttributesQRcode() {
    }

    /**
     * Must read in the same order as writeToParcel: multiply first, then alignment.
     */
    protected AttributesQRcode(Parcel in) {
        multiply = in.readInt();
        alignment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(multiply);
        dest.writeString(alignment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributesQRcode> CREATOR = new Creator<AttributesQRcode>() {
        @Override
        public AttributesQRcode createFromParcel(Parcel in) {
            return new AttributesQRcode(in);
        }

        @Override
        public AttributesQRcode[] newArray(int size) {
            return new AttributesQRcode[size];
        }
    };

    public int getMultiply() {
        return multiply;
    }

    /**
     * Nothing checks the range here; the value is stored as given.
     */
    public void setMultiply(int multiply) {
        this.multiply = multiply;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }
}
