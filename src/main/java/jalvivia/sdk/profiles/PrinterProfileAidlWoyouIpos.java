package jalvivia.sdk.profiles;

public class PrinterProfileAidlWoyouIpos extends FictivePrinterProfile {
    public PrinterProfileAidlWoyouIpos(int paperWidth, int namePaperWidth, int darker, int sleepAfter) {
        super(paperWidth, namePaperWidth, darker, sleepAfter);
    }
}
