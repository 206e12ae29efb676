/*
 * Chooses the handler for a GS ( k two-dimensional code command from its symbol-type byte; the
 * parse loop then applies the returned command.
 */
package jalvivia.sdk.emulator;

class Printer2DCodesCommands {

    static PrinterCommand getCommand(EscPosEmulator estPosEmulator) {

        // 1D 28

        int fc = estPosEmulator.input[estPosEmulator.input_pointer + 5] & 0xFF;
        // The type byte sits at offset 5, after 1D 28 6B and the two length bytes; 0x31 (49), for
        // example, selects QR. Unknown values yield a generic command that carries an error
        // message.
        switch (fc) {
            case 48: // 0
                return new Printer2DPdf417Commands();// PDF417 barcode

            case 49: // 1
                return new Printer2DQrCommands(); // QR code

            case 50: // 2
                return new Printer2DMaxiCodeCommands(); // Maxi Code

            case 51: // 3
                return new Printer2DGS1DatabarCommands(); // GS1 Databar

            case 52: // 4
                return new Printer2DSymbologyCommands();// Composite symbology

            case 53: // 5
                return new Printer2DAztecCommands();// Aztec

            case 54: // 6
                return new Printer2DDataMatrixCommands(); // Data Matrix

            default:
                return new BytesMultiPrinterCommand(estPosEmulator, "GS(k unknown[" + fc + "] 2D code types");
        }
    }

}
