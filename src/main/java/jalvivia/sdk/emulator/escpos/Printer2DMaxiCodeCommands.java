/*
 * Reads a GS(k MaxiCode command through the base class and then reports that it is not emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DMaxiCodeCommands extends BytesMultiPrinterCommand  {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        escPosEmulator.commandMessage = "[!]GS(k MaxiCode: not emulated";
    }
}
