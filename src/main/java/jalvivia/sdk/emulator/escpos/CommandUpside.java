/*
 * Toggles upside-down printing, but only when the caret is at the start of a line.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUpside extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {

        // If the caret is anywhere else, the upsideDown flag keeps its previous value and only a
        // warning is recorded.
        if (escPosEmulator.caret_x == 0) {
            int arg = get_arg(escPosEmulator);
            // Only the low bit is used, so 1 and 3 turn the mode on and 2 turns it off.
            escPosEmulator.upsideDown = ((arg & 1) == 1);
            escPosEmulator.commandMessage = "Turn upside-down print mode on/off";
        } else {
            escPosEmulator.commandMessage = "[!] Upside. Must be first in line";
        }
    }
}
