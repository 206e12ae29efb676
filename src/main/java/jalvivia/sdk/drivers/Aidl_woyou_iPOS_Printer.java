/*
 * Prints through a printer service bound over AIDL instead of a byte transport. Raw ESC/POS bytes
 * go through an EscPosEmulator that draws them into a pixel file, which is mapped into a bitmap
 * and handed to printImage; raster images, text, feeds and init go straight to service calls.
 * connectPrinter binds the service and waits a fixed 500 ms for onServiceConnected to fill
 * iPosService, so the other service calls need a successful connectPrinter first. The connected
 * flag follows connectPrinter and disconnectPrinter, not the binding itself.
 */
package jalvivia.sdk.drivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import woyou.iposprinter.iposprinterservice.IPosPrinterCallback;
import woyou.iposprinter.iposprinterservice.IPosPrinterService;

/**
 * Driver that prints through the iPOS printer service bound over AIDL
 */

public class Aidl_woyou_iPOS_Printer extends AbstractDriver implements IVirtualEscPos {

    private static final String TAG = "Aidl_iPOS_Printer";
    private static final String SERVICE_PACKAGE = "woyou.iposprinter.iposprinterservice";
    private static final String SERVICE_ACTION = SERVICE_PACKAGE + ".IPosPrintService";
    final PrinterEntity printerProfile;
    /**
     * Set only when connectPrinter gets the service and cleared by disconnectPrinter; isConnected
     * returns this flag.
     */
    boolean isConnected = false;
    /**
     * Code page and width used by bytes for the emulator until injectVirtual replaces them.
     */
    private String virtual_code_page = "cp437";
    private int virtual_width = 384;
    /**
     * Volatile because the binder callbacks write it on the main thread while the thread in
     * connectPrinter reads it after sleeping.
     */
    private volatile IPosPrinterService iPosService;
    /**
     * Built anew on each connectPrinter; its callbacks ignore results. Until then the service
     * calls receive null.
     */
    private IPosPrinterCallback callback = null;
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

    public Aidl_woyou_iPOS_Printer(PrinterEntity printerEntity, Context context) {
        printerProfile = printerEntity;
        setContext(context);
    }

    @Override
    public void bytes(byte[] commands) {
        try {


            // A new emulator per call, so the read pointer and output height never carry over from
            // one call to the next.
            EscPosEmulator emu = new EscPosEmulator(
                    getContext(),
                    commands,
                    virtual_code_page,
                    virtual_width
            );

            while (!emu.isEnd()) {
                emu.commandMessage = null;

                PrinterCommand cmd = emu.getCommand();

                // A failing command is skipped, so one bad command does not stop the rest of the
                // buffer.
                try {
                    cmd.apply(emu);
                } catch (Exception | Error ignore) {
                }

                // Advances by the command length even when apply failed, which keeps the loop
                // moving forward.
                emu.input_pointer += cmd.get_length();
                // Stops drawing once more than 32000 rows have been produced; the rows drawn so
                // far are still printed.
                if (emu.output_height > 0x7D00) { // 32000 max height
                    break;

                }
            }


            // Nothing is printed when the commands produced no rows.
            if (emu.output_height > 0) {

                Bitmap bitmap = Bitmap.createBitmap(
                        emu.max_dots,
                        emu.output_height,
                        Bitmap.Config.ARGB_8888
                );

                final FileChannel channel = emu.randomAccessFile.getChannel();
                // Maps exactly one bitmap's worth of pixels: for ARGB_8888 a row is 4 bytes per
                // dot, so 384 dots and 100 rows map 1536 * 100 = 153600 bytes.
                final MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getRowBytes() * bitmap.getHeight());
                bitmap.copyPixelsFromBuffer(map);
                channel.close();

                printImage(bitmap, new AttributesImage(0));
            }

            // The emulator's backing file is closed and deleted whether or not anything was drawn.
            emu.randomAccessFile.close();
            emu.file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cutPaper() {

    }

    @Override
    public String connectPrinter(ConnectParameters params) {

        callback = new IPosPrinterCallback.Stub() {
            @Override
            public void onRunResult(boolean res) {

            }

            @Override
            public void onReturnString(String s) {

            }
        };

        Intent i = new Intent();
        i.setPackage(SERVICE_PACKAGE);
        i.setAction(SERVICE_ACTION);


        // BIND_AUTO_CREATE starts the service if it is not running. The binding is asynchronous,
        // so iPosService is still null when this returns.
        getContext().bindService(i, connectService, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);

        // TODO Заменить sleep - нужно придумать надежное ожидание
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If onServiceConnected has not run within the wait, the connect is reported as failed.
        if (iPosService == null) {
            return "not binding";
        }

        isConnected = true;
        return "ok";
    }

    @Override
    public void disconnectPrinter() {
        // The service is unbound only if it was obtained; clearing the reference makes later
        // checks see no service.
        isConnected = false;
        if (iPosService != null) {
            getContext().unbindService(connectService);
            iPosService = null;
        }

    }

    @Override
    public void finish() {

    }

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    @Override
    protected void graphics(byte[] raster_bitmap, int m_width_dots, int m_height_dots) {


        try {
            // raster_bitmap holds one byte per dot in row-major order, so k indexes both arrays;
            // any nonzero byte becomes a black pixel.
            int[] pixels = new int[m_width_dots * m_height_dots];
            int k = 0;
            for (int i = 0; i < m_height_dots; i++) {

                for (int j = 0; j < m_width_dots; j++) {

                    byte c = raster_bitmap[k];
                    if (c == 0  /* white */)
                        pixels[k] = Color.WHITE;
                    else
                        pixels[k] = Color.BLACK;

                    k++;
                }
            }

            Bitmap mBitmap = Bitmap.createBitmap(m_width_dots, m_height_dots, Bitmap.Config.ARGB_8888);
            mBitmap.setPixels(
                    pixels,
                    0,
                    m_width_dots,
                    0,
                    0,
                    m_width_dots,
                    m_height_dots
            );

            // Sends the bitmap, then feeds one line. Any exception, including a RemoteException,
            // is passed to transportError.
            iPosService.printBitmap(0, 16, mBitmap, callback);
            iPosService.printerFeedLines(1, callback); // eject 1 line
        } catch (Exception ex) {

            transportError(ex.getLocalizedMessage());

        }


    }

    @Override
    public void initialize() {

        try {
            // A RemoteException is only printed, so the caller is not told when init fails.
            iPosService.printerInit(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void injectVirtual(String cp, int width) {
        // Takes effect on the next bytes call, which builds its emulator from these values.
        virtual_code_page = cp;
        virtual_width = width;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void receiveFromDevice(byte[] bytes) {
        if (jobTask != null) jobTask.receiveFromDevice(bytes);
    }

    @Override
    public void scrollPaper(int lines) {
        final int line_height = 24;
        try {
            // Each line is scaled by 24, so 3 lines feed 72 units.
            iPosService.printerFeedLines(lines * line_height, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sentToDevice(byte[] bytes) {
        if (jobTask != null) jobTask.sentToDevice(bytes);
    }

    @Override
    public void text(String text, AttributesString attrs) {
        try {
            // The attributes are not used; the text goes to the service as it is.
            iPosService.printText(text, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
