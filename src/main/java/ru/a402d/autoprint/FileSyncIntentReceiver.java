/*
 * Starts or stops the MyFileObserver service on boot, device unlock or the app's restart
 * broadcast, depending on the stored auto-print flag. When auto-print is off, only the restart
 * action sends a stop request; boot and unlock then do nothing.
 */
package ru.a402d.autoprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ru.a402d.rawbtprinter.settings.AppSettings;

public class FileSyncIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context==null)
            return;

        try {
            final String action = intent.getAction();
            if(Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.USER_PRESENT".equals(action) || "jalvivia.action.REBOOT_FILE".equals(action)){
                AppSettings appSettings = new AppSettings(context);
                Intent i = new Intent(context, MyFileObserver.class);
                boolean serviceAutoPrint = appSettings.isServiceAutoPrint();
                if (!serviceAutoPrint) {
                    // A disabled service is only told to stop on an explicit restart request
                    i.setAction(MyFileObserver.STOP_ACTION);
                    serviceAutoPrint="jalvivia.action.REBOOT_FILE".equals(action);
                }
                if (serviceAutoPrint) {
                    // From Android O, a service started from the background must go through
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(i);
                    } else {
                        context.startService(i);
                    }
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }
}
