package jalvivia.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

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

    /** 8 bytes a line: the first n in hex, then '|' and them as text (ESC, FS, GS as arrows) */
    public static String bytesToHexWithAscii(byte[] bytes, int n) {
        char[] hexChars = new char[8 * 3 + 1 + 8 + 5];
        Arrays.fill(hexChars, ' ');
        hexChars[8 * 3] = '|';
        for (int j = 0; j < n; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            if (v > 31 && v < 127)
                hexChars[j + 8 * 3 + 1] = (char) bytes[j];
            else {
                if (v == 27) {
                    hexChars[j + 8 * 3 + 1] = '\u2190';
                } else if (v == 28) {
                    hexChars[j + 8 * 3 + 1] = '\u221f';
                } else if (v == 29) {
                    hexChars[j + 8 * 3 + 1] = '\u2194';
                } else {
                    hexChars[j + 8 * 3 + 1] = '.';
                }

            }
        }
        return new String(hexChars);
    }

    /** The first len bytes as hex, a space after each byte */
    public static String bytesToHexFormatted(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) sb.append(HEX_ARRAY[(bytes[j] & 0xFF) >>> 4]).append(HEX_ARRAY[bytes[j] & 0x0F]).append(' ');
        return sb.toString();
    }

    /** Gives the job the number of copies set in the app's settings; returns it */
    public static JalviviaPrintJob prepareJob(JalviviaPrintJob job, Context context) {
        job.setCopies(context.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).getInt("APP_PRINT_COPIES", 1));
        return job;
    }
}
