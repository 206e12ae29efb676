package jalvivia.sdk.emulator.escpos;

/**
 * Moves the caret to the first tab stop to its right. A zero entry ends the table.
 */
class CommandTab extends PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int i = 0;
        // find the first tab stop beyond the caret, up to the table's zero end (no stop there: the tab is ignored)
        while (i < 32 && escPosEmulator.tabPos[i] != 0 && escPosEmulator.caret_x >= escPosEmulator.tabPos[i])
            i++;
        // A stop beyond the print width puts the caret one dot past that width.
        if (escPosEmulator.tabPos[i] > escPosEmulator.print_width) {
            escPosEmulator.caret_x = escPosEmulator.print_width + 1;
        } else if (escPosEmulator.tabPos[i] != 0) escPosEmulator.caret_x = escPosEmulator.tabPos[i];
        escPosEmulator.commandMessage = "TAB x:" + escPosEmulator.caret_x;
    }

    @Override
    public int get_length() {
        // HT is a single byte with no parameters.
        return 1;
    }
}
