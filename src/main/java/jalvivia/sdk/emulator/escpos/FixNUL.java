/*
 * Counts the run of zero bytes that starts at the input pointer and reports that count through
 * get_length.
 */
package jalvivia.sdk.emulator.escpos;

class FixNUL extends BytesMultiPrinterCommand {

    private int length = 0;

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int pos = escPosEmulator.input_pointer;
        // When the pointer is already past the last byte, the length is set to 1 and no bytes are
        // scanned.
        if (pos > escPosEmulator.input_length - 1) {
            escPosEmulator.commandMessage = "Reached end of file";
            length = 1;
            return;
        }
        while (pos < escPosEmulator.input_length && escPosEmulator.input[pos] == 0) {
            length++;
            pos++;
        }
        escPosEmulator.commandMessage = "Ignored " + length + " NUL";
        // If no zero byte was found, the length is raised to 1 while the message still says
        // "Ignored 0 NUL".
        if (length < 1) length = 1;
        return;
    }

    @Override
    public int get_length() {
        return length;
    }
}
