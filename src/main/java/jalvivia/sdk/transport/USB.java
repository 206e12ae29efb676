/*
 * Sends printer bytes to a USB HID device through HidBridge. setConnectParam must run before
 * connecting. _connect checks for USB host support, opens the device, hands it the driver and
 * starts its reading thread. write reuses an open bridge or, when connect was never called, opens
 * one for that single write and closes it afterward.
 */
package jalvivia.sdk.transport;

import android.content.pm.PackageManager;

import java.util.Objects;

import jalvivia.sdk.R;

public class USB implements Transport {
    private int _vendorId, _productId;
    Transport.CallBack driver = null;
    private boolean isConnect = false;
    private HidBridge hidBridge;

    private String _connect() {
        // Returns "ok" on success, otherwise an error text from the bridge, a string resource or
        // the exception.
        try {
            if (Objects.requireNonNull(driver.getContext()).getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
                hidBridge = new HidBridge(driver.getContext(), _productId, _vendorId);
                if (hidBridge.OpenDevice()) {
                    hidBridge.injectDriver(driver);
                    hidBridge.StartReadingThread();
                    return "ok";
                }
                return hidBridge.getErrMess();
            } else {
                return driver.getContext().getString(R.string.error_no_otg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        }

    }

    @Override
    public String connect() {
        isConnect = true;
        return _connect();
    }

    @Override
    public void disconnect() {
        if (hidBridge != null) hidBridge.CloseTheDevice();
    }

    @Override
    public void injectDriver(CallBack driver) {
        this.driver = driver;
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    public void setConnectParam(String vid, String pid) {
        // Ids are parsed as decimal, so "1155" gives 1155, while a hex form such as "0x483" throws
        // NumberFormatException.
        this._vendorId = Integer.parseInt(vid);
        this._productId = Integer.parseInt(pid);
    }

    @Override
    public String write(byte[] data) {
        try {
            if (!isConnect) {
                String connectResult = _connect();
                if (!"ok".equals(connectResult)) return connectResult;
            }
            if (!hidBridge.WriteData(data)) {
                return hidBridge.getErrMess();
            }
            // Still false only on the one-shot path above, which closes the device that it opened.
            if (!isConnect) {
                disconnect();
            }
            return "ok";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        }

    }
}
