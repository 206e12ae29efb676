package jalvivia.api.attributes;

import java.io.Serializable;

/**
 * How a QR code is printed
 */
public class AttributesQRcode implements Serializable {

    // size of one module in dots
    private int multiply = 6;
    private String alignment = "center";

    public int getMultiply() {
        return multiply;
    }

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
