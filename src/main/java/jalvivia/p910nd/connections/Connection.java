/*
 * Base class for threads that each serve one socket, holding that socket, an Android context and a
 * callback delegate. Settings are supplied after construction through injectSettings, so
 * subclasses see null settings until then. Static helpers format bytes as hex and read a stream
 * against a deadline. close releases the socket and sets the field to null.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import jalvivia.p910nd.ConnectionCallback;
import jalvivia.p910nd.Settings;

public abstract class Connection extends Thread {
    public Socket socket;
    final Context context;
    final ConnectionCallback mDelegate;
    Settings settings = null;

    Connection(Context context_, Socket socket_, ConnectionCallback delegate) {
        context = context_;
        socket = socket_;
        mDelegate = delegate;
    }

    Context getContext() {
        return context;
    }

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes, int len) {
        // Each byte becomes two hex digits plus a space, so {0x0A, 0xFF} with len 2 gives "0A FF "
        // with a trailing space.
        char[] hexChars = new char[len * 3];
        for (int j = 0; j < len; j++) {
            int v = bytes[j] & 0xFF;

            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }

    public static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis)
            throws IOException {
        int bufferOffset = 0;
        long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;
        // Polls available() rather than blocking in read, sleeping 50 ms when nothing is ready. It
        // returns the bytes gathered once the buffer fills or time runs out, which may be zero.
        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < b.length) {
            int readLength = Math.min(is.available(),b.length-bufferOffset);

            int readResult = 0;
            if(readLength>0){
                readResult = is.read(b, bufferOffset, readLength);
            }else{
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            bufferOffset += readResult;
        }
        return bufferOffset;
    }


    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        socket = null;
    }

    public void injectSettings(Settings settings_) {
        settings = settings_;
    }
}
