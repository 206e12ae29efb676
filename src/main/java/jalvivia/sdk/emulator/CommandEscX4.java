/*
 * Reads a width in bytes and a height in dots, decodes the raster data that follows into a bitmap
 * and queues it at the caret in the line draw buffer.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandEscX4 extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);

        setParamPos(3);
        int w = (readByte(e) & 0xFF) * 8;
        int h = (readByte(e) & 0xFF);
        e.commandMessage = "EscX4 w:" + w + " h:" + h;
        // w is already a multiple of 8, so size is bytes per row times rows; arguments 3 and 24
        // give 24x24 and 72 bytes.
        int size = (w / 8) * h;

        try {

            byte[] data = readBytes(e, size);
            // Five header bytes come before the image data.
            set_length(size + 5);
            Bitmap bitmap = decodeRasterFormat(w, h, data);
            LineDrawBufferItem line = new LineDrawBufferItem(e.caret_x, w, h, bitmap);
            e.lineDrawBuffer.add(line);

        } catch (Exception ex) {

            e.commandMessage = "EscX4 w:" + w + " h:" + h + " Error:" + ex.getLocalizedMessage();

        }

    }
}
