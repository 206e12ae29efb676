/*
 * Decodes packed one-bit-per-dot image data into ARGB bitmaps for image commands. Set bits become
 * the emulator's burn colour and clear bits its paper colour. Raster data fills rows left to
 * right. Column data is laid out in horizontal bands of 8 dots.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

abstract class GraphicsPrinterCommand extends BytesMultiPrinterCommand {
    @Override
    public void apply(final EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
    }

    private Bitmap bitmapFromPixels(int xl, int yl, int[] pixels) {
        Bitmap bm = Bitmap.createBitmap(xl, yl, Bitmap.Config.ARGB_8888);
        bm.setPixels(pixels, 0, xl, 0, 0, xl, yl);
        return bm;
    }

    Bitmap decodeRasterFormat(int xl, int yl, byte[] rasterData) {

        int[] pixels = new int[xl * yl];
        int pixel_pos = 0;


        // Each byte yields 8 pixels, most significant bit first, so xl * yl must be at least 8
        // times the data length. The shift is recast to byte so that the next bit lands at 0x80.
        for (int p : rasterData) {
            for (int i = 0; i < 8; i++) {
                pixels[pixel_pos] = ((p & 0x80) == 128) ? this.escPosEmulator.colorBurn : this.escPosEmulator.colorPaper;
                pixel_pos++;
                p = (byte) (p << 1);
            }
        }

        return bitmapFromPixels(xl, yl, pixels);
    }


    Bitmap decodeColumnFormat(int xl, int yl, byte[] columnData) {

        int[] pixels = new int[xl * yl];
        int pixel_pos = 0;
        int rows = yl / 8;
        for (int y = 0; y < rows; y++) {
            for (int yp = 0; yp < 8; yp++) {
                for (int x = 0; x < xl; x++) {
                    // The byte for column x and band y sits at x * rows + y. For example, with yl
                    // 24, rows is 3, and column 2 band 1 reads byte 7. Its bit yp becomes dot row
                    // y*8+yp.
                    pixels[pixel_pos] = (((byte) (columnData[x * rows + y] << yp) & 0x80) == 128) ? this.escPosEmulator.colorBurn : this.escPosEmulator.colorPaper;
                    pixel_pos++;
                }
            }
        }
        return bitmapFromPixels(xl, yl, pixels);
    }

}
