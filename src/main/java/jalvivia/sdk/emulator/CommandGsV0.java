/*
 * Decodes a raster image whose width is given in bytes and height in dots. Mode m can double it
 * horizontally, vertically or both, and the result is then appended to the line draw buffer and
 * flushed as a single item.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

public class CommandGsV0 extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);

        setParamPos(3);
        int m;
        int w;
        int h;
        int scale_w = 1, scale_h = 1;
        m = readByteNormParam(e);
        // The mode may arrive as 0 to 3 or as the ASCII digits '0' to '3'; subtracting 48 maps the
        // digits onto the numbers.
        if (m >= 48) m -= 48;

        w = 8 * read16(e);
        h = read16(e);

        int size = w / 8 * h;
        // A byte width of 4 with h=10 gives 32 dots, 40 data bytes and a length of 48. With m=3
        // the drawn image becomes 64 by 20.
        set_length(size + 8);
        try {
            byte[] data = readBytes(e, size);
            Bitmap img = decodeRasterFormat(w, h, data);

            Bitmap bitmap;

            switch (m) {
                case 1:
                    scale_w = 2;
                    scale_h = 1;
                    bitmap = Bitmap.createScaledBitmap(img, w * scale_w, h * scale_h, false);
                    break;
                case 2:
                    scale_w = 1;
                    scale_h = 2;
                    bitmap = Bitmap.createScaledBitmap(img, w * scale_w, h * scale_h, false);
                    break;
                case 3:
                    scale_w = 2;
                    scale_h = 2;
                    bitmap = Bitmap.createScaledBitmap(img, w * scale_w, h * scale_h, false);
                    break;
                default:
                    bitmap = img;

            }

            e.commandMessage = "GSv0 w:" + (w * scale_w) + " h:" + (h * scale_h);
            LineDrawBufferItem line = new LineDrawBufferItem(e.caret_x, (w * scale_w), (h * scale_h), bitmap);
            e.lineDrawBuffer.add(line);
            e.lineDrawBuffer.flush_img();
        } catch (Exception ex) {
            e.commandMessage = "GSv0 w:" + (w * scale_w) + " h:" + (h * scale_h) + " Error:" + ex.getLocalizedMessage();
        }

    }
}
