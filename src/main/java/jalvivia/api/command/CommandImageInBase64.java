/*
 * A print command under the name "image_base64" that carries an encoded image and its
 * AttributesImage. Unlike the barcode and line commands, both values can be set after
 * construction.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesImage;

/** An image (png, jpeg ...) in base64 */
public class CommandImageInBase64 extends JalviviaCommand {
    public static final String NAME = "image_base64";

    private String base64;
    private AttributesImage attributesImage;

    /**
     * Leaves the image and its attributes null until the setters are called.
     */
    public CommandImageInBase64() {
        super(NAME);
    }

    public CommandImageInBase64(String base64, AttributesImage attributesImage) {
        super(NAME);
        this.base64 = base64;
        this.attributesImage = attributesImage;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public AttributesImage getAttributesImage() {
        return attributesImage;
    }

    public void setAttributesImage(AttributesImage attributesImage) {
        this.attributesImage = attributesImage;
    }
}
