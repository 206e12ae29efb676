/*
 * A placeholder command that consumes a fixed number of bytes (1 by default) and, if it was given
 * a message, reports that message.
 */
package jalvivia.sdk.emulator.escpos;

public class CommandDummy extends BytesMultiPrinterCommand {
    private String message;
    private final int length;

    CommandDummy() {
        this.message = null;
        length = 1;
    }

    CommandDummy(int length, String message) {
        this.length = length;
        this.message = message;
    }

    @Override
    public void apply(EscPosEmulator emulator) {
        if (this.message != null)
            emulator.commandMessage = this.message;
    }

    @Override
    public int get_length() {
        return length;
    }
}
