// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), a device library that no Maven registry serves.
// It has no chip drivers, so it finds none and SerialCom reports that no serial device is connected.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    public UsbSerialProber(ProbeTable probeTable) {
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        return new ArrayList<>();
    }
}
