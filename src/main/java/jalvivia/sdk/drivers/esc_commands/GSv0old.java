/*
 * Sends the whole image as one GS v 0 raster command instead of in bands.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * GS v 0 - the whole image in one raster command, for printers that leave gaps between bands
 */
public class GSv0old implements GraphCommand {
    final EscGeneral drv;

    public GSv0old(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        // Error and cancel are checked only once, since there is no band loop to stop in.
        if (drv.isError() || drv.isCancelled()) return;
        int widthBytes = width / 8;
        byte[] raster = GraphLibrary.rasterFormat(data, width, height);
        // Width is in bytes and height in dots, each low byte first, so the height must stay under
        // 65536 rows; the fourth byte, 0, selects normal size.
        byte[] prefix = new byte[]{0x1D, 'v', 0x30, 0, (byte) (widthBytes % 256), (byte) (widthBytes / 256), (byte) (height % 256), (byte) (height / 256)};
        byte[] out = Arrays.copyOf(prefix, prefix.length + raster.length);
        System.arraycopy(raster, 0, out, prefix.length, raster.length);
        drv.bytes(out);
        drv.waitWhileDo();
    }
}
