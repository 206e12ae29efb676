/*
 * Receives a print job while sending a reply to the client after every poll, and saves the data to
 * a temporary .prn file in the app cache. Each chunk that holds the 0x10 0x04 pair gets a one-byte
 * reply, other data a four-byte reply, and an empty poll a single zero. The loop ends at end of
 * stream, a closed socket, a failed write, or when empty polls reach the retry limit: 100 before
 * any data, 5 after. A final 20-byte reply is then sent, the streams are closed, and the file goes
 * to the callback if it holds more than 15 bytes.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import jalvivia.p910nd.ConnectionCallback;

public class VrtGsv0Connection extends Connection {


    public VrtGsv0Connection(Context context, Socket socket, ConnectionCallback delegate) {
        super(context, socket, delegate);
    }

    @Override
    public void run() {
        super.run();
        String ip = socket.getInetAddress().getHostAddress();

        File tempFile = null;
        try {


            tempFile = File.createTempFile("temp_", ".prn", getContext().getCacheDir());


            mDelegate.onConnect(this, "Connected " + ip);

            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();
            final FileOutputStream fs = new FileOutputStream(tempFile);
            BufferedOutputStream out = new BufferedOutputStream(fs);
            byte[] buffer = new byte[32 * 1024];
            int bytesRead;
            int fileLength = 0;

            // retry is the number of empty polls allowed in a row; retry_counter counts them and
            // resets on data.
            int retry = 100;
            int retry_counter = 0;


            int one_byte_answer = 0;
            try {
                while (true) {
                    bytesRead = readInputStreamWithTimeout(is,buffer,1000);

                    if (bytesRead == -1) {
                        break; // EOF OK
                    }

                    if(socket.isClosed()) {
                        break;  // socket is closed
                    }
                    // Checked before the new chunk is used: e.g. after data, five empty polls
                    // bring the counter to 5 and the next pass exits.
                    if( retry_counter>=retry)
                        break; // hang

                    if (bytesRead > 0) {
                        fileLength += bytesRead;
                        out.write(buffer, 0, bytesRead);
                        retry = 5; // once data has arrived, allow only 5 idle polls before finishing
                        retry_counter = 0;
                    }else{
                        retry_counter++;
                    }

                    try {
                        if(bytesRead>0) {

                            // look for a real-time status request (0x10 0x04)
                            for (int i = 0; i < (bytesRead - 1); i++) {
                                if ((buffer[i] == 0x10) && (buffer[i + 1] == 0x04)) {

                                    one_byte_answer = 1;
                                    break;

                                }
                            }
                            if (one_byte_answer>0) {
                                os.write(0x12);
                            }else {
                                os.write(new byte[] {
                                        0x14,
                                        0,
                                        0,
                                        15
                                });
                            }
                            // Cleared so the next chunk is judged on its own bytes.
                            one_byte_answer =0;

                        } else {
                            os.write(0);
                        }
                        os.flush();
                    } catch (Exception e) {
                        // client can no longer be written to: end the session
                        retry_counter = 999;
                    }

                    if (is == null) {
                        retry_counter = retry;
                    }

                    // Status for a chunk under 16 bytes is its hex dump, followed by a one-second
                    // pause; larger chunks show the running total.
                    if (fileLength > 0) {
                        if (retry_counter > 998) {
                            mDelegate.onConnect(this, ip + " client disconnected ");
                        } else if (bytesRead == 0) {
                            mDelegate.onConnect(this, ip + " idle: " + retry_counter + " / " + retry);
                        } else if (bytesRead < 16) {
                            mDelegate.onConnect(this, bytesToHex(buffer, bytesRead));
                            Thread.sleep(1000);
                        } else {
                            mDelegate.onConnect(this, ip + " recv:" + fileLength + " bytes");
                        }
                    } else if (retry_counter <= 998) {
                        mDelegate.onConnect(this, ip + " wait: " + retry_counter + " / " + retry);
                    } else {
                        mDelegate.onConnect(this, ip + " client disconnected ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The file is closed before the final reply, so its contents are complete whatever the
            // client does next.
            out.flush();
            out.close();
            fs.close();
            try {
                os.write(new byte[]{
                        0x14,
                        0,
                        0,
                        15,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                });
                os.flush();

                // The pause leaves time for the final reply to be sent before the streams and
                // socket are closed below.
                Thread.sleep(500);
            } catch (Exception ignored) {

            }
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same threshold as the other connections: at least 16 bytes count as a job; otherwise
            // the disconnect is reported and the file deleted.
            if (fileLength > 15) {
                mDelegate.documentReceived(this, tempFile);
                return;
            } else {
                mDelegate.onDisconnect(this);
                tempFile.delete();
                return;
            }
        } catch (Exception e) {

            mDelegate.onConnect(this, e.getLocalizedMessage());
            mDelegate.onDisconnect(this);
            e.printStackTrace();

        }
        // Reached only after an exception in the outer try, where the file may already exist and
        // must be removed.
        if (tempFile != null) {
            tempFile.delete();
        }
    }
}
