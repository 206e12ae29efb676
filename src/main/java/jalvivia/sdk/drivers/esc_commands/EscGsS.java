/*
 * Sends an image as StarPRNT raster commands of up to 24 rows each, waiting on the driver after
 * each band and stopping once it reports an error or a cancel.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC GS S m xL xH yL yH n - StarPRNT raster image (m = 1, n = 0: one colour)
 */
public class EscGsS implements GraphCommand {
    final EscGeneral drv;

    public EscGsS(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        // Width is sent in whole bytes, so dots past the last multiple of 8 are not counted; for
        // example, 385 dots give 48 bytes.
        int widthBytes = width / 8;
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            // Copying from row * width works because data holds one byte per dot, row after row.
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            byte[] prefix = new byte[]{27, 29, 'S', 1, (byte) (widthBytes % 256), (byte) (widthBytes / 256), (byte) (h % 256), (byte) (h / 256), 0};
            byte[] out = Arrays.copyOf(prefix, prefix.length + raster.length);
            System.arraycopy(raster, 0, out, prefix.length, raster.length);
            drv.bytes(out);
            drv.waitWhileDo();
        }
    }
}
