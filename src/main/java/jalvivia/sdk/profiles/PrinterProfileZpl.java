/*
 * Configurable printer profile that holds line width, density, timing, mode value, optional init
 * and finish strings, lines to skip after a job and a printer name. Each of these has a getter and
 * a setter, while text-as-image is fixed to true. The CPCL profile extends this class without
 * changes, so any change to a default here changes that profile too.
 */
package jalvivia.sdk.profiles;

public class PrinterProfileZpl implements InterfacePrinterProfile {



    @Override
    public boolean isPrintTextAsImage() {
        return true;
    }

    /**
     * Defaults are 384 dots per line, 203 dots per inch, no sleep, a LAN delay of 250 and abs mode
     * 1, the same as the DothanTech profile.
     */
    int dots_per_line=384;
    int dots_per_inch=203;
    int sleepAfter=0;
    int lan_delayMS=250;
    int abs=1;

    /**
     * Both strings stay null until set, so getBytes_init and getBytes_finish return null by
     * default.
     */
    private String bytes_init=null;

    private String bytes_finish=null;
    private int skipLinesAfterJob =0;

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

    @Override
    public int get_lan_delay() {
        return lan_delayMS;
    }



    public void setLan_delayMS(int delay) {
        this.lan_delayMS = delay;
    }

    /**
     * Writes dots_per_inch, the value that getDensity returns.
     */
    public void setDensity(int dots_per_inch) {
        this.dots_per_inch = dots_per_inch;
    }

    public String getBytes_init() {
        return bytes_init;
    }

    public void setBytes_init(String bytes_init) {
        this.bytes_init = bytes_init;
    }

    public String getBytes_finish() {
        return bytes_finish;
    }

    public void setBytes_finish(String bytes_finish) {
        this.bytes_finish = bytes_finish;
    }

    @Override
    public int getSkipLinesAfterJob() {
        return skipLinesAfterJob;
    }

    public void setSkipLinesAfterJob(int skipLinesAfterJob) {
        this.skipLinesAfterJob = skipLinesAfterJob;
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
