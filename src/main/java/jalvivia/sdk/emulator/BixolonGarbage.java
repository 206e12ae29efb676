package jalvivia.sdk.emulator;

class BixolonGarbage extends BytesMultiPrinterCommand {

    // Length of the garbage block is derived from the bytes at offsets 2 and 5
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        setParamPos(2);
        int left = readByte(emulator) & 0xFF;
        setParamPos(5);
        int right = readByte(emulator) & 0xFF;

        // A zero divisor falls back to the left byte alone, so the modulo never divides by zero.
        int ctrl = right == 0 ? left : (left % right);
        ctrl = (ctrl%5) + (ctrl/5);

        // Example: left 47, right 10 gives ctrl 7, then 2+1=3, so len = 6+17 = 23.
        int len = 6;
        if(ctrl < 10) {
            len += 20 - ctrl;
        } else {
            len += ctrl;
        }

        set_length(len);

        emulator.commandMessage = "Garbage: "+len+" bytes";
    }

}
