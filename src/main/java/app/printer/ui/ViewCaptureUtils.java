package app.printer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Utility class for capturing a view as a bitmap.  Provides methods to
 * capture a view at an arbitrary scale factor, handling memory limits,
 * and returns the captured bitmap.
 */
public abstract class ViewCaptureUtils {

    /**
     * Captures a snapshot of a view as a bitmap, scaled according to the
     * provided width.  To save memory, the bitmap is created at the requested
     * size and the view is scaled accordingly before drawing.
     *
     * @param view       View to capture
     * @param viewWidth  Requested width in pixels
     * @param viewHeight Requested height in pixels
     * @return Bitmap of the captured view, or null on error or if out of memory
     */
    public static Bitmap captureViewBitmap(View view, float viewWidth, float viewHeight) {
        Bitmap viewBmp = null;
        // Convert to integer dimensions
        int intWidth = (int) viewWidth;
        int intHeight = (int) viewHeight;
        try {
            // Create a bitmap of the requested size
            try {
                // The dimensions were truncated, so 383.9 becomes 383. A zero size makes
                // createBitmap throw, which the outer catch turns into null.
                viewBmp = Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // If not enough memory for the bitmap return null
                return null;
            }
            // Fill with white
            viewBmp.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(viewBmp);

            int saveCount = canvas.save();
            // Scale uniformly by the requested width (the view draws itself from its own top left corner)
            float scale = viewWidth / view.getWidth();
            // Scale depends on width only: a 540 px wide view drawn into 384 px gives 0.711. View
            // content below viewHeight / scale is cut off.
            canvas.scale(scale, scale);
            // Draw the view into the canvas
            view.draw(canvas);
            // Restoring first makes the border rectangles use unscaled bitmap pixels.
            canvas.restoreToCount(saveCount);

            // Draw transparent borders around the bitmap
            Paint clearPaint = new Paint();
            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // replaces the pixels
            // CLEAR ignores the paint color and makes a one-pixel frame fully transparent, on top
            // of the white fill.
            canvas.drawRect(0, 0, 1, viewHeight, clearPaint);
            canvas.drawRect(viewWidth - 1, 0, viewWidth, viewHeight, clearPaint);
            canvas.drawRect(0, 0, viewWidth, 1, clearPaint);
            canvas.drawRect(0, viewHeight - 1, viewWidth, viewHeight, clearPaint);

            // Clean up reference
            canvas.setBitmap(null);
            return viewBmp;
        } catch (Exception e) {
            // Log and ignore exceptions
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the screen density of the given context.
     *
     * @param context Context to get display metrics from
     * @return Density as a float
     */
    public static float getScreenDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels per dp: 2.0 means 100 dp is 200 px.
        return displayMetrics.density;
    }

    /**
     * Returns the width of the screen in pixels.
     *
     * @param context Context to get display metrics from
     * @return Screen width in pixels
     */
    public static int getScreenWidthPixels(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The current width, which swaps with the height when the screen rotates.
        return displayMetrics.widthPixels;
    }
}
