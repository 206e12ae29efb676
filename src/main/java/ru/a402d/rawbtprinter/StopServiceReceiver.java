/*
 * Handles any broadcast it receives by logging a debug message and calling
 * JalviViaPrintService.cancelAction with the receiving context.
 */
package ru.a402d.rawbtprinter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StopServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("MyService", "stop");
        JalviViaPrintService.cancelAction(context);
    }
}
