package ru.a402d.rawbtprinter.utils;

import android.app.Activity;

import app.printer.ui.PrintIntentHelper;
import app.settings.PrinterSettings;
import jalvivia.sdk.JalviviaPrintJob;
import ru.a402d.rawbtprinter.settings.AppSettings;

/**
 * The old string form of a job (base64 bytes, data: URIs, URL-encoded text)
 */
public class Data {

    /** The job the string holds, or null when it is HTML (handed to the activity instead) */
    public static JalviviaPrintJob jalviviaSchemeToJob(String data, AppSettings settings, Activity activity) {
        return PrintIntentHelper.createJobFromData(data, PrinterSettings.getInstance(), activity);
    }
}
