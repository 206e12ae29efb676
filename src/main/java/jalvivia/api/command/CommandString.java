/*
 * Carries a piece of text with optional string attributes. JalviviaPrintJob.println builds it with
 * a trailing newline, null attributes fall back to the job's default at print time, and the font
 * decides between printer text and a drawn image.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesString;

/** A text */
public class CommandString extends JalviviaCommand {
    public static final String NAME = "string";

    private String text;
    private AttributesString attributesString;

    public CommandString() {
        super(NAME);
    }

    public CommandString(String text, AttributesString attributesString) {
        super(NAME);
        this.text = text;
        this.attributesString = attributesString;
    }

    public String getText() {
        return text;
    }

    public AttributesString getAttributesString() {
        return attributesString;
    }

    public void setAttributesString(AttributesString attributesString) {
        this.attributesString = attributesString;
    }
}
