/*
 * Drives a printer through a bound Android service that exposes text, line feed and bitmap calls,
 * with no status polling of its own. connectPrinter must come first. It creates the callback
 * passed to every later call and binds the service, whose handle the binding callbacks publish in
 * a volatile field. Raw ESC/POS bytes are rendered by an emulator into a temporary file, mapped
 * into a Bitmap and given to printImage. text passes strings through with no formatting.
 */
package jalvivia.sdk.drivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.transport.ConnectParameters;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class Aidl_jiuiv5 extends AbstractDriver implements IVirtualEscPos {

    private static final String TAG = "Aidl_jiuiv5";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";
    /**
     * Set and cleared by the binding callbacks on another thread and read by the print calls,
     * hence volatile.
     */
    private volatile IWoyouService woyouService;
    /**
     * Null until connectPrinter runs, so calls made earlier pass a null callback; each connect
     * builds a fresh one.
     */
    private ICallback callback = null;

    final PrinterEntity printerProfile;

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    @Override
    public void cutPaper() {
    }

    private final ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
    };

    private String virtual_code_page = "cp437";
    private int virtual_width = 384;

    public Aidl_jiuiv5(PrinterEntity printerEntity, Context context) {
        printerProfile = printerEntity;
        setContext(context);
    }

    @Override
    public void injectVirtual(String code_page, int widthInDots) {
        virtual_code_page = code_page;
        virtual_width = widthInDots;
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
            // An exception before this point skips the close and delete and goes straight to the
            // catch.
            emulator.file.delete();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void graphics(byte[] data, int width, int lines) {
        try {
            // data holds one byte per pixel, row by row, so n equals i * width + j. A zero byte
            // becomes opaque white and any other value opaque black. For example, width 2, bytes
            // {0, 5} gives white then black.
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
            woyouService.printBitmap(pic, callback);
        } catch (Exception e) {
            transportError(e.getLocalizedMessage());
        }
    }

    @Override
    public void initialize() {
        try {
            // A RemoteException is reported with a fixed message rather than its own text, here
            // and in scrollPaper and text.
            woyouService.printerInit(callback);
        } catch (RemoteException e) {
            transportError("not init");
        }
    }

    @Override
    public void scrollPaper(int lines) {
        try {
            woyouService.lineWrap(lines, callback);
        } catch (RemoteException e) {
            transportError("not line scroll");
        }
    }

    @Override
    public void text(String txt, AttributesString attr) {
        try {
            // The string goes to the service untrimmed, and attr is not read, so alignment, size
            // and font settings have no effect.
            woyouService.printText(txt, callback);
        } catch (RemoteException e) {
            transportError("not print text");
        }
    }

    @Override
    public String connectPrinter(ConnectParameters connectParameters) {

        // Only onRaiseException acts, reporting a generic error; print results, returned strings
        // and run results are ignored.
        callback = new ICallback.Stub() {
            @Override
            public void onReturnString(String result) throws RemoteException {
            }

            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {
                transportError("raise exception");
            }

            @Override
            public void onPrintResult(int code, String msg) throws RemoteException {
            }

            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {
            }
        };

        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);

        getContext().bindService(intent, connectService, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);

        // Waits one fixed 500 ms instead of polling, so ok depends on whether the binding callback
        // arrived within that time. That callback runs on the main thread, so a call made on the
        // main thread cannot see it arrive during the wait.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (woyouService == null) {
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
        if (woyouService != null) {
            getContext().unbindService(connectService);
            woyouService = null;
        }
    }

    boolean isConnected = false;

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void finish() {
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
