/*
 * Draws a barcode off the main thread through BarCodeDraw, using the width and colours set before
 * call(). It returns the bitmap or a message in a BarcodeResult.
 */
package rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.Callable;

import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.command.CommandBarcode;
import jalvivia.sdk.barcode.BarCodeDraw;

/**
 * The barcode screen's preview: the barcode drawn as it prints, or the symbology's message when it
 * rejects the text
 */
public class BarcodeRenderer implements Callable<BarcodeRenderer.BarcodeResult> {

    /**
     * bitmap is null on failure; message then explains it, but may be null if the exception
     * carried no message.
     */
    public static class BarcodeResult {
        public final Bitmap bitmap;
        public final String message;

        BarcodeResult(Bitmap bitmap, String message) {
            this.bitmap = bitmap;
            this.message = message;
        }
    }

    private final String value;
    private final AttributesBarcode attributes;
    /**
     * Stays MAX_VALUE until setDotsPerLine gives the paper width.
     */
    private int dotsPerLine = Integer.MAX_VALUE;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    /**
     * The context argument is not stored.
     */
    public BarcodeRenderer(String value, AttributesBarcode attributes, Context context) {
        this.value = value;
        this.attributes = attributes;
    }

    /** The paper's width in dots: the bars narrow to fit it */
    public void setDotsPerLine(int dotsPerLine) {
        this.dotsPerLine = dotsPerLine;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public BarcodeResult call() {
        try {
            // A new CommandBarcode is built from value and attributes on every call. The
            // background colour comes before the foreground in drawCode's arguments.
            Bitmap bitmap = BarCodeDraw.drawCode(new CommandBarcode(value, attributes), dotsPerLine, backgroundColor, foregroundColor);
            // A null bitmap without an exception is treated as too long for the paper.
            return new BarcodeResult(bitmap, bitmap == null ? "Barcode too long for the paper" : null);
        } catch (Exception e) {
            // A symbology rejecting the text throws; its message becomes the result's message.
            return new BarcodeResult(null, e.getMessage());
        }
    }
}
