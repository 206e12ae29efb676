/*
 * Feeds n lines by flushing pending content, setting the buffer height to lineHeight times n, and
 * flushing again.
 */
package jalvivia.sdk.emulator.escpos;

class CommandFeedLines extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        int line_feed = get_arg_norm(emulator);
        emulator.lineDrawBuffer.flush_img();
        emulator.lineDrawBuffer.height = emulator.lineHeight * line_feed;
        emulator.lineDrawBuffer.flush_img();
        emulator.commandMessage = "ESC d n:"+line_feed+" - move down n lines";
    }
}
