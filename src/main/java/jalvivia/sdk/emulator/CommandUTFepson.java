/*
 * Parses an FS ( C function 48 command and reports whether it selects ASCII or UTF-8. Only the
 * status message changes.
 */
package jalvivia.sdk.emulator;

class CommandUTFepson extends BytesMultiPrinterCommand {

    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        // The read position moves to 5 after the base class runs. If the byte read there is not
        // 0x30, parsing stops early.
        this.setParamPos(5);
        int fn = 0xff & readByte(escPosEmulator);
        if (fn != 0x30) {
            escPosEmulator.commandMessage = "[-]FS(C unknown fn";
            return;
        }
        int arg = 0xff & readByte(escPosEmulator);
        // Both the raw value and its ASCII digit are accepted. For example, 0x02 and '2' (0x32)
        // both select UTF-8.
        switch (arg) {
            case 0x01:
            case 0x31:
                escPosEmulator.commandMessage = "[!]FS(C fn48 - ASCII(ISCII)";
                break;
            case 0x02:
            case 0x32:
                escPosEmulator.commandMessage = "[!]FS(C fn48 - UTF-8";
                break;
            default:
                escPosEmulator.commandMessage = "FS(C fn48 - unknown arg";
                break;
        }
    }
}
