/*
 * Profile subclass adding no behaviour; its constructor passes all four settings straight to
 * FictivePrinterProfile.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileAidlAtol extends FictivePrinterProfile {
    public PrinterProfileAidlAtol(int paperWidth, int namePaperWidth, int density, int sleepAfter) {
        super(paperWidth, namePaperWidth, density, sleepAfter);
    }
}
