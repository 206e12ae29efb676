package jalvivia.p910nd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * jalvivia.action.REBOOT_WIFI: restarts the network print server when its setting is on, else stops it
 */
public class Service9100Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, Service9100.class);
        if (!new Settings(context).isService9100()) {
            context.stopService(i);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }
}
