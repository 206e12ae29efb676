package jalvivia.p910nd;

import android.content.Context;

import jalvivia.p910nd.connections.Connection;

public interface OnDocumentReceived {
    void onConnect(Connection conn, String ip);
    void onDisconnect(Connection conn);
    void imageReceived(Connection conn, String path);
    void documentReceived(Connection connection, String path);
    Context getContext();
}
