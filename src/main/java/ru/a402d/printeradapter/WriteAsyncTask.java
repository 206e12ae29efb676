/*
 * Copies an input stream into a print output file descriptor on a background thread and reports
 * the outcome to a PrintDocumentAdapter write callback. The constructor hooks the framework's
 * cancellation signal to this task. doInBackground then copies the data, closes both streams
 * whatever happens, and reports either all pages written or a failure. Construct it, then execute
 * it once, because an AsyncTask cannot be run twice.
 */
package ru.a402d.printeradapter;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WriteAsyncTask extends AsyncTask<Void, Void, Void> {

    private final InputStream inputStream;
    private final ParcelFileDescriptor parcelFileDescriptor;
    private final PrintDocumentAdapter.WriteResultCallback writeResultCallback;

    /**
     * Bridges the print framework's cancellation signal to the task: cancel(true) marks the task
     * cancelled and interrupts the thread running doInBackground.
     */
    static final class WriteOnCancelListener implements CancellationSignal.OnCancelListener {

        private final WriteAsyncTask writeAsyncTask;

        WriteOnCancelListener(WriteAsyncTask writeAsyncTask) {
            this.writeAsyncTask = writeAsyncTask;
        }

        @Override
        public final void onCancel() {
            writeAsyncTask.cancel(true);
        }
    }

    public WriteAsyncTask(CancellationSignal cancellationSignal, InputStream inputStream, ParcelFileDescriptor parcelFileDescriptor, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
        this.inputStream = inputStream;
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.writeResultCallback = writeResultCallback;
        // Registering in the constructor means a cancel that arrives before or during the copy
        // reaches this task; if the signal is already cancelled, Android calls the listener at
        // once.
        cancellationSignal.setOnCancelListener(new WriteOnCancelListener(this));
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            autoCloseCopyStream(inputStream, new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor));
            // Reached only when the copy completes; ALL_PAGES reports the whole document as
            // written, whatever page ranges were requested.
            writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an IOException from read or write, is reported as a failure
            // with this fixed message string.
            writeResultCallback.onWriteFailed("error_loading_for_printing");
        }

        return null;
    }

    private void autoCloseCopyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            copyStream(inputStream, outputStream);
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[8192];
        // For example, if each read fills the 8192-byte buffer, a 20000-byte input goes out as
        // writes of 8192, 8192 and 3616 bytes.
        while (true) {
            int read = inputStream.read(bytes);
            if (read > 0) {
                outputStream.write(bytes, 0, read);
            } else {
                outputStream.flush();
                return;
            }
        }
    }

    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
