/*
 * Supplies defaults for a generic ESC/POS printer: 384 dots a line, 203 dpi reported as density,
 * no sleep or LAN delay, and 2 lines skipped after each job. Text is sent as text rather than as
 * images.
 */
package jalvivia.sdk.profiles;

/**
 * Profile of a general ESC/POS printer
 */
public class PrinterProfileGeneralEsc implements InterfacePrinterProfile {

    /**
     * These fields are package-private, so code in this package can change the defaults that the
     * getters return.
     */
    int dots_per_line = 384;
    int dots_per_inch = 203;
    int sleepAfter = 0;
    int lan_delayMS = 0;
    int abs = 0;
    int skipLinesAfterJob = 2;
    private String printerName = "NoName";

    @Override
    public boolean isPrintTextAsImage() {
        return false;
    }

    @Override
    public long getSleepAfter() {
        return sleepAfter;
    }

    @Override
    public int getDots_per_line() {
        return dots_per_line;
    }

    @Override
    public int getDensity() {
        return dots_per_inch;
    }

    @Override
    public int get_abs_mode() {
        return abs;
    }

    @Override
    public int get_lan_delay() {
        return lan_delayMS;
    }

    @Override
    public int getSkipLinesAfterJob() {
        return skipLinesAfterJob;
    }

    @Override
    public String getPrinterName() {
        return printerName;
    }
}
