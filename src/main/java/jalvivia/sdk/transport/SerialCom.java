/*
 * Sends byte arrays to one USB serial device through the usbserial library and passes bytes the
 * device returns to an injected callback. setConnectParam chooses the vendor and product ids, the
 * baud rate and the chip driver. _connect builds a probe table from these, opens the first port of
 * the first matching device and starts a polling reader thread. connect() keeps the port open
 * across writes, while write() without connect() opens the port, sends and closes it. _connect
 * reads the callback's context, so injectDriver has to come before connect or write.
 */
package jalvivia.sdk.transport;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.Ch34xSerialDriver;
import com.hoho.android.usbserial.driver.Cp21xxSerialDriver;
import com.hoho.android.usbserial.driver.FtdiSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.ProlificSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.io.IOException;
import java.util.List;

public class SerialCom implements Transport {

    Transport.CallBack driver = null;
    /**
     * Vendor and product ids are parsed from decimal strings; the baud rate defaults to 115200.
     */
    private int _vendorId, _productId, baud = 115200;
    /**
     * Any name other than Cp21, Ch34, Ftdi or Prolific falls back to the CdcAcm driver in
     * _connect.
     */
    private String usbSerialDriver = "CdcAcm";
    private boolean isConnect = false;

    UsbSerialPort port = null;

    private final Object _locker = new Object();

    private Thread _readingThread = null;
    boolean isReadCancel = true;

    private void Sleep(int timeMs) {
        try {
            Thread.sleep(timeMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "ok", "not connected" when no attached device has the id pair, "error" when
     * openDevice returns null, or an IOException's message.
     */
    private String _connect() {
        UsbManager manager = (UsbManager) driver.getContext().getSystemService(Context.USB_SERVICE);


        ProbeTable customTable = new ProbeTable();
        Class<? extends UsbSerialDriver> driverClass;
        switch (usbSerialDriver) {
            case "Cp21":
                driverClass = Cp21xxSerialDriver.class;
                break;
            case "Ch34":
                driverClass = Ch34xSerialDriver.class;
                break;
            case "Ftdi":
                driverClass = FtdiSerialDriver.class;
                break;
            case "Prolific":
                driverClass = ProlificSerialDriver.class;
                break;
            case "CdcAcm":
            default:
                driverClass = CdcAcmSerialDriver.class;
                break;
        }

        // Registers only this one vendor and product pair, so the prober matches no other attached
        // device.
        customTable.addProduct(_vendorId, _productId, driverClass);
        UsbSerialProber prober = new UsbSerialProber(customTable);

        List<UsbSerialDriver> availableDrivers = prober.findAllDrivers(manager);

        if (availableDrivers.isEmpty()) return "not connected";

        // This local shadows the callback field for the rest of the method.
        UsbSerialDriver driver = availableDrivers.get(0);
        UsbDeviceConnection connection = manager.openDevice(driver.getDevice());
        if (connection == null) return "error";
        try {
            port = driver.getPorts().get(0);
            port.open(connection);
            // Eight data bits, one stop bit and parity 0, which is no parity in the library's
            // constants.
            port.setParameters(baud, 8, 1, 0);
            if (port.isOpen()) {
                Log.w("aaa", "port is open");
            }

            StartReadingThread();
            return "ok";
        } catch (IOException e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        }
    }

    /**
     * port.read waits up to 50 ms and returns how many bytes arrived; any exception ends the loop
     * and sets the cancel flag.
     */
    private final Runnable readerReceiver = () -> {
        if (port == null) return;
        try {
            while (!isReadCancel) {
                synchronized (_locker) {
                    byte[] buf = new byte[1024];
                    int realSize = port.read(buf, 50);
                    if (realSize > 0) {
                        byte[] realData = new byte[realSize];
                        System.arraycopy(buf, 0, realData, 0, realSize);
                        driver.receiveFromDevice(realData);
                    }
                }
                Sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isReadCancel = true;
        }
    };


    public void StartReadingThread() {
        if (_readingThread == null) {
            isReadCancel = false;
            _readingThread = new Thread(readerReceiver);
            _readingThread.start();
        }
    }

    @Override
    public String connect() {
        isConnect = true;
        return _connect();
    }

    @Override
    public void disconnect() {
        // Only closes the port; isConnect, isReadCancel and the reader thread are left unchanged.
        if (port != null) {
            try {
                port.close();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public void injectDriver(CallBack driver) {
        this.driver = driver;
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    public void setConnectParam(String vendorId, String productId, int baud, String usbSerialDriver) {
        this._vendorId = Integer.parseInt(vendorId);
        this._productId = Integer.parseInt(productId);
        this.baud = baud;
        this.usbSerialDriver = usbSerialDriver;
    }

    @Override
    public String write(byte[] data) {
        try {

            if (!isConnect) {
                String connectResult = _connect();
                if (!"ok".equals(connectResult)) return connectResult;
            }
            // Drives DTR low and RTS high before each write; failures are ignored, so the write
            // goes ahead on ports without these lines.
            try {
                port.setDTR(false);
                port.setRTS(true);
            } catch (Exception ignore) {
            }

            // Blocks for up to 5000 ms; the callback then receives the whole array in one call.
            port.write(data, 5000);
            driver.sentToDevice(data);

            // When connect() was never called, the port opened for this write is closed again.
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
