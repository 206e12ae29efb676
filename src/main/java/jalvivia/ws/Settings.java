/*
 * Reads the service switch from the ws_settings preferences once, when the object is constructed.
 */
package jalvivia.ws;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the WebSocket/HTTP API server
 */
public class Settings {

    private static final String PREFERENCES = "ws_settings";
    private static final String PREFERENCES_SERVICE_WS = "SERVICE_WS";

    private final boolean serviceWs;

    public Settings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // False when the key is absent. Later changes are not seen by this object.
        serviceWs = prefs.getBoolean(PREFERENCES_SERVICE_WS, false);
    }

    public boolean isServiceWs() {
        return serviceWs;
    }
}
