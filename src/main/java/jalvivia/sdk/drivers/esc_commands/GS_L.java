package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * GS ( L fn 112 - store raster graphics in the print buffer, then GS ( L fn 50 prints it
 */
public class GS_L implements GraphCommand {
    final EscGeneral drv;

    public GS_L(EscGeneral drv) {
        this.drv = drv;
    }

    /** The command and its parameter count p: GS ( L pL pH */
    byte[] command(int p) {
        return new byte[]{29, '(', 'L', (byte) (p % 256), (byte) (p / 256)};
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            byte[] raster = GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h);
            byte[] command = command(raster.length + 10);
            // m=48 fn=112 a=48 (monochrome) bx=1 by=1 c=49 (colour 1) xL xH yL yH
            byte[] params = {48, 112, 48, 1, 1, 49, (byte) (width % 256), (byte) (width / 256), (byte) (h % 256), (byte) (h / 256)};
            byte[] out = Arrays.copyOf(command, command.length + params.length + raster.length);
            System.arraycopy(params, 0, out, command.length, params.length);
            System.arraycopy(raster, 0, out, command.length + params.length, raster.length);
            drv.bytes(out);
            drv.bytes(new byte[]{29, '(', 'L', 2, 0, 48, 50});
            drv.waitWhileDo();
        }
    }
}
