package jalvivia.sdk.utils;

import android.content.Context;
import android.net.Uri;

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
