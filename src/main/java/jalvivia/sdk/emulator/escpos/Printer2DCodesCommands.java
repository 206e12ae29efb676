/*
 * Chooses the handler for a GS(k 2D-code command from the symbol type byte.
 */
package jalvivia.sdk.emulator.escpos;

class Printer2DCodesCommands {

    static PrinterCommand getCommand(EscPosEmulator escPosEmulator) {

        // The type is read at input_pointer+5, so at least six bytes must remain in the input or
        // the array access throws.
        int type = (escPosEmulator.input[escPosEmulator.input_pointer + 5]) & 0xff;

        // Types are ASCII digits: 0x30 selects PDF417 and 0x31 selects QR.
        switch (type) {
            case '0': return new Printer2DPdf417Commands();
            case '1': return new Printer2DQrCommands();
            case '2':             //---- 050
                return new Printer2DMaxiCodeCommands();
            case '3':             //---- 051
                return new Printer2DGS1DatabarCommands();
            case '4':             //---- 052
                return new Printer2DSymbologyCommands();
            case '5':             //---- 053
                return new Printer2DAztecCommands();
            case '6':             //---- 054
                return new Printer2DDataMatrixCommands();
            default:
                // The message shows the type in decimal, so a type byte of 0x37 appears as
                // unknown[55].
                return new BytesMultiPrinterCommand(escPosEmulator, "GS(k unknown[" + type + "] 2D code types");
        }
    }
}
