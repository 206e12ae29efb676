package ru.a402d.btvirtualprinter;

import android.content.Context;
import android.content.SharedPreferences;

import ru.a402d.rawbtprinter.RawPrinterApp;

/**
 * Whether the Bluetooth virtual printer service is on (its setting)
 */
public class BtServiceState {

    private final SharedPreferences prefs = RawPrinterApp.getAppContext().getSharedPreferences("bt_virtual_printer", Context.MODE_PRIVATE);

    public boolean isEnabled() {
        return prefs.getBoolean("SERVICE_BT", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("SERVICE_BT", enabled).apply();
    }
}
