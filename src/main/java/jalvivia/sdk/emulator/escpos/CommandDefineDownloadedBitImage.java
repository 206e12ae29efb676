/*
 * Decodes a GS * column-format image whose two size bytes count units of eight dots, queues it at
 * the caret and flushes the line draw buffer at once.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

// GS * x y d1 ... dk
class CommandDefineDownloadedBitImage extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        setParamPos(2);

        int xL = (readByte(emulator)&0xff);
        int xW = xL * 8;
        int xH = (readByte(emulator)&0xff) * 8;

        // The data length is width bytes times height in dots; for example, size bytes 2 and 3
        // give w 16 and h 24, so 48 data bytes are read.
        int bytesCount = xL * xH;

        // The four header bytes plus the image data make up the whole command length.
        set_length(4 + bytesCount);

        try {
            byte[] rasterData = readBytes(emulator,bytesCount);
            Bitmap bitmap = decodeColumnFormat(xW, xH, rasterData);

            emulator.commandMessage = "GS * - Define downloaded bit image. Obsolete. w:" + xW + " h:" + xH;
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, xW, xH, bitmap);
            emulator.lineDrawBuffer.add(li);
            // Flushes straight after adding, whereas EscX4 only adds its image.
            emulator.lineDrawBuffer.flush_img();

        }
        catch (Exception e )
        {
            emulator.commandMessage ="GS*  Error:" + e.getLocalizedMessage();
        }


    }
}
