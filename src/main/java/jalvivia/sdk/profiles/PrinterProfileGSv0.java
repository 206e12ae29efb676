/*
 * Escape-command profile that adds a darkness setting with getter and setter, and reports that
 * text is to be printed as an image.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileGSv0 extends PrinterProfileGeneralEsc {

    int darkness;

    public int getDarkness() {
        return darkness;
    }


    @Override
    public boolean isPrintTextAsImage() {
        return true;
    }
    public void setDarkness(int darkness) {
        this.darkness = darkness;
    }



}
