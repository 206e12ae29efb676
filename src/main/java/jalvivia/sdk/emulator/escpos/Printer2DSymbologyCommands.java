/*
 * Handles the composite symbology type of GS ( k by running the base apply, then logging it as not
 * emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DSymbologyCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        // TODO Symbology
        escPosEmulator.commandMessage = "[!]GS(k Symbology: not emulated";
    }
}
