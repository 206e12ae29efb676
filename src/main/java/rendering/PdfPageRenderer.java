package rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * One page of the PDF screen's document (to_preview.pdf in the cache) as a bitmap, twice its size
 * in points, on white; null when it can't be rendered. call() runs off the main thread.
 */
public class PdfPageRenderer implements Callable<Bitmap> {

    private final Context context;
    protected final int pageNumber;

    public PdfPageRenderer(Fragment fragment, int pageNumber) {
        this.context = fragment.requireContext().getApplicationContext();
        this.pageNumber = pageNumber;
    }

    @Override
    public Bitmap call() {
        File pdf = new File(context.getCacheDir(), "to_preview.pdf");
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(pageNumber)) {
            return render(page, page.getWidth() * 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The page scaled to width dots */
    protected Bitmap render(PdfRenderer.Page page, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, page.getHeight() * width / page.getWidth()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }
}
