/*
 * Sets the emulator's underline flag from the command argument and records a message describing
 * the outcome.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUnderline extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        // The flag is cleared first, so an out-of-range argument such as 5 leaves underline off.
        escPosEmulator.underline = false;
        int arg = get_arg_norm(escPosEmulator);

        if (arg > 2)
            escPosEmulator.commandMessage = "[!] Underline allow wrong arg: " + arg;
        else if (arg == 2) {
            // Double underline is drawn as a single underline, because it sets the same flag as
            // argument 1.
            escPosEmulator.commandMessage = "[*] double underline not emulated";
            escPosEmulator.underline = true;
        } else if (arg == 1) {
            escPosEmulator.commandMessage = "underline on";
            escPosEmulator.underline = true;
        } else escPosEmulator.commandMessage = "underline off";
    }
}
