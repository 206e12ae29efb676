package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC k n1 n2 - STAR 24-dot fine density bit image in raster rows, then a 3 mm feed
 */
public class EsckForStar implements GraphCommand {
    final EscGeneral drv;

    public EsckForStar(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            byte[] prefix = new byte[]{27, 'k', (byte) (width % 256), (byte) (width / 256)};
            // the band is always 24 rows: a shorter last band is padded with blank rows
            byte[] out = Arrays.copyOf(prefix, prefix.length + width / 8 * 24);
            System.arraycopy(raster, 0, out, prefix.length, raster.length);
            drv.bytes(out);
            drv.bytes(new byte[]{27, 'J', 12}); // feed 12/4 mm = 24 dots
            drv.waitWhileDo();
        }
    }
}
