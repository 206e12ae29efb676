/*
 * Prints a one-byte-per-pixel image with the ESC/POS downloaded bit image commands. graphics
 * resets the printer, sets margin and print width, then cuts the image into 24-row bands.
 * GraphLibrary.graphicsFormat packs each band, and sendBand sends it with GS *, prints it with GS
 * / and calls waitWhileDo before the next band. Any exception ends the job and is only printed.
 */
package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;
import jalvivia.sdk.utils.GraphLibrary;

public class GsAsterisk implements GraphCommand {

    final EscGeneral drv;

    public GsAsterisk(EscGeneral drv) {
        this.drv = drv;
    }

    /**
     * Does nothing once the driver reports an error. Width is in bytes and height in 8-dot units,
     * each cast to a single byte.
     */
    private void sendBand(byte[] rastr, int nWidth, int nHeight) {
        if (!drv.isError()) {
            final byte[] divider = new byte[]{29, (byte) '*', (byte) nWidth, (byte) nHeight};
            byte[] rast = new byte[rastr.length + divider.length];
            System.arraycopy(divider, 0, rast, 0, divider.length);
            System.arraycopy(rastr, 0, rast, divider.length, rastr.length);
            drv.bytes(rast);
            drv.bytes(new byte[]{29, (byte) '/', 0});
            drv.waitWhileDo();
        }
    }
    public void graphics(byte[] gr, int nWidth, int nHeight) {

        final int bytesWidth = nWidth / 8;

        drv.bytes(new byte[]{27, (byte) '@', (byte) 29, (byte) 76, (byte) 0, (byte) 0, (byte) 29,
                (byte) 87, (byte) (nWidth % 256), (byte) (nWidth / 256)});

        int row = 0;
        byte[] toPrint = new byte[bytesWidth *  3 * 0x100];

        int bandsNum;
        try {
            // Full bands go out only while more than 24 rows remain, so the last 1 to 24 rows
            // always take the tail path. For nHeight 50, two bands cover rows 0 to 47 and the tail
            // gets 2 rows.
            for (bandsNum = 0; nHeight > 0x18 && row < (nHeight - 0x18); bandsNum++, row = row + 0x18) {
                for (int y = 0; y < 0x18; y++) {
                    for (int x = 0; x < nWidth; x++) {
                        toPrint[(y * nWidth) + x] = gr[(row *nWidth) + (y * nWidth) + x];
                    }
                }
                byte[] packet = GraphLibrary.graphicsFormat(toPrint, nWidth, 0x18, 3);
                sendBand(packet, bytesWidth, 3);
            }

            int heightOfCurrentBand = nHeight - row;
            if (heightOfCurrentBand > 0) {
                for (int y = 0; y < heightOfCurrentBand; y++) {
                    for (int x = 0; x < nWidth; x++) {
                        toPrint[(y * nWidth) + x] = gr[(row * nWidth) + (y * nWidth) + x];
                    }
                }
                // The tail height is rounded up to whole bytes: 2 rows gives (2+7)/8 = 1.
                byte[] packet = GraphLibrary.graphicsFormat(toPrint, nWidth, heightOfCurrentBand, (heightOfCurrentBand + 7) / 8);
                sendBand(packet, bytesWidth, (heightOfCurrentBand + 7) / 8);

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
