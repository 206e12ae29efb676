/*
 * Skips a user-defined character definition without storing it, by computing how many bytes it
 * spans.
 */
package jalvivia.sdk.emulator.escpos;

class CommandDefineUDC extends BytesMultiPrinterCommand {

    private int length = 1;

    @Override
    public void apply(EscPosEmulator emulator) {
        setParamPos(2);
        int y = readByte(emulator)&0xff;
        int c1 = readByte(emulator)&0xff;
        int c2 = readByte(emulator)&0xff;
        // The length starts at 5 and grows by 1 + x*y per character, where x is the width byte.
        // For example, y=3 and a single character with x=12 gives 5+1+36 = 42.
        length = 5;
        for (int c = c1; c <= c2; c++) {
            length++;
            int bytesCount = (readByte(emulator) & 0xff)* y;
            length += bytesCount;
            // This moves the read position to the next character's width byte.
            setParamPos(length);
        }

        emulator.commandMessage = "[-] Define UDF charset";
    }

    @Override
    public int get_length() {
        return length;
    }
}
