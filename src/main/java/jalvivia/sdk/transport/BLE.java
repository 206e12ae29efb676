/*
 * Sends print data to a Bluetooth LE printer through one GATT characteristic. The link is opened
 * on the first write() or on connect(): the device is connected, services are discovered, a write
 * characteristic is chosen, notifications are turned on and the MTU is negotiated. Each GATT step
 * follows one pattern: a fresh latch in step, then the operation, then await(), while the callback
 * on the Bluetooth thread stores status and counts the latch down. Data goes out in chunkSize
 * pieces, one acknowledged write at a time, and notifications reach the driver through
 * receiveFromDevice().
 */
package jalvivia.sdk.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BLE implements Transport {
    /**
     * Each GATT step may wait up to 5000 ms for its callback before it counts as failed.
     */
    private static final int TIMEOUT = 5000;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    Transport.CallBack driver = null;
    private String mac;
    private int mtu = 23;
    /**
     * Payload bytes per write: the default MTU of 23 minus 3 gives 20.
     */
    private int chunkSize = 20;
    private boolean isConnect = false;
    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * The latch of the one GATT operation in progress. It is created before the operation starts,
     * so a callback that arrives before await() still counts it down.
     */
    private volatile CountDownLatch step;
    private volatile int status;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int st, int newState) {
            // The connect step is released only once service discovery reports back, so find() can
            // read the services straight after await().
            if (newState == BluetoothProfile.STATE_CONNECTED && st == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else {
                // Any other state change, including a later drop of the link, records a failure
                // and releases any waiting step.
                done(BluetoothGatt.GATT_FAILURE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int st) {
            done(st);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int st) {
            done(st);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int st) {
            // The payload follows the smaller of the requested and granted MTU: asking for 185
            // while 247 is granted gives 182, and a grant of 100 gives 97.
            if (st == BluetoothGatt.GATT_SUCCESS) chunkSize = Math.min(mtu, newMtu) - 3;
            done(st);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int st) {
            done(st);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (driver != null) driver.receiveFromDevice(c.getValue());
        }
    };

    private void done(int st) {
        status = st;
        if (step != null) step.countDown();
    }

    /**
     * Waits for the callback of the GATT operation just started
     */
    private boolean await(boolean started) {
        try {
            // With started false, && stops before the latch, so an operation that failed to start
            // returns false at once instead of waiting out the timeout.
            return started && step.await(TIMEOUT, TimeUnit.MILLISECONDS) && status == BluetoothGatt.GATT_SUCCESS;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private BluetoothGattCharacteristic find(UUID[] uuids, int properties) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                // With UUIDs given, the first characteristic whose UUID is listed is taken;
                // otherwise the first with any of the property bits. Services are searched in the
                // order GATT reports them.
                if (uuids != null ? Arrays.asList(uuids).contains(c.getUuid()) : (c.getProperties() & properties) != 0) {
                    return c;
                }
            }
        }
        return null;
    }

    private String _connect() {
        // An open GATT link is reused, so write() only connects when there is no link.
        if (gatt != null) return "ok";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return "Bluetooth not supported";
        showToast("Connecting");
        try {
            step = new CountDownLatch(1);
            // A driver must be injected first for its context. Without one, the exception is
            // caught below and its message returned.
            gatt = adapter.getRemoteDevice(mac).connectGatt(driver.getContext(), false, callback);
            if (!await(gatt != null)) {
                disconnect();
                return "BLE: no connection";
            }
            // Drivers that implement BlePrinterInterface name their characteristics; for any other
            // driver, find() falls back to matching property bits.
            BlePrinterInterface ble = driver instanceof BlePrinterInterface ? (BlePrinterInterface) driver : null;
            writeCharacteristic = find(ble != null ? ble.getWriteUuid() : null,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
            if (writeCharacteristic == null) {
                disconnect();
                return "BLE: no write characteristic";
            }
            BluetoothGattCharacteristic notify = find(ble != null ? ble.getNotifyUuid() : null,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            // Notifications are turned on where possible; a failed descriptor write does not stop
            // the connection.
            if (notify != null && gatt.setCharacteristicNotification(notify, true)) {
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    step = new CountDownLatch(1);
                    await(gatt.writeDescriptor(descriptor));
                }
            }
            // The MTU is requested last, once the descriptor step has finished, so only one GATT
            // operation is pending at a time.
            requestMtu();
        } catch (Exception e) {
            e.printStackTrace();
            disconnect();
            return e.getLocalizedMessage();
        }
        showToast("Connected");
        return "ok";
    }

    @Override
    public String connect() {
        isConnect = true;
        return _connect();
    }

    @Override
    public void disconnect() {
        isConnect = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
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

    public void setConnectParam(String mac) {
        this.mac = mac;
    }

    /**
     * @param mtu the ATT MTU to ask for; each write carries mtu - 3 bytes
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
        // Setting the MTU on an open link renegotiates it at once; otherwise it is requested at
        // the next connection.
        if (gatt != null) requestMtu();
    }

    private void requestMtu() {
        // 23 is the default, so asking for it or for less sends no request and leaves chunkSize as
        // it is.
        if (mtu > 23) {
            step = new CountDownLatch(1);
            await(gatt.requestMtu(mtu));
        }
    }

    void showToast(String msg) {
        if (driver != null) {
            driver.transportMessage(msg);
        }
    }

    @Override
    public String write(byte[] data) {
        try {
            String connectResult = _connect();
            if (!"ok".equals(connectResult)) return connectResult;
            // Data is cut into chunkSize pieces: 50 bytes with chunkSize 20 go out as 20, 20 and
            // 10. Empty data sends nothing.
            for (int offset = 0; offset < data.length; offset += chunkSize) {
                byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + chunkSize));
                writeCharacteristic.setValue(chunk);
                // A new latch for each chunk makes the loop wait for that chunk's callback before
                // sending the next.
                step = new CountDownLatch(1);
                if (!await(gatt.writeCharacteristic(writeCharacteristic))) {
                    disconnect();
                    return "BLE: write failed";
                }
                // Only chunks that have been acknowledged are reported to the driver as sent.
                driver.sentToDevice(chunk);
            }
            // Without a prior connect(), each write() opens the link and closes it again when it
            // finishes.
            if (!isConnect) disconnect();
            return "ok";
        } catch (Exception e) {
            e.printStackTrace();
            disconnect();
            return e.getLocalizedMessage();
        }
    }
}
