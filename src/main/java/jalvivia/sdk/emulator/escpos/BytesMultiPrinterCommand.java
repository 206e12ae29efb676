/*
 * Base for variable-length commands: the length is either fixed by set_length during apply or
 * derived from a 16-bit count read from the input.
 */
package jalvivia.sdk.emulator.escpos;

class BytesMultiPrinterCommand extends PrinterCommand {

    private final String message;
    EscPosEmulator escPosEmulator;

    BytesMultiPrinterCommand(){
        message=null;
        escPosEmulator=null;
    }

    BytesMultiPrinterCommand(EscPosEmulator escPosEmulator, String message){
        this.message = message;
        this.escPosEmulator=escPosEmulator;
    }

    /**
     * Star commands carry the count one byte later and add one more fixed byte to the total.
     */
    private boolean isStar = false;
    BytesMultiPrinterCommand(EscPosEmulator escPosEmulator, String message, boolean star){
        this.message = message;
        this.escPosEmulator=escPosEmulator;
        isStar=star;
    }

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        this.escPosEmulator=escPosEmulator;
        if(message!=null)escPosEmulator.commandMessage=message;
    }

    private int length = -1;
    @Override
    public int get_length() {

        // Any positive value stored by set_length overrides the computed length.
        if(length > 0)
            return length;

        // Until apply attaches an emulator, as with the no-argument constructor, the length falls
        // back to 3.
        if(escPosEmulator==null) return 3;

        setParamPos(isStar?4:3);
        int pL = read16(escPosEmulator);
        // E.g. a count of 10 gives 15 bytes, or 16 for star commands.
        return pL + (isStar?6:5);
    }

    void set_length(int value){
        length = value;
    }
}
