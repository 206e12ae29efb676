package jalvivia.sdk.profiles;

public class PrinterProfileAidlIpos extends FictivePrinterProfile {
    public PrinterProfileAidlIpos(int paperWidth, int namePaperWidth, int darker, int sleepAfter) {
        super(paperWidth, namePaperWidth, darker, sleepAfter);
    }
}
