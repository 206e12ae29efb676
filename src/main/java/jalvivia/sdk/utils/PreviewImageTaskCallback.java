package jalvivia.sdk.utils;

import android.graphics.Bitmap;
import android.content.Context;

/**
 * Receives the result of a bitmap preview.
 */
public interface PreviewImageTaskCallback {

    /**
     * Called when the preview is done.
     *
     * @param bmp      Generated {@link Bitmap}.
     * @param errorMsg Error message, if any.
     */
    void afterBmpPreview(Bitmap bmp, String errorMsg);

    /**
     * Gets the context used for the preview.
     *
     * @return the Context.
     */
    Context getContext();
}
