/*
 * A print command under the name "barcode" that carries the barcode's content and its
 * AttributesBarcode settings. The name is passed to JalviviaCommand.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesBarcode;

/** A barcode */
public class CommandBarcode extends JalviviaCommand {
    public static final String NAME = "barcode";

    private String code;
    private AttributesBarcode attributesBarcode;

    /**
     * The no-argument form leaves code and attributes null, and this class has no setters to fill
     * them in later.
     */
    public CommandBarcode() {
        super(NAME);
    }

    public CommandBarcode(String code, AttributesBarcode attributesBarcode) {
        super(NAME);
        this.code = code;
        this.attributesBarcode = attributesBarcode;
    }

    public String getCode() {
        return code;
    }

    public AttributesBarcode getAttributesBarcode() {
        return attributesBarcode;
    }
}
