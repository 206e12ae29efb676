/*
 * Renders one printable input byte as a glyph bitmap and queues it in the emulator's line draw
 * buffer at the caret position. The cell size comes from the selected font plus charRightSpace and
 * is scaled by the width and height multiples. Glyph pixels from BitmapFont are recoloured to
 * paper and burn colours, swapped when inverseColor is set, and underline draws a line along the
 * bottom row. Bytes at or below 0x1F draw nothing.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class CommandCharOutput extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {

        // The command always consumes exactly one byte, the character itself.
        set_length(1);

        int char_w, char_h, glyph_w, hri_h;

        if (e.font == 1) {
            char_w = 9;
            char_h = 22;
            glyph_w = 9;
            hri_h = 5;
        } else {
            char_w = 12;
            char_h = 32;
            glyph_w = 12;
            hri_h = 4;
        }

        // the cell includes the extra right spacing; the glyph itself keeps its font width
        char_w += e.charRightSpace;

        int char_w_s = char_w * e.widthMultiple;
        int char_h_s = char_h * e.heightMultiple;

        // Codes 0x00 to 0x1F are skipped, so a control byte that reaches here is silently
        // consumed.
        int b = e.input[e.input_pointer] & 0xFF;
        if (b > 0x1F) {
            Bitmap img = Bitmap.createBitmap(char_w, char_h, Bitmap.Config.ARGB_8888);
            img.eraseColor(0);
            int[] pixels = BitmapFont.getPixels(b, e, e.font);

            if (e.inverseColor) {
                // White font pixels take the burn colour when inverted and the paper colour
                // otherwise; every other pixel takes the opposite one.
                for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] == Color.WHITE) ? e.colorBurn : e.colorPaper;

            } else {
                for (int i = 0; i < pixels.length; i++) pixels[i] = (pixels[i] == Color.WHITE) ? e.colorPaper : e.colorBurn;

            }

            // Only glyph_w columns are written, so the charRightSpace columns stay transparent
            // from eraseColor(0).
            img.setPixels(pixels, 0, glyph_w, 0, 0, glyph_w, char_h);
            if (e.widthMultiple > 1 || e.heightMultiple > 1) {
                // Unfiltered scaling keeps edges sharp; font 0 with double width and no right
                // space gives a 24x32 cell.
                img = Bitmap.createScaledBitmap(img, char_w_s, char_h_s, false);
            }
            if (e.underline) {
                Canvas canvas = new Canvas(img);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth() - 1, canvas.getHeight() - 1, paint);
            }

            LineDrawBufferItem lineDrawBufferLine = new LineDrawBufferItem(e.caret_x, char_w_s, char_h_s, hri_h * e.heightMultiple, img);
            e.lineDrawBuffer.add(lineDrawBufferLine);
        }
    }
}
