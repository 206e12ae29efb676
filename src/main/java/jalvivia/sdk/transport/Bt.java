/*
 * Sends print data to a Bluetooth printer over an RFCOMM socket and passes its replies to the
 * driver. The socket opens on the first write() or on connect(), which also starts one reader
 * thread. The reader and write() share _locker: each holds it for a single poll or for a whole
 * write, so bytes read and written are never handled at the same moment. disconnect() stops the
 * reader through isReadCancel and closes the streams and socket.
 */
package jalvivia.sdk.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class Bt implements Transport {
    /**
     * Data is written in pieces of at most 1024 bytes, and each piece is reported to the driver
     * after it is written.
     */
    private final static int BUF_SIZE = 1024;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    Transport.CallBack driver = null;
    private String mac;
    private boolean isConnect = false;
    private BluetoothSocket socket = null;
    private OutputStream stream;
    private InputStream inputStream;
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

    private String _connect() {
        if (socket != null) return "ok";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return "Bluetooth not supported";
        showToast("Connecting");
        try {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            try {
                // If creating the secure socket throws, an insecure one is created; a failure in
                // connect() itself is not retried this way.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (Exception e) {
                socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            }
            socket.connect();
            stream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // On failure the socket is closed and set to null, so the next write() tries to
                // connect again from the start.
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            return e.getLocalizedMessage();
        }
        showToast("Connected");
        // The reader starts only after the streams are set, because it reads inputStream straight
        // away.
        StartReadingThread();
        return "ok";
    }

    private final Runnable readerReceiver = () -> {
        try {
            while (!isReadCancel) {
                // The lock is held only for one poll and released during the 10 ms sleep, which
                // gives a waiting write() its turn.
                synchronized (_locker) {
                    byte[] buf = new byte[1024];
                    // Asks for up to 1024 bytes with 50 passed as the timeout; only a positive
                    // count is passed on, as an array trimmed to that size.
                    int size = P910nd.readInputStreamWithTimeout(inputStream, buf, 50);
                    if (size > 0) driver.receiveFromDevice(Arrays.copyOf(buf, size));
                }
                Sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A read failure ends the loop, but _readingThread stays set, so a new reader starts
            // only after disconnect().
            isReadCancel = true;
        }
    };

    public void StartReadingThread() {
        // At most one reader runs; disconnect() clears _readingThread so the next connection can
        // start another.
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
        isConnect = false;
        isReadCancel = true;
        if (_readingThread != null) {
            // The reader is not joined: a 200 ms pause lets its loop see isReadCancel before the
            // streams it uses are closed.
            Sleep(200);
            _readingThread = null;
        }
        try {
            if (inputStream != null) inputStream.close();
        } catch (Exception ignored) {
        }
        try {
            if (stream != null) {
                stream.flush();
                stream.close();
            }
        } catch (Exception ignored) {
        }
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        inputStream = null;
        stream = null;
        socket = null;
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
            // The whole write runs under the lock, so the reader cannot poll between its pieces.
            synchronized (_locker) {
                for (int offset = 0; offset < data.length; offset += BUF_SIZE) {
                    byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + BUF_SIZE));
                    stream.write(chunk);
                    driver.sentToDevice(chunk);
                }
                stream.flush();
            }
            // Without a prior connect(), each write() opens the socket and closes it again when it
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
