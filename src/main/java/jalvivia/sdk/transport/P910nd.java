/*
 * Sends byte arrays to a host over a TCP socket and passes whatever the host sends back to an
 * injected callback. connect() marks the transport as persistent and opens the socket. write()
 * opens the socket on demand when connect() was not called, and closes it again afterwards. Each
 * time a socket opens, a background thread starts polling its input and hands received chunks to
 * driver.receiveFromDevice. write() splits outgoing data into chunks and reports each one to
 * driver.sentToDevice, and polling and writing share _locker so neither runs during the other.
 */
package jalvivia.sdk.transport;

import android.net.TrafficStats;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class P910nd implements Transport {
    /**
     * Largest chunk handed to the stream per write; a 70000-byte payload goes out as 32375, 32375
     * and 5250 bytes.
     */
    private final static int BUF_SIZE = 32375;
    Transport.CallBack driver = null;
    private String host;
    private int port = 9100;
    /**
     * Records only whether connect() ran more recently than disconnect(); it is not updated from
     * the socket's state.
     */
    private boolean isConnect = false;
    /**
     * A non-null socket is reused by _connect as is, so disconnect must null it before a fresh
     * connection can be opened.
     */
    private Socket socket = null;
    private DataOutputStream stream;
    private final Object _locker = new Object();

    private Thread _readingThread = null;
    /**
     * Starts true so no reader loop runs until StartReadingThread clears it; setting it true ends
     * the loop at its next pass.
     */
    boolean isReadCancel = true;

    private DataInputStream dataInputStream;

    /**
     * Catching the interruption clears the thread's interrupt flag, so callers cannot see that an
     * interrupt happened.
     */
    private void Sleep(int timeMs) {
        try {
            Thread.sleep(timeMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "ok" on success or when a socket already exists, otherwise the exception message
     * after disconnect has reset all state.
     */
    private String _connect() {
        int tout = 5000;
        if (socket == null) {
            showToast("Connecting");
            try {
                // Tags sockets this thread creates with its thread id, so Android's traffic
                // statistics can attribute their bytes.
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                try {
                    InetAddress inetAddress = InetAddress.getByName(host);
                    // A host that answers the reachability probe within 1000 ms gets a 30000 ms
                    // connect timeout; an unreachable host or a failed lookup keeps 5000 ms.
                    tout = (inetAddress.isReachable(1000)) ? 30000 : 5000;
                } catch (Exception ignored) {
                }
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), tout);
                socket.setKeepAlive(true);
                socket.setReuseAddress(false);
                stream = new DataOutputStream(socket.getOutputStream());
                showToast("Connected");
            } catch (Exception e) {
                e.printStackTrace();
                // Besides dropping the failed socket, this clears isConnect, so a connect() that
                // fails leaves isConnected() false.
                disconnect();
                return e.getLocalizedMessage();
            }
            // A failure here is only logged: the method still returns "ok", but no reader thread
            // is started.
            try {
                dataInputStream = new DataInputStream(socket.getInputStream());
                StartReadingThread();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            showToast("Connect reuse open socket");

        }
        return "ok";
    }

    /**
     * Never blocks in read because it asks only for what available() reports, checking again every
     * 1 ms; it returns after the first non-empty read, or 0 once the timeout passes. Example: with
     * 300 bytes waiting and a 1024-byte buffer it reads and returns 300.
     */
    static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis)
            throws IOException {
        long max_millis = System.currentTimeMillis() + timeoutMillis;
        int bufferOffset = 0;

        // returns as soon as anything has been read or the timeout has passed
        while ((System.currentTimeMillis() < max_millis) && (bufferOffset < 1)) {
            int size_to_read = Math.min(is.available(), b.length - bufferOffset);
            if (size_to_read > 0) {
                bufferOffset += is.read(b, bufferOffset, size_to_read);
            } else {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

        }
        return bufferOffset;
    }

    /**
     * Each pass holds _locker for up to the 50 ms poll, then sleeps 10 ms unlocked, which gives
     * write() a chance to take the lock. An exception ends the loop, but _readingThread stays set,
     * so StartReadingThread does nothing until disconnect clears it.
     */
    private final Runnable readerReceiver = new Runnable() {
        public void run() {
            if (dataInputStream == null) return;
            try {
                while (!isReadCancel) {
                    synchronized (_locker) {
                        byte[] buf = new byte[1024];
                        int realReadedSize = readInputStreamWithTimeout(dataInputStream, buf, 50);
                        if (realReadedSize > 0) {
                            // Copies into an array of exactly the received length, so the callback
                            // never sees the unused tail of buf.
                            byte[] realData = new byte[realReadedSize];
                            System.arraycopy(buf, 0, realData, 0, realReadedSize);
                            driver.receiveFromDevice(realData);
                        }
                    }
                    Sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
                isReadCancel = true;
            }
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
        // Set before _connect so write() keeps the socket open; if opening fails, _connect's
        // disconnect sets it back to false.
        isConnect = true;
        return _connect();
    }

    @Override
    public void disconnect() {
        // The reader is stopped only through the flag. The 200 ms wait gives a running pass (up to
        // 50 ms poll plus 10 ms sleep) time to notice before the streams close; the thread is not
        // joined.
        isConnect = false;
        isReadCancel = true;
        Sleep(200);
        _readingThread = null;
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (Exception ignored) {
            }
        }
        if (stream != null) {
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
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

    /**
     * The port must be a decimal string, otherwise parseInt throws NumberFormatException; until
     * this is called the port stays 9100.
     */
    public void setConnectParam(String host, String port) {
        this.host = host;
        this.port = Integer.parseInt(port);
    }

    /**
     * Status text is dropped when no callback has been injected.
     */
    void showToast(String msg) {
        if (driver != null) {
            driver.transportMessage(msg);
        }
    }

    @Override
    public String write(byte[] data) {
        // Returns "ok", or the message of the first exception that stopped the send.
        String result = "ok";
        try {

            if (!isConnect) {
                String connectResult = _connect();
                if (!"ok".equals(connectResult)) return connectResult;
            }

            if (stream != null) {

                synchronized (_locker) {
                    int sizeToSend = data.length;
                    // Starts at 1 so the loop condition passes on the first chunk; a chunk that
                    // counts zero bytes ends the loop.
                    long realSentSize = 1;
                    byte[] tempArray = new byte[BUF_SIZE];
                    int offset = 0;
                    while (sizeToSend > 0 && offset < sizeToSend && realSentSize > 0) {
                        int size = Math.min(BUF_SIZE, sizeToSend - offset);
                        System.arraycopy(data, offset, tempArray, 0, size);
                        try {
                            // DataOutputStream.size() counts the bytes written so far
                            long sizeBefore = stream.size();
                            stream.write(tempArray, 0, size);
                            // The difference in the stream's byte counter is what this chunk
                            // added, and the offset advances by that amount.
                            realSentSize = stream.size() - sizeBefore;
                            int realSentSizeInt = (int) (realSentSize);
                            offset += realSentSizeInt;
                            if (realSentSize > 0) {
                                byte[] realSentData = new byte[realSentSizeInt];
                                System.arraycopy(tempArray, 0, realSentData, 0, realSentSizeInt);
                                driver.sentToDevice(realSentData);
                            }

                        } catch (SocketException e) {
                            e.printStackTrace();
                            disconnect();
                            return e.getLocalizedMessage();

                        }

                    }
                    try {
                        stream.flush();
                    } catch (Exception ignored) {
                    }
                }
            }

            // When connect() was never called, the socket opened for this write is flushed and
            // closed again.
            if (!isConnect) {
                if (stream != null) stream.flush();
                disconnect();
            }
        } catch (Exception e) {
            result = e.getLocalizedMessage();
            e.printStackTrace();
        }
        return result;
    }
}
