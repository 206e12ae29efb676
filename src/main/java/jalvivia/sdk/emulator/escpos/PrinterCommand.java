/*
 * Base for emulated printer commands. apply changes the emulator, while the read helpers decode
 * parameters relative to input_pointer through a private cursor, paramPos, which each read
 * advances. The parse loop calls apply first and then get_length.
 */
package jalvivia.sdk.emulator.escpos;

import java.util.Arrays;

public abstract class PrinterCommand {

    static final boolean OFF = false, ON = true;

    /**
     * Offset of the next parameter from input_pointer; setParamPos jumps it to a fixed offset.
     */
    private int paramPos = 0;

    public abstract void apply(EscPosEmulator escPosEmulator);


    /**
     * The default length of 1 means the parse loop always advances.
     */
    public int get_length() {
        return 1;
    };

     /**
      * Accepts 0 or 1, or ASCII '0' or '1'; any other value throws.
      */
     boolean paramOnOff(byte byteValue) throws Exception {
        if (byteValue == 0x00 || byteValue == 0x30)
            return OFF;
        if (byteValue == 0x01 || byteValue == 0x31)
            return ON;
         throw new Exception("ON/OFF param error");
     }

    byte readByte(EscPosEmulator escPosEmulator) {
        byte result = escPosEmulator.input[escPosEmulator.input_pointer + paramPos];
        paramPos++;
        return result;
    }

    byte[] readBytes(EscPosEmulator escPosEmulator, int c) throws Exception {
        int start = escPosEmulator.input_pointer + paramPos;
        int end = start + c;
        if (end > escPosEmulator.input_length) {
            throw new Exception("out of input stream");
        }
        paramPos += c;
        return Arrays.copyOfRange(escPosEmulator.input, start, end);
    }

    /**
     * ASCII digits become numbers while raw values stay as they are: 0x32 and 0x02 both give 2.
     */
    int readByteNormParam(EscPosEmulator escPosEmulator) {
        int result = readByte(escPosEmulator) & 0xFF;
        if (result >= 48) result -= 48;
        return result;
    }

    /**
     * Little-endian: bytes 0x0B 0x01 give 11 + 256 = 267.
     */
    int read16(EscPosEmulator escPosEmulator) {
        int start = escPosEmulator.input_pointer + paramPos;
        int result = (escPosEmulator.input[start + 1] & 0xFF) * 256 + (escPosEmulator.input[start] & 0xFF);
        paramPos += 2;
        return result;
    }

    void setParamPos(int p) {
        paramPos = p;
    }
}
