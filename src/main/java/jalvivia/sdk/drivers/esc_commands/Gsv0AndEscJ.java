/*
 * Uses the same 24-row banding as the GS v 0 path, but writes through transport_write. Each raster
 * band is followed by ESC J with its height, which feeds the paper. A full band made only of zero
 * bytes is not rasterized; only ESC J 24 is written to move past it.
 */
package jalvivia.sdk.drivers.esc_commands;

import java.util.Arrays;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

public class Gsv0AndEscJ implements GraphCommand {
    final EscGeneral drv;

    public Gsv0AndEscJ(EscGeneral drv) {
        this.drv = drv;
    }

    /**
     * Skipped on driver error or cancellation. nHeight doubles as the feed distance and is cast to
     * one byte.
     */
    private void sendRow(byte[] outdata, int nWidth, int nHeight) {
        if (!drv.isError()) {
            if (!drv.isCancelled()) {
                final int mask = 0x30;
                byte[] prefix = new byte[]{0x1D, 'v', (byte) mask, 0, (byte) (nWidth % 256), (byte) (nWidth / 256), (byte) (nHeight % 256), (byte) (nHeight / 256)};
                byte[] outdata2 = new byte[outdata.length + prefix.length];
                System.arraycopy(prefix, 0, outdata2, 0, prefix.length);
                System.arraycopy(outdata, 0, outdata2, prefix.length, outdata.length);
                drv.transport_write(outdata2);
                drv.transport_write(new byte[]{27, (byte) 'J', (byte) nHeight});
                drv.waitWhileDo();
            }
        }
    }

    public void graphics(byte[] data, int width, int height0) {
        int widthBytes = width >> 3;
        int row_size = 24 * width;
        int row = 0;
        try {
            // The loop ends with 24 or fewer rows left, so height 50 gives two full bands and h2 =
            // 2.
            while ((row * 24) < (height0 - 24)) {
                byte[] packet = Arrays.copyOfRange(data, row * row_size, (row + 1) * row_size);
                // The scan stops at the first nonzero byte.
                boolean islineData = false;
                for (int p = 0; !islineData && p < packet.length; p++)
                    islineData = packet[p] != 0;
                if (islineData) sendRow(GraphLibrary.rasterFormat(packet, width, 24), widthBytes, 24);
                else drv.transport_write(new byte[]{27, (byte) 'J', 24});
                row++;
            }
            // The tail band of 1 to 24 rows is always rasterized, even when it is blank.
            int h2 = height0 - 24 * row;
            if (h2 > 0) {
                sendRow(GraphLibrary.rasterFormat(Arrays.copyOfRange(data, row * row_size, row * row_size + h2 * width), width, h2), widthBytes, h2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
