/*
 * Sets the emulator's barcode height from one unsigned argument byte, scaling small values and
 * replacing zero with 162.
 */
package jalvivia.sdk.emulator;

class CommandBarcodeHeight extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        int n = get_arg(e) & 0xFF;
        int h = n;
        // Values 1 to 16 are multiplied by 12, so n=10 gives 120, while zero stays zero here and
        // becomes 162 next.
        if (h < 17) h *= 12;
        if (h == 0) h = 162;
        e.barcode_height = h;
        e.commandMessage = "[*]GS h " + n + " - Barcode height " + h + ". Safe use from 24≤n≤255 (def 162)";
    }
}
