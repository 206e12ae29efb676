/*
 * Reads a GS(k PDF417 command through the base class and then reports that it is not emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DPdf417Commands extends BytesMultiPrinterCommand  {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        escPosEmulator.commandMessage = "[!]GS(k Pdf417: not emulated";
    }
}
