/*
 * Handles the Data Matrix type of GS ( k by running the base apply, then logging it as not
 * emulated.
 */
package jalvivia.sdk.emulator;

class Printer2DDataMatrixCommands extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO DataMatrix
        estPosEmulator.commandMessage = "[!]GS(k DataMatrix: not emulated";
    }
}
