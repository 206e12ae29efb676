package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * ESC * 33 - 24-dot double-density bit image, one band per line feed
 */
public class EscAsterisk implements GraphCommand {
    final EscGeneral drv;
    final int mode;
    final int dots; // dots in a column

    public EscAsterisk(EscGeneral drv) {
        this(drv, 33, 24);
    }

    EscAsterisk(EscGeneral drv, int mode, int dots) {
        this.drv = drv;
        this.mode = mode;
        this.dots = dots;
    }

    public void graphics(byte[] data, int width, int height) {
        // line spacing = band height (8-dot modes print each dot 3 lines high)
        drv.bytes(new byte[]{27, '3', (byte) Math.max(dots, 24)});
        for (int row = 0; row < height && !drv.isError() && !drv.isCancelled(); row += dots) {
            int h = Math.min(dots, height - row);
            byte[] packet = GraphLibrary.graphicsFormat(Arrays.copyOfRange(data, row * width, (row + h) * width), width, h, dots / 8);
            byte[] prefix = new byte[]{27, '*', (byte) mode, (byte) (width % 256), (byte) (width / 256)};
            byte[] out = Arrays.copyOf(prefix, prefix.length + packet.length + 1);
            System.arraycopy(packet, 0, out, prefix.length, packet.length);
            out[out.length - 1] = 10; // LF
            drv.bytes(out);
            drv.waitWhileDo();
        }
        drv.bytes(new byte[]{27, '2'}); // default line spacing
    }
}
