/*
 * Skips a byte run whose total length is derived from two of its own parameter bytes.
 */
package jalvivia.sdk.emulator.escpos;

class BixolonGarbage extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        setParamPos(2);
        int a = readByte(escPosEmulator)&0xff;
        setParamPos(5);
        int b = readByte(escPosEmulator)&0xff;

        // E.g. a=55, b=16: 55%16=7, 7%5+7/5=3, below 10 so 17, giving 23 bytes.
        int c = b == 0 ? a : a % b;
        c = c%5 + c / 5;

        if ( c < 10)
            c = 10*2-c;

        set_length(6+c);
        escPosEmulator.commandMessage = "Garbage: "+ (6+c) +" bytes";
    }
}
