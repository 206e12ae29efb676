package jalvivia.api;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Tells what a file or stream holds, by its MIME type or else by its name's extension
 */
public class JalviviaMediaTypes {

    public static Constant.JALVIVIA_CONTENT_TYPE detectContentType(Context context, Uri uri, String mimeType) {
        // raw printer data has no MIME type of its own: its name tells; for the rest the stream's
        // own type first, then the name's extension, then the sender's hint
        String name = uri != null && uri.getLastPathSegment() != null ? uri.getLastPathSegment().toLowerCase(Locale.ROOT) : "";
        if (name.endsWith(".prn")) return Constant.JALVIVIA_CONTENT_TYPE.prn;
        String type = context != null && uri != null ? context.getContentResolver().getType(uri) : null;
        if (type == null) {
            switch (name.substring(name.lastIndexOf('.') + 1)) {
                case "pdf": return Constant.JALVIVIA_CONTENT_TYPE.pdf;
                case "txt": return Constant.JALVIVIA_CONTENT_TYPE.txt;
                case "jpg": case "jpeg": case "png": case "webp": case "bmp": case "gif":
                    return Constant.JALVIVIA_CONTENT_TYPE.image;
            }
        }
        if (type == null) type = mimeType;
        if (type == null) return Constant.JALVIVIA_CONTENT_TYPE.unsupported;
        if (type.startsWith("image/")) return Constant.JALVIVIA_CONTENT_TYPE.image;
        if (type.equals("application/pdf")) return Constant.JALVIVIA_CONTENT_TYPE.pdf;
        if (type.startsWith("text/")) return Constant.JALVIVIA_CONTENT_TYPE.txt;
        return Constant.JALVIVIA_CONTENT_TYPE.unsupported;
    }
}
