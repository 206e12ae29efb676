/*
 * Sets the emulator's barcode module width from one unsigned argument byte, keeping 1 to 16 and
 * falling back to 4.
 */
package jalvivia.sdk.emulator;

class CommandBarcodeWidth extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        int w = get_arg(e) & 0xFF;
        if (w >= 1 && w <= 16) {
            e.commandMessage = "Barcode width: " + w;
        } else {
            // Zero or anything above 16, for example 200, resets the width to 4.
            w = 4;
            e.commandMessage = "[*] Barcode width. Best use value from 2-6";
        }
        e.barcode_width = w;

    }
}
