/*
 * Keeps written bytes in memory for the caller to collect; no driver is used, and connect and
 * disconnect only flip a flag.
 */
package jalvivia.sdk.transport;

import java.util.ArrayList;

public class PrintToMemory implements Transport {

    private final ArrayList<byte[]> buf = new ArrayList<>();

    public void clear() {
        buf.clear();
    }

    boolean isConnect = false;


    @Override
    public String connect() {
        isConnect = true;
        return "ok";
    }

    @Override
    public void disconnect() {
        isConnect = false;
    }

    @Override
    public void injectDriver(CallBack driver) {

    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    /**
     * Joins the chunks in write order into one array and clears the buffer, so chunks of 3 and 2
     * bytes give 5 bytes and a second call gives an empty array.
     */
    public byte[] getBuffer() {
        int size = 0;
        for (byte[] a : buf) {
            size += a.length;
        }
        byte[] realSentData = new byte[size];

        int pos = 0;
        for (byte[] a : buf) {
            for (byte b : a) {
                realSentData[pos++] = b;
            }
        }
        clear();
        return realSentData;
    }

    @Override
    public String write(byte[] data) {
        buf.add(data);
        return "ok";
    }
}
