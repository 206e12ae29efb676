package ru.a402d.btvirtualprinter;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether Bluetooth is on, so that the Bluetooth virtual printer service can run
 */
public class BtServiceState {

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
