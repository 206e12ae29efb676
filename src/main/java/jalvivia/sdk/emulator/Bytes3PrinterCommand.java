/*
 * Base for fixed three-byte commands whose argument is the byte two places past input_pointer,
 * read either raw or normalised.
 */
package jalvivia.sdk.emulator;

abstract class Bytes3PrinterCommand extends PrinterCommand {
    @Override
    public int get_length() { return 3; }

    byte get_arg(EscPosEmulator escPosEmulator) {
        byte fn = escPosEmulator.input[escPosEmulator.input_pointer + 2];
        return fn;
    }
    int get_arg_norm(EscPosEmulator escPosEmulator){
        int fn = get_arg(escPosEmulator)&0xFF;
        // Example: 0x31 and 0x01 both give 1, but any byte from 48 up is shifted, so 200 gives
        // 152.
        if(fn>=48){
            // accept ASCII digit form of the argument
            fn -=48;
        }
        return fn;
    };

}
