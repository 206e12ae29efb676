// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), a device library that no Maven registry serves.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** A serial converter chip found on a USB device, with its ports. */
public interface UsbSerialDriver {
    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
