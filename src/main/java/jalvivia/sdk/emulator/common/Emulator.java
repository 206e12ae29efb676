/*
 * Renders print data: call parse with a Debugger, then read the preview, output height and cut
 * positions.
 */
package jalvivia.sdk.emulator.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface Emulator {

    void parse(Debugger dbg);
    Bitmap getPreview();
    int getOutput_height();
    ArrayList<Integer> getCut_pos();
    boolean isEnd();
}
