/*
 * Spools printer bytes into a file under the app cache so that a preview can be built from them.
 * The driver must be injected before connect, because connect opens the file in the driver's cache
 * directory. write appends each chunk and echoes it to the driver. disconnect closes the file and,
 * unless the job was cancelled or failed, broadcasts that a new preview is ready.
 */
package jalvivia.sdk.transport;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintToFile implements Transport {


    private FileOutputStream fos;

    Transport.CallBack driver = null;
    boolean isConnect = false;

    public static final String ACTION_PRN_VIEW = "jalvivia.sdk.PRN_VIEW";


    @Override
    public String connect() {
        File cacheRootDir = new File(driver.getContext().getCacheDir(), "share");
        cacheRootDir.mkdir();
        File f = new File(cacheRootDir.getPath(), "jalvivia_temp_prn.prn");
        try {
            // Opening without append truncates the file, so each connect starts a fresh spool;
            // isConnect becomes true only once the file has opened.
            fos = new FileOutputStream(f);
            isConnect = true;
            return "ok";
        } catch (Exception e) {
            e.printStackTrace();
            return "fos: " + e.getLocalizedMessage();
        }

    }

    @Override
    public void disconnect() {
        isConnect = false;
        try {
            fos.flush();
            fos.close();
            if(!driver.isCancelled() && !driver.isError()) {
                Intent intent = new Intent("jalvivia.sdk.emulator.new_preview");
                driver.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            driver.transportMessage(e.getLocalizedMessage());
        }
    }

    @Override
    public void injectDriver(CallBack driver) {
        this.driver = driver;
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }


    @Override
    public String write(byte[] data) {
        try {
            fos.write(data, 0, data.length);
            // Empty chunks are still written to the file but are not echoed to the driver.
            if(data.length>0) driver.sentToDevice(data);
            return "ok";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Error write to file";
    }
}
