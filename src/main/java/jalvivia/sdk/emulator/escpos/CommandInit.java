/*
 * Resets the emulator: clears text styling, empties the line draw buffer, returns the caret to 0,
 * restores a line height of 32, replaces the barcode and QR attributes with new objects, and
 * reloads the tab table.
 */
package jalvivia.sdk.emulator.escpos;

import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.attributes.AttributesQRcode;

class CommandInit extends Bytes2PrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        emulator.commandMessage = "ESC @ - Init printer";
        emulator.bold = false;
        emulator.widthMultiple = 1;
        emulator.heightMultiple = 1;
        emulator.justification = 0;
        emulator.underline = false;
        emulator.inverseColor = false;
        emulator.font = 0;
        emulator.upsideDown = false;
        // The pending line content is cleared rather than flushed, so nothing buffered before init
        // is drawn.
        emulator.lineDrawBuffer.clear();
        emulator.caret_x = 0;
        emulator.lineHeight = 32;
        emulator.charRightSpace = 0;

        // New attribute objects ensure that no barcode or QR settings from earlier commands carry
        // over.
        emulator.barcode = new AttributesBarcode();
        emulator.qrCode = new AttributesQRcode();
        emulator.qrCode_value = "";

        // Thirty-two tab positions spaced 96 apart, running from 96 to 3072, followed by a final 0
        // entry.
        emulator.tabPos = new int[]{
                0x60,   // 96
                0xc0,   // 192
                0x120,  // 288
                0x180,  // 384
                0x1e0,  // 480
                0x240,  // 576
                0x2a0,  // 672
                0x300,  // 768
                0x360,  // 864
                0x3c0,  // 960
                0x420,  // 1056
                0x480,  // 1152
                0x4e0,  // 1248
                0x540,  // 1344
                0x5a0,  // 1440
                0x600,  // 1536
                0x660,  // 1632
                0x6c0,  // 1728
                0x720,  // 1824
                0x780,  // 1920
                0x7e0,  // 2016
                0x840,  // 2112
                0x8a0,  // 2208
                0x900,  // 2304
                0x960,  // 2400
                0x9c0,  // 2496
                0xa20,  // 2592
                0xa80,  // 2688
                0xae0,  // 2784
                0xb40,  // 2880
                0xba0,  // 2976
                0xc00,  // 3072
                0
        };
    }
}
