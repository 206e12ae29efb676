/*
 * Reads a GS(k Aztec command through the base class and then reports that it is not emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DAztecCommands extends BytesMultiPrinterCommand  {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        escPosEmulator.commandMessage = "[!]GS(k Aztec: not emulated";
    }

}
