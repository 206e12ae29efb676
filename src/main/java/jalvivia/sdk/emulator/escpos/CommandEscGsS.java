/*
 * Draws a monochrome raster image whose width is given in bytes; images in other modes are
 * consumed without being drawn.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandEscGsS extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        if (emulator.caret_x > 0)
            emulator.lineDrawBuffer.flush_img();

        setParamPos(3);

        int m = readByteNormParam(emulator);


        // xL is the width in bytes and xH is the height in rows, so xL=4 and xH=10 give a 32×10
        // image, 40 data bytes, and a length of 49.
        int xL = read16(emulator);
        int xH = read16(emulator);
        int xW = xL * 8;
        int n = (readByte(emulator) & 0xff);

        emulator.commandMessage = "ESC GS S" + " w:" + xW + " h:" + xH;
        int bytesCount = xL * xH;
        // The length is set before the mode check, so undrawn images are still skipped whole.
        set_length(bytesCount + 9);
        // Only n == 0 with m == 1 is decoded; any other combination only reports a message.
        if (n == 0 && m == 1) {
            try {
                byte[] rasterData = readBytes(emulator, bytesCount);
                Bitmap bitmap = decodeRasterFormat(xW, xH, rasterData);
                LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, xW, xH, bitmap);
                emulator.lineDrawBuffer.add(li);
            } catch (Exception e) {
                emulator.commandMessage = "ESC GS S" + " w:" + xW + " h:" + xH + " Error:" + e.getLocalizedMessage();
            }
            emulator.lineDrawBuffer.flush_img();
        } else {
            emulator.commandMessage = "ESC GS S - Color print not emulated ";
        }
    }
}
