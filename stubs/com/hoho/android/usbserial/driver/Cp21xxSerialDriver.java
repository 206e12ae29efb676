// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), a device library that no Maven registry serves.
// Only named by its class; the chip protocol is not implemented.
package com.hoho.android.usbserial.driver;

public abstract class Cp21xxSerialDriver implements UsbSerialDriver {
}
