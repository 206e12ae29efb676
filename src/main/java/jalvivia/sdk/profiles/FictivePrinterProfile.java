/*
 * Holds printer settings fixed at construction, for printers that have no stored profile.
 * paperWidth is reported as dots per line, and namePaperWidth is used only to build the display
 * name. Text is always printed as an image, and abs mode, LAN delay and skipped lines are always
 * 0.
 */
package jalvivia.sdk.profiles;

/**
 * Profile of a printer that is not set up by the user (built-in printers, previews)
 */
public class FictivePrinterProfile implements InterfacePrinterProfile {

    private final int paperWidth;
    private final int namePaperWidth;
    private final int density;
    private final int sleepAfter;

    public FictivePrinterProfile(int paperWidth, int namePaperWidth, int density, int sleepAfter) {
        this.paperWidth = paperWidth;
        this.namePaperWidth = namePaperWidth;
        this.density = density;
        this.sleepAfter = sleepAfter;
    }

    @Override
    public boolean isPrintTextAsImage() {
        return true;
    }

    @Override
    public long getSleepAfter() {
        // The int given at construction is widened to the interface's long.
        return sleepAfter;
    }

    @Override
    public int getDots_per_line() {
        return paperWidth;
    }

    @Override
    public int getDensity() {
        return density;
    }

    @Override
    public int get_abs_mode() {
        return 0;
    }

    @Override
    public int get_lan_delay() {
        return 0;
    }

    @Override
    public int getSkipLinesAfterJob() {
        return 0;
    }

    @Override
    public String getPrinterName() {
        // For example, namePaperWidth 58 gives the name "58mm".
        return namePaperWidth + "mm";
    }
}
