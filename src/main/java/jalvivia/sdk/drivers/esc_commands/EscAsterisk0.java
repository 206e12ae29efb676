package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;

/**
 * ESC * 0 - 8-dot single-density bit image (matrix printers)
 */
public class EscAsterisk0 extends EscAsterisk {

    public EscAsterisk0(EscGeneral drv) {
        super(drv, 0, 8);
    }
}
