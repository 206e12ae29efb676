/*
 * Handles the MaxiCode type of GS ( k by running the base apply, then logging it as not emulated.
 */
package jalvivia.sdk.emulator;

class Printer2DMaxiCodeCommands extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO MaxiCode
        estPosEmulator.commandMessage = "[!]GS(k MaxiCode: not emulated";
    }
}
