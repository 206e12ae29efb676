/*
 * Reports which character encoding a three-byte FS C command selects. Only the emulator's status
 * message is set, and no encoding state changes.
 */
package jalvivia.sdk.emulator;

class CommandUTFcitizen extends Bytes3PrinterCommand {

    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        // Masking to 0–255 lets both a raw value and its ASCII digit match. For example, 0x08 and
        // 0x38 both mean UTF-8.
        int par = 0xff & this.get_arg(escPosEmulator);
        switch (par) {
            case 0:
            case 0x30:
                escPosEmulator.commandMessage = "[-]FS C 0 - ASCII";
                break;
            case 0x08:
            case 0x38:
                escPosEmulator.commandMessage = "[-]FS C 8 - UTF-8";
                break;
            default:
                escPosEmulator.commandMessage = "[-]FS C n - not emulated";
        }
    }
}
