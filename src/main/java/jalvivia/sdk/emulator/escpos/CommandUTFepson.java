/*
 * Handles a variable-length encoding command and reports the chosen encoding as a message, without
 * changing any print state.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUTFepson extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);

        // super.apply runs first; parameter reading then starts at position 5, and the two
        // readByte calls take consecutive bytes from there.
        setParamPos(5);
        String message;

        // The first parameter must be 0x30 (function 48), and only then is the next byte read as
        // the encoding selector.
        if ((readByte(escPosEmulator) & 0xff) == 0x30) {
            int fn = readByte(escPosEmulator) & 0xff;

            switch (fn) {
                case 1:
                case '1':
                    message = "[!]FS(C fn48 - ASCII(ISCII)";
                    break;
                case 2:
                case '2':
                    message = "[!]FS(C fn48 - UTF-8";
                    break;
                default:
                    // Other selectors, such as 3, only produce a message and leave the encoding
                    // unchanged.
                    message = "FS(C fn48 - unknown arg";
            }
        } else {
            message = "[-]FS(C unknown fn";
        }

        escPosEmulator.commandMessage = message;
    }
}
