/*
 * Drives a printer through a bound Android service that accepts JSON documents. Each text line,
 * blank feed line or strip of raster graphics becomes a one-item non-fiscal document passed to
 * processJson. connectPrinter must run first: it binds the service and waits for the binding
 * callback to fill the volatile service field that text, printPixels and disconnectPrinter read.
 * Raw ESC/POS bytes take a longer path. bytes runs them through an emulator that renders into a
 * temporary file, maps that file into a Bitmap and hands it to printImage. The nested classes at
 * the end are the shapes serialized into that JSON.
 */
package jalvivia.sdk.drivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Base64;

import json.JsonMapper;
import json.JsonWriter;

import atol.IAtolService;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.transport.ConnectParameters;

public class Aidl_Atol10 extends AbstractDriver implements IVirtualEscPos{

    private static final String SERVICE_PACKAGE = "ru.atol.drivers10.service";
    private static final String SERVICE_ACTION = "ru.atol.drivers10.service.SERVICE";

    /**
     * Written by the binding callbacks and read by the thread running connectPrinter and the print
     * calls, hence volatile; null means never bound, unbound or lost.
     */
    private volatile IAtolService atolService;

    private final ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            atolService = IAtolService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            atolService = null;
        }
    };

    final PrinterEntity printerProfile;

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    @Override
    public void cutPaper() {
    }

    /**
     * Code page and dot width given to the emulator in bytes; injectVirtual replaces these
     * defaults from the next bytes call on.
     */
    private String virtual_code_page = "cp437";
    private int virtual_width = 384;

    public Aidl_Atol10(PrinterEntity printerEntity, Context context) {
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

            // Each pass clears the previous command's message, decodes the command at the input
            // pointer, applies it and advances by its length. An exception or Error from apply is
            // swallowed, so one bad command does not end the job. The loop stops once more than
            // 32000 rows are rendered.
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

                // ARGB_8888 uses 4 bytes per pixel. For example, 384 dots by 100 rows gives
                // rowBytes 1536 and 153600 bytes, the region mapped from the emulator's file
                // below.
                Bitmap buffer = Bitmap.createBitmap(
                        emulator.max_dots,
                        emulator.output_height,
                        Bitmap.Config.ARGB_8888);

                // The emulator's file holds the rendered pixels in the bitmap's layout, so mapping
                // it from offset 0 lets copyPixelsFromBuffer fill the bitmap directly.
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

    boolean isConnected = false;

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String connectPrinter(ConnectParameters connectParameters) {

        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);

        transportMessage("binding ...");

        // The result arrives later through connectService. Its callbacks run on the main thread,
        // so the polling below only sees them when this method runs on another thread.
        getContext().bindService(intent, connectService, Context.BIND_AUTO_CREATE);

        int cnt = 0;

        // Do not wait .. forever ))
        try {
            // Polls every 500 ms for at most 30 rounds, about 15 seconds, ending early on bind or
            // cancellation; an interrupt ends the wait at once.
            while (atolService == null && cnt < 30 && !isCancelled()) {
                Thread.sleep(500);
                cnt++;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (atolService == null) {
            return "not binding";
        } else {
            transportMessage("bind ok");

            isConnected = true;
            return "ok";
        }
    }

    @Override
    public void disconnectPrinter() {
        isConnected = false;
        // Unbinds only while a handle is held; after a failed bind or a lost connection the field
        // is null and unbindService is skipped.
        if (atolService != null) {
            getContext().unbindService(connectService);
            atolService = null;
        }
    }

    @Override
    public void finish() {
    }

    @Override
    public void graphics(byte[] data, int byte_w, int lines) {

        try {

            // One strip holds 384 rows of byte_w bytes with no padding, so image row y of a strip
            // starts at (linesPrinted + y) * byte_w in data.
            int WL = byte_w * 384;

            // the image is sent in strips of 384 lines

            byte[] chunk = new byte[WL];

            int linesPrinted = 0;

            // Full strips go out while more than 384 rows remain, and the rest is sent as a
            // shorter last chunk. For example, 1000 rows: two strips move linesPrinted to 768,
            // leaving 232. Exactly 384 rows skips this loop.
            while (lines > 384) {

                for (int y = 0; y < 384; y++) {
                    for (int x = 0; x < byte_w; x++) {
                        chunk[x + y * byte_w] = data[x + y * byte_w + linesPrinted * byte_w];
                    }
                }

                printPixels(chunk, byte_w);

                linesPrinted += 384;
                lines -= 384;
            }

            if (lines > 0) {

                byte[] lastChunk = new byte[byte_w * lines];

                for (int y = 0; y < lines; y++) {
                    for (int x = 0; x < byte_w; x++) {
                        lastChunk[x + y * byte_w] = data[x + y * byte_w + linesPrinted * byte_w];
                    }
                }

                printPixels(lastChunk, byte_w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one strip as a single pixels item. Any failure, including a call while the service
     * handle is null, is reported through transportError.
     */
    private void printPixels(byte[] data, int byte_w) {

        try {
            nonFiscal cm = new nonFiscal();

            cm.items.add(new itemPicture(data, byte_w));

            JsonMapper mapperFull = new JsonMapper();
            JsonWriter writer = mapperFull.createWriter();
            String json = writer.toJson(cm);

            atolService.processJson(json);

        } catch (Exception e) {
            transportError(e.getLocalizedMessage());
        }

    }

    @Override
    public void initialize() {
    }

    @Override
    public void scrollPaper(int lines) {
        // Each blank line is its own empty text document, so n lines cost n service calls; zero or
        // negative does nothing.
        while (lines > 0) {
            text("", new AttributesString());
            lines--;
        }
    }

    @Override
    public void text(String txt, AttributesString attr) {
        try {

            nonFiscal cm = new nonFiscal();

            itemText it = new itemText(txt);

            // настройки

            it.aligment = attr.getAlignment();

            it.doubleHeight = attr.isDoubleHeight();
            it.doubleWidth = attr.isDoubleWidth();

            // Only results 1 to 3 replace the default font 0. For example, printerFont 3 gives
            // font 2, while 1 gives 0 and 5 gives 4, both keeping 0.
            int f = attr.getPrinterFont() - 1; // 0,1,2,3
            if (f > 0 && f < 4) it.font = f;

            cm.items.add(it);

            JsonMapper mapperFull = new JsonMapper();
            JsonWriter writer = mapperFull.createWriter();
            String json = writer.toJson(cm);

            atolService.processJson(json);
        } catch (Exception e) {
            transportError(e.getLocalizedMessage());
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

    // Classes

    static abstract class docItems {
    }

    static class nonFiscal {
        public String type = "nonFiscal";
        ArrayList<docItems> items = new ArrayList<docItems>();
        public boolean printFooter = false;
    }

    static class itemText extends docItems {
        public String type = "text";
        public String aligment = "left";
        public String wrap = "chars";// words
        public int font = 0; // 1 2 3
        public boolean doubleWidth = false;
        public boolean doubleHeight = false;
        public String text;

        itemText(String text) {
            this.text = text;
        }
    }

    /**
     * pixels holds the strip Base64-encoded with Base64.DEFAULT, which breaks the output into
     * lines. width receives byte_w from graphics, so it is a width in bytes, not dots.
     */
    static class itemPicture extends docItems {
        public String type = "pixels";
        public int scale = 100;
        public String aligment = "left";
        public String pixels;
        public int width;

        itemPicture(byte[] data, int w) {
            pixels = Base64.encodeToString(data, Base64.DEFAULT);
            width = w;
        }
    }
}
