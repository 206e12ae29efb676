/*
 * Handles GS *: reads xl and yl, decodes an 8*xl by 8*yl column-format bit image from the data
 * that follows, queues it at the caret and flushes the buffered image line.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandDefineDownloadedBitImage extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);
        int xl;
        int yl;
        setParamPos(2);
        xl = (readByte(e) & 0xFF);
        yl = (readByte(e) & 0xFF);
        int w = 8 * xl;
        int h = 8 * yl;
        // Each column of h dots uses h/8 bytes, so 8*xl columns need xl*h bytes; xl=2, yl=3 gives
        // 16x24 and 48 bytes.
        int pictureLength = xl * h;
        // Four header bytes precede the image data.
        set_length(pictureLength + 4);
        e.commandMessage = "GS * - Define downloaded bit image. Obsolete. w:" + w + " h:" + h;
        try {
            Bitmap bitmap = decodeColumnFormat(w,h,readBytes(e, pictureLength));
            LineDrawBufferItem line = new LineDrawBufferItem(
                    e.caret_x,
                    w,
                    h,
                    bitmap);
            e.lineDrawBuffer.add(line);
            e.lineDrawBuffer.flush_img();
        } catch (Exception ex) {
            e.commandMessage = "GS*  Error:" + ex.getLocalizedMessage();
        }
    }
}
