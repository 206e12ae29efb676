/*
 * Handles the three-byte ESC 9 n code-format command: only n = 1 turns utfMode on, and any other
 * value turns it off.
 */
package jalvivia.sdk.emulator;

class CommandUTFpt210 extends Bytes3PrinterCommand {

    /**
     * ESC, 57, n - ESCPOS PT-210
     * n=0 print GBK Chinese
     * n=1 print UTF-8
     */
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        int arg = 0xff & this.get_arg(escPosEmulator);
        escPosEmulator.utfMode = arg == 1;
        escPosEmulator.commandMessage = "[!]ESC 9 n - Select Chinese code format";
        // Values other than 0 and 1 keep the generic message.
        switch (arg) {
            case 0:
                escPosEmulator.commandMessage = "[!]ESC 9 0 - GBK";
                break;
            case 1:
                escPosEmulator.commandMessage = "[!]ESC 9 1 - UTF-8";
                break;
        }
    }
}
