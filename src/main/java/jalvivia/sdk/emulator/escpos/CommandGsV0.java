package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

public class CommandGsV0 extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        setParamPos(3);
        int zoomX = readByteNormParam(emulator);
        if (zoomX >= '0') {
            zoomX -= '0';
        }

        int xL = read16(emulator);
        int xW = xL * 8;
        int xH = read16(emulator);
        int bytesCount = xL * xH;

        set_length(bytesCount + 8);
        int zoomY = 1;
        int zoomX1 = 1;
        try {
            byte[] raster = readBytes(emulator, bytesCount);
            Bitmap bitmap = decodeRasterFormat(xW, xH, raster);

            switch (zoomX) {
                case 1:
                    zoomX1 = 2;
                    zoomY = 1;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX1, xH * zoomY, false);
                    break;
                case 2:
                    zoomX1 = 1;
                    zoomY = 2;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX1, xH * zoomY, false);
                    break;
                case 3:
                    zoomX1 = 2;
                    zoomY = 2;
                    bitmap = Bitmap.createScaledBitmap(bitmap, xW * zoomX1, xH * zoomY, false);
                    break;

            }

            emulator.commandMessage = "GSv0 w:" + zoomX1 * xW + " h:" + zoomY * xH;
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, xW * zoomX1, xH * zoomY, bitmap);
            emulator.lineDrawBuffer.add(li);
            emulator.lineDrawBuffer.flush_img();

        } catch (Exception e) {
            emulator.commandMessage = "GSv0" + " w:" + xW * zoomX1 + " h:" + xH * zoomY + " Error:" + e.getLocalizedMessage();
        }

    }
}
