package jalvivia.api;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Tells what a file or stream holds, by its MIME type or else by its name's extension
 */
public class JalviviaMediaTypes {

    public static Constant.JALVIVIA_CONTENT_TYPE detectContentType(Context context, Uri uri, String mimeType) {
        String type = mimeType;
        if ((type == null || type.endsWith("/*") || "application/octet-stream".equals(type)) && context != null && uri != null) {
            String resolved = context.getContentResolver().getType(uri);
            if (resolved != null) type = resolved;
        }
        if (uri != null && uri.getLastPathSegment() != null) {
            String name = uri.getLastPathSegment().toLowerCase(Locale.ROOT);
            if (name.endsWith(".prn")) return Constant.JALVIVIA_CONTENT_TYPE.prn;
            if (type == null || type.endsWith("/*") || "application/octet-stream".equals(type)) {
                String ext = name.substring(name.lastIndexOf('.') + 1);
                if ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "webp".equals(ext) || "bmp".equals(ext) || "gif".equals(ext))
                    return Constant.JALVIVIA_CONTENT_TYPE.image;
                if ("pdf".equals(ext)) return Constant.JALVIVIA_CONTENT_TYPE.pdf;
                if ("txt".equals(ext)) return Constant.JALVIVIA_CONTENT_TYPE.txt;
            }
        }
        if (type == null) return Constant.JALVIVIA_CONTENT_TYPE.unsupported;
        if (type.startsWith("image/")) return Constant.JALVIVIA_CONTENT_TYPE.image;
        if (type.equals("application/pdf")) return Constant.JALVIVIA_CONTENT_TYPE.pdf;
        if (type.startsWith("text/")) return Constant.JALVIVIA_CONTENT_TYPE.txt;
        return Constant.JALVIVIA_CONTENT_TYPE.unsupported;
    }
}
