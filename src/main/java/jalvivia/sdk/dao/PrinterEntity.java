/*
 * Holds one printer's settings in mutable fields with getters and setters. The same object serves
 * as the transport's connection parameters (mac, host, port, vid, pid, baud, serial driver) and as
 * the driver's printer profile (dots per line, density, text-as-image, delays, lines after a job).
 * initEncoding must run before getEncoding; until then getEncoding returns null. Some interface
 * getters read fields whose setters use other names: getDots_per_line over dots, getDensity over
 * dpi, get_abs_mode over abs. dots, dpi, pulseCommand, sleepAfter, lan_delayMS and abs are also
 * public and can be set directly.
 */
package jalvivia.sdk.dao;

import android.content.Context;

import jalvivia.sdk.PrinterEncoding;
import jalvivia.sdk.profiles.InterfacePrinterProfile;
import jalvivia.sdk.transport.ConnectParameters;

/**
 * A printer profile: one row of the table "printers" (see PrintersModel_Impl for the columns).
 * It selects the transport (protocol and its address), the driver (profileClass) and how the
 * driver talks to the printer.
 */
public class PrinterEntity implements ConnectParameters, InterfacePrinterProfile {
    private int id;
    private String name = "";
    private String description = "unknown";
    private boolean current;
    // 1 BT, 2 LAN, 3 USB, 4 AIDL, 5 file (emulator), 6 BLE, 7 gallery, 8 USB-serial
    // (0: not chosen yet, as the wizard starts; the defaults are a new printer's)
    private int protocol;
    /**
     * The mac, host, port, vid, pid, baud and serial driver fields start with defaults, so a new
     * profile has a value for every transport before the user fills them in.
     */
    private String mac = "00:00:00:00:00:00";
    private String host = "";
    private int port = 9100;
    private String vid = "";
    private String pid = "";
    private int baud = 115200;
    private String serialComDriver = "CdcAcm";
    private String profileClass = "esc_general";
    /**
     * Dots per printed line, which is the paper width in dots that the drivers and drawText lay
     * out to; 384 is the default.
     */
    public int dots = 384;
    public int dpi = 203;
    /**
     * Value 1 makes isPrintTextAsImage true. Other values pick the code page in initEncoding, and
     * values it does not list fall to its default branch.
     */
    private int printLanguageType;
    /**
     * A null language means the device locale's language is used instead.
     */
    private String printLanguage;
    /**
     * Read only by initEncoding, and only for printLanguageType 2 and 4.
     */
    private String codePage;
    private int graphicsCommand;
    private int skipLinesAfterJob;
    private int cutCommand;
    public int pulseCommand;
    private boolean addFrame;
    /**
     * Stored as int but returned by getSleepAfter as long.
     */
    public int sleepAfter;
    public int lan_delayMS;
    public int abs;
    private int darkness;
    private String bytes_init = "";
    private String bytes_finish = "";
    private String pageName;
    private boolean useDithering;

    private PrinterEncoding encoding;

    /** Picks the code page the driver writes text in, as TextFileFragment does for the same types. */
    public void initEncoding(Context context) {
        // The language fallback is computed for every type, but only types 3, 10 and the default
        // branch use it.
        String language = printLanguage != null ? printLanguage : PrinterEncoding.getCurrentLocale(context).getLanguage();
        switch (printLanguageType) {
            case 2: case 4:
                // Types 2 and 4 ignore the language and look the encoding up by the stored
                // codePage name.
                encoding = PrinterEncoding.getByName(codePage, context);
                break;
            case 3:
                encoding = PrinterEncoding.getByLanguageGoojprt(language, context);
                break;
            case 10:
                encoding = PrinterEncoding.getByLanguageStar(language, context);
                break;
            case 5: case 6: case 7: case 8: case 9:
                // Types 5 to 9 all write UTF-8, whatever codePage or printLanguage hold.
                encoding = PrinterEncoding.getByName("UTF-8", context);
                break;
            default:
                // Covers 0, 1 and any unlisted value. For example, type 0 with printLanguage null
                // on a German-locale device calls getByLanguage("de").
                encoding = PrinterEncoding.getByLanguage(language, context);
        }
    }

    /**
     * Returns null until initEncoding has run on this instance.
     */
    public PrinterEncoding getEncoding() {
        return encoding;
    }

    @Override
    public String get_mac() {
        return mac;
    }

    @Override
    public String get_host() {
        return host;
    }

    @Override
    public int get_port() {
        return port;
    }

    @Override
    public String get_vid() {
        return vid;
    }

    @Override
    public String get_pid() {
        return pid;
    }

    @Override
    public int get_baud() {
        return baud;
    }

    @Override
    public String getPrinterName() {
        // Returns the same field as getName; the interface and the DAO each use their own method
        // name.
        return name;
    }

    @Override
    public boolean isPrintTextAsImage() {
        // Type 1 still gets an encoding from initEncoding's default branch; this only switches
        // drivers to drawing text as images.
        return printLanguageType == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    @Override
    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getBaud() {
        return baud;
    }

    public void setBaud(int baud) {
        this.baud = baud;
    }

    @Override
    public String getSerialComDriver() {
        return serialComDriver;
    }

    public void setSerialComDriver(String serialComDriver) {
        this.serialComDriver = serialComDriver;
    }

    public String getProfileClass() {
        return profileClass;
    }

    public void setProfileClass(String profileClass) {
        this.profileClass = profileClass;
    }

    @Override
    public int getDots_per_line() {
        return dots;
    }

    public void setDots_per_line(int dots) {
        this.dots = dots;
    }

    @Override
    public int getDensity() {
        return dpi;
    }

    public void setDensity(int dpi) {
        this.dpi = dpi;
    }

    public int getPrintLanguageType() {
        return printLanguageType;
    }

    public void setPrintLanguageType(int printLanguageType) {
        this.printLanguageType = printLanguageType;
    }

    public String getPrintLanguage() {
        return printLanguage;
    }

    public void setPrintLanguage(String printLanguage) {
        this.printLanguage = printLanguage;
    }

    public String getCodePage() {
        return codePage;
    }

    public void setCodePage(String codePage) {
        this.codePage = codePage;
    }

    public int getGraphicsCommand() {
        return graphicsCommand;
    }

    public void setGraphicsCommand(int graphicsCommand) {
        this.graphicsCommand = graphicsCommand;
    }

    @Override
    public int getSkipLinesAfterJob() {
        return skipLinesAfterJob;
    }

    public void setSkipLinesAfterJob(int skipLinesAfterJob) {
        this.skipLinesAfterJob = skipLinesAfterJob;
    }

    public int getCutCommand() {
        return cutCommand;
    }

    public void setCutCommand(int cutCommand) {
        this.cutCommand = cutCommand;
    }

    public boolean isAddFrame() {
        return addFrame;
    }

    public void setAddFrame(boolean addFrame) {
        this.addFrame = addFrame;
    }

    @Override
    public long getSleepAfter() {
        // The int field is widened to long here.
        return sleepAfter;
    }

    public void setSleepAfter(int sleepAfter) {
        this.sleepAfter = sleepAfter;
    }

    @Override
    public int get_lan_delay() {
        return lan_delayMS;
    }

    public void setLan_delayMS(int lan_delayMS) {
        this.lan_delayMS = lan_delayMS;
    }

    @Override
    public int get_abs_mode() {
        return abs;
    }

    public void setAbs_mode(int abs) {
        this.abs = abs;
    }

    public int getDarkness() {
        return darkness;
    }

    public void setDarkness(int darkness) {
        this.darkness = darkness;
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

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isUseDithering() {
        return useDithering;
    }

    public void setUseDithering(boolean useDithering) {
        this.useDithering = useDithering;
    }
}
