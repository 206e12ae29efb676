/*
 * Base class for graphics commands that turns packed 1-bit data into ARGB bitmaps, painting set
 * bits in colorBurn and clear bits in colorPaper. The raster layout stores rows left to right with
 * the most significant bit first. The column layout stores vertical bytes for each column.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

abstract class GraphicsPrinterCommand extends BytesMultiPrinterCommand {

    private Bitmap bitmapFromPixels(int w, int h, int[] pixels) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        return bmp;
    }

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
    }

    /**
     * The bytes of each column are stored one after another from top to bottom, and bit k counted
     * from the top gives row i*8+k. With height 24 there are 3 bytes per column, so pixel (5,10)
     * comes from data[1+5*3], third bit from the top.
     */
    Bitmap decodeColumnFormat(int width, int height, byte[] data) {
        int n_data = height * width;
        int[] pixels = new int[n_data];

        int pixel_counter = 0;

        // Integer division drops any rows past the last full multiple of 8, and those pixels stay
        // 0.
        int colRowNum = height / 8;

        for (int i = 0; i < colRowNum; i++) {
            for (int k = 0; k < 8; k++) {
                for (int n = 0; n < width; n++) {
                    byte b = (byte) (data[i + n * colRowNum] << k);

                    pixels[pixel_counter] = ((b & 128) == 128)
                            ? escPosEmulator.colorBurn
                            : escPosEmulator.colorPaper;

                    pixel_counter++;
                }
            }
        }

        return bitmapFromPixels(width, height, pixels);
    }

    Bitmap decodeRasterFormat(int width, int height, byte[] data) {
        int n_data = height * width;
        int[] pixels = new int[n_data];

        int pixel_counter = 0;

        // Each byte fills the next 8 pixels in order, so the width must be a multiple of 8 and the
        // data must hold width*height/8 bytes for the pixels to line up.
        for (byte b : data) {

            for (int x = 0; x < 8; x++) {
                pixels[pixel_counter] = ((b & 128) == 128)
                        ? escPosEmulator.colorBurn
                        : escPosEmulator.colorPaper;

                // Shifts the next bit into bit 7, and the cast keeps only the low 8 bits.
                b = (byte) (b << 1);
                pixel_counter++;
            }

        }
        return bitmapFromPixels(width, height, pixels);
    }

}
