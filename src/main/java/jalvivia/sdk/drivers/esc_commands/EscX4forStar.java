/*
 * Prints an image band by band. Each band of up to 24 raster rows is defined as a user image and
 * printed at once with ESC X 2, then the driver is waited on before the next band.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC X 4 x y - STAR define user-defined bit image (raster), printed with ESC X 2 y
 */
public class EscX4forStar implements GraphCommand {
    final EscGeneral drv;

    public EscX4forStar(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            // Width in bytes and band height each go in a single byte, so the width must stay
            // under 2048 dots.
            byte[] prefix = new byte[]{27, 'X', 4, (byte) (width / 8), (byte) h};
            byte[] out = Arrays.copyOf(prefix, prefix.length + raster.length);
            System.arraycopy(raster, 0, out, prefix.length, raster.length);
            drv.bytes(out);
            drv.bytes(new byte[]{27, 'X', 2, (byte) h});
            drv.waitWhileDo();
        }
    }
}
