/*
 * Decodes the GS V cut command from its function byte, chooses the command length, cut flag, mode
 * group and extra argument, then delegates to a CommandPrinterCut.
 */
package jalvivia.sdk.emulator.escpos;

class CommandGs_V_cut extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        // Parameter reading starts after the two GS V bytes, so the first byte read is fn.
        setParamPos(2);

        byte fn = readByte(emulator);

        CommandPrinterCut cut;

        // 0x00/0x30 and 0x41, 0x61 and 0x67 pass true, while their partners 0x01/0x31, 0x42, 0x62
        // and 0x68 pass false. The third argument groups the codes 1 to 4, and only groups 2 to 4
        // read a fourth byte, which gives a length of 4.
        switch (fn) {
            case 0x00:
            case 0x30: {
                set_length(3);
                cut = new CommandPrinterCut(3, true, 1, 0);
                break;
            }
            case 0x01:
            case 0x31: {
                set_length(3);
                cut = new CommandPrinterCut(3, false, 1, 0);
                break;
            }
            case 0x41: {
                set_length(4);
                // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 passes
                // 255.
                cut = new CommandPrinterCut(4, true, 2, readByte(emulator) & 0xff);
                break;
            }
            case 0x42: {
                set_length(4);
                cut = new CommandPrinterCut(4, false, 2, readByte(emulator) & 0xff);
                break;
            }
            case 0x61: {
                set_length(4);
                cut = new CommandPrinterCut(4, true, 3, readByte(emulator) & 0xff);
                break;
            }
            case 0x62: {
                set_length(4);
                cut = new CommandPrinterCut(4, false, 3, readByte(emulator) & 0xff);
                break;
            }
            case 0x67: {
                set_length(4);
                cut = new CommandPrinterCut(4, true, 4, readByte(emulator) & 0xff);
                break;
            }
            case 0x68: {
                set_length(4);
                cut = new CommandPrinterCut(4, false, 4, readByte(emulator) & 0xff);
                break;
            }
            // An unknown function consumes only the two command bytes and applies no cut.
            default: {
                emulator.commandMessage = "[!]GS V unknown fn:" + fn;
                set_length(2);
                return;
            }
        }

        cut.apply(emulator);


    }
}
