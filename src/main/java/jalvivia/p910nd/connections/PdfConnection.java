/*
 * Receives one job from the socket into a temporary .pdf file in the app cache and passes it to
 * the callback only if its leading bytes match a fixed header; otherwise it reports the rejection
 * and deletes the file.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;

import jalvivia.p910nd.ConnectionCallback;

public class PdfConnection extends Connection {


    public PdfConnection(Context context, Socket socket, ConnectionCallback delegate) {
        super(context, socket, delegate);
    }


    @Override
    public void run() {
        super.run();
        File tempFile = null;
        try {
            tempFile = File.createTempFile("temp_", ".pdf", getContext().getCacheDir());

            mDelegate.onConnect(this, "Connected");

            InputStream is = socket.getInputStream();
            final FileOutputStream fs = new FileOutputStream(tempFile);
            BufferedOutputStream out = new BufferedOutputStream(fs);
            byte[] buffer = new byte[32*1024];
            int bytesRead;
            long fileLength = 0;
            boolean isPDF = false;
            try {
                // Reads until the client closes; a read error keeps the bytes already written and
                // still goes on to the header check and cleanup.
                while ((bytesRead = is.read(buffer)) != -1) {
                    if (bytesRead > 0) {
                        out.write(buffer, 0, bytesRead);
                    }
                    fileLength += bytesRead;

                    // The header is checked while the running total is between 6 and 32768 bytes,
                    // and each check looks at the start of the latest read; e.g. a first read of
                    // 10 bytes is checked, while reads after the total passes 32768 are not.
                    if (fileLength > 5 && fileLength < buffer.length + 1) {
                        // read HEADER
                        if (buffer[0] == (byte) 0x25 && buffer[1] == (byte) 0x50 && buffer[2] == (byte) 0x44 && buffer[3] == (byte) 0x46) {
                            isPDF = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The file is flushed and closed before any hand-off, so the callback sees the full
            // content on disk.
            out.flush();
            out.close();
            fs.close();
            socket.close();

            // Returning here skips the delete and onDisconnect below, so the file survives for the
            // callback.
            if (isPDF) {
                mDelegate.documentReceived(this, tempFile);
                return;
            } else {
                mDelegate.onConnect(this, "Received not PDF");
            }
        } catch (Exception e) {
            mDelegate.onConnect(this, e.getLocalizedMessage());
            e.printStackTrace();
        }

        if (tempFile != null) {
            tempFile.delete();
        }

        mDelegate.onDisconnect(this);
    }
}
