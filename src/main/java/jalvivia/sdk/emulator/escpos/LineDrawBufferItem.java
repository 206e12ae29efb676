/*
 * Holds a bitmap together with its size, baseline and offset, for use as an entry in a line
 * drawing buffer.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

public class LineDrawBufferItem {

    final int width;
    final int height;
    final int baseLine;
    /**
     * The offset is the only field that is not final, so it can be changed after the item is
     * built.
     */
    int offset;
    final Bitmap bitmap;

    public LineDrawBufferItem(int offset, int width, int height, int baseLine, Bitmap bitmap) {
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.baseLine = baseLine;
    }

    public LineDrawBufferItem(int offset, int width, int height, Bitmap bitmap) {
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        // Items built with this constructor always have a baseline of 0.
        this.baseLine = 0;
    }

}
