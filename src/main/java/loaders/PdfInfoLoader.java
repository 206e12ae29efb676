package loaders;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Takes the chosen PDF into the cache as to_preview.pdf, which the PDF screen shows, prints and
 * shares, and counts its pages (0 when it can't be read as a PDF). call() runs off the main thread.
 */
public class PdfInfoLoader implements Callable<PdfInfoLoader.Result> {

    public static class Result {
        public String fileName = "";
        public int pageCount = 0;
    }

    private final Context context;
    private final Uri uri;

    public PdfInfoLoader(Context context, Parcelable uri) {
        this.context = context.getApplicationContext();
        this.uri = uri instanceof Uri ? (Uri) uri : Uri.parse(String.valueOf(uri));
    }

    @Override
    public Result call() {
        Result result = new Result();
        File pdf = new File(context.getCacheDir(), "to_preview.pdf");
        try {
            result.fileName = jalvivia.sdk.utils.File.getFilePath(uri, context);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(pdf)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                result.pageCount = renderer.getPageCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
