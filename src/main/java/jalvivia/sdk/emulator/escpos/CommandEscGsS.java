package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandEscGsS extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        super.apply(emulator);

        if (emulator.caret_x > 0)
            emulator.lineDrawBuffer.flush_img();

        setParamPos(3);

        int dpi = readByteNormParam(emulator);


        int xW = read16(emulator);
        int xH = read16(emulator);
        int xL = xW * 8;
        int rgb = (readByte(emulator) & 0xff);

        emulator.commandMessage = "ESC GS S" + " w:" + xL + " h:" + xH;
        int bytesCount = xW * xH;
        set_length(bytesCount + 9);
        if (rgb == 0 && dpi == 1) {
            try {
                byte[] rasterData = readBytes(emulator, bytesCount);
                Bitmap bitmap = decodeRasterFormat(xL, xH, rasterData);
                LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, xL, xH, bitmap);
                emulator.lineDrawBuffer.add(li);
            } catch (Exception e) {
                emulator.commandMessage = "ESC GS S" + " w:" + xL + " h:" + xH + " Error:" + e.getLocalizedMessage();
            }
            emulator.lineDrawBuffer.flush_img();
        } else {
            emulator.commandMessage = "ESC GS S - Color print not emulated ";
        }
    }
}
