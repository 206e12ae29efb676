package jalvivia.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

import jalvivia.api.JalviviaApiHelper;
import jalvivia.api.command.CommandParcelable;
import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.JalviviaPrintJob;

public class JalviviaHelper {

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Bytes written by the user as hex ("1B 40", "0x1b,0x40" ...); null or empty gives no bytes
     */
    public static byte[] getBytes(String hex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (hex == null) return out.toByteArray();
        String digits = hex.replaceAll("0[xX]", "").replaceAll("[^0-9A-Fa-f]", "");
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            out.write(Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return out.toByteArray();
    }

    /** The first len bytes as hex digits, two a byte */
    public static String bytesToHex(byte[] bytes, int len) {
        char[] hexChars = new char[len * 2];
        for (int j = 0; j < len; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /** The first len bytes as hex, a space after each byte */
    public static String bytesToHexFormatted(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) sb.append(HEX_ARRAY[(bytes[j] & 0xFF) >>> 4]).append(HEX_ARRAY[bytes[j] & 0x0F]).append(' ');
        return sb.toString();
    }

    /** Lets the print service read the content Uris that the job's commands name; the job itself is handed back */
    public static JalviviaPrintJob prepareJob(JalviviaPrintJob job, Context context) {
        String service = JalviviaApiHelper.createExplicitIntent().getComponent().getPackageName();
        for (JalviviaCommand command : job.getCommands()) {
            if (!(command instanceof CommandParcelable)) continue;
            Uri uri = ((CommandParcelable) command).getUri();
            if ("content".equals(uri.getScheme())) context.grantUriPermission(service, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return job;
    }
}
