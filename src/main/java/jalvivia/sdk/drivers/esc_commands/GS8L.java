package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * GS 8 L fn 112 - store raster graphics in the print buffer, then GS ( L fn 50 prints it
 */
public class GS8L implements GraphCommand {
    final EscGeneral drv;

    public GS8L(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            int p = raster.length + 10;
            // m=48 fn=112 a=48 (monochrome) bx=1 by=1 c=49 (colour 1) xL xH yL yH
            byte[] prefix = new byte[]{29, '8', 'L', (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24),
                    48, 112, 48, 1, 1, 49, (byte) (width % 256), (byte) (width / 256), (byte) (h % 256), (byte) (h / 256)};
            byte[] out = Arrays.copyOf(prefix, prefix.length + raster.length);
            System.arraycopy(raster, 0, out, prefix.length, raster.length);
            drv.bytes(out);
            drv.bytes(new byte[]{29, '(', 'L', 2, 0, 48, 50});
            drv.waitWhileDo();
        }
    }
}
