package ru.a402d.btvirtualprinter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * jalvivia.action.REBOOT_BT: restarts the Bluetooth virtual printer when its setting is on, else stops it
 */
public class BtServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, BtService.class);
        if (!new BtServiceState().isEnabled()) {
            context.stopService(i);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }
}
