/*
 * Sets utfMode from the n byte of a three-byte command: 1 turns UTF-8 on and any other value turns
 * it off, while only 0 and 1 get their own message.
 */
package jalvivia.sdk.emulator.escpos;

class CommandUTFpt210 extends Bytes3PrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        int arg = get_arg(escPosEmulator) & 0xff;

        escPosEmulator.utfMode = arg == 1;

        escPosEmulator.commandMessage = "[!]ESC 9 n - Select Chinese code format";

        switch (arg) {
            case 1:
                escPosEmulator.commandMessage = "[!]ESC 9 1 - UTF-8";
                break;
            case 0:
                escPosEmulator.commandMessage = "[!]ESC 9 0 - GBK";
                break;
        }
    }

}
