/*
 * Stores an HRI position of 0 to 3 in barcode_HRI; drawCode reads it as bit flags for text above
 * and below the bars. Larger values are rejected.
 */
package jalvivia.sdk.emulator;

class CommandBarcodeHRI extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        // GS H n  "Select print position of HRI characters"
        int fn = get_arg_norm(escPosEmulator);
        if (fn < 4) {
            escPosEmulator.commandMessage =  "GS H " + fn + " - Select print position of HRI characters";
            escPosEmulator.barcode_HRI = fn;
        } else
            escPosEmulator.commandMessage =  "[!] GS H " + fn + " / Invalid value";
    }
}
