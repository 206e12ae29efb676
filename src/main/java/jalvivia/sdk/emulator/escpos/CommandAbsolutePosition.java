/*
 * Handles a four-byte command that moves the horizontal caret to a 16-bit position read from
 * offset 2.
 */
package jalvivia.sdk.emulator.escpos;

class CommandAbsolutePosition extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        setParamPos(2);
        escPosEmulator.caret_x = read16(escPosEmulator);
        escPosEmulator.commandMessage = "ESC $ Set absolute print position :" + escPosEmulator.caret_x;
        // A position beyond print_width sends the caret back to 0 instead of clamping it to the
        // edge.
        if (escPosEmulator.caret_x > escPosEmulator.print_width) {
            escPosEmulator.caret_x = 0;
            escPosEmulator.commandMessage = "[!] position out of right! fix to 0";
        }
    }

    @Override
    public int get_length() {
        return 4;
    }

}
