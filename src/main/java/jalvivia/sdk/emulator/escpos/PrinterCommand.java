package jalvivia.sdk.emulator.escpos;

import java.util.Arrays;

public abstract class PrinterCommand {

    static final boolean OFF = false, ON = true;

    private int paramPos = 0;

    public abstract void apply(EscPosEmulator estPosEmulator);


    public int get_length() {
        return 1;
    };

     boolean paramOnOff(byte byteValue) throws Exception {
        if ( byteValue ==( byte)( 0x00 )  || byteValue==(byte)( 0x30))
            return OFF;
        if ( byteValue ==( byte)(0x01)  || byteValue==(byte)( 0x31))
            return ON;
         throw new Exception("ON/OFF param error");
     }

    byte readByte(EscPosEmulator estPosEmulator) {
        byte result = estPosEmulator.input[estPosEmulator.input_pointer + paramPos];
        paramPos++;
        return result;
    }

    byte[] readBytes(EscPosEmulator estPosEmulator, int c) throws Exception {
        int start = estPosEmulator.input_pointer + paramPos;
        int end = start + c;
        if (end > estPosEmulator.input_length) {
            throw new Exception("out of input stream");
        }
        paramPos += c;
        return Arrays.copyOfRange(estPosEmulator.input, start, end);
    }

    int readByteNormParam(EscPosEmulator estPosEmulator) {
        int result = readByte(estPosEmulator) & 0xFF;
        if (result >= 48) result -= 48;
        return result;
    }

    int read32(EscPosEmulator estPosEmulator) {
        int start = estPosEmulator.input_pointer + paramPos;
        int result = (estPosEmulator.input[start + 1] & 0xFF) * 256 + (estPosEmulator.input[start] & 0xFF);
        paramPos += 2;
        return result;
    }

    void setParamPos(int p) {
        paramPos = p;
    }
}
