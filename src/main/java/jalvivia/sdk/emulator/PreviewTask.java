/*
 * Runs the parse off the main thread with AsyncTask. doInBackground reads the content Uri into
 * bytes and hands them, with the callback for progress, to ParserPrn; onPostExecute then delivers
 * the resulting bitmap to the callback on the main thread. A read failure becomes a short text
 * that is parsed and printed in place of the data.
 */
package jalvivia.sdk.emulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.drivers.AbstractDriver;
import jalvivia.sdk.profiles.FictivePrinterProfile;
import jalvivia.sdk.utils.File;

public class PreviewTask extends AsyncTask<Void, Void, Void> {

    private final PreviewTaskCallback callback;
    private final Parcelable prn_parcelable;
    private final int nWidth;
    private Bitmap b_w = null;
    private final String encode;
    /**
     * Held weakly so the task does not keep the context alive; if the context is gone, an error
     * bitmap is drawn instead of parsing.
     */
    private final WeakReference<Context> context;
    private final boolean add_frame;
    private final boolean isFree;

    public PreviewTask(PreviewTaskCallback cb, Parcelable prn_parcelable, int nw, String encode, boolean add_frame, Context context, boolean isFree) {
        this.context = new WeakReference<>(context);
        this.isFree = isFree;
        callback = cb;
        nWidth = nw;

        this.prn_parcelable = prn_parcelable;
        this.encode = encode;
        this.add_frame = add_frame;


    }

    @Override
    protected synchronized Void doInBackground(Void... voids) {
        byte[] prn_data;

        try {
            prn_data = null;
            if (prn_parcelable != null) {
                // The callback must also be a Context and prn_parcelable a Uri. A failed cast or
                // open lands in the catch below, which substitutes a message.
                InputStream is = ((Context) callback).getContentResolver().openInputStream((Uri) prn_parcelable);
                Objects.requireNonNull(is);
                prn_data = File.readBinary(is);
                is.close();
            }
            // A missing Uri yields a printable text message, so the parser always gets non-null
            // input.
            if (prn_data == null) prn_data = "[!] Empty input data".getBytes();

        } catch (Exception e) {
            prn_data = "[!] Exception when getting data".getBytes();
        }


        if (context.get() == null) {
            // Renders the message as plain text through AbstractDriver.drawText, so the callback
            // still receives a bitmap.
            b_w = AbstractDriver.drawText("Ops :( Internal error: Context is null", new AttributesString(), new FictivePrinterProfile(384, 0, 203, 0));
            return null;
        }

        ParserPrn parserPrn = new ParserPrn(context.get(), isFree);
        b_w = parserPrn.parse(callback, prn_data, nWidth, encode, add_frame);


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Receives null when parse produced nothing.
        callback.afterPrnParse(b_w);
    }
}
