/*
 * Draws a raster image whose width is given in bytes and whose mode can double its width, its
 * height or both, then flushes the line buffer.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

public class CommandGsV0 extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        setParamPos(3);
        int mode = readByteNormParam(emulator);
        // ASCII '0'..'3' are mapped to 0..3 by subtracting '0' from values at or above 48; smaller
        // values are used as they are.
        if (mode >= '0') {
            mode -= '0';
        }

        int xL = read16(emulator);
        int xW = xL * 8;
        int xH = read16(emulator);
        // For example, xL=10 and xH=50 give an 80×50 image, 500 data bytes and a length of 508;
        // mode 3 scales it to 160×100.
        int bytesCount = xL * xH;

        set_length(bytesCount + 8);
        int zoomY = 1;
        int zoomX = 1;
        try {
            byte[] raster = readBytes(emulator, bytesCount);
            Bitmap bitmap = decodeRasterFormat(xW, xH, raster);

            // Modes other than 1, 2 and 3 leave the image unscaled with zoom 1.
            switch (mode) {
                case 1:
                    zoomX = 2;
                    zoomY = 1;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX, xH * zoomY, false);
                    break;
                case 2:
                    zoomX = 1;
                    zoomY = 2;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX, xH * zoomY, false);
                    break;
                case 3:
                    zoomX = 2;
                    zoomY = 2;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX, xH * zoomY, false);
                    break;

            }

            emulator.commandMessage = "GSv0 w:" + zoomX * xW + " h:" + zoomY * xH;
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, xW * zoomX, xH * zoomY, bitmap);
            emulator.lineDrawBuffer.add(li);
            emulator.lineDrawBuffer.flush_img();

        } catch (Exception e) {
            // zoomX and zoomY hold whatever the switch reached, so an error before the switch
            // reports the unscaled size.
            emulator.commandMessage = "GSv0" + " w:" + xW * zoomX + " h:" + xH * zoomY + " Error:" + e.getLocalizedMessage();
        }

    }
}
