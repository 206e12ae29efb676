/*
 * Receives a raw job from the socket into a temporary .prn file in the app cache and passes it to
 * the callback when more than 15 bytes arrived; shorter jobs and failures delete the file and
 * report a disconnect.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;

import jalvivia.p910nd.ConnectionCallback;

public class RawConnection extends Connection
{

    public RawConnection(Context context, Socket socket, ConnectionCallback delegate) {
        super(context, socket, delegate);
    }


    @Override
    public void run()
    {
        super.run();
        String ip = socket.getInetAddress().getHostAddress();

        File tempFile = null;
        try
        {
            tempFile = File.createTempFile("temp_", ".prn", getContext().getCacheDir());

            mDelegate.onConnect(this, "Connected to " + ip);

            InputStream is = socket.getInputStream();
            final FileOutputStream fs = new FileOutputStream(tempFile);
            BufferedOutputStream out = new BufferedOutputStream(fs); 
            byte[] buffer = new byte[32*1024];
            int bytesRead;
            int fileLength = 0;
            // Reading ends at end of stream; an exception mid-transfer ends it too but keeps the
            // bytes already written.
            try{
            	while ((bytesRead = is.read(buffer)) != -1)
            	{
					if (bytesRead > 0)
					{
						out.write(buffer, 0, bytesRead);
						fileLength += bytesRead;
					}
            	}
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }

            try{
            	is.close();
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
            // Flushing and closing before the hand-off leaves the complete job on disk for the
            // callback.
            out.flush();
            out.close();
            fs.close();
            socket.close();

            // A job needs at least 16 bytes: e.g. 15 received bytes are discarded as empty.
            if (fileLength > 15)
            {
                mDelegate.documentReceived(this, tempFile);
                // Returning skips the delete and onDisconnect below, so the file is kept.
                return;
            }
        }
        catch (Exception e)
        {
            mDelegate.onConnect(this, e.getLocalizedMessage());
            e.printStackTrace();
        }
        if(tempFile != null) tempFile.delete();

        mDelegate.onDisconnect(this);
    }
}
