package ru.a402d.btvirtualprinter.connections;

import android.bluetooth.BluetoothSocket;

import ru.a402d.btvirtualprinter.OnDocumentReceived;

/**
 * A client of the Bluetooth virtual printer, served on its own thread
 */
public abstract class Connection extends Thread {
    public final BluetoothSocket socket;
    final OnDocumentReceived mDelegate;

    Connection(BluetoothSocket socket, OnDocumentReceived delegate) {
        this.socket = socket;
        this.mDelegate = delegate;
    }

    public void close() {
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
