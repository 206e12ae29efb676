/*
 * Bridges a Bluetooth connection to a second, outgoing RFCOMM link to the device whose MAC address
 * is stored in AppSettings, copying bytes both ways and logging each chunk as hex. run first calls
 * _connect, which returns "ok" or a user-facing error text; on success it alternates 50 ms polled
 * reads on the connection's socket and on the outbound link until a read yields -1 or an I/O call
 * throws. The outbound socket and its data streams live in fields so disconnect can close them
 * afterwards. Progress is reported through the delegate's onConnect and onDisconnect.
 */
package ru.a402d.btvirtualprinter.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.UUID;

import jalvivia.p910nd.R;

import ru.a402d.btvirtualprinter.OnDocumentReceived;
import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class DumpConnection extends Connection {

    /**
     * Null when the device has no Bluetooth adapter; _connect checks this first.
     */
    private final BluetoothAdapter defaultAdapter;
    private BluetoothSocket rfcommSocket;
    /**
     * The standard Serial Port Profile UUID used for the outbound link.
     */
    private static final UUID myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public DumpConnection(BluetoothSocket socket, OnDocumentReceived delegate) {
        super(socket, delegate);
        this.defaultAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    @Override
    public void run() {
        super.run();
        try{
            String connect_result= _connect();
            // Any text other than "ok" is an error message and is passed to the delegate as-is.
            if(!connect_result.equals("ok")){
                // fail connect
                mDelegate.onConnect(this,connect_result);
                // The delegate gets the error, then 5 s later the disconnect.
                Thread.sleep(5000);

                mDelegate.onDisconnect(this);
                return;
            }
            mDelegate.onConnect(this,"Connected " + socket.getRemoteDevice().getName());
            Log.d("JALVIVIA_RAW", "Connected " + socket.getRemoteDevice().getName());


            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();

            final int bufferLength = 32768;
            final byte[] bufferIn = new byte[bufferLength];
            final byte[] bufferOut = new byte[bufferLength];

            int bytesIn;
            try {
                while(true){
                    // Bytes from the connection's socket are forwarded to the outbound device,
                    // then replies from the device are sent back; each poll waits at most 50 ms,
                    // so neither direction blocks the other.
                    bytesIn = readInputStreamWithTimeout(in, bufferIn, 50);

                    if(bytesIn==-1) break;

                    if(bytesIn>0) {
                        dataOutputStream.write(bufferIn, 0, bytesIn);
                        Log.i("BTOUT",bytesToHex(bufferIn, bytesIn));
                    }

                    bytesIn = readInputStreamWithTimeout(dataInputStream, bufferOut,50);
                    if (bytesIn > 0) {
                        Log.i("BTINPUT", bytesToHex(bufferOut, bytesIn));
                        out.write(bufferOut,0,bytesIn);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {in.close();} catch (Exception e) {e.printStackTrace();}
            try {out.close();} catch (Exception e) {e.printStackTrace();}
            socket.close();
            mDelegate.onDisconnect(this);

        }catch (Exception e){
            mDelegate.onConnect(this,e.getLocalizedMessage());
            mDelegate.onDisconnect(this);
        }
        // Runs after every path, including early failures, to release the outbound link.
        disconnect();
    }

    private DataOutputStream dataOutputStream;
    private DataInputStream dataInputStream;

    /**
     * Order matters: adapter presence, adapter on, device lookup, socket creation, connect, then
     * streams; each failing step returns its message instead of "ok".
     */
    private String _connect() {
        BluetoothDevice device;
        if(this.defaultAdapter==null){
            return Objects.requireNonNull(RawPrinterApp.getAppContext()).getString(R.string.error_no_bluetooth);
        }
        if (this.defaultAdapter.getState() != BluetoothAdapter.STATE_ON) {
            return Objects.requireNonNull(RawPrinterApp.getAppContext()).getString(R.string.error_bluetooth_off);
        }
        try {
            AppSettings sett=new AppSettings(RawPrinterApp.getAppContext());
            // An invalid stored MAC makes getRemoteDevice throw, and its message is returned.
            device = this.defaultAdapter.getRemoteDevice(sett.get_mac());
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }

        // Discovery is cancelled first because an ongoing scan slows RFCOMM connections.
        this.defaultAdapter.cancelDiscovery();
        try {
            rfcommSocket = device.createRfcommSocketToServiceRecord(myUUID);  // 00001101-0000-1000-8000-00805F9B34FB
        } catch (Exception e) {
            try{
                // Falls back to an insecure socket only if creating the secure one throws.
                rfcommSocket = device.createInsecureRfcommSocketToServiceRecord(myUUID);
            }catch (Exception e2) {
                return Objects.requireNonNull(RawPrinterApp.getAppContext()).getString(R.string.error_check_connect);
            }
        }

        try {
            rfcommSocket.connect();
        } catch (IOException e1) {
            // The failed socket is closed, which includes a 1.4 s wait, before retrying on RFCOMM
            // channel 1 through the hidden createRfcommSocket method.
            close(null, null, rfcommSocket);
            try {
                rfcommSocket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device,1);
                rfcommSocket.connect();
            } catch (Exception e2) {
                return Objects.requireNonNull(RawPrinterApp.getAppContext()).getString(R.string.error_connect);
            }
        }

        try {
            // Without an output stream nothing can be forwarded, so the socket is closed and an
            // error returned.
            dataOutputStream = new DataOutputStream(rfcommSocket.getOutputStream());
        } catch (Exception e) {
            close(null, null, rfcommSocket);
            return Objects.requireNonNull(RawPrinterApp.getAppContext()).getString(R.string.error_output);
        }

        try {
            dataInputStream = new DataInputStream(rfcommSocket.getInputStream());
            Log.i("BTINPUT","OPEN TO READ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "ok";

    }

    /**
     * dataOutputStream is only set once _connect got past stream creation, so earlier failures
     * skip closing here.
     */
    private void disconnect(){
        if (dataOutputStream != null) {
            close(dataOutputStream,dataInputStream,rfcommSocket);
        }
    }

    private static void close(DataOutputStream dataOutputStream, DataInputStream dataInputStream, BluetoothSocket socket){
        // Every close waits 1.4 s first; all exceptions below are swallowed so each resource still
        // gets its close attempt.
        try { Thread.sleep(1400); } catch (Exception e) {}
        if (null != dataOutputStream) {
            try {
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (Exception e) {}
        }

        if (null != dataInputStream) {
            try {
                dataInputStream.close();
            } catch (Exception e) {}
        }

        if (null != socket) {
            // On API level 20 and below the private inner LocalSocket is shut down by reflection
            // before the normal close.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) FixClose(socket);
            try {
                socket.close();
            } catch (java.lang.Exception e) {}
        }
    }

    /**
     * Synchronized on the class, so reflective cleanups from different connections never overlap;
     * if the field lookup fails mSocket stays null and nothing is done.
     */
    private static synchronized void FixClose(BluetoothSocket socket_) {
        Field field = null;
        LocalSocket mSocket = null;
        try {
            field = socket_.getClass().getDeclaredField("mSocket");
            field.setAccessible(true);
            mSocket = (LocalSocket) field.get(socket_);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }

        if (null != mSocket) {
            try {
                mSocket.shutdownInput();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                mSocket.shutdownOutput();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
            try {
                mSocket.close();
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            try {
                // Clearing the field leaves no reference to the already closed inner socket.
                field.set(socket_, null);
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls available() about every millisecond until at least one chunk is read or the timeout
     * passes, so read never blocks; returns 0 on timeout, e.g. nothing arriving within 50 ms gives
     * 0.
     */
    private static int readInputStreamWithTimeout(InputStream is, byte[] b, int timeoutMillis) throws IOException  {

        int bufferOffset = 0;
        final long maxTimeMillis = System.currentTimeMillis() + timeoutMillis;
        int l;
        //read at least one byte
        while (System.currentTimeMillis() < maxTimeMillis && bufferOffset < 1) {
            // Reads no more than what is available and what still fits in b.
            l = Math.min(is.available(), b.length - bufferOffset);
            if (l > 0) {
                bufferOffset += is.read(b, bufferOffset, l);
            }else{
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        return bufferOffset;
    }

    final private static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes three characters per byte, two uppercase hex digits and a space, e.g. bytes 0x1B 0x40
     * give "1B 40 " with a trailing space.
     */
    private static String bytesToHex(byte[] bytes, int size) {
        char[] hexChars = new char[size * 3];
        int v;
        for ( int j = 0; j < size; j++ ) {
            // Masking keeps bytes from 0x80 upwards non-negative, e.g. (byte)0xC8 = -56 becomes
            // 200 and prints "C8".
            v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[v >>> 4];
            hexChars[j * 3 + 1] = hexArray[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }
}
