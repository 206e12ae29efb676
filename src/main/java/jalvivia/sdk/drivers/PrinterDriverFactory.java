/*
 * Picks and builds the driver for a printer profile by switching on its profile class string,
 * after preparing the profile's text encoding.
 */
package jalvivia.sdk.drivers;

import android.content.Context;

import jalvivia.sdk.dao.PrinterEntity;

/**
 * Makes the driver that a printer's profile class names
 */
public class PrinterDriverFactory {

    public static PosDriverInterface getByProfile(PrinterEntity printer, Context context) {
        // Runs before any constructor below receives the profile.
        printer.initEncoding(context);
        // A null class becomes esc_general, which no case names, so it reaches the default
        // EscGeneral driver like any unknown string.
        String profileClass = printer.getProfileClass() == null ? "esc_general" : printer.getProfileClass();
        switch (profileClass) {
            case "cpcl":
                return new CpclDriver(printer, context);
            case "epl":
                return new EplDriver(printer, context);
            case "zpl":
                return new ZplDriver(printer, context);
            case "tspl":
                return new TsplDriver(printer, context);
            case "paperang":
                // P1 prints at 203 dpi; the later models (P2, P3, C1) at 304 dpi speak the P2 protocol
                return printer.getDensity() > 203 ? new PaperangP2Driver(printer, context) : new PaperangDriver(printer, context);
            case "esc_gs_v_0":
            case "cat_printer":
                return new GSv0Driver(printer, context);
            case "peripage":
                return new PeripageDriver(printer, context);
            case "dothantech":
                return new DothanTechDriver(printer, context);
            case "DRIVER_AIDL_COM_IPOS":
                return new Aidl_iPOS_Printer(printer, context);
            case "DRIVER_AIDL_WOYOU_IPOS":
                return new Aidl_woyou_iPOS_Printer(printer, context);
            case "DRIVER_AIDL_WOYOU_JIUIV5":
                return new Aidl_jiuiv5(printer, context);
            case "DRIVER_AIDL_ATOL10":
                return new Aidl_Atol10(printer, context);
            default:
                return new EscGeneral(printer, context);
        }
    }
}
