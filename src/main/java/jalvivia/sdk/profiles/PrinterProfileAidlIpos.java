/*
 * Profile subclass adding no behaviour; its constructor passes all four settings unchanged to
 * FictivePrinterProfile.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileAidlIpos extends FictivePrinterProfile {
    public PrinterProfileAidlIpos(int paperWidth, int namePaperWidth, int density, int sleepAfter) {
        super(paperWidth, namePaperWidth, density, sleepAfter);
    }
}
