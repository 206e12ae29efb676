/*
 * Writes a Bitmap as a lossless PNG into the shared image collection. It inserts a MediaStore row
 * with name and MIME type, opens that row's output stream, and compresses the bitmap into it.
 */
package jalvivia.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves pictures into the gallery through MediaStore (Pictures/RawBT)
 */
public class Saver {

    private final Context context;

    public Saver(Context context) {
        this.context = context;
    }

    /** Saves the bitmap as a PNG; returns its file name, or null when it could not be saved */
    public String saveToGallery(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Named after the current time in milliseconds, so two saves in the same millisecond get
        // the same name.
        String name = "rawbt_" + System.currentTimeMillis() + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android Q; older versions use the collection's default
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/RawBT");
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return null;
            OutputStream out = resolver.openOutputStream(uri);
            if (out == null) return null;
            // PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
