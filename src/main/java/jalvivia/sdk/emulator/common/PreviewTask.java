/*
 * Loads print data from a content Uri in the background and renders it through ParserPrn. call
 * reads the whole stream via readBinary. When no Uri is given or the read throws, a short message
 * string becomes the input instead. The Context is held weakly; if it has been cleared before
 * parsing, a text bitmap describing the error is returned.
 */
package jalvivia.sdk.emulator.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Callable;

public class PreviewTask implements Callable<Bitmap> {
    private final int nWidth;
    private final PreviewTaskCallback callback;
    private final Parcelable prn_parcelable;
    private final String encode;
    private final boolean add_frame;
    private final boolean isFree;
    /**
     * Held weakly so a queued or running task does not keep the Context reachable.
     */
    private final WeakReference<Context> context;

    @Override
    public Bitmap call() {

        byte[] output = null;
        try {
            if (prn_parcelable != null) {
                // prn_parcelable must be a Uri. Any other type, a cleared Context or a read error
                // lands in the catch below.
                InputStream inputStream = context.get().getContentResolver().openInputStream((Uri) prn_parcelable);
                output = readBinary(Objects.requireNonNull(inputStream));
                inputStream.close();
            }

            if (output == null) {
                output = "[!] Empty input data".getBytes();
            }

        } catch (Exception e) {
            output = "[!] Exception when getting data".getBytes();
        }


        // Rechecked because the reference may be cleared at any time; a null here also follows a
        // read that failed for that reason.
        if (context.get() == null) {
            return drawText("Ops :( Internal error: Context is null");
        }
        ParserPrn prn = new ParserPrn(context.get(), isFree);
        return prn.parse(callback, output, nWidth, encode, add_frame);
    }

    public PreviewTask(PreviewTaskCallback callback, Parcelable prn_data, int nWidth, String encode, boolean add_frame, Context context, boolean isFree) {
        this.context = new WeakReference<>(context);
        this.isFree = isFree;
        this.callback = callback;
        this.nWidth = nWidth;
        this.prn_parcelable = prn_data;
        this.encode = encode;
        this.add_frame = add_frame;
    }


    /**
     * Lays the text out 320 pixels wide, aligned to the opposite edge, and draws it in black on a
     * white RGB_565 bitmap exactly as tall as the layout.
     */
    private static Bitmap drawText(String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(21);
        textPaint.setAntiAlias(false);
        textPaint.setSubpixelText(false);
        textPaint.setDither(false);

        Layout.Alignment align = Layout.Alignment.ALIGN_OPPOSITE;
        StaticLayout sl;
        // StaticLayout.Builder exists from API 23; older releases use the deprecated constructor
        // with the same width and alignment.
        if (Build.VERSION.SDK_INT >= 23) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, 320).setAlignment(align);
            sl = builder.build();
        } else
            sl = new StaticLayout(text,
                    textPaint,
                    320 /* width */,
                    align,
                    1.0f /* space multiplier */,
                    0.0f /* space addition */,
                    false /* include padding */);

        Bitmap b;
        b = Bitmap.createBitmap(320, sl.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        b.eraseColor(Color.WHITE);
        c.translate(0, 0);
        sl.draw(c);
        return b;
    }


    /**
     * Copies the stream one byte at a time until -1. An IOException yields a single 0x20 byte, so
     * the parser still gets non-empty input.
     */
    static byte[] readBinary(InputStream is) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int data = is.read();
            while (data != -1) {
                buffer.write(data);
                data = is.read();
            }
            return buffer.toByteArray();
        } catch (IOException err) {
            return new byte[]{0x20};
        }
    }


}
