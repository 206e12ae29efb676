/*
 * Draws a QR code off the main thread through BarCodeDraw, using the width and colours set before
 * call(). The outcome is wrapped in a Result.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.Callable;

import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.api.command.CommandQRcode;
import jalvivia.sdk.barcode.BarCodeDraw;

/** The QR-code screen's preview: the code drawn as it prints, or the error when the text can't be encoded */
public class QrGenerateTask implements Callable<QrGenerateTask.Result> {

    /**
     * A null bitmap means failure; error then carries a message, which can be null if the
     * exception had none.
     */
    public static class Result {
        public final Bitmap bitmap;
        public final String error;

        Result(Bitmap bitmap, String error) {
            this.bitmap = bitmap;
            this.error = error;
        }
    }

    private final String text;
    private final AttributesQRcode attributes;
    /**
     * MAX_VALUE stands for no paper width until setDotsPerLine is called.
     */
    private int dotsPerLine = Integer.MAX_VALUE;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public QrGenerateTask(String text, AttributesQRcode attributes) {
        this.text = text;
        this.attributes = attributes;
    }

    /** The paper's width in dots: the modules shrink to fit it */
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
    public Result call() {
        try {
            // BarCodeDraw takes the background colour before the foreground. A fresh command is
            // built from text and attributes on each call.
            Bitmap bitmap = BarCodeDraw.drawCode(new CommandQRcode(text, attributes), dotsPerLine, backgroundColor, foregroundColor);
            // A null bitmap without an exception is reported as too long for the paper.
            return new Result(bitmap, bitmap == null ? "QR code too long for the paper" : null);
        } catch (Exception e) {
            // Any exception from drawing ends as an error Result instead of propagating.
            return new Result(null, e.getMessage());
        }
    }
}
