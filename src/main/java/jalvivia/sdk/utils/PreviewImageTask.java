package jalvivia.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.concurrent.Callable;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.sdk.drivers.AbstractDriver;

/**
 * An image as the printer will print it: fitted to the paper's dots per line with the chosen
 * graphic filter, inversion, rotation, alignment and scale, black dots in the burn colour on the
 * paper colour. call() runs off the main thread; null if the image can't be read.
 */
public class PreviewImageTask implements Callable<Bitmap> {

    private final Context context;
    private final Uri uri;
    private final int dotsPerLine;
    private final AttributesImage attributes;
    private int colorBurn = Color.BLACK;
    private int colorPaper = Color.WHITE;

    public PreviewImageTask(Context context, Parcelable uri, int dotsPerLine, int graphicFilter) {
        this.context = context.getApplicationContext();
        this.uri = uri instanceof Uri ? (Uri) uri : Uri.parse(String.valueOf(uri));
        this.dotsPerLine = dotsPerLine;
        attributes = new AttributesImage(graphicFilter);
    }

    public void inverseColor() {
        attributes.setInverseColor(true);
    }

    public void imgRotate() {
        attributes.setRotateImage(true);
    }

    public void setAlign(String alignment) {
        attributes.setAlignment(alignment);
    }

    public void setScale(int scale) {
        attributes.setScale(scale);
    }

    public void setColorBurn(int color) {
        colorBurn = color;
    }

    public void setColorPaper(int color) {
        colorPaper = color;
    }

    @Override
    public Bitmap call() {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) return null;
            return AbstractDriver.previewDots(image, attributes, dotsPerLine & ~7, colorBurn, colorPaper);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
