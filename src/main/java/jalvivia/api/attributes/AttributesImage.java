/*
 * Holds the settings for printing one image: the graphic filter, colour inversion, rotation,
 * scaling and alignment. The Parcelable form writes the filter first, then the three flags as one
 * boolean array, then the scale and the alignment. The Parcel constructor reads them back in that
 * same order. setDoScale returns the object so it can be chained, for example new
 * AttributesImage(0).setDoScale(false).
 */
package jalvivia.api.attributes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an image is printed
 */
public class AttributesImage implements Parcelable {

    // 0 threshold, 1 dithering
    private int graphicFilter = 1;
    /**
     * Starts false, like rotateImage. These two and doScale travel together in a single boolean
     * array.
     */
    private boolean inverseColor;
    private boolean rotateImage;
    // width in 16ths of the printer's width
    private int scale = 16;
    private String alignment = "center";
    private boolean doScale = true;

    public AttributesImage() {
    }

    /**
     * Sets only the filter and leaves the other fields at their defaults.
     */
    public AttributesImage(int graphicFilter) {
        this.graphicFilter = graphicFilter;
    }

    protected AttributesImage(Parcel in) {
        graphicFilter = in.readInt();
        // The array length has to be 3, the same as the array written in writeToParcel. Parcel
        // rejects an array whose length does not match.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        inverseColor = flags[0];
        rotateImage = flags[1];
        doScale = flags[2];
        // Read after the flags, because writeToParcel writes the scale after the boolean array.
        scale = in.readInt();
        alignment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(graphicFilter);
        dest.writeBooleanArray(new boolean[]{inverseColor, rotateImage, doScale});
        dest.writeInt(scale);
        dest.writeString(alignment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttributesImage> CREATOR = new Creator<AttributesImage>() {
        @Override
        public AttributesImage createFromParcel(Parcel in) {
            return new AttributesImage(in);
        }

        @Override
        public AttributesImage[] newArray(int size) {
            return new AttributesImage[size];
        }
    };

    public int getGraphicFilter() {
        return graphicFilter;
    }

    public void setGraphicFilter(int graphicFilter) {
        this.graphicFilter = graphicFilter;
    }

    public boolean isInverseColor() {
        return inverseColor;
    }

    public void setInverseColor(boolean inverseColor) {
        this.inverseColor = inverseColor;
    }

    public boolean isRotateImage() {
        return rotateImage;
    }

    public void setRotateImage(boolean rotateImage) {
        this.rotateImage = rotateImage;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Following the field's note, 16 gives the printer's full width and 8 gives half of it.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public boolean isDoScale() {
        return doScale;
    }

    /** false: the image is printed at its own size, not fitted to the paper */
    public AttributesImage setDoScale(boolean doScale) {
        this.doScale = doScale;
        return this;
    }
}
