/*
 * Placeholder command that consumes a fixed number of bytes and may set a message, leaving all
 * other emulator state unchanged.
 */
package jalvivia.sdk.emulator;

public class CommandDummy extends BytesMultiPrinterCommand {

    private String mes = null;
    private final int lenght;

    /**
     * The default form skips a single byte with no message.
     */
    CommandDummy() {
        this.lenght = 1;
    }

    CommandDummy(int lenght, String mes) {
        this.lenght = lenght;
        this.mes = mes;
    }

    @Override
    public int get_length() {
        return this.lenght;
    }

    @Override
    public void apply(EscPosEmulator e) {
        // A null message leaves the previous commandMessage in place.
        if (mes != null)
            e.commandMessage = mes;
    }
}
