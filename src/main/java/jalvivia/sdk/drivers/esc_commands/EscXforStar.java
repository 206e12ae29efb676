/*
 * Sends an image in bands of up to 24 rows as STAR column bit images, three bytes to each column.
 * The paper is fed after each band, and error and cancel are checked before the next one.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC X n1 n2 - STAR 24-dot fine density bit image (3 bytes a column), then a 3 mm feed
 */
public class EscXforStar implements GraphCommand {
    final EscGeneral drv;

    public EscXforStar(EscGeneral drv) {
        this.drv = drv;
    }

    public void graphics(byte[] data, int width, int height) {
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += 24) {
            int h = Math.min(24, height - row);
            byte[] packet = GraphLibrary.graphicsFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h, 3);
            // The count is in dots, low byte then high byte, not in bytes as in the raster
            // commands.
            byte[] prefix = new byte[]{27, 'X', (byte) (width % 256), (byte) (width / 256)};
            byte[] out = Arrays.copyOf(prefix, prefix.length + packet.length);
            System.arraycopy(packet, 0, out, prefix.length, packet.length);
            drv.bytes(out);
            drv.bytes(new byte[]{27, 'J', 12}); // feed 12/4 mm = 24 dots
            drv.waitWhileDo();
        }
    }
}
