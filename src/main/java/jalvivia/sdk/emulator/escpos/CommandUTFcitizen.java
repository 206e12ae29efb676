/*
 * Turns the argument byte of a three-byte command into a message about the chosen character
 * encoding and changes nothing else.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUTFcitizen extends Bytes3PrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int arg = get_arg(escPosEmulator) & 0xff;
        String message;
        // A raw value and its ASCII digit give the same result, so 8 and 0x38 both report UTF-8.
        switch (arg) {
            case 0:
            case '0': message = "[-]FS C 0 - ASCII"; break;
            case 8:
            case '8': message = "[-]FS C 8 - UTF-8"; break;
            default: message = "[-]FS C n - not emulated";
        }
        escPosEmulator.commandMessage = message;
    }

}
