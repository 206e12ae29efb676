/*
 * Collects the bitmaps for one printed line, then draws them into a strip max_dots wide filled
 * with paper color and writes its raw pixels into the emulator's randomAccessFile, starting at row
 * output_height. The add method moves the caret and wraps by flushing when an item would pass
 * print_width. The flush_img method renders the strip, rotates it if upsideDown is set, writes it,
 * moves output_height forward and resets the line state.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class LineDrawBuffer {

    /**
     * Pending items in the order they were added; later items are drawn over earlier ones.
     */
    private final ArrayList<LineDrawBufferItem> items = new ArrayList<>();
    private int width = 0;
    public int height = 0;
    /**
     * Largest baseline among the pending items, used to line items up vertically.
     */
    private int baseLine = 0;
    int last_height = 0;
    private final EscPosEmulator escPosEmulator;

    LineDrawBuffer(EscPosEmulator escPosEmulator) {
        this.escPosEmulator = escPosEmulator;
    }

    private Bitmap get_bmp() {

        // An empty line still produces lineHeight rows, so a blank line moves the paper forward.
        int newHeight = (height < 1)
                ? escPosEmulator.lineHeight
                : height;

        Bitmap bitmap = Bitmap.createBitmap(escPosEmulator.max_dots, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        bitmap.eraseColor(escPosEmulator.colorPaper);

        Paint paint = new Paint();

        int dx = 0;

        // centered
        if (escPosEmulator.justification == 1) {
            // Centering example: print_width 384 and width 100 give (384-100)/2-1 = 141.
            dx = (escPosEmulator.print_width - escPosEmulator.lineDrawBuffer.width) / 2 - 1;
        }

        // right aligned
        if (escPosEmulator.justification == 2) {
            dx = escPosEmulator.print_width - escPosEmulator.lineDrawBuffer.width;
        }

        if (dx < 0) dx = 0;

        for (LineDrawBufferItem item : items) {

            int baseX = dx + item.offset + escPosEmulator.margin_left;
            // Items are bottom-aligned and then raised by the difference in baselines: height 24,
            // item 16, baselines 4 and 6 give 24-16+(4-6) = 6, which is then kept inside the
            // strip.
            int baseY = this.height - item.height + (item.baseLine - baseLine);

            if (baseY + item.height > newHeight)
                baseY = newHeight - item.height;

            if (baseY < 0)
                baseY = 0;

            canvas.drawBitmap(item.bitmap, baseX, baseY, paint);
        }

        // Stored so flush_img maps exactly the rows of the rendered bitmap, including the
        // lineHeight case.
        this.height = newHeight;
        return bitmap;
    }

    void add(LineDrawBufferItem item) {

        // The caret moves before the overflow check. Print_width 384, caret 300 and item 100 give
        // 400, which flushes the line and starts the item at 0 with the caret at 100. An item at
        // least print_width wide never wraps.
        escPosEmulator.caret_x += item.width;

        if ((escPosEmulator.caret_x > escPosEmulator.print_width) && (item.width < escPosEmulator.print_width)) {
            flush_img();
            item.offset = 0;
            escPosEmulator.caret_x = item.width;
        }

        items.add(item);


        // Width is the right edge of the last item rather than the widest one, and it drives
        // justification.
        width = item.offset + item.width;
        height = Math.max(height, item.height);
        baseLine = Math.max(baseLine, item.baseLine);

    }

    /**
     * Leaves baseLine and the caret unchanged.
     */
    public void clear() {
        items.clear();
        height = 0;
        width = 0;
    }

    public void flush_img() {

        try {
            Bitmap out = get_bmp();

            if (escPosEmulator.upsideDown) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), matrix, true);
            }

            // Maps height rows of rowBytes each, starting at output_height rows into the file, so
            // strips are placed one after another; a 180-degree rotation keeps the dimensions the
            // same.
            MappedByteBuffer mappedBuff = escPosEmulator.randomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE,
                    out.getRowBytes() * escPosEmulator.output_height, out.getRowBytes() * height);
            out.copyPixelsToBuffer(mappedBuff);

            escPosEmulator.output_height += out.getHeight();
            last_height = out.getHeight();

        } catch (Exception ex) {
            // On failure the error is added to the status message, and the state reset below still
            // discards the pending items.
            if (escPosEmulator.commandMessage == null)
                escPosEmulator.commandMessage = "";
            escPosEmulator.commandMessage += "[!] " + ex.getLocalizedMessage();
        }
        items.clear();

        escPosEmulator.caret_x = 0;
        height = 0;
        baseLine = 0;
        width = 0;
    }

}
