/*
 * Sets the barcode width, replacing any argument outside 1–16 with 4 and a warning message.
 */
package jalvivia.sdk.emulator.escpos;

class CommandBarcodeWidth extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        // The mask reads the byte unsigned, so 0xff becomes 255 and falls back to 4.
        int width = get_arg(escPosEmulator) & 0xff;
        if (width < 1 || width > 16) {
            escPosEmulator.commandMessage = "[*] Barcode width. Best use value from 2-6";
            width = 4;
        }else {
            escPosEmulator.commandMessage = "Barcode width: " + width;
        }
        escPosEmulator.barcode.setWidth(width);
    }

}
