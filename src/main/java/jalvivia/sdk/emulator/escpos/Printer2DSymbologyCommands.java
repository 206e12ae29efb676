package jalvivia.sdk.emulator.escpos;

class Printer2DSymbologyCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);
        // TODO Symbology
        estPosEmulator.commandMessage = "[!]GS(k Symbology: not emulated";
    }
}
