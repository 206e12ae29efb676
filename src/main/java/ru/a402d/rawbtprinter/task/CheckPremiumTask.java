/*
 * Checks on a background thread whether the app is the free version, then colors the main
 * activity's license item on the UI thread with the free or premium color passed to the
 * constructor.
 */
package ru.a402d.rawbtprinter.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import ru.a402d.rawbtprinter.RawPrinterApp;
import ru.a402d.rawbtprinter.activity.MainActivity;

public class CheckPremiumTask extends AsyncTask<Void, Void, Void> {

    final WeakReference<MainActivity> activity;
    final int colorFree, colorPremium;
    /**
     * Defaults to free, so the free color is used unless doInBackground finds a non-free version.
     */
    private boolean isFreeVersion = true;

    public CheckPremiumTask(MainActivity mainActivity, int colorFree, int colorPremium) {
        this.activity = new WeakReference<>(mainActivity);
        this.colorFree = colorFree;
        this.colorPremium = colorPremium;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!RawPrinterApp.isFreeVersion()) isFreeVersion = false;
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (isFreeVersion) {
            activity.get().licenseItemColor(colorFree);
        } else {
            activity.get().licenseItemColor(colorPremium);
        }
    }
}
