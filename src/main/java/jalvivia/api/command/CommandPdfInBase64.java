/*
 * Carries a whole PDF document as base64 text inside a print job. The PDF attributes choose the
 * pages and how each is cut and fitted, and the image attributes govern how each rendered page
 * prints. At print time the text is decoded to a temporary file, rendered page by page, and the
 * file is then removed.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;

/** A PDF document in base64 */
public class CommandPdfInBase64 extends JalviviaCommand {
    public static final String NAME = "pdf_base64";

    private String base64;
    private AttributesPdf attributesPdf;
    private AttributesImage attributesImage;

    public CommandPdfInBase64() {
        super(NAME);
    }

    public CommandPdfInBase64(String base64, AttributesPdf attributesPdf) {
        super(NAME);
        this.base64 = base64;
        this.attributesPdf = attributesPdf;
    }

    public String getBase64() {
        return base64;
    }

    public AttributesPdf getAttributesPdf() {
        return attributesPdf;
    }

    public void setAttributesPdf(AttributesPdf attributesPdf) {
        this.attributesPdf = attributesPdf;
    }

    public AttributesImage getAttributesImage() {
        return attributesImage;
    }

    public void setAttributesImage(AttributesImage attributesImage) {
        this.attributesImage = attributesImage;
    }
}
