/*
 * Renders one input byte as a character glyph: it picks the glyph size and baseline offset from
 * the font, maps the font's pixels to paper and burn colours (swapped when inverse is on), widens
 * the glyph for right spacing, scales it, optionally underlines it, and adds it at caret_x to the
 * line buffer.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

// char
class CommandCharOutput extends BytesMultiPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        set_length(1);
        int h, w, verticalOffset;

        final int sourceHeight, sourceWidth;

        // Font 1 uses 9×22 glyphs with offset 5; any other font uses 12×32 with offset 4.
        if (emulator.font == 1) {
            h = 22;
            w = 9;
            sourceWidth = 9;
            sourceHeight = 22;
            verticalOffset = 5;
        } else {
            h = 32;
            w = 12;
            sourceWidth = 12;
            sourceHeight = 32;
            verticalOffset = 4;
        }

        // Учитываем межбуквенное пространство
        int w_buf = w + emulator.charRightSpace;

        // Учитываем масштабирование
        int w_scaled = w_buf * emulator.widthMultiple;
        // For example, font 0 with charRightSpace 2 and widthMultiple 2 gives w_buf 14, w_scaled
        // 28 and h_scaled 64.
        int h_scaled = h * emulator.heightMultiple;

        int char_code = emulator.input[emulator.input_pointer] & 0xff;
        // Control codes at or below 0x1F still consume one byte but draw nothing.
        if (char_code > 0x1F) {
            Bitmap charImg = Bitmap.createBitmap(w_buf, h, Bitmap.Config.ARGB_8888);
            charImg.eraseColor(Color.TRANSPARENT);

            // get char body
            int[] pixels = BitmapFont.getPixels(char_code, emulator, emulator.font);
            if (emulator.inverseColor) {
                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = (pixels[i] == Color.WHITE ? emulator.colorBurn : emulator.colorPaper);
            } else {
                for (int i = 0; i < pixels.length; i++)
                    pixels[i] = (pixels[i] == Color.WHITE ? emulator.colorPaper : emulator.colorBurn);
            }

            // Only the glyph's sourceWidth columns are written, so the charRightSpace columns on
            // the right stay transparent.
            charImg.setPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);


            if (emulator.widthMultiple > 1 || emulator.heightMultiple > 1) {
                charImg = Bitmap.createScaledBitmap(charImg, w_scaled, h_scaled, false);
            }

            // The underline is drawn after scaling, so it stays one pixel thick on the bottom row
            // at any height multiple.
            if (emulator.underline) {
                Canvas canvas = new Canvas(charImg);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth()-1, canvas.getHeight() - 1, paint);
            }

            LineDrawBufferItem li = new LineDrawBufferItem(
                    emulator.caret_x, w_scaled, h_scaled,
                    verticalOffset * emulator.heightMultiple,
                    charImg);
            emulator.lineDrawBuffer.add(li);
        }
    }
}
