/*
 * Consumes four bytes and only sets a fixed advisory message, drawing nothing.
 */
package jalvivia.sdk.emulator;

class CommandEscX2 extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        e.commandMessage = "EscX2 use this command instead of EscX4 with LF";
    }

    @Override
    public int get_length() {
        return 4;
    }
}
