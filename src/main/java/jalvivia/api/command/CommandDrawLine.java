/*
 * A print command under the name "draw_line" that carries the one character to repeat and the
 * AttributesString used for it. The name is passed to JalviviaCommand.
 */
package jalvivia.api.command;

import jalvivia.api.attributes.AttributesString;

/** A line across the paper drawn with one character */
public class CommandDrawLine extends JalviviaCommand {
    public static final String NAME = "draw_line";

    /**
     * A boxed Character, so it is null when the no-argument constructor is used.
     */
    private Character character;
    private AttributesString attributesString;

    public CommandDrawLine() {
        super(NAME);
    }

    public CommandDrawLine(Character character, AttributesString attributesString) {
        super(NAME);
        this.character = character;
        this.attributesString = attributesString;
    }

    public Character getCharacter() {
        return character;
    }

    public AttributesString getAttributesString() {
        return attributesString;
    }
}
