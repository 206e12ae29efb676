/*
 * Reports the file as a single document of unknown page count. On each write it opens the file
 * again and hands the stream, the destination and the callback to WriteAsyncTask.
 */
package printing;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import ru.a402d.printeradapter.WriteAsyncTask;

/** Hands a PDF file to the Android print framework as a document; WriteAsyncTask writes it each time the framework asks */
public class PdfPrintDocumentAdapter extends PrintDocumentAdapter {

    private final String name;
    private final File file;

    public PdfPrintDocumentAdapter(String name, File file) {
        this.name = name;
        this.file = file;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // true marks the content as changed, so the framework asks for a write after each layout.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try {
            // The requested page ranges are not used; the whole file is handed over.
            new WriteAsyncTask(cancellationSignal, new FileInputStream(file), destination, callback).execute();
        } catch (FileNotFoundException e) {
            // A missing file fails the write with the exception's message.
            callback.onWriteFailed(e.getLocalizedMessage());
        }
    }
}
