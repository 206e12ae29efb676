/*
 * Handles ESC d by flushing the pending line, then flushing a blank line n line heights tall.
 */
package jalvivia.sdk.emulator;

class CommandFeedLines extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        int lines = get_arg_norm(e);
        e.lineDrawBuffer.flush_img();
        // With lineHeight 32 and n=3 the blank line is 96 dots high.
        e.lineDrawBuffer.height = e.lineHeight * lines;
        e.lineDrawBuffer.flush_img();
        e.commandMessage = "ESC d n:" + lines + " - move down n lines";
    }
}
