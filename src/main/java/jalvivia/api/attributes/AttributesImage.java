package jalvivia.api.attributes;

import java.io.Serializable;

/**
 * How an image is printed
 */
public class AttributesImage implements Serializable {

    // 0 threshold, 1 dithering
    private int graphicFilter = 1;
    private boolean inverseColor;
    private boolean rotateImage;
    // width in 16ths of the printer's width
    private int scale = 16;
    private String alignment = "center";
    private boolean doScale = true;

    public AttributesImage() {
    }

    public AttributesImage(int graphicFilter) {
        this.graphicFilter = graphicFilter;
    }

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
