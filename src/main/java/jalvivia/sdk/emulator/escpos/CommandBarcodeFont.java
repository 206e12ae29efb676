/*
 * Sets the barcode HRI font from the command argument, and only values below 2 are applied.
 */
package jalvivia.sdk.emulator.escpos;

class CommandBarcodeFont extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int font = get_arg_norm(escPosEmulator);
        if(font < 2){
            escPosEmulator.commandMessage = "GS f "+font+" - Select HRI font";
            // Shifts the argument by one, so 0 gives font 1 and 1 gives font 2.
            escPosEmulator.barcode.setFont(font+1);
        }else{
            escPosEmulator.commandMessage = "[!]GS f "+font+" . Emulated only A & B";
        }

    }

}
