/*
 * Collects the rendered pieces of the current print line and writes them as one strip into the
 * memory-mapped output file. add appends a piece, moves the emulator caret, and flushes first when
 * the line would overflow. flush_img composes the pieces through get_bmp and rotates them 180
 * degrees in upside-down mode. It then stores the strip below the rows already written and resets
 * the line. The line's height and baseline are the maxima over its pieces. get_bmp overwrites
 * height with the height of the canvas it actually drew.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class LineDrawBuffer {
    private final ArrayList<LineDrawBufferItem> items = new ArrayList<>();
    private int width = 0;
    public int height = 0;
    private int baseLine = 0;
    int last_height = 0;
    private final EscPosEmulator escPosEmulator;

    LineDrawBuffer(EscPosEmulator emulator) {
        this.escPosEmulator = emulator;
    }

    public void flush_img() {

        try {
            Bitmap buffer = get_bmp(); // склеить в одну полоску
            if (this.escPosEmulator.upsideDown) {
                Matrix m = new Matrix();
                m.postRotate(180);
                buffer = Bitmap.createBitmap(buffer, 0, 0, buffer.getWidth(), buffer.getHeight(), m, true);
            }

            // The mapped region starts output_height rows into the file, each row getRowBytes()
            // long, so successive lines stack downward. Its length uses height, which get_bmp has
            // just set to the canvas height.
            buffer.copyPixelsToBuffer(this.escPosEmulator.randomAccessFile.getChannel().
                    map(FileChannel.MapMode.READ_WRITE, buffer.getRowBytes() * this.escPosEmulator.output_height, buffer.getRowBytes() * height));

            this.escPosEmulator.output_height += buffer.getHeight();
            last_height = buffer.getHeight();

        } catch (Exception e) {
            // On failure the error text is appended to the status message. The line below still
            // resets, so that line's content is dropped.
            if (this.escPosEmulator.commandMessage == null)
                this.escPosEmulator.commandMessage = "";
            this.escPosEmulator.commandMessage += "[!] " + e.getLocalizedMessage();
        }
        items.clear();
        this.escPosEmulator.caret_x = 0;
        height = 0;
        baseLine = 0;
        width = 0;

    }


    void add(LineDrawBufferItem item) {
        this.escPosEmulator.caret_x += item.width; // caret move
        // The line wraps only when the caret passes the print width and the piece alone fits. For
        // example, with width 384, caret 370 and a 24-dot piece, the line flushes and the piece
        // restarts at offset 0 with caret 24. A piece wider than the line is added without
        // wrapping.
        if ((this.escPosEmulator.caret_x > this.escPosEmulator.print_width) && (item.width < this.escPosEmulator.print_width)) {
            this.flush_img();
            item.offset = 0;
            this.escPosEmulator.caret_x = item.width; // caret move
        }

        items.add(item);

        // width becomes the right edge of the latest piece, not the widest one.
        width = item.offset + item.width;
        height = Math.max(height, item.height);
        baseLine = Math.max(baseLine, item.baseLine);

    }

    private Bitmap get_bmp() {
        int draw_canvas_height;
        // A line with no height gets the emulator's line height, so the bitmap is never zero rows
        // tall.
        if (height < 1)
            draw_canvas_height = this.escPosEmulator.lineHeight; // height = 0 если после flush() пришла команда печати изображения
        else
            draw_canvas_height = height;

        Bitmap bmp = Bitmap.createBitmap(this.escPosEmulator.max_dots, draw_canvas_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        bmp.eraseColor(this.escPosEmulator.colorPaper);

        Paint paint = new Paint();

        int align = 0;
        if (this.escPosEmulator.justification == 1)
            align = ((this.escPosEmulator.print_width - this.escPosEmulator.lineDrawBuffer.width) / 2) - 1;      // средитрование

        if (this.escPosEmulator.justification == 2)
            align = this.escPosEmulator.print_width - this.escPosEmulator.lineDrawBuffer.width;          // по правому краю
        if (align < 0) align = 0;

        for (LineDrawBufferItem item : items) {
            int x_pos = item.offset + align + this.escPosEmulator.margin_left;
            // Pieces share the line's tallest baseline. They are then clamped so each stays inside
            // the canvas.
            int y_pos = height - item.height - baseLine + item.baseLine;
            if (item.height + y_pos > draw_canvas_height) y_pos = draw_canvas_height - item.height;
            if (y_pos < 0) y_pos = 0;
            canvas.drawBitmap(item.bitmap, x_pos, y_pos, paint);
        }

        height = draw_canvas_height;
        return bmp;
    }

    public void clear() {
        items.clear();
        height = 0;
        width = 0;

    }
}
