// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by the Maven registry): a plain
// image view without the pinch zoom; the PRN viewer only sets its picture and scale type.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
