/*
 * Holds one rendered piece of a print line: its bitmap, its horizontal offset, its size and its
 * baseline.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

public class LineDrawBufferItem {

    /**
     * offset is left non-final because LineDrawBuffer resets it to 0 when the piece wraps onto a
     * new line.
     */
    int offset;
    final int width;
    final int height;
    final Bitmap bitmap;
    final int baseLine;

    public LineDrawBufferItem(int offsetX, int width, int height, Bitmap bitmap) {
        this.offset = offsetX;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        // Without an explicit baseline, the piece contributes 0 to the line's baseline maximum.
        this.baseLine = 0;
    }

    public LineDrawBufferItem(int offsetX, int width, int height, int baseLine, Bitmap bitmap) {
        this.offset = offsetX;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
        this.baseLine = baseLine;
    }

}
