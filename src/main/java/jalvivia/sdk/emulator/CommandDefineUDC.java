/*
 * Consumes a user-defined character set definition without drawing it. Its byte span is worked out
 * from the width byte cw and the range of character codes from a to d.
 */
package jalvivia.sdk.emulator;

class CommandDefineUDC extends BytesMultiPrinterCommand {

    private int length = 1;

    @Override
    public int get_length() {
        return length;
    }

    @Override
    public void apply(EscPosEmulator e) {

        int cw;
        int d, b, a;

        setParamPos(2);
        cw = (readByte(e) & 0xFF);
        a = (readByte(e) & 0xFF);
        d = (readByte(e) & 0xFF);
        // Starts from 5 bytes (two command bytes and three parameters). Each code then adds one
        // width byte plus width times cw data bytes, so cw=3 with a single code of width 12 gives
        // 42.
        length = 2 + 3;
        for (b = a; b <= d; b++) {
            length++;
            int i = (readByte(e) & 0xFF);
            length += (i * cw);
            setParamPos(length);
        }

        e.commandMessage = "[-] Define UDF charset";
    }
}
