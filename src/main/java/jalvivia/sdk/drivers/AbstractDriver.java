package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Arrays;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.api.command.CommandDrawLine;
import jalvivia.sdk.profiles.InterfacePrinterProfile;
import jalvivia.sdk.transport.Transport;

/**
 * Base of the printer drivers: keeps the context, the job's callback and the error,
 * and turns texts and images into the 1-byte-per-dot bitmaps that graphics() prints
 */
public abstract class AbstractDriver implements PosDriverInterface, Transport.CallBack {

    private Context context;
    protected PosDriverInterface.TaskForTransport jobTask = null;
    private String errorMessage = null;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setJobTask(PosDriverInterface.TaskForTransport jobTask) {
        this.jobTask = jobTask;
    }

    @Override
    public boolean isCancelled() {
        // Without a job task the driver never counts as cancelled.
        return jobTask != null && jobTask.isCancelled();
    }

    @Override
    public boolean isError() {
        return errorMessage != null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String message) {
        // A null message is stored as "Error" because a null field means "no error"; storing null
        // would hide the failure from isError.
        errorMessage = message == null ? "Error" : message;
    }

    @Override
    public void resetError() {
        errorMessage = null;
    }

    @Override
    public void transportMessage(String message) {
        if (jobTask != null) jobTask.deviceProgress(message);
    }

    @Override
    public void transportError(String message) {
        setErrorMessage(message);
    }

    @Override
    public void sentToDevice(byte[] data) {
        if (jobTask != null) jobTask.sentToDevice(data);
    }

    @Override
    public void receiveFromDevice(byte[] data) {
        if (jobTask != null) jobTask.receiveFromDevice(data);
    }

    /**
     * Prints a bitmap of width * height bytes, one byte a dot, not 0 for a black dot
     */
    protected abstract void graphics(byte[] bitmap, int width, int height) throws Exception;

    @Override
    public void text_as_image(String text, AttributesString attributes) {
        // Blank text is skipped, so no empty strip of paper is printed.
        if (text == null || text.trim().isEmpty()) return;
        printImage(drawText(text, attributes, getPrinterProfile()), new AttributesImage(0).setDoScale(false));
    }

    @Override
    public void drawCharLine(CommandDrawLine line) {
        AttributesString attributes = line.getAttributesString() != null ? line.getAttributesString() : new AttributesString();
        int dots = getPrinterProfile().getDots_per_line();
        // A character is taken as 12 dots wide, 9 for font B, and twice that for double width. On
        // 384 dots, font A gives 32 characters; font B double width (18 dots) gives 21.
        int charWidth = attributes.isFontB() ? 9 : 12;
        if (attributes.isDoubleWidth()) charWidth *= 2;
        // At least one character, even when the paper is narrower than a single character.
        char[] chars = new char[Math.max(1, dots / charWidth)];
        // A missing character falls back to '-'.
        Arrays.fill(chars, line.getCharacter() == null ? '-' : line.getCharacter());
        String text = new String(chars);
        if (getPrinterProfile().isPrintTextAsImage()) {
            text_as_image(text, attributes);
        } else {
            // Only the text path adds the line feed; the image path is a finished strip on its
            // own.
            text(text + "\n", attributes);
        }
    }

    /**
     * Renders a text as the printer would print it, as wide as the paper
     */
    public static Bitmap drawText(String text, AttributesString attributes, InterfacePrinterProfile profile) {
        if (attributes == null) attributes = new AttributesString();
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        // A font size of 0 or less means 21; double height doubles it, for example to 42.
        int size = attributes.getTruetypeFontSize() > 0 ? attributes.getTruetypeFontSize() : 21;
        paint.setTextSize(attributes.isDoubleHeight() ? size * 2 : size);
        if (attributes.isDoubleWidth()) paint.setTextScaleX(2f);
        paint.setTypeface(attributes.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setUnderlineText(attributes.isUnderline());
        // "right" maps to ALIGN_OPPOSITE; anything other than "center" or "right", including null,
        // is left-aligned.
        Layout.Alignment align = "center".equals(attributes.getAlignment()) ? Layout.Alignment.ALIGN_CENTER
                : "right".equals(attributes.getAlignment()) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        int width = profile.getDots_per_line();
        // Laying out to the paper width makes long texts wrap at the paper edge.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(align).build();
        // The height is at least 1, because createBitmap rejects a zero height.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fits an image to the paper as its attributes say (scale, rotation, alignment, inversion)
     * and prints it as black and white dots: dithered (graphic filter 1) or by threshold
     */
    @Override
    public void printImage(Bitmap bitmap, AttributesImage attributes) {
        if (bitmap == null || isError() || isCancelled()) return;
        // The paper width is rounded down to a multiple of 8, for example 570 to 568.
        int paper = getPrinterProfile().getDots_per_line() & ~7;
        byte[] dots = toDots(bitmap, attributes, paper);
        try {
            graphics(dots, paper, dots.length / paper);
        } catch (Exception e) {
            // A driver failure is stored as the error rather than thrown, and stops later
            // printImage calls.
            setErrorMessage(e.getLocalizedMessage());
        }
    }

    /** The print previews: the dots of toDots drawn in the burn colour on the paper colour */
    public static Bitmap previewDots(Bitmap bitmap, AttributesImage attributes, int paper, int colorBurn, int colorPaper) {
        byte[] dots = toDots(bitmap, attributes, paper);
        int[] pixels = new int[dots.length];
        // Unlike printImage, the preview uses paper as given, without rounding it to a multiple of
        // 8.
        for (int i = 0; i < dots.length; i++) pixels[i] = dots[i] != 0 ? colorBurn : colorPaper;
        return Bitmap.createBitmap(pixels, paper, dots.length / paper, Bitmap.Config.ARGB_8888);
    }

    /**
     * The dots (one byte a dot, 1 for black) of an image placed as its attributes say on a line of
     * paper dots; the print preview shows the same dots
     */
    public static byte[] toDots(Bitmap bitmap, AttributesImage attributes, int paper) {
        if (attributes == null) attributes = new AttributesImage();
        if (attributes.isRotateImage()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int srcW = bitmap.getWidth(), srcH = bitmap.getHeight();
        // When scaling, the width is paper * scale / 16 with scale held to 1..16, for example 384
        // * 8 / 16 = 192. Without scaling, the source width is kept but capped at the paper, so
        // images are never enlarged there and w never exceeds paper.
        int w = attributes.isDoScale() ? paper * Math.max(1, Math.min(16, attributes.getScale())) / 16 : Math.min(srcW, paper);
        // The aspect ratio is kept, with long arithmetic against overflow. For example, an 800x400
        // source at w 384 gives h 192.
        int h = Math.max(1, (int) ((long) srcH * w / srcW));
        // Anything other than "left" or "right" is centred; paper 384 with w 192 gives left 96.
        int left = "left".equals(attributes.getAlignment()) ? 0
                : "right".equals(attributes.getAlignment()) ? paper - w : (paper - w) / 2;
        int[] src = new int[srcW * srcH];
        bitmap.getPixels(src, 0, srcW, 0, 0, srcW, srcH);
        // grey levels of the image placed on a white line as wide as the paper
        float[] grey = new float[paper * h];
        // The margins start and stay white, even when inverted, because inversion is applied only
        // inside the image area below.
        Arrays.fill(grey, 255f);
        for (int y = 0; y < h; y++) {
            // Nearest-neighbour sampling: each target dot takes one source pixel, with no
            // averaging.
            int sy = (int) ((long) y * srcH / h);
            for (int x = 0; x < w; x++) {
                int c = src[sy * srcW + (int) ((long) x * srcW / w)];
                int a = Color.alpha(c);
                float lum = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
                // Transparency is blended onto white; a fully transparent pixel becomes 255 and
                // prints nothing.
                lum = (lum * a + 255f * (255 - a)) / 255f;
                grey[y * paper + left + x] = attributes.isInverseColor() ? 255f - lum : lum;
            }
        }
        byte[] dots = new byte[paper * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < paper; x++) {
                int i = y * paper + x;
                float old = grey[i];
                // Dots darker than the middle grey 128 print black; without filter 1 this
                // threshold is the whole conversion.
                boolean black = old < 128f;
                dots[i] = (byte) (black ? 1 : 0);
                if (attributes.getGraphicFilter() == 1) {
                    // Floyd-Steinberg error diffusion
                    float err = old - (black ? 0f : 255f);
                    if (x + 1 < paper) grey[i + 1] += err * 7 / 16;
                    if (y + 1 < h) {
                        if (x > 0) grey[i + paper - 1] += err * 3 / 16;
                        grey[i + paper] += err * 5 / 16;
                        if (x + 1 < paper) grey[i + paper + 1] += err / 16;
                    }
                }
            }
        }
        return dots;
    }
}
