/*
 * Reads a raster image whose width byte counts eight-dot units and whose height byte counts dots,
 * then queues it in the line draw buffer at the caret without flushing.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandEscX4 extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);
        setParamPos(3);
        int xL = (readByte(emulator)& 0xff) * 8;
        int xH = readByte(emulator)& 0xff;

        emulator.commandMessage = "EscX4 w:" + xL + " h:" + xH;
        // xL is already in dots, so dividing by 8 gives bytes per row; for example, width byte 2
        // and height 10 give 16 dots and 20 bytes.
        int bytesCount = xL / 8 * xH;

        try {
            byte[] rasterData = readBytes(emulator,bytesCount);
            // Runs only when readBytes succeeds, so the length covers the five header bytes plus
            // the data.
            set_length(bytesCount+5);
            Bitmap bitmap = decodeRasterFormat(xL, xH,rasterData);
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x,xL,xH,bitmap);
            emulator.lineDrawBuffer.add(li);
        } catch (Exception e) {
            emulator.commandMessage = "EscX4" + " w:" + xL + " h:" + xH+" Error:"+e.getLocalizedMessage();
        }

    }
}
