/*
 * Holds the app's printer and print-job settings in one lazily created object that mirrors a
 * private SharedPreferences file named printer_settings. The constructor reads every stored key
 * once and fills in a default for each absent key, so setContext must be called before the first
 * getInstance. Getters return the in-memory copies. Most setters skip unchanged values; otherwise
 * they update the field and commit the same key synchronously, so memory and storage stay in step.
 * The create*Attributes methods copy current values into fresh attribute objects for text, PDF and
 * image printing, and the get*Options methods build fixed or localized label lists.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.PrinterEncoding;
import ru.a402d.rawbtprinter.R;

public class PrinterSettings {


    /**
     * The single shared object, created by the first getInstance call and never replaced in this
     * class, so the constructor's storage reads happen only once.
     */
    private static PrinterSettings instance;


    /**
     * Of the transport connection fields, only the MAC has a setter here; host, port, the two ids
     * and the serial fields are read from storage in the constructor and never rewritten in this
     * class.
     */
    private String connectingMac;
    private String connectingHost;
    private int connectingPort;
    private String connectingPid;
    private String connectingVid;

    /**
     * Stored default is 0; setTransportTypeBle is the only method in this class that writes it.
     */
    private int transportType;

    private int comBaud;
    private String comDriver;
    private int aidlDriver;


    /**
     * Initializers in this class are not the effective defaults: the constructor overwrites each
     * field from storage with its own default, for example fcSleepAfter becomes 3000 and endLines
     * becomes 2. An initializer value only survives when a read in the constructor throws before
     * reaching that field.
     */
    private int fcSleepAfter = 0;
    private int fcAbsMode = 0;
    private int internalPrinterFonts = 0;
    private int internalPrinterCpi = 0;

    private int truetypeFontSize = 21;
    private int internationalChars;

    private int dotsPerLine = 384;
    private int dotsPerInch = 203;
    private int darkness = 1;
    private int graphicsModeBmp;

    private int pdfWidthTruncated;
    private boolean pdfRoll;

    /**
     * The crop flags and their numbers travel together: createPdfAttributes passes cutTopVal
     * (stored default 36) and cutFrameVal (stored default 5) whatever their flags are set to.
     */
    private boolean mozillaTruncate;
    private boolean cutTop = false;
    private int cutTopVal;
    private boolean cutFrame = false;
    private int cutFrameVal;
    private boolean pageCut = false;
    private boolean utfAscii;

    private String startUrl;

    private int lanDelayMs;


    private int endLines = 0;

    private String bytesInit;
    private String bytesFinish;
    private int driver = 0;
    private int endCut = 0;
    private int cpType = 0;
    private String codepage;

    private int graphicsModePrn;


    private String printerDriver = "esc_general";


    private boolean startLogo = false;

    private boolean endDate = false;
    private String topText = "";
    private String bottomText = "";
    private boolean paperCut = true;


    private String cpLanguage;
    private int printCopies;
    private int limitPages = 999;
    private int limitImages = 999;
    /**
     * 2097152 is 2048*1024, the same figure the constructor uses as the stored default; the
     * download limit below is 512*1024, which is 524288.
     */
    private int limitFileSize = 2097152;
    private int limitDownloadFileSize = 512 * 1024;
    private String pageSizeName;

    private boolean usePdfPrinter = false;

    private boolean dontAskUrl;

    private boolean previewMode = false;
    private boolean startPrint = false;
    /**
     * Package-private unlike most fields, so same-package code can read these directly; assigning
     * them directly changes only memory, while their setters also commit to storage.
     */
    boolean showPrintProgressFlag;
    boolean rateFlag;

    private int counter;
    /**
     * Read with getLong and written with putLong, since it is the only long setting here.
     */
    long leanTvChannel = 0;

    /**
     * Static so the private constructor can reach it before any instance exists; every
     * preferences, string resource, asset and data directory lookup in this class goes through it.
     */
    private static Context appContext;

    /**
     * Must run before the first getInstance because the constructor reads appContext. A different
     * context passed later affects only subsequent resource, asset and logo lookups, not the
     * preferences object already opened.
     */
    public static void setContext(Context context){
        appContext = context;
    }


    /**
     * Opened once in the constructor and then used by every setter to write values back.
     */
    private SharedPreferences prefs = null;
    private PrinterSettings(){
        // All reads happen in order inside one try. An exception stops the remaining reads and is
        // reported only by a long toast, leaving the fields not yet reached at their initializers.
        try{
            prefs = appContext.getSharedPreferences("printer_settings", Context.MODE_PRIVATE);

            transportType = prefs.getInt("TRANSPORT_TYPE", 0);
            connectingMac = prefs.getString("TRANSPORT_CONNECTING_MAC", "00:00:00:00:00:00");
            connectingHost = prefs.getString("TRANSPORT_CONNECTING_HOST", "192.168.1.1");
            connectingPort = prefs.getInt("TRANSPORT_CONNECTING_PORT", 9100);
            connectingPid = prefs.getString("TRANSPORT_CONNECTING_PID", "20497");
            connectingVid = prefs.getString("TRANSPORT_CONNECTING_VID", "1046");
            comBaud = prefs.getInt("COM_BAUD", 115200);
            comDriver = prefs.getString("COM_DRIVER", "CdcAcm");
            aidlDriver = prefs.getInt("APP_AIDL_DRIVER", 0);

            printerDriver = prefs.getString("PRINTER_DRIVER", "esc_general");
            lanDelayMs = prefs.getInt("LAN_DELAY_MS", 0);

            fcSleepAfter = prefs.getInt("DRV_FC_SLEEP_AFTER", 3000);
            fcAbsMode = prefs.getInt("DRV_FC_ABS_MODE", 0);
            dotsPerLine = prefs.getInt("DOTS_PER_LINE", 384);
            dotsPerInch = prefs.getInt("DOTS_PER_INCH", 203);
            darkness = prefs.getInt("DRV_DARKNESS", 1);
            endLines = prefs.getInt("APP_END_LINES", 2);
            bytesInit = prefs.getString("APP_BYTES_INIT", "");
            bytesFinish = prefs.getString("APP_BYTES_FINISH", "");
            driver = prefs.getInt("DRIVER", 0);
            endCut = prefs.getInt("APP_END_CUT", 0);
            cpType = prefs.getInt("CP_TYPE", 0);
            internalPrinterFonts = prefs.getInt("INTERNAL_PRINTER_FONTS", 0);
            internalPrinterCpi = prefs.getInt("INTERNAL_PRINTER_CPI", 0);
            truetypeFontSize = prefs.getInt("APP_TRUETYPE_FONT_SIZE", 21);
            internationalChars = prefs.getInt("INTERNATIONAL_CHARS", 0);
            // When nothing is stored, the default is the language code of the locale returned by
            // PrinterEncoding.getCurrentLocale, so it follows the device locale at the first load.
            cpLanguage = prefs.getString("CP_LANGUAGE", PrinterEncoding.getCurrentLocale(appContext).getLanguage());
            // The default comes from a string resource, so it can differ with the app's resource
            // configuration.
            codepage = prefs.getString("CODEPAFE", appContext.getString(R.string.default_codepage));
            graphicsModeBmp = prefs.getInt("APP_GRAPHICS_MODE_BMP", 1);

            // Read only to derive a default just below; it is not kept in a field, and no setter
            // writes it.
            boolean pdfTruncate = prefs.getBoolean("PDF_TRUNCATE", true);
            mozillaTruncate = prefs.getBoolean("MOZILA_TRUNCATE", false);
            cutTop = prefs.getBoolean("APP_CUT_TOP", false);
            cutTopVal = prefs.getInt("APP_CUT_TOP_VAL", 36);
            cutFrame = prefs.getBoolean("APP_CUT_FRAME", false);
            cutFrameVal = prefs.getInt("APP_CUT_FRAME_VAL", 5);
            pageCut = prefs.getBoolean("APP_PAGE_CUT", false);


            pdfRoll = prefs.getBoolean("PDF_ROLL", true);
            // Example: with no PDF_WIDTH_TRUNCATED stored and PDF_TRUNCATE false, the mode is 1;
            // with PDF_TRUNCATE true or absent, it is 2. Once setPdfWidthTruncated stores a value,
            // PDF_TRUNCATE no longer has any effect.
            pdfWidthTruncated = prefs.getInt("PDF_WIDTH_TRUNCATED", pdfTruncate ? 2 : 1);

            utfAscii = prefs.getBoolean("UTF_ASCII", true);

            startLogo = prefs.getBoolean("APP_START_LOGO", false);
            endDate = prefs.getBoolean("APP_END_DATE", false);
            topText = prefs.getString("TEMPLATE_TOP_TEXT", "");
            bottomText = prefs.getString("TEMPLATE_BOTTOM_TEXT", "");

            paperCut = prefs.getBoolean("TEMPLATE_PAPER_CUT", true);

            printCopies = prefs.getInt("APP_PRINT_COPIES", 1);
            limitPages = prefs.getInt("APP_LIMIT_PAGES", 999);
            limitImages = prefs.getInt("APP_LIMIT_IMAGES", 999);
            limitFileSize = prefs.getInt("APP_LIMIT_FILE_SIZE", 2048*1024);
            limitDownloadFileSize = prefs.getInt("APP_LIMIT_DOWNLOAD_FILE_SIZE", 512*1024);


            graphicsModePrn = prefs.getInt("APP_GRAPHICS_MODE_PRN", 1);

            pageSizeName = prefs.getString("APP_PAGE_SIZE", "58mm Roll");

            usePdfPrinter = prefs.getBoolean("USE_PDF_PRINTER", false);

            dontAskUrl = prefs.getBoolean("APP_DONTASK_URL", false);

            startUrl = prefs.getString("APP_START_URL", "file:///android_asset/app/index.html");

            // an outdated remote start page falls back to the bundled one
            if("http://printapp.example/app2/".equals(startUrl)){
                // The replacement is made in memory only; the stored value stays until setStartUrl
                // writes a different one, so this check repeats on every fresh load.
                startUrl = "file:///android_asset/app/index.html";
            }

            previewMode = prefs.getBoolean("APP_PREVIEW_MODE", false);
            startPrint = prefs.getBoolean("APP_START_PRINT", false);
            showPrintProgressFlag = prefs.getBoolean("SHOW_PRINT_PROGRESS", false);
            rateFlag = prefs.getBoolean("APP_RATE", false);




            counter = prefs.getInt("APP_COUNTER", 0);
            leanTvChannel = prefs.getLong("LEAN_TV_CHANEL", 0);


        }
        catch (Exception e){
            // After this point prefs may be set or not, depending on which read failed; no field
            // is reset.
            showToast("FATAL ERROR");
        }

    }
    private void showToast(String msg){
        Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
    }

    public int getTransportType() {
        return transportType;
    }

    // switches the transport to BLE (type 6) and persists it
    public void setTransportTypeBle() {
        // Returns early when the type is already 6, so repeated calls cause no write.
        if(transportType == 6) return;

        this.transportType = 6;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("TRANSPORT_TYPE", this.transportType);
        ed.commit();
    }



    /**
     * Follows the pattern of the other setters: an equal value causes no write; otherwise the
     * field is updated first and then committed synchronously, and the boolean result of commit is
     * ignored.
     */
    public void setConnectingMac(String connectingMac) {
        if(this.connectingMac.equals(connectingMac)) return;
        this.connectingMac = connectingMac;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("TRANSPORT_CONNECTING_MAC", this.connectingMac);
        ed.commit();
    }

    public String getConnectingMac() {
        return connectingMac;
    }

    public String getConnectingHost() {
        return connectingHost;
    }


    public int getConnectingPort() {
        return connectingPort;
    }

    public String getConnectingPid() {
        return connectingPid;
    }


    public String getConnectingVid() {
        return connectingVid;
    }

    public int getComBaud() {
        return comBaud;
    }

    public String getComDriver(){
        return comDriver;
    }


    /**
     * Widens the stored int to long; the stored default is 3000.
     */
    public long getFcSleepAfter() {
        return fcSleepAfter;
    }

    public int getDrvFcAbsMode() {
        return fcAbsMode;
    }

    public int getInternalPrinterFonts() {
       return internalPrinterFonts;
    }

    /**
     * Read by createStringAttributes as the printer font, except when the code-page type is 1.
     */
    public void setInternalPrinterFonts(int internalPrinterFonts) {
        if(this.internalPrinterFonts == internalPrinterFonts)return;
        this.internalPrinterFonts = internalPrinterFonts;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("INTERNAL_PRINTER_FONTS", this.internalPrinterFonts);
        ed.commit();
    }

    public int getInternalPrinterCpi() {
      return internalPrinterCpi;
    }

    /**
     * Passed by createStringAttributes as fontsCpi; getCpiOptions lists labels for it with the
     * localized default at index 0.
     */
    public void setInternalPrinterCpi(int internalPrinterCpi) {
        if(this.internalPrinterCpi == internalPrinterCpi)return;
        this.internalPrinterCpi = internalPrinterCpi;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("INTERNAL_PRINTER_CPI", this.internalPrinterCpi);
        ed.commit();
    }

    public int getTruetypeFontSize() {
       return truetypeFontSize;
    }

    /**
     * Stored default is 21; createStringAttributes copies it unchanged.
     */
    public void setTruetypeFontSize(int truetypeFontSize) {
        if(this.truetypeFontSize == truetypeFontSize)return;
        this.truetypeFontSize = truetypeFontSize;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_TRUETYPE_FONT_SIZE", this.truetypeFontSize);
        ed.commit();
    }

    public int getInternationalChars() {
        return internationalChars;
    }

    /**
     * Passed through createStringAttributes; getEncodingOptions offers one label per index,
     * starting with the default at 0.
     */
    public void setInternationalChars(int internationalChars) {
        if(this.internationalChars == internationalChars)return;

        this.internationalChars = internationalChars;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("INTERNATIONAL_CHARS", this.internationalChars);
        ed.commit();
    }

    public int getDotsPerLine() {
        return dotsPerLine;
    }

    public int getDotsPerInch() {
        return dotsPerInch;
    }

    public int getDarkness() {
        return darkness;
    }

    public int getEndLines() {
        return endLines;
    }

    public String getBytesInit() {
        return bytesInit;
    }

    public String getBytesFinish() {
        return bytesFinish;
    }


    public int getDriver() {
        return driver;
    }

    public int getEndCut() {
        return endCut;
    }

    public int getCpType() {
        return cpType;
    }

    public String getCodepage() {
        return codepage;
    }

    public int getGraphicsModePrn() {
        return graphicsModePrn;
    }

    public String getPrinterDriver() {
        return printerDriver;
    }


    public int getLanDelayMs() {
        return lanDelayMs;
    }

    public boolean isStartLogo() {
        return startLogo;
    }

    /**
     * Only the flag is stored here; the logo image itself is the file at getLogoPath.
     */
    public void setStartLogo(boolean startLogo) {
        if(this.startLogo == startLogo) return;
        this.startLogo = startLogo;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_START_LOGO", this.startLogo);
        ed.commit();
    }

    /**
     * From API 24 (N), the file sits directly in the app's data directory, because getDataDir only
     * exists from that level; older devices use the files subdirectory instead.
     */
    public String getLogoPath(){
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            path = appContext.getDataDir()+"/user_logo.img";
        }else{
            path = appContext.getFilesDir()+"/user_logo.img";
        }
        return path;
    }

    /**
     * Checks existence only, not readability or format; loadLogoDrawable relies on it to choose
     * between the user file and the bundled asset.
     */
    public boolean hasLogoFile() {
        File logo = new File(getLogoPath());
        return logo.exists();
    }

    public boolean isEndDate() {
        return endDate;
    }

    public void setEndDate(boolean endDate) {
        if(this.endDate == endDate) return;
        this.endDate = endDate;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_END_DATE", this.endDate);
        ed.commit();
    }

    public String getTopText() {
        return topText;
    }

    /**
     * Compares with equals, so clearing the text to empty on a fresh install causes no write,
     * because the constructor loads an empty string as the default.
     */
    public void setTopText(String topText) {
        if(this.topText.equals(topText)) return;
        this.topText = topText;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("TEMPLATE_TOP_TEXT", this.topText);
        ed.commit();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        if(this.bottomText.equals(bottomText)) return;
        this.bottomText = bottomText;

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("TEMPLATE_BOTTOM_TEXT", this.bottomText);
        ed.commit();
    }

    public boolean isPaperCut() {
        return paperCut;
    }

    public void setPaperCut(boolean paperCut) {
        if(this.paperCut == paperCut) return;
        this.paperCut = paperCut;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("TEMPLATE_PAPER_CUT", this.paperCut);
        ed.commit();

    }

    public String getCpLanguage() {
        return cpLanguage;
    }

    public int getPrintCopies() {
        return printCopies;
    }


    /**
     * Stored as a plain int; getCopiesList offers 1 to 10, but this setter itself does not limit
     * the range.
     */
    public void setPrintCopies(int printCopies) {
        if(this.printCopies == printCopies) return;
        this.printCopies = printCopies;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_PRINT_COPIES", this.printCopies);
        ed.commit();
    }

    /**
     * Builds a new raw list on each call, with ten strings where index n holds n+1; for example,
     * index 0 is "1" and index 9 is "10".
     */
    static public ArrayList getCopiesList(){
        ArrayList result = new ArrayList();
        result.add("1");
        result.add("2");
        result.add("3");
        result.add("4");
        result.add("5");
        result.add("6");
        result.add("7");
        result.add("8");
        result.add("9");
        result.add("10");
        return result;
    }

    /**
     * Two entries: Base at index 0 and Empty at index 1.
     */
    static public ArrayList getTemplateModes(){
        ArrayList result = new ArrayList();
        result.add("Base");
        result.add("Empty");

        return result;
    }

    public int getLimitPages() {
        return limitPages;
    }

    public void setLimitPages(int limitPages) {
        if(this.limitPages == limitPages) return;
        this.limitPages = limitPages;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_LIMIT_PAGES", this.limitPages);
        ed.commit();
    }

    public int getLimitImages() {
        return limitImages;
    }

    public void setLimitImages(int limitImages) {
        if(this.limitImages == limitImages) return;
        this.limitImages = limitImages;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_LIMIT_IMAGES", this.limitImages);
        ed.commit();
    }

    public int getGraphicsModeBmpValue() {
        return graphicsModeBmp;
    }

    /**
     * Stored default is 1; createImageAttributes passes this value as the graphic filter, and
     * getGraphicFilterNames supplies ten names for the values.
     */
    public void setGraphicsModeBmp(int graphicsModeBmp) {
        if(this.graphicsModeBmp == graphicsModeBmp) return;
        this.graphicsModeBmp = graphicsModeBmp;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_GRAPHICS_MODE_BMP", this.graphicsModeBmp);
        ed.commit();
    }

    /**
     * Read-only here; the stored default is the name "58mm Roll".
     */
    public String getPageSize() {
        return pageSizeName;
    }

    public int getLimitFileSize() {
        return limitFileSize;
    }

    public void setLimitFileSize(int limitFileSize) {
        if(this.limitFileSize == limitFileSize) return;
        this.limitFileSize = limitFileSize;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_LIMIT_FILE_SIZE", this.limitFileSize);
        ed.commit();
    }

    public boolean isUsePdfPrinter() {
        return usePdfPrinter;
    }

    public void setUsePdfPrinter(boolean usePdfPrinter) {
        if(this.usePdfPrinter == usePdfPrinter) return;
        this.usePdfPrinter = usePdfPrinter;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("USE_PDF_PRINTER", this.usePdfPrinter);
        ed.commit();
    }

    public boolean isDontAskUrl() {
        return dontAskUrl;
    }

    public void setDontAskUrl(boolean dontAskUrl) {
        if(this.dontAskUrl == dontAskUrl) return;
        this.dontAskUrl = dontAskUrl;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_DONTASK_URL", this.dontAskUrl);
        ed.commit();
    }

    public String getStartUrl() {
        return startUrl;
    }

    /**
     * The stored value is what the constructor loads next time, subject to the replacement check
     * there.
     */
    public void setStartUrl(String startUrl) {
        if(this.startUrl.equals(startUrl)) return;
        this.startUrl = startUrl;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("APP_START_URL", this.startUrl);
        ed.commit();
    }

    public void setPreviewMode(boolean previewMode) {
        if(this.previewMode == previewMode) return;
        this.previewMode = previewMode;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_PREVIEW_MODE", this.previewMode);
        ed.commit();
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setStartPrint(boolean startPrint) {
        if(this.startPrint == startPrint) return;
        this.startPrint = startPrint;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_START_PRINT", this.startPrint);
        ed.commit();
    }
    public boolean isStartPrint() {
        return startPrint;
    }
    public void setShowPrintProgress(boolean showPrintProgressFlag) {
        if(this.showPrintProgressFlag == showPrintProgressFlag) return;
        this.showPrintProgressFlag = showPrintProgressFlag;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("SHOW_PRINT_PROGRESS", this.showPrintProgressFlag);
        ed.commit();
    }
    public boolean isShowPrintProgress() {
        return showPrintProgressFlag;
    }

    public void setRate(boolean rateFlag) {
        if(rateFlag == this.rateFlag) return;
        this.rateFlag = rateFlag;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_RATE", this.rateFlag);
        ed.commit();
    }

    public boolean isRate() {
        return rateFlag;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Unlike most setters, it writes on every call, even when the value is unchanged.
     */
    public void setCounter(int counter) {
        this.counter = counter;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_COUNTER", this.counter);
        ed.commit();
    }

    /**
     * Also writes unconditionally, with no equality check.
     */
    public void setTvChannel(long leanTvChanel) {
        this.leanTvChannel = leanTvChanel;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putLong("LEAN_TV_CHANEL", this.leanTvChannel);
        ed.commit();
    }
    public long getLeanTvChannel() {
        return leanTvChannel;
    }

    public int getLimitDownloadFileSize() {
        return limitDownloadFileSize;
    }

    public void setLimitDownloadFileSize(int limitDownloadFileSize) {
        if(this.limitDownloadFileSize == limitDownloadFileSize) return;
        this.limitDownloadFileSize = limitDownloadFileSize;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_LIMIT_DOWNLOAD_FILE_SIZE", this.limitDownloadFileSize);
        ed.commit();
    }


    public boolean isMozillaTruncate() {
        return mozillaTruncate;
    }

    /**
     * Passed on by createPdfAttributes as clearHeaderAndFooter.
     */
    public void setMozillaTruncate(boolean mozillaTruncate) {
        if(this.mozillaTruncate == mozillaTruncate) return;
        this.mozillaTruncate = mozillaTruncate;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("MOZILA_TRUNCATE", this.mozillaTruncate);
        ed.commit();
    }

    

    public boolean isCutTop() {
        return cutTop;
    }

    public void setCutTop(boolean cutTop) {
        if(this.cutTop == cutTop) return;
        this.cutTop = cutTop;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_CUT_TOP", this.cutTop);
        ed.commit();
    }

    public int getCutTopVal() {
        return cutTopVal;
    }

    public void setCutTopVal(int cutTopVal) {
        if(this.cutTopVal == cutTopVal) return;
        this.cutTopVal = cutTopVal;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_CUT_TOP_VAL", this.cutTopVal);
        ed.commit();
    }

    public boolean isCutFrame() {
        return cutFrame;
    }

    public void setCutFrame(boolean cutFrame) {
        if(this.cutFrame == cutFrame) return;
        this.cutFrame = cutFrame;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_CUT_FRAME", this.cutFrame);
        ed.commit();
    }

    public int getCutFrameVal() {
        return cutFrameVal;
    }

    public void setCutFrameVal(int cutFrameVal){
        if(this.cutFrameVal == cutFrameVal) return;

        this.cutFrameVal = cutFrameVal;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("APP_CUT_FRAME_VAL", this.cutFrameVal);
        ed.commit();
    }

    public boolean isPageCut() {
        return pageCut;
    }

    /**
     * Passed on by createPdfAttributes as paperCutAfterEachPage.
     */
    public void setPageCut(boolean pageCut) {
        if(this.pageCut == pageCut) return;
        this.pageCut = pageCut;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("APP_PAGE_CUT", this.pageCut);
        ed.commit();
    }


    public void setPdfRoll(boolean pdfRoll) {
        if(this.pdfRoll == pdfRoll) return;
        this.pdfRoll = pdfRoll;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("PDF_ROLL", this.pdfRoll);
        ed.commit();
    }
    public boolean isPdfRoll() {
       return pdfRoll;
    }


    public int getPdfWidthTruncated() {
        return pdfWidthTruncated;
    }


    /**
     * The constructor's default gives 1 or 2, but this setter accepts any int and stores it as is.
     */
    public void setPdfWidthTruncated(int pdfWidthTruncated) {
        if(this.pdfWidthTruncated == pdfWidthTruncated) return;
        this.pdfWidthTruncated = pdfWidthTruncated;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("PDF_WIDTH_TRUNCATED", this.pdfWidthTruncated);
        ed.commit();

    }

    public boolean isUtfAscii() {
        return utfAscii;
    }

    public void setUtfAscii(boolean utfAscii) {
        if(this.utfAscii == utfAscii) return;
        this.utfAscii = utfAscii;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("UTF_ASCII", this.utfAscii);
        ed.commit();
    }

    public int getAidlDriver() {
        return aidlDriver;
    }

    /**
     * Creates the instance on the first call using appContext and returns the same object
     * afterwards, so a change made through one caller is seen by all later callers.
     */
    public static PrinterSettings getInstance(){
        if(instance==null) instance = new PrinterSettings();
        return instance;
    }
    /**
     * Decodes the chosen stream with Drawable.createFromStream and closes it once decoding ends.
     * Any exception, such as an unreadable file or missing asset, is printed and yields null, and
     * createFromStream can itself return null for data it cannot decode, so callers must handle
     * null.
     */
    public Drawable loadLogoDrawable(){
        try {
            InputStream logoStream;
            Drawable img = null;

            // if user logo exist
            if(hasLogoFile()){
                logoStream = new FileInputStream(getLogoPath());
            }
            // else use default logo from assets
            else {
                logoStream = appContext.getAssets().open("rawbtlogo.webp");
            }
            img = Drawable.createFromStream(logoStream, null);
            logoStream.close();

            return img;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sixteen raw strings, where index i is labelled (i+1)/16 and each quarter point is shown as a
     * percentage with two leading spaces: index 3 (4/16) reads "  25%", index 7 reads "  50%" and
     * index 15 reads "100%".
     */
    public static ArrayList getScaleOptions(){
        ArrayList result = new ArrayList();
        result.add("1/16");
        result.add("2/16");
        result.add("3/16");
        result.add("  25%");
        result.add("5/16");
        result.add("6/16");
        result.add("7/16");
        result.add("  50%");
        result.add("9/16");
        result.add("10/16");
        result.add("11/16");
        result.add("  75%");
        result.add("13/16");
        result.add("14/16");
        result.add("15/16");
        result.add("100%");
        return result;
    }

    /**
     * Index 0 is the localized default label; indices 1 to 3 end in parameters 0, 1 and 2, so each
     * label's parameter is its index minus one.
     */
    public ArrayList getCpiOptions(){
        ArrayList result = new ArrayList();

        result.add(appContext.getString(R.string.cpi_default));
        result.add("Normal ESC;C1;0");
        result.add("Condensed ESC;C1;1");
        result.add("Mono width ESC;C1;2");
        return result;
    }

    /**
     * Index 0 is the localized default; indices 1 to 3 name fonts A, B and C with their cell
     * sizes.
     */
    public ArrayList getFontOptions(){
        ArrayList result = new ArrayList();

        result.add(appContext.getString(R.string.font_default));
        result.add("Font A (12*24)");
        result.add("Font B (9*17)");
        result.add("Font C (8*16) not all printers");
        return result;
    }

    /**
     * Sixteen labels: index 0 is the localized default, and index k for k from 1 to 15 shows hex
     * k-1; for example, index 10 shows 09, index 11 shows 0A and index 15 shows 0E.
     */
    public ArrayList getEncodingOptions(){
        ArrayList result = new ArrayList();

        result.add(appContext.getString(R.string.international_chars_default));
        result.add("ESC;R;00 - USA");
        result.add("ESC;R;01 - France");
        result.add("ESC;R;02 - Germany");
        result.add("ESC;R;03 - UK");
        result.add("ESC;R;04 - Denmark I");

        result.add("ESC;R;05 - Sweden");
        result.add("ESC;R;06 - Italy");
        result.add("ESC;R;07 - Spain");
        result.add("ESC;R;08 - Japan");
        result.add("ESC;R;09 - Norway");

        result.add("ESC;R;0A - Denmark II");
        result.add("ESC;R;0B - Spain II");
        result.add("ESC;R;0C - Latin america");
        result.add("ESC;R;0D - Korea");
        result.add("ESC;R;0E - Ireland");

        return result;
    }

    /**
     * A TreeMap iterates in natural key order, not insertion order, giving CdcAcm, Ch34, Cp21,
     * Ftdi, Prolific. The keys use the same spelling as comDriver's stored default CdcAcm, and the
     * values are localized display names.
     */
    public TreeMap getDriverMap(){
        TreeMap driverMap = new TreeMap();
        driverMap.put("CdcAcm", appContext.getString(R.string.driver_cdc_acm));
        driverMap.put("Cp21", appContext.getString(R.string.driver_cp21));
        driverMap.put("Ch34", appContext.getString(R.string.driver_ch34));
        driverMap.put("Ftdi", appContext.getString(R.string.driver_ftdi));
        driverMap.put("Prolific", appContext.getString(R.string.driver_prolific));


        return driverMap;
    }



    /**
     * Builds ten localized names, indices 0 to 9, in a new list on each call.
     */
    public ArrayList getGraphicFilterNames(){
        ArrayList result = new ArrayList();
        result.add(appContext.getString(R.string.graphic_filter0));
        result.add(appContext.getString(R.string.graphic_filter1));
        result.add(appContext.getString(R.string.graphic_filter2));
        result.add(appContext.getString(R.string.graphic_filter3));
        result.add(appContext.getString(R.string.graphic_filter4));
        result.add(appContext.getString(R.string.graphic_filter5));
        result.add(appContext.getString(R.string.graphic_filter6));
        result.add(appContext.getString(R.string.graphic_filter7));
        result.add(appContext.getString(R.string.graphic_filter8));
        result.add(appContext.getString(R.string.graphic_filter9));
        return result;
    }

    /**
     * Starts from the stored font choice and replaces it with 4 when getCpType returns 1; for
     * example, fonts value 2 with cpType 1 sends 4, and with cpType 0 sends 2. The other three
     * values are copied as stored.
     */
    public AttributesString createStringAttributes() {
        AttributesString attributes = new AttributesString();
        int cpiType = getInternalPrinterFonts();
        if (getCpType() == 1) {
            cpiType = 4;
        }
        attributes.setPrinterFont(cpiType);
        attributes.setFontsCpi(getInternalPrinterCpi());
        attributes.setInternationalChars(getInternationalChars());
        attributes.setTruetypeFontSize(getTruetypeFontSize());
        return attributes;
    }

    /**
     * Takes one snapshot of eight PDF settings. All values passed are primitives, so later setter
     * calls do not change an object that has already been built.
     */
    public AttributesPdf createPdfAttributes() {
        AttributesPdf attributes = new AttributesPdf();
        attributes.setWidthTruncateMode(getPdfWidthTruncated());
        attributes.setCutTop(isCutTop());
        attributes.setCutTopVal(getCutTopVal());
        attributes.setCutFrame(isCutFrame());
        attributes.setCutFrameVal(getCutFrameVal());
        attributes.setClearHeaderAndFooter(isMozillaTruncate());
        attributes.setPaperCutAfterEachPage(isPageCut());
        attributes.setRoll(isPdfRoll());
        return attributes;
    }

    /**
     * Only the graphic filter comes from stored settings; inversion and rotation are always off,
     * and the scale is always 16, whatever getScaleOptions lists.
     */
    public AttributesImage createImageAttributes() {
        AttributesImage attributes = new AttributesImage();
        attributes.setInverseColor(false);
        attributes.setRotateImage(false);
        attributes.setGraphicFilter(getGraphicsModeBmpValue());
        attributes.setScale(16);
        return attributes;
    }








}
