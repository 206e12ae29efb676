/*
 * Sets where the human-readable barcode text is printed from the argument, and values of 4 or more
 * only set a warning message.
 */
package jalvivia.sdk.emulator.escpos;

class CommandBarcodeHRI extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int font = get_arg_norm(escPosEmulator);
        if(font < 4){
            escPosEmulator.commandMessage = "GS H "+font+" - Select print position of HRI characters";
            // Any value below 4 that no case matches, including 0, stays "none"; 1, 2 and 3 give
            // above, below and both.
            String pos="none";
            switch (font){
                case 1: pos="above";break;
                case 2: pos="below";break;
                case 3: pos="both";break;
            }
            escPosEmulator.barcode.setHri(pos);
        }else{
            escPosEmulator.commandMessage = "[!] GS H "+font+" / Invalid value";
        }
    }

}
