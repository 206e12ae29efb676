/*
 * Base for variable-length commands: the length is either fixed by set_length or taken from a
 * 16-bit size field after the command bytes, one byte later when isStar is set. Until an emulator
 * is bound by a constructor or by apply, get_length reports 3.
 */
package jalvivia.sdk.emulator;

class BytesMultiPrinterCommand extends PrinterCommand {
    private int length = -1;
    private boolean isStar = false;
    private final String mes;

    /** @noinspection RedundantFieldInitialization*/
    EscPosEmulator escPosEmulator = null;

    BytesMultiPrinterCommand() {
        mes = null;
    }
    BytesMultiPrinterCommand(EscPosEmulator escPosEmulator, String msg) {
        mes = msg;
        this.escPosEmulator = escPosEmulator;
    }
    BytesMultiPrinterCommand(EscPosEmulator escPosEmulator, String msg,boolean hasStar) {
        mes = msg;
        this.escPosEmulator = escPosEmulator;
        isStar = hasStar;
    }

    @Override
    public int get_length() {
        int fsLength = 3;

        // An explicit length from set_length wins, and the default of -1 means it is unset.
        if( length >0 ) {
            return length;
        }
        if (escPosEmulator == null) {
            return fsLength;
        }

        int szoff = 3;
        if (isStar) szoff++;

        setParamPos(szoff);
        int dataSize = read16(escPosEmulator);

        // Example: a size of 10 read at offset 3 gives 10+3+2 = 15 bytes.
        return dataSize +szoff +2;
    }
    void set_length(int arg) {
        length = arg;
    }


    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        this.escPosEmulator = escPosEmulator;
        // The message is only replaced when one was given, so subclasses can set their own after
        // super.apply.
        if (mes != null) escPosEmulator.commandMessage = mes;
    }
}
