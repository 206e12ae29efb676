/*
 * Handles the GS1 Databar type of GS ( k by running the base apply, then logging it as not
 * emulated.
 */
package jalvivia.sdk.emulator;

class Printer2DGS1DatabarCommands extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO Databar
        estPosEmulator.commandMessage = "[!]GS(k Databar: not emulated";
    }
}
