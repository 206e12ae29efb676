/*
 * Reuses the ESC * band sender with mode 73 and 48-dot bands.
 */
package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;

/**
 * ESC * 73 - 48-dot bit image
 */
public class EscAsterisk73 extends EscAsterisk {

    public EscAsterisk73(EscGeneral drv) {
        super(drv, 73, 48);
    }
}
