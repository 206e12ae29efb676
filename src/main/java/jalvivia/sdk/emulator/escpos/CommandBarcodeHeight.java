/*
 * Sets the barcode height from the unsigned argument byte and reports both the raw and the
 * resulting height.
 */
package jalvivia.sdk.emulator.escpos;

class CommandBarcodeHeight extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int height = get_arg(escPosEmulator) & 0xff;
        // Values 1–16 are scaled by 12, e.g. 10 becomes 120, and 0 falls back to 0xa2.
        if(height < 17){
            height = height*12;
        }
        if(height==0)height=0xa2;

        escPosEmulator.barcode.setHeight(height);

        escPosEmulator.commandMessage = "[*]GS h " + (get_arg(escPosEmulator) & 0xff) +" - Barcode height " + height+". Safe use from 24≤n≤255 (def 162)";

    }

}
