/*
 * Sets the HRI font used by barcodes, storing values below 2 in barcode_font and rejecting larger
 * ones with a message.
 */
package jalvivia.sdk.emulator;

class CommandBarcodeFont extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int fn = get_arg_norm(escPosEmulator);
        if (fn < 2) {
            escPosEmulator.commandMessage =  "GS f " + fn + " - Select HRI font";
            escPosEmulator.barcode_font = fn;
        } else
            escPosEmulator.commandMessage =  "[!]GS f " + fn + " . Emulated only A & B";
    }
}
