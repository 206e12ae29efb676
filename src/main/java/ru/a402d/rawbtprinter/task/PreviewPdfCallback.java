/*
 * Callback contract receiving a previewed PDF temp file and page, and supplying a ContentResolver.
 */
package ru.a402d.rawbtprinter.task;

import android.content.ContentResolver;

public interface PreviewPdfCallback {
    void afterPdfPreview(String tempFile, int currentPage);

    ContentResolver _getContentResolver();
}
