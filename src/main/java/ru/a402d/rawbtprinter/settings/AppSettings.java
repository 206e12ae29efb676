package ru.a402d.rawbtprinter.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.settings.PrinterSettings;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import ru.a402d.rawbtprinter.RawPrinterApp;

/**
 * The app's settings as the older screens and the print thread read them, from the same
 * preferences ("printer_settings") that app.settings.PrinterSettings keeps. The printer's
 * protocol and address are the current printer's (a database query: not on the main thread).
 */
public class AppSettings {

    private final SharedPreferences prefs;
    private PrinterEntity printer;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE);
    }

    /**
     * The current printer, once the wizard (Magic) has saved one and made it current. While the
     * current one is still a built-in printer (1 virtual, 2 gallery) the legacy setting stands,
     * as the start-up seeding left it (PrinterDbInitializer).
     */
    private PrinterEntity printer() {
        if (printer == null) {
            printer = RawPrinterApp.getDatabase().printersModel().getDefault();
            if (printer == null || printer.getId() < 3) {
                printer = new PrinterEntity();
                printer.setProtocol(prefs.getInt("TRANSPORT_TYPE", 0));
                printer.setMac(prefs.getString("TRANSPORT_CONNECTING_MAC", "00:00:00:00:00:00"));
            }
        }
        return printer;
    }

    /** 0 not set, 1 Bluetooth, 2 LAN, 3 USB, 4 AIDL, 5 file, 6 BLE, 7 gallery, 8 USB-serial */
    public int getProtocol() {
        return printer().getProtocol();
    }

    public String get_mac() {
        return printer().getMac();
    }

    public String get_host() {
        return printer().getHost();
    }

    public int get_port() {
        return printer().getPort();
    }

    public String get_vid() {
        return printer().getVid();
    }

    public String get_pid() {
        return printer().getPid();
    }

    public int getCopies() {
        return prefs.getInt("APP_PRINT_COPIES", 1);
    }

    public boolean isPreviewMode() {
        return prefs.getBoolean("APP_PREVIEW_MODE", false);
    }

    public int getLimitPages() {
        return prefs.getInt("APP_LIMIT_PAGES", 999);
    }

    public int getLimitFileSizes() {
        return prefs.getInt("APP_LIMIT_FILE_SIZE", 2048 * 1024);
    }

    public boolean isPrintAfterPageCut() {
        return prefs.getBoolean("APP_PAGE_CUT", false);
    }

    /** Whether the auto-print folder watcher (ru.a402d.autoprint) is on */
    public boolean isServiceAutoPrint() {
        return prefs.getBoolean("SERVICE_AUTO_PRINT", false);
    }

    public void setServiceAutoPrint(boolean on) {
        prefs.edit().putBoolean("SERVICE_AUTO_PRINT", on).apply();
    }

    public AttributesString defaultAttributesString() {
        return PrinterSettings.getInstance().createStringAttributes();
    }

    public AttributesImage defaultAttributesImage() {
        return PrinterSettings.getInstance().createImageAttributes();
    }

    public AttributesPdf defaultAttributesPdf() {
        return PrinterSettings.getInstance().createPdfAttributes();
    }

    public int getDots_per_line() {
        return prefs.getInt("DOTS_PER_LINE", 384);
    }

    /** The graphic filter for images */
    public int getGraphics_mode_bmp() {
        return prefs.getInt("APP_GRAPHICS_MODE_BMP", 1);
    }

    /** The graphic filters' names, by their numbers */
    public ArrayList<String> getGraphModeList() {
        return PrinterSettings.getInstance().getGraphicFilterNames();
    }
}
