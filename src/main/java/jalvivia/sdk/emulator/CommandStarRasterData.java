/*
 * Handles a raster-row command whose length is the 16-bit count read at offset 1 plus three header
 * bytes. That many data bytes are decoded as one dot row, length*8 dots wide, then added to
 * lineDrawBuffer at caret_x and flushed at once.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandStarRasterData extends GraphicsPrinterCommand {
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        this.setParamPos(1);
        int length = (int) read16(escPosEmulator);
        this.set_length(length + 3);

        escPosEmulator.commandMessage = "Raster data transmit";
        try {
            byte[] buffer = readBytes(escPosEmulator, length);
            Bitmap im = decodeRasterFormat(length * 8, 1, buffer);
            LineDrawBufferItem item = new LineDrawBufferItem(escPosEmulator.caret_x, im.getWidth(), im.getHeight(), im);
            escPosEmulator.lineDrawBuffer.add(item);
            escPosEmulator.lineDrawBuffer.flush_img();
        } catch (Exception e) {
            escPosEmulator.commandMessage += " Error:" + e.getLocalizedMessage();
        }

    }
}
