/*
 * Loads print data from a content Uri and renders it to a preview bitmap on whatever thread runs
 * call. Input problems never abort the task: missing data or a read failure is replaced by a short
 * text message that is then parsed like print data. The Context is held through a weak reference,
 * and when it has been collected call returns an error image drawn by AbstractDriver instead of
 * parsing.
 */
package jalvivia.sdk.emulator.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Callable;

import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.drivers.AbstractDriver;
import jalvivia.sdk.profiles.FictivePrinterProfile;
import jalvivia.sdk.utils.File;

public class PreviewTask implements Callable<Bitmap> {


    private final int width;
    private final String encode;
    /**
     * Weak so a pending task does not keep the Context alive; checked in call before parsing.
     */
    private final WeakReference<Context> context;
    private final PreviewTaskCallback callback;
    private final Parcelable dataUri;
    private final boolean addFrame;
    private final boolean isFree;

    public PreviewTask(PreviewTaskCallback callback, Parcelable dataUri, int width, String encode, boolean addFrame, Context context, boolean isFree) {
        this.context = new WeakReference<>(context);
        this.isFree = isFree;
        this.callback = callback;
        this.width = width;
        this.dataUri = dataUri;
        this.encode = encode;
        this.addFrame = addFrame;
    }

    @Override
    public Bitmap call() {
         byte[] data;

         try {
             if (dataUri != null) {

                 // the callback is expected to be the hosting Context
                 InputStream inputStream = ((Context) callback).getContentResolver().openInputStream((Uri) dataUri);
                 // A null stream throws here and lands in the catch below, like any failure to
                 // open, cast or read.
                 Objects.requireNonNull(inputStream);
                 data = File.readBinary(inputStream);
                 inputStream.close();
             } else {
                 data = null;
             }
             if (data == null) {
                 data = "[!] Empty input data".getBytes();
             }
         } catch (Exception e) {
             data = "[!] Exception when getting data".getBytes();
         }

         if (context.get() == null){
             return AbstractDriver.drawText("Ops :( Internal error: Context is null", new AttributesString(), new FictivePrinterProfile(384, 0, 203, 0));
         }
        // Passes the callback through so parse's progress and log fragments reach it directly.
        return new ParserPrn(context.get(), isFree).parse(callback, data, width, encode, addFrame);
    }

}
