/*
 * Handles a raster line command: a 16-bit byte count follows the one-byte opcode, and that many
 * data bytes are decoded into a bitmap one pixel high and count*8 pixels wide. The bitmap is
 * placed at the caret and flushed immediately, so each command writes one output row.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandStarRasterData extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        setParamPos(1);
        int data_length = read16(escPosEmulator);
        // Adds the opcode byte and the two length bytes, so 48 data bytes give a length of 51 and
        // a 384-pixel row.
        set_length(data_length + 3);
        escPosEmulator.commandMessage = "Raster data transmit";
        try {

            byte[] data = readBytes(escPosEmulator, data_length);

            int w = data_length * 8;

            Bitmap bmp = decodeRasterFormat(w, 1, data);

            LineDrawBufferItem item = new LineDrawBufferItem(
                    escPosEmulator.caret_x, bmp.getWidth(), bmp.getHeight(), bmp);

            escPosEmulator.lineDrawBuffer.add(item);

            escPosEmulator.lineDrawBuffer.flush_img();

        } catch (Exception ex) {
            escPosEmulator.commandMessage += " Error:" + ex.getLocalizedMessage();
        }
    }
}
