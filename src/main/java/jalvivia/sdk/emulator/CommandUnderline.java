/*
 * Sets the emulator's single underline flag from the command argument.
 */
package jalvivia.sdk.emulator;

class CommandUnderline extends Bytes3PrinterCommand {
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {

        // The flag is cleared first, so any argument above 2 leaves underlining off.
        escPosEmulator.underline = false;
        int arg = get_arg_norm(escPosEmulator);
        if (arg > 2) {
            escPosEmulator.commandMessage = "[!] Underline allow <= 2";
        } else if (arg == 2) {
            escPosEmulator.commandMessage = "[*] double underline not emulated";
            // Double underline (2) is drawn as ordinary underline. Without this line, it would
            // print with no underline.
            escPosEmulator.underline = true; // закоментить, если нужно отключить или обычное подчеркивание
        } else if (arg == 1) {
            escPosEmulator.commandMessage = "underline on";
            escPosEmulator.underline = true;
        } else {
            escPosEmulator.commandMessage = "underline off";
        }
    }
}
