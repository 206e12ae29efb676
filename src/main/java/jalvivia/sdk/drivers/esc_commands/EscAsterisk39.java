package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;

/**
 * ESC * 39 - 24-dot 180x180 dpi bit image (Epson)
 */
public class EscAsterisk39 extends EscAsterisk {

    public EscAsterisk39(EscGeneral drv) {
        super(drv, 39, 24);
    }
}
