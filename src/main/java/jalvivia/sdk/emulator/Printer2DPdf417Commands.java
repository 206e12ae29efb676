/*
 * Handles the PDF417 type of GS ( k by running the base apply, then logging it as not emulated.
 */
package jalvivia.sdk.emulator;

class Printer2DPdf417Commands extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO PDF417
        estPosEmulator.commandMessage = "[!]GS(k Pdf417: not emulated";
    }
}
