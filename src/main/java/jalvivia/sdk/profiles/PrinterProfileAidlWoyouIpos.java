/*
 * Profile subclass with no behaviour of its own; its constructor hands all four settings unchanged
 * to FictivePrinterProfile.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileAidlWoyouIpos extends FictivePrinterProfile {
    public PrinterProfileAidlWoyouIpos(int paperWidth, int namePaperWidth, int density, int sleepAfter) {
        super(paperWidth, namePaperWidth, density, sleepAfter);
    }
}
