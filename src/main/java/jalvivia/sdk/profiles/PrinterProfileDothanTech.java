/*
 * Mutable printer profile whose fields start at fixed defaults and change only through setters,
 * while the overridden getters hand those values to whatever reads InterfacePrinterProfile. Text
 * is always rendered as an image and no lines are skipped after a job. Everything else, including
 * the printer name, can be set.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileDothanTech implements InterfacePrinterProfile {


    /**
     * Defaults are 384 dots per line and 203 dots per inch, which getDensity reports.
     */
    int dots_per_line=384;
    int dots_per_inch=203;
    int darkness=1;
    int sleepAfter=0;
    int lan_delayMS=250;
    int abs=1;


    @Override
    public boolean isPrintTextAsImage() {
        return true;
    }



    public int getDarkness() {
        return darkness;
    }

    public void setDarkness(int darkness) {
        this.darkness = darkness;
    }



      /**
       * The int field is widened to long on return.
       */
      @Override
      public long getSleepAfter() {
          return sleepAfter;
      }

    public void setSleepAfter(int sleepAfter) {
        this.sleepAfter = sleepAfter;
    }

    @Override
    public int getDots_per_line() {
        return dots_per_line;
    }

    public void setDots_per_line(int dots_per_line) {
        this.dots_per_line = dots_per_line;
    }

    @Override
    public int getDensity() {
        return dots_per_inch;
    }

    @Override
    public int get_abs_mode() {
        return abs;
    }

    public void setAbs_mode(int abs) {
        this.abs = abs;
    }

    @Override // тротлинг
    public int get_lan_delay() {
        return lan_delayMS;
    }

    public void setLan_delayMS(int delay) {
        this.lan_delayMS = delay;
    }

    public void setDensity(int dots_per_inch) {
        this.dots_per_inch = dots_per_inch;
    }


    @Override
    public int getSkipLinesAfterJob() {
        return 0;
    }



    private String printerName="NoName";

    @Override
    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
}
