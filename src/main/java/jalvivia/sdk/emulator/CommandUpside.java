/*
 * Switches upside-down printing, but only while the caret is at the start of a line.
 */
package jalvivia.sdk.emulator;

class CommandUpside extends Bytes3PrinterCommand {
    /**
     * Печатает в перевернутом виде
     */
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        if (escPosEmulator.caret_x == 0) {
            // Only the low bit counts: an odd argument turns it on and an even one turns it off.
            escPosEmulator.upsideDown = (this.get_arg(escPosEmulator) & 1) == 1;
            escPosEmulator.commandMessage = "Turn upside-down print mode on/off";
        } else {
            escPosEmulator.commandMessage = "[!] Upside. Must be first in line";
        }
    }

}
