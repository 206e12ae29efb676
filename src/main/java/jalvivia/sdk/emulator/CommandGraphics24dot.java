/*
 * Draws an image 24 dots high, appends it to the line draw buffer and always flushes. The data
 * layout is fixed at construction by isRaster: either raster rows or columns of three bytes each.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandGraphics24dot extends GraphicsPrinterCommand {

    private final boolean isRaster;

    CommandGraphics24dot(boolean isRaster) {
        this.isRaster = isRaster;
    }

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);

        setParamPos(2);

        int w = read16(e);
        // For w=100, raster data is 12 bytes per row times 24 rows, or 288 bytes, while column
        // data is 300 bytes. Four command and width bytes come before the data.
        int size = isRaster ? (w / 8) * 24 : w * 3;
        set_length(size + 4);
        e.commandMessage = "24 dot image. w:" + w + " h:24";

        try {
            byte[] data = readBytes(e, size);
            Bitmap bitmap = isRaster
                    ? decodeRasterFormat(w, 24, data)
                    : decodeColumnFormat(w, 24, data);
            LineDrawBufferItem line = new LineDrawBufferItem(e.caret_x, w, 24, bitmap);

            e.lineDrawBuffer.add(line);
        } catch (Exception ex) {
            e.commandMessage = "24 dot image. [w:" + w + " h:24] Error:" + ex.getLocalizedMessage();
        }

        e.lineDrawBuffer.flush_img();

    }
}
