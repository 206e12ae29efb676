/*
 * Sends an image as consecutive ESC * a commands, each carrying up to 24 raster rows, and stops
 * between bands once the driver reports an error or a cancel.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC * a nL nH - raster rows of the full print width, n = number of rows
 */
public class EscAsteriskA implements GraphCommand {
    final EscGeneral drv;

    public EscAsteriskA(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            // The last band takes the rows that remain; for example, a height of 50 gives bands of
            // 24, 24 and 2.
            int h = Math.min(24, height - row);
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            // The two count bytes hold the band's row count h, low byte first; no width is sent.
            byte[] prefix = new byte[]{27, '*', 'a', (byte) (h % 256), (byte) (h / 256)};
            byte[] out = Arrays.copyOf(prefix, prefix.length + raster.length);
            System.arraycopy(raster, 0, out, prefix.length, raster.length);
            drv.bytes(out);
            drv.waitWhileDo();
        }
    }
}
