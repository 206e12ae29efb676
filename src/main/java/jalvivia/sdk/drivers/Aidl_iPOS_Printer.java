/*
 * Drives a printer through a bound Android service that takes text, bitmaps and feed requests
 * directly. Results go to one shared callback that rechecks printer status. connectPrinter binds
 * and polls for the volatile service handle used by every other call. statusNotify turns a status
 * code into an error or transport message, and it returns true only for the busy state, which
 * initialize and finish treat as a reason to keep polling. Raw ESC/POS bytes are rendered by an
 * emulator into a temporary file, mapped into a Bitmap and passed to printImage.
 */
package jalvivia.sdk.drivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.iposprinter.iposprinterservice.IPosPrinterCallback;
import com.iposprinter.iposprinterservice.IPosPrinterService;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.transport.ConnectParameters;

public class Aidl_iPOS_Printer extends AbstractDriver implements IVirtualEscPos {

    private static final String SERVICE_PACKAGE = "com.iposprinter.iposprinterservice";
    private static final String SERVICE_ACTION = "com.iposprinter.iposprinterservice.IPosPrintService";

    /**
     * Set and cleared by the binding callbacks on another thread and read by the print calls,
     * hence volatile.
     */
    private volatile IPosPrinterService iPosService;

   /**
    * Passed to every service call; each returned string triggers a fresh status query whose code
    * goes through statusNotify.
    */
   private final IPosPrinterCallback callback = new IPosPrinterCallback.Stub() {

        public void onRunResult(boolean isSuccess) throws RemoteException {
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
            try {
                statusNotify(iPosService.getPrinterStatus());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private final ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iPosService = IPosPrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iPosService = null;
        }
    };



    PrinterEntity printerProfile;

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    @Override
    public void cutPaper() {
    }

    private String virtual_code_page = "cp437";
    private int virtual_width = 384;

    public Aidl_iPOS_Printer(PrinterEntity printerEntity, Context context) {
        printerProfile = printerEntity;
        setContext(context);
    }

    @Override
    public void injectVirtual(String code_page, int widthInDots) {
        virtual_code_page = code_page;
        virtual_width = widthInDots;
    }

    /**
     * Returns true only for code 4, after posting a transport message, meaning busy: wait and poll
     * again. Codes 1, 2, 3 and 5 store an error message and return false. 0 and any other code
     * return false with no message.
     */
    private boolean statusNotify(int statusCode) {

        String msg;

        switch (statusCode) {

            case 0:
                // Printer is working well
                return false;

            case 1:
                msg = "Paper less";
                // Printer is out of paper
                break;

            case 2:
                msg = "Thermal head high temperature";
                // Both printer and the machine is overheating
                break;

            case 3:
                msg = "Motor high temperature";
                // Motor overheat
                break;

            case 4:
                // Printer is busy
                msg = "Printer is busy";
                transportMessage(msg);
                return true;

            case 5:
                // Printer encountered an unknown error
                msg = "Printer abnormal";
                break;

            default:
                return false;
        }

        setErrorMessage(msg);
        return false;
    }

    @Override
    public void bytes(byte[] b) {

        try {

            EscPosEmulator emulator = new EscPosEmulator(
                    getContext(),
                    b,
                    virtual_code_page,
                    virtual_width);

            // Each pass clears the old message, decodes and applies the next command, swallowing
            // any exception or Error, then advances by its length. It stops past 32000 rendered
            // rows.
            while (!emulator.isEnd()) {

                emulator.commandMessage = null;
                PrinterCommand cmd = emulator.getCommand();

                try {
                    cmd.apply(emulator);
                } catch (Exception | Error e) {
                }

                // update pointers
                emulator.input_pointer = emulator.input_pointer + cmd.get_length();

                // do not print more than 32k of graphics
                if (emulator.output_height > 32000) break;
            }

            // draw
            if (emulator.output_height > 0) {

                Bitmap buffer = Bitmap.createBitmap(
                        emulator.max_dots,
                        emulator.output_height,
                        Bitmap.Config.ARGB_8888);

                // The temporary file holds pixels in the ARGB_8888 layout, 4 bytes each. Mapping
                // rowBytes times height from offset 0 fills the bitmap; for example, 384 by 100
                // maps 153600 bytes.
                FileChannel inChannel = emulator.randomAccessFile.getChannel();
                MappedByteBuffer buf = inChannel.map(FileChannel.MapMode.READ_WRITE, 0, buffer.getRowBytes() * buffer.getHeight());
                buffer.copyPixelsFromBuffer(buf);
                inChannel.close();

                printImage(buffer, new AttributesImage(0));
            }

            /// clean up

            emulator.randomAccessFile.close();
            emulator.file.delete();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void graphics(byte[] data, int width, int lines) {
        try {
            // data holds one byte per pixel, row by row, so n equals i * width + j. A zero byte
            // becomes opaque white and any other value opaque black. For example, width 2, one
            // line, bytes {0, 5} gives white then black.
            int[] k = new int[width * lines];

            int n = 0;

            for (int i = 0; i < lines; i++) {
                for (int j = 0; j < width; j++) {

                    if (data[n] == 0) k[n] = 0xFFFFFFFF;
                    else k[n] = 0xFF000000;

                    n++;
                }
            }
            Bitmap pic = Bitmap.createBitmap(width, lines, Bitmap.Config.ARGB_8888);
            pic.setPixels(k, 0, width, 0, 0, width, lines);

            iPosService.printBitmap(0, 16, pic, callback);
        } catch (Exception e) {
            transportError(e.getLocalizedMessage());
        }
    }

    @Override
    public void initialize() {
        try {
            int statusCode = 0;

            int cnt = 0;
            // Polls status every 500 ms, up to 30 times. Ready ends the loop and busy waits and
            // retries. Any other code leaves at once without printerInit, after statusNotify has
            // stored its message for codes 1, 2, 3 and 5.
            while (cnt<30) {
                statusCode = iPosService.getPrinterStatus();
                if (statusCode == 0) break;
                if (!statusNotify(statusCode)) return;
                Thread.sleep(500);

                cnt++;
            }

            // Reached when every poll said busy, so printerInit is skipped.
            if (statusCode !=0) {
                transportError("Printer not ready");
                return;
            }

            iPosService.printerInit(callback);

        } catch (Exception e) {
            transportError(e.getLocalizedMessage());
        }
    }

    @Override
    public void scrollPaper(int lines) {
        try {
            // Each requested line is passed as 24 units; 3 lines asks for 72.
            iPosService.printerPerformPrint(24 * lines, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void text(String txt, AttributesString attr) {

        // An empty result after trimming prints nothing, so a blank line does not advance the
        // paper here.
        txt = txt.trim();

        if (txt.length() < 1) return;

        // Size starts at 24, or 16 for printer font 2. Either double flag sets 32, and both
        // together add 16. For example, font 2 with both flags goes 16, then 32, then 48.
        int font = 24;

        if (attr.getPrinterFont() == 2) {
            font = 16;
        }

        if (attr.isDoubleWidth()||attr.isDoubleHeight()) font = 32;
        if (attr.isDoubleWidth()&&attr.isDoubleHeight()) font = font + 16;

        int align = 0;

        String sAlgn = attr.getAlignment();

        // left, center and right map to 0, 1 and 2; any other string keeps 0.
        switch (sAlgn){
            case "left": break;
            case "center": align = 1; break;
            case "right": align = 2; break;
        }

        try {
            iPosService.printSpecFormatText(txt, "ST", font, align, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String connectPrinter(ConnectParameters connectParameters) {

        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);

        // The binding callbacks run on the main thread, so the polling below only sees the handle
        // when this method runs on another thread.
        getContext().bindService(intent, connectService, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);

        int cnt = 0;

        // Do not wait .. forever ))
        try {
            // Up to 30 waits of 500 ms, about 15 seconds, ending early on bind or cancellation; an
            // interrupt ends the wait at once.
            while (iPosService == null && cnt < 30 && !isCancelled()) {
                Thread.sleep(500);
                cnt++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (iPosService == null) {
            return "not binding";
        } else {

            isConnected = true;
            return "ok";
        }
    }

    @Override
    public void disconnectPrinter() {
        isConnected = false;
        // Unbinds only while a handle is held; after a failed bind or a lost connection,
        // unbindService is skipped.
        if (iPosService != null) {
            getContext().unbindService(connectService);
            iPosService = null;
        }
    }

    boolean isConnected = false;

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void finish() {
        try {

            int statusCode = 0;

            int cnt = 0;
            // Waits for busy to clear, up to 90 polls of 500 ms, about 45 seconds; any other
            // non-zero code ends the wait.
            while (cnt<90) {
                statusCode = iPosService.getPrinterStatus();
                if (statusCode == 0) break;
                if (!statusNotify(statusCode)) break;
                Thread.sleep(500);
                cnt++;
            }

            // cnt counts retries, so the print is triggered only when the first poll already
            // reported ready. If the printer had to be waited for, printerPerformPrint is not
            // called. The following loop waits up to 30 more polls, and its outcome is not used.
            if (statusCode ==0 && cnt<1) {
                iPosService.printerPerformPrint(0, callback);
                cnt=0;

                while (cnt<30) {
                    statusCode = iPosService.getPrinterStatus();
                    if (statusCode == 0) break;
                    if (!statusNotify(statusCode)) break;
                    Thread.sleep(500);

                    cnt++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void receiveFromDevice(byte[] data) {
        // Forwards raw traffic to the current job task when one is set, otherwise drops it.
        if (jobTask != null)
            jobTask.receiveFromDevice(data);
    }

    @Override
    public void sentToDevice(byte[] data) {
        if (jobTask != null)
            jobTask.sentToDevice(data);
    }
}
