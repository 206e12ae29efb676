package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;

/**
 * GS 8 L fn 112 - GS ( L fn 112 with a 4-byte parameter count, then GS ( L fn 50 prints it
 */
public class GS8L extends GS_L {

    public GS8L(EscGeneral drv) {
        super(drv);
    }

    @Override
    byte[] command(int p) {
        return new byte[]{29, '8', 'L', (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)};
    }
}
