package jalvivia.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jalvivia.api.command.CommandParcelable;
import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.JalviviaPrintJob;

public class File {

    public static byte[] readBinary(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[32 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A text file as UTF-8, no more than limit bytes of it */
    public static String readTxtFile(InputStream in, int limit, Context context) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int n;
        while (out.size() < limit && (n = in.read(buf, 0, Math.min(buf.length, limit - out.size()))) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Where a Uri's file is: its path, or for a content Uri its display name ("" if none) */
    public static String getFilePath(Uri uri, Context context) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
            }
        }
        return uri.getPath() == null ? "" : uri.getPath();
    }

    /** The last part of a path */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Deletes the temporary files a job was made from (the temp_* files that the
     * network print server saves in the cache)
     */
    public static void deleteTempFiles(JalviviaPrintJob job) {
        if (job == null) return;
        for (JalviviaCommand command : job.getCommands()) {
            if (!(command instanceof CommandParcelable)) continue;
            Uri uri = ((CommandParcelable) command).getUri();
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                java.io.File f = new java.io.File(uri.getPath());
                if (f.getName().startsWith("temp_")) f.delete();
            }
        }
    }
}
