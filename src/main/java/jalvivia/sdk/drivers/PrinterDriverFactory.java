package jalvivia.sdk.drivers;

import android.content.Context;

import jalvivia.sdk.dao.PrinterEntity;

/**
 * Makes the driver that a printer's profile class names
 */
public class PrinterDriverFactory {

    public static PosDriverInterface getByProfile(PrinterEntity printer, Context context) {
        printer.initEncoding(context);
        String profileClass = printer.getProfileClass() == null ? "esc_general" : printer.getProfileClass();
        switch (profileClass) {
            case "cpcl":
                return new CpclDriver(printer, context);
            case "epl":
                return new EplDriver(printer, context);
            default:
                return new EscGeneral(printer, context);
        }
    }
}
