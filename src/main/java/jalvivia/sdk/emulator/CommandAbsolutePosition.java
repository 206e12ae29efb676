/*
 * Handles ESC $: reads a 16-bit position at offset 2 of the four-byte command and moves caret_x
 * there, resetting it to 0 with a warning when it is past print_width.
 */
package jalvivia.sdk.emulator;

class CommandAbsolutePosition extends BytesMultiPrinterCommand {
    @Override
    public int get_length() { return 4; }
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        this.setParamPos(2);
        int arg =
                read16(escPosEmulator);


        int spaces = arg;
        escPosEmulator.caret_x = spaces;
        escPosEmulator.commandMessage =  "ESC $ Set absolute print position :"+escPosEmulator.caret_x;

        // A position equal to print_width is kept, and only values strictly beyond it are reset.
        if (escPosEmulator.caret_x>escPosEmulator.print_width) {
            escPosEmulator.caret_x = 0;
            escPosEmulator.commandMessage = "[!] position out of right! fix to 0";
        }

    }
}
