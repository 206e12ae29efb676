/*
 * Drives a USB printer through the Android USB host API. OpenDevice finds the device by vendor and
 * product id, asks for permission when it is missing, picks a bulk OUT endpoint (printer-class
 * interfaces first), then opens the device and claims that interface. WriteData and the reading
 * thread use the connection and endpoints that OpenDevice stores, so OpenDevice must succeed
 * first. Written chunks and received bytes go to the injected callback. CloseTheDevice stops the
 * reader and releases the device.
 */
package jalvivia.sdk.transport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;

import jalvivia.sdk.R;

/**
 * A USB printer reached through the bulk endpoints of its printer interface
 */
public class HidBridge {
    /**
     * Largest slice per bulkTransfer; 40000 bytes go out as 16384, 16384 and 7232.
     */
    private static final int BUF_SIZE = 16384;
    private static final int TIMEOUT = 5000;
    /**
     * The permission broadcast is sent only to this app's own package.
     */
    private static final String ACTION_USB_PERMISSION = "jalvivia.sdk.USB_PERMISSION";
    private final Context context;
    private final int productId, vendorId;
    private Transport.CallBack driver = null;
    /**
     * Message of the last failure from OpenDevice or WriteData, read through getErrMess.
     */
    private String errMess = "";
    UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    /**
     * endpointOut is set only once a usable interface is found; endpointIn may stay null, and then
     * no reading thread starts.
     */
    private UsbEndpoint endpointOut, endpointIn;

    private Thread _readingThread = null;
    /**
     * Loop flag for the reader: true whenever no reader should run.
     */
    boolean isReadCancel = true;

    public HidBridge(Context context, int productId, int vendorId) {
        this.context = context;
        this.productId = productId;
        this.vendorId = vendorId;
    }

    public void injectDriver(Transport.CallBack driver) {
        this.driver = driver;
    }

    public String getErrMess() {
        return errMess;
    }

    /**
     * Returns false with errMess set when the device is missing, lacks permission, or cannot be
     * opened. The permission request is answered later, so the caller has to call again after the
     * user grants it. If several devices match, the last one listed is used.
     */
    public boolean OpenDevice() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == vendorId && d.getProductId() == productId) device = d;
        }
        if (device == null) {
            errMess = context.getString(R.string.error_usb_not_found);
            return false;
        }
        if (!manager.hasPermission(device)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            errMess = context.getString(R.string.error_usb_permission);
            return false;
        }
        // First pass looks only at printer-class interfaces; the second runs only if no bulk OUT
        // endpoint was found and accepts any interface.
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) findEndpoints(intf);
        }
        for (int i = 0; i < device.getInterfaceCount() && endpointOut == null; i++) {
            findEndpoints(device.getInterface(i));
        }
        // claimInterface with force true detaches any kernel driver bound to the interface.
        connection = endpointOut == null ? null : manager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            // Releases whatever was opened before the failure.
            CloseTheDevice();
            errMess = context.getString(R.string.error_usb_open);
            return false;
        }
        return true;
    }

    /**
     * endpointIn is reset for each interface, so the IN endpoint that is kept belongs to the
     * interface that holds the OUT endpoint.
     */
    private void findEndpoints(UsbInterface intf) {
        endpointIn = null;
        for (int j = 0; j < intf.getEndpointCount(); j++) {
            UsbEndpoint ep = intf.getEndpoint(j);
            if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                endpointOut = ep;
                usbInterface = intf;
            } else {
                endpointIn = ep;
            }
        }
    }

    /**
     * An empty array sends nothing and returns true. It stops at the first failed chunk, so
     * earlier chunks have already gone out.
     */
    public boolean WriteData(byte[] data) {
        for (int offset = 0; offset < data.length; offset += BUF_SIZE) {
            int size = Math.min(BUF_SIZE, data.length - offset);
            if (connection.bulkTransfer(endpointOut, data, offset, size, TIMEOUT) < 0) {
                errMess = context.getString(R.string.error_usb_write);
                return false;
            }
            // Each chunk is reported only after its transfer succeeded.
            if (driver != null) driver.sentToDevice(Arrays.copyOfRange(data, offset, offset + size));
        }
        return true;
    }

    /**
     * Polls with a 50 ms timeout and then sleeps 10 ms. An interrupt ends the loop. Received bytes
     * go to driver, so injectDriver must be called before reading starts.
     */
    private final Runnable readerReceiver = () -> {
        byte[] buf = new byte[1024];
        while (!isReadCancel) {
            int size = connection.bulkTransfer(endpointIn, buf, buf.length, 50);
            if (size > 0) driver.receiveFromDevice(Arrays.copyOf(buf, size));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                isReadCancel = true;
            }
        }
    };

    /**
     * Starts at most one reader, and only on an open connection that has an IN endpoint.
     */
    public void StartReadingThread() {
        if (_readingThread == null && endpointIn != null && connection != null) {
            isReadCancel = false;
            _readingThread = new Thread(readerReceiver);
            _readingThread.start();
        }
    }

    /**
     * Waits at most 200 ms for the reader to stop. A second call only sets the flag again.
     */
    public void CloseTheDevice() {
        isReadCancel = true;
        if (_readingThread != null) {
            try {
                _readingThread.join(200);
            } catch (InterruptedException ignored) {
            }
            _readingThread = null;
        }
        if (connection != null) {
            if (usbInterface != null) connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
