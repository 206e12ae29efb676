/*
 * Callbacks through which a connection reports connect and disconnect events and the file paths of
 * received images and documents; the receiver also supplies an Android Context.
 */
package ru.a402d.btvirtualprinter;

import android.content.Context;

import ru.a402d.btvirtualprinter.connections.Connection;

public interface OnDocumentReceived {
    void onConnect(Connection conn, String ip);
    void onDisconnect(Connection conn);
    void imageReceived(Connection conn, String path);
    void documentReceived(Connection connection, String path);
    Context getContext();
}
