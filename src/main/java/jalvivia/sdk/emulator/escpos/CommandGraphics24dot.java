/*
 * Draws a 24-dot-high image stripe from either raster rows or 3-byte columns, as chosen at
 * construction, then flushes the line buffer.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandGraphics24dot extends GraphicsPrinterCommand {

    private final boolean isRaster;

    CommandGraphics24dot(boolean isRaster) {
        this.isRaster = isRaster;
    }
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);
        setParamPos(2);
        int xW = read16(emulator);
        // For xW=100, raster data takes 100/8*24 = 12*24 = 288 bytes (integer division), while
        // column data takes 300 bytes.
        int byteCount = isRaster ? xW / 8 * 24 : xW * 3;


        set_length(byteCount+4);
        emulator.commandMessage = "24 dot image. w:" + xW +" h:24";
        try {
            byte[] rasterData = readBytes(emulator,byteCount);
            Bitmap bitmap = isRaster ? decodeRasterFormat(xW, 24, rasterData) : decodeColumnFormat(xW,24,rasterData);
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x,xW,24, bitmap);
            emulator.lineDrawBuffer.add(li);

        }
        catch (Exception e )
        {
            emulator.commandMessage = "24 dot image. [w:" + xW +" h:24]"+" Error:"+e.getLocalizedMessage();
        }

        // The flush runs even when decoding failed.
        emulator.lineDrawBuffer.flush_img();
    }
}
