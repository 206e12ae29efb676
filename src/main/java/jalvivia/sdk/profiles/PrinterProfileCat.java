/*
 * Profile that inherits the general ESC profile, with five settings pinned to constants and a
 * stored darkness value that no shown code reads.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileCat extends PrinterProfileGeneralEsc {


    int darkness;

    public int getDarkness() {
        return darkness;
    }

    public void setDarkness(int darkness) {
        this.darkness = darkness;
    }

    /**
     * Constant 4; there is no setter to change it.
     */
    @Override
    public int getSkipLinesAfterJob() {
        return 4;
    }

    @Override
    public long getSleepAfter() {
        return 0;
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
    public boolean isPrintTextAsImage() {
        return true;
    }
}
