/*
 * Reads a color number, a width in bytes, a height in dots and a function code. Only when fn is 0
 * and cn is 1 does it decode a monochrome raster image into the line draw buffer and flush it; for
 * other values it reports that color printing is not emulated.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandEscGsS extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);
        if (e.caret_x > 0) e.lineDrawBuffer.flush_img();

        setParamPos(3);
        int cn;
        int w;
        int h;
        int fn;

        cn = readByteNormParam(e);
        w = 8 * read16(e);
        h = read16(e);
        fn = readByte(e) & 0xFF;

        e.commandMessage = "ESC GS S w:" + w + " h:" + h;
        // Width is held in dots, so a byte width of 2 with h=10 gives 16 dots, 20 data bytes and a
        // length of 29. The length is set before the check, so unsupported variants still skip
        // their data.
        int size = (w / 8) * h;
        set_length(size + 9);
        if (fn == 0 && cn == 1) {
            try {
                byte[] data = readBytes(e, size);
                Bitmap bitmap = decodeRasterFormat(w, h, data);

                LineDrawBufferItem line = new LineDrawBufferItem(
                        e.caret_x,
                        w,
                        h,
                        bitmap);
                e.lineDrawBuffer.add(line);

            } catch (Exception ex) {
                e.commandMessage = "ESC GS S w:" + w + " h:" + h + " Error:" + ex.getLocalizedMessage();
            }
            e.lineDrawBuffer.flush_img();
        } else {
            e.commandMessage = "ESC GS S - Color print not emulated ";
        }

    }
}
