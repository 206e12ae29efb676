/*
 * Receives a text job into a staging file in the app cache, then produces the temporary .prn file
 * from it. If the configured encoding is not UTF-8, lines are decoded in that encoding and
 * rewritten with the platform default charset and LF endings; otherwise the staging file is just
 * renamed. Jobs of more than 15 received bytes are passed to the callback, and every other path
 * deletes both files.
 */
package jalvivia.p910nd.connections;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import jalvivia.p910nd.ConnectionCallback;

public class TextConnection extends Connection
{

    public TextConnection(Context context, Socket socket, ConnectionCallback delegate) {
        super(context, socket, delegate);

    }

    @Override
    public void run()
    {
        super.run();
        File tempFile = null;
        // The name uses the client's remote port, so concurrent clients on different ports get
        // separate staging files.
        String  fpath = "jalvivia_temp_"+socket.getPort()+".tmp";

        File file = new File(getContext().getCacheDir(),fpath);

        try
        {
            // Created up front as the conversion target; on the UTF-8 path the rename replaces it.
            tempFile = File.createTempFile("temp_", ".prn", getContext().getCacheDir());

            mDelegate.onConnect(this, "Connected");

            InputStream is = socket.getInputStream();
            final FileOutputStream fs = new FileOutputStream(file);
            BufferedOutputStream out = new BufferedOutputStream(fs);
            byte[] buffer = new byte[32*1024];
            int bytesRead;
            int fileLength = 0;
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
            out.flush();
            out.close();
            fs.close();
            socket.close();

            String cp = settings.getEncode();
            // An unknown encoding name makes the reader constructor throw, which ends in the catch
            // below with both files deleted.
            if(!cp.equals("UTF-8")) {
                FileInputStream fis = new FileInputStream(file);
                DataInputStream in = new DataInputStream(fis);
                InputStreamReader isr = new InputStreamReader(in, cp);
                BufferedReader br = new BufferedReader(isr);

                FileOutputStream outt = new FileOutputStream(tempFile);
                DataOutputStream oo = new DataOutputStream(outt);
                // No charset is given, so output uses the platform default.
                OutputStreamWriter osr = new OutputStreamWriter(oo);
                BufferedWriter bw = new BufferedWriter(osr);

                // if specified codepage like cp1251 need to convert
                String strLine;
                // readLine drops CR and LF, so every line is rewritten with a single LF: e.g.
                // "A\r\nB" becomes "A\nB\n".
                while ((strLine = br.readLine()) != null) {
                    bw.write(strLine);
                    bw.write("\n"); // lf
                }
                bw.close();
                br.close();
                oo.close();
                in.close();
                outt.close();
                fis.close();
                file.delete();

            }else{
                // A failed rename is raised as an error so the catch reports it and cleans up.
                if(!file.renameTo(tempFile)){
                    throw  new Exception("not renamed");
                }
            }

            // The threshold uses the raw byte count received, not the size after conversion.
            if (fileLength > 15)
            {
                mDelegate.documentReceived(this, tempFile);
                return;
            }

        }
        catch (Exception e)
        {
            mDelegate.onConnect(this, e.getLocalizedMessage());
            e.printStackTrace();
        }

        // On success the staging file is already gone, removed after conversion or moved by the
        // rename; this covers the remaining paths.
        file.delete();

        if(tempFile != null) tempFile.delete();

        mDelegate.onDisconnect(this);
    }
}
