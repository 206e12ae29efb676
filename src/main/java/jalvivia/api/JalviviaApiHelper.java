package jalvivia.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import jalvivia.sdk.JalviviaPrintJob;

/**
 * Hands print jobs to the print service
 */
public class JalviviaApiHelper {

    public static final String ACTION_PRINT = "jalvivia.action.PRINT";
    public static final String EXTRA_JOB_JSON = "jalvivia.action.extra.JOB_JSON";

    /** An intent addressed to the print service (to bind it or to start it) */
    public static Intent createExplicitIntent() {
        Intent intent = new Intent(ACTION_PRINT);
        intent.setComponent(new ComponentName("ru.a402d.rawbtprinter", "ru.a402d.rawbtprinter.JalviViaPrintService"));
        return intent;
    }

    /** Starts the print service with the job as JSON */
    public static void startActionPrintJob(Context context, JalviviaPrintJob job) {
        Intent intent = createExplicitIntent();
        intent.putExtra(EXTRA_JOB_JSON, job.GSON());
        context.startService(intent);
    }
}
