/*
 * Reports a UTF setting command without changing emulator state. The function byte sits at
 * parameter offset 6, and for function '0' the next byte chooses the reported encoding. The total
 * command length comes from the 16-bit field at offset 4.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUTFstar extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        setParamPos(6);
        int fn = readByte(escPosEmulator) & 0xff;
        String message;
        // The function byte is compared with ASCII characters: '0' is 48, '@' is 64 and 'A' is 65,
        // which match the function numbers in the messages.
        if (fn == '0') {
            int arg = readByte(escPosEmulator) & 0xff;

            switch (arg) {
                case 1:
                    message = "[!]EscGs)U - UTF-8";
                    break;
                case 0:
                    message = "[!]EscGs)U - ascii";
                    break;
                default:
                    message = "EscGs)U fn48 - unknown arg";
            }
        } else if (fn == '@') {
            message = "[-]EscGs)U fn64 - Set 1byte priority or 2byte priority";
        } else if (fn == 'A') {
            message = "[-]EscGs)U fn65 - Set the UTF8 CJK Unified Ideograph font";
        } else {
            message = "[-]EscGs)U  unknown fn";
        }

        escPosEmulator.commandMessage = message;
    }

    @Override
    public int get_length() {
        // Before an emulator is attached only the fixed 4-byte prefix is known; after that the
        // length is the declared count plus 5, so a count of 3 gives 8.
        if (escPosEmulator == null)
            return 4;
        setParamPos(4);
        return read16(escPosEmulator) + 5;
    }
}
