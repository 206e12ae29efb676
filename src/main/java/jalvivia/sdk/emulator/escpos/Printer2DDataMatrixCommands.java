/*
 * Reads a GS(k DataMatrix command through the base class and then reports that it is not emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DDataMatrixCommands extends BytesMultiPrinterCommand  {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        escPosEmulator.commandMessage = "[!]GS(k DataMatrix: not emulated";
    }
}
