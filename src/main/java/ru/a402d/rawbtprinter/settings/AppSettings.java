package ru.a402d.rawbtprinter.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.settings.PrinterSettings;

/**
 * The app's settings as the older screens and the print thread read them, from the same
 * preferences ("printer_settings") that app.settings.PrinterSettings keeps
 */
public class AppSettings {

    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE);
    }

    /** 0 not set, 1 Bluetooth, 2 LAN, 3 USB, 4 AIDL, 5 file, 6 BLE, 7 gallery, 8 USB-serial */
    public int getProtocol() {
        return prefs.getInt("TRANSPORT_TYPE", 0);
    }

    public String get_mac() {
        return prefs.getString("TRANSPORT_CONNECTING_MAC", "00:00:00:00:00:00");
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

    public int getDots_per_line() {
        return prefs.getInt("DOTS_PER_LINE", 384);
    }

    /** The graphic filter for images */
    public int getGraphics_mode_bmp() {
        return prefs.getInt("APP_GRAPHICS_MODE_BMP", 1);
    }

    /** The graphic filters' names, by their numbers */
    public ArrayList<String> getGraphModeList() {
        return PrinterSettings.getInstance().getLanguages();
    }
}
