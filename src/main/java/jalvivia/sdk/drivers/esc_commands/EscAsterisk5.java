package jalvivia.sdk.drivers.esc_commands;

import jalvivia.sdk.drivers.EscGeneral;

/**
 * ESC * 5 - 8-dot 72 dpi bit image (matrix printers)
 */
public class EscAsterisk5 extends EscAsterisk {

    public EscAsterisk5(EscGeneral drv) {
        super(drv, 5, 8);
    }
}
