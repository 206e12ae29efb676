package jalvivia.sdk.utils;

/**
 * Packs a monochrome image (one byte per dot, nonzero = black) into the printers' bit formats
 */
public class GraphLibrary {

    /**
     * Raster format (GS v 0, CPCL EG, EPL GW): rows of width/8 bytes, the left dot in the high bit
     *
     * @param data   one byte per dot, row after row
     * @param width  width in dots
     * @param height height in dots
     * @return (width / 8) * height bytes
     */
    public static byte[] rasterFormat(byte[] data, int width, int height) {
        int widthBytes = width / 8;
        byte[] out = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < widthBytes * 8; x++) {
                if (data[y * width + x] != 0) out[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return out;
    }

    /**
     * Column format (ESC *, GS *): n bytes for each column, the top dot in the high bit;
     * rows below height are left blank
     *
     * @param data   one byte per dot, row after row
     * @param width  width in dots
     * @param height height in dots
     * @param n      bytes per column (column height / 8)
     * @return width * n bytes
     */
    public static byte[] graphicsFormat(byte[] data, int width, int height, int n) {
        byte[] out = new byte[width * n];
        int rows = Math.min(height, n * 8);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                if (data[y * width + x] != 0) out[x * n + y / 8] |= (byte) (0x80 >> (y % 8));
            }
        }
        return out;
    }
}
