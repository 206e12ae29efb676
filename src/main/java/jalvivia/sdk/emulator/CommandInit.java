/*
 * Handles ESC @ by resetting text style, caret, line height, spacing, tab stops, barcode and QR
 * settings to defaults and clearing the pending line buffer.
 */
package jalvivia.sdk.emulator;

import uk.org.okapibarcode.backend.QrCode;

class CommandInit extends Bytes2PrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        e.commandMessage = "ESC @ - Init printer";
        e.bold = false;
        e.widthMultiple = 1;
        e.heightMultiple = 1;
        e.justification = 0;
        e.underline = false;
        e.invert = false;
        e.font = 0;
        e.upsideDown = false;
        e.lineDrawBuffer.clear();
        e.caret_x = 0;
        // 32 matches the font 0 cell height used by CommandCharOutput.
        e.lineHeight = 32;
        e.charRightSpace= 0;
        e.barcode_height = 162;
        e.barcode_width = 3;
        e.barcode_font = 0;
        e.barcode_HRI = 0;
        e.qrCode = new QrCode();
        e.qrCode_multi = 3;

        // 32 tab stops every 96 dots, followed by a closing 0 entry.
        e.tabPos = new int[]{96, 192, 288, 384, 480, 576, 672, 768, 864, 960, 1056, 1152, 1248, 1344, 1440, 1536,
                1632, 1728, 1824, 1920, 2016, 2112, 2208, 2304, 2400, 2496, 2592, 2688, 2784, 2880, 2976, 3072, 0};
    }
}
