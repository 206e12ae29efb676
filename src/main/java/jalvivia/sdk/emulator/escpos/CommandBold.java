/*
 * Handles the bold on/off command by reading its argument, setting the emulator's bold flag and
 * reporting the new state in commandMessage.
 */
package jalvivia.sdk.emulator.escpos;

class CommandBold extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        // Set before parsing so that, on failure, the catch appends the error text after "BOLD ".
        emulator.commandMessage = "BOLD ";
        try {
            byte arg = get_arg(emulator);
            emulator.bold = paramOnOff(arg);
            emulator.commandMessage = "BOLD " + (emulator.bold ? "ON" :"OFF");
        } catch (Exception e){
            emulator.commandMessage += e.getLocalizedMessage();
        }
    }
}
