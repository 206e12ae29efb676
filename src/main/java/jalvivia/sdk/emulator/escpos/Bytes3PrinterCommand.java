/*
 * Base for three-byte commands whose argument is the third byte, read at input_pointer+2 in the
 * emulator's input buffer.
 */
package jalvivia.sdk.emulator.escpos;

abstract class Bytes3PrinterCommand extends PrinterCommand {
    @Override
    public int get_length() {
        return 3;
    }

    byte get_arg(EscPosEmulator escPosEmulator){
        return escPosEmulator.input[2+escPosEmulator.input_pointer];
    }
    int get_arg_norm(EscPosEmulator escPosEmulator){
        int val = get_arg(escPosEmulator) & 0xff;
        // E.g. 0x35 becomes 5 and 0x02 stays 2, while 0xFF becomes 207.
        if(val >= 0x30){
            return val -0x30; // подумали что вместо 1 послали 49 dec
        }

        return val;
    }
}
