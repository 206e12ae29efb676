// Stand-in for usb-serial-for-android (com.hoho.android.usbserial), a device library that no Maven registry serves.
package com.hoho.android.usbserial.driver;

/** Which driver class serves which vendor/product id (the stand-in prober does not read it). */
public class ProbeTable {
    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        return this;
    }
}
