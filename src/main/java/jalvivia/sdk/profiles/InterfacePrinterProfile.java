package jalvivia.sdk.profiles;

/**
 * What a driver reads of a printer's profile
 */
public interface InterfacePrinterProfile {
    boolean isPrintTextAsImage();

    long getSleepAfter();

    int getDots_per_line();

    int getDensity();

    int get_abs_mode();

    int get_lan_delay();

    int getSkipLinesAfterJob();

    String getPrinterName();
}
