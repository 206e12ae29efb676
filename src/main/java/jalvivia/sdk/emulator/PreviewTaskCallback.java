package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

/**
 * Receives HTML progress chunks during parsing, then the final bitmap or null.
 */
public interface PreviewTaskCallback {
    void updateProgress(int curr, int total, String hexText, String sbr);

    void afterPrnParse(Bitmap bitmap);
}
