package jalvivia.sdk.emulator.escpos;

class CommandTab extends PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int i = 0;
        // find the first tab stop at or beyond the caret
        while (escPosEmulator.caret_x > escPosEmulator.tabPos[i] && i < 33)
            i++;
        if (escPosEmulator.tabPos[i] > escPosEmulator.print_width) {
            escPosEmulator.caret_x = escPosEmulator.print_width + 1;
        } else escPosEmulator.caret_x = escPosEmulator.tabPos[i];
        escPosEmulator.commandMessage = "TAB x:" + escPosEmulator.caret_x;
    }

    @Override
    public int get_length() {
        return 1;
    }
}
