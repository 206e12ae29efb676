/*
 * Copies the response body of a URL into a file on the calling thread, with a 15 s connect timeout
 * and a 30 s read timeout. Any exception from parsing, connecting, reading or writing is caught
 * and turned into a Result with isError set, so call() never throws. On success the result keeps
 * isError false and an empty message.
 */
package ru.a402d.rawbtprinter.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/** Downloads a URL into a file; call() runs off the main thread and reports the error, if any */
public class DownloadTask implements Callable<DownloadTask.Result> {

    /**
     * The defaults describe success, so only the catch block needs to change them.
     */
    public static class Result {
        public boolean isError;
        public String errMessage = "";
    }

    private final String url;
    private final File file;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public Result call() {
        Result result = new Result();
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // try-with-resources closes both streams even when the copy fails part way.
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        } catch (Exception e) {
            result.isError = true;
            // Some exceptions carry no message; toString then gives at least the class name, such
            // as java.net.SocketTimeoutException.
            result.errMessage = e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage();
        }
        return result;
    }
}
