/*
 * Declares the callbacks a connection uses to report connect, disconnect and received documents,
 * and to reach the Android context and print service.
 */
package jalvivia.p910nd;

import android.content.Context;

import java.io.File;

import jalvivia.p910nd.connections.Connection;
import jalvivia.sdk.IJalviViaPrintService;

public interface ConnectionCallback {
    void onConnect(Connection connection, String message);
    void onDisconnect(Connection connection);

    Context getContext();

    void documentReceived(Connection connection, File doc);

    IJalviViaPrintService getJalviviaService();
}
