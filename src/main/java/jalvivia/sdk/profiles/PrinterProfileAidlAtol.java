package jalvivia.sdk.profiles;

public class PrinterProfileAidlAtol extends FictivePrinterProfile {
    public PrinterProfileAidlAtol(int paperWidth, int namePaperWidth, int darker, int sleepAfter) {
        super(paperWidth, namePaperWidth, darker, sleepAfter);
    }
}
