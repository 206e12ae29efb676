/*
 * Callback contract supplying a Context and receiving a generated barcode bitmap with its file
 * name.
 */
package ru.a402d.rawbtprinter.task;

import android.content.Context;
import android.graphics.Bitmap;

public interface IBarcodeCallback {
    Context getContext();

    void afterBarcodeGenerate(Bitmap bmp, String fileName);
}
