/*
 * Handles the Aztec type of GS ( k by running the base apply, then logging it as not emulated.
 */
package jalvivia.sdk.emulator;

class Printer2DAztecCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO Aztec
        estPosEmulator.commandMessage = "[!]GS(k Aztec: not emulated";
    }
}
