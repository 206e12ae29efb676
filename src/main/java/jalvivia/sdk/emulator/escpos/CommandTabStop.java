/*
 * Reads tab positions given in character columns, converts each one to dots, and writes them into
 * tabPos ending with a zero, which is the table that CommandTab walks.
 */
package jalvivia.sdk.emulator.escpos;

class CommandTabStop extends BytesMultiPrinterCommand {

    private int length = 0;

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        int i;
        boolean end_flag;
        int prev = 0;

        setParamPos(2);
        // The loop stops at NUL, at a value not greater than the previous one (by break, without
        // counting that byte), or after 32 entries.
        for (i = 0, end_flag = false; i < 32 && !end_flag; i++) {
            int n = readByte(escPosEmulator) & 0xff;
            if (n == 0) end_flag = true;
            else if (n <= prev) break;
            else {
                // The column number is multiplied by the character width (12 for font 0, otherwise
                // 9) plus charRightSpace; with spacing 0 and font 0, n=8 gives 96 dots.
                escPosEmulator.tabPos[i] = (escPosEmulator.charRightSpace + (escPosEmulator.font == 0 ? 8 + 4 : 6 + 3)) * n;
                prev = n;
            }
        }
        // After a NUL, i has already stepped past the NUL's slot, so i-1 is where the terminator
        // goes.
        escPosEmulator.tabPos[end_flag ? i - 1 : i] = 0;
        length = i;
        escPosEmulator.commandMessage = "ESC D ... NUL - Set TAB pos";
    }

    @Override
    public int get_length() {
        return length + 2;
    }

}
