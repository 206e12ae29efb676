/*
 * Holds the text to encode as a QR code together with its attributes; at print time it is drawn as
 * a bitmap at the paper's dot width, aligned as the attributes say, and printed unscaled.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesQRcode;

/** A QR code */
public class CommandQRcode extends JalviviaCommand {
    public static final String NAME = "qrcode";

    private String code;
    private AttributesQRcode attributesQRcode;

    public CommandQRcode() {
        super(NAME);
    }

    public CommandQRcode(String code, AttributesQRcode attributesQRcode) {
        super(NAME);
        this.code = code;
        this.attributesQRcode = attributesQRcode;
    }

    public String getCode() {
        return code;
    }

    public AttributesQRcode getAttributesQRcode() {
        return attributesQRcode;
    }
}
