/*
 * Reads a GS(k Databar command through the base class and then reports that it is not emulated.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DGS1DatabarCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        escPosEmulator.commandMessage = "[!]GS(k Databar: not emulated";
    }

}
