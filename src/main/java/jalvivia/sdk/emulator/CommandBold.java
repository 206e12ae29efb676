/*
 * Turns bold on or off from the argument byte through paramOnOff and reports the result in
 * commandMessage.
 */
package jalvivia.sdk.emulator;

class CommandBold extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        // Preset so that a failure message is appended after "BOLD ".
        e.commandMessage = "BOLD ";

        try {
            e.bold = paramOnOff(get_arg(e));
            e.commandMessage = "BOLD " + (e.bold ? "ON" : "OFF");
        } catch (Exception ex) {
            e.commandMessage += ex.getLocalizedMessage();
        }
    }
}
