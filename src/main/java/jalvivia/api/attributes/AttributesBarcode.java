package jalvivia.api.attributes;

import java.io.Serializable;

/**
 * How a barcode is printed
 */
public class AttributesBarcode implements Serializable {

    // upc_a, upc_e, ean13, ean8, code39, itf, codabar, code93, code128, gs1_128, databar_*
    private String type = "code128";
    private int height = 162;
    private int width = 3;
    // 1 font A, 2 font B
    private int font = 1;
    // none, above, below, both
    private String hri = "none";
    private String alignment = "center";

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
