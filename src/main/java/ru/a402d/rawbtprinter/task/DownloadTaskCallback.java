/*
 * Callback contract reporting download success, or failure with an error message.
 */
package ru.a402d.rawbtprinter.task;

public interface DownloadTaskCallback {
    void afterDownloadSuccess();

    void afterDownloadFail(String error);
}
