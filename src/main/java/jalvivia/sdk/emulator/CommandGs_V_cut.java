/*
 * Decodes GS V cut commands: the function byte chooses the cut variant, and the 65 and higher
 * forms read one more unsigned byte n. A CommandPrinterCut is built with the command length, a
 * flag, a mode and n, and applied immediately. An unknown function byte only sets a message and
 * consumes two bytes.
 */
package jalvivia.sdk.emulator;

class CommandGs_V_cut extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);
        setParamPos(2);

        byte fn;
        fn = readByte(e);

        CommandPrinterCut command = null;

        // fn is a signed byte; every listed code is below 128, so any byte of 128 or more arrives
        // negative and reaches the default case.
        switch (fn) {
            // 0 and 48 select the same cut, as do 1 and 49; within each pair of cases the even
            // code passes true and the odd one false.
            case 0:
            case 48:
                set_length(3);
                command = new CommandPrinterCut(3, true, 1, 0);
                break;
            case 1:
            case 49:
                set_length(3);
                command = new CommandPrinterCut(3, false, 1, 0);
                break;

            // Modes 2 to 4 carry the extra byte n, so the length grows from 3 to 4.
            case 65:
                set_length(4);
                command = new CommandPrinterCut(4, true, 2, readByte(e) & 0xFF);
                break;

            case 66:
                set_length(4);
                command = new CommandPrinterCut(4, false, 2, readByte(e) & 0xFF);
                break;


            case 97:
                set_length(4);
                command = new CommandPrinterCut(4, true, 3, readByte(e) & 0xFF);
                break;

            case 98:
                set_length(4);
                command = new CommandPrinterCut(4, false, 3, readByte(e) & 0xFF);
                break;

            case 103:
                set_length(4);
                command = new CommandPrinterCut(4, true, 4, readByte(e) & 0xFF);
                break;
            case 104:
                set_length(4);
                command = new CommandPrinterCut(4, false, 4, readByte(e) & 0xFF);
                break;

            default:
                e.commandMessage = "[!]GS V unknown fn:" + fn;
                set_length(2);
                return;
        }
        // Reached only after a case has assigned command, so it is not null here.
        command.apply(e);
    }
}
