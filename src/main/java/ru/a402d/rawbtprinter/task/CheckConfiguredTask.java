/*
 * Checks on a background thread whether a printer connection is configured and, if it is not,
 * opens NotConfiguredActivity from the main activity when the task finishes. The result passes
 * from doInBackground to onPostExecute through the isOk field, which starts false.
 */
package ru.a402d.rawbtprinter.task;

import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import ru.a402d.rawbtprinter.activity.MainActivity;
import ru.a402d.rawbtprinter.activity.NotConfiguredActivity;
import ru.a402d.rawbtprinter.settings.AppSettings;

public class CheckConfiguredTask extends AsyncTask<Void, Void, Void> {

    final WeakReference<MainActivity> activity;
    private boolean isOk=false;

    public CheckConfiguredTask(MainActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after the check; setFlags replaces any other flags, and
        // NO_ANIMATION makes the redirect appear without a transition.
        if(!isOk){
            Intent intent = new Intent(activity.get(), NotConfiguredActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.get().startActivity(intent);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Protocol 3 passes the check, protocol 0 fails it, and protocol 1 fails only when the
        // stored MAC is the all-zero address.
        AppSettings settings = new AppSettings(activity.get());
        // protocol 0 = not set, 1 = bluetooth
        isOk=(settings.getProtocol() != 0) &&
                (  (settings.getProtocol() != 1)
                    || ( !"00:00:00:00:00:00".equals(settings.get_mac())  )
                );
        return null;
    }
}
