/*
 * Runs print data through EscPosEmulator and turns the emulator's output into an Android bitmap,
 * optionally inside a drawn frame. parse drives the loop: it dumps the input as aligned 8-byte hex
 * rows, applies one command at a time, and reports command messages and errors, all through
 * notify. notify builds HTML fragments in static buffers and hands them to the callback at most
 * about every 200 ms, unless a caller resets lastNotifyTime to force a flush. The emulator renders
 * pixels into a temporary file, which parse maps into the bitmap and then deletes.
 */
package jalvivia.sdk.emulator.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import jalvivia.sdk.utils.JalviviaHelper;

public class ParserPrn {
    final Context context;
    final boolean isFree;
    /**
     * Shared by all instances and reset at the start of each parse; together with the two builders
     * and counters below it forms the throttle state used by notify.
     */
    private static long lastNotifyTime;
    private static StringBuilder hexNotify;
    private static StringBuilder logNotify;
    private static int logCount;
    private static int hexCount;

    public ParserPrn(Context context, boolean isFree){
        this.context = context;
        this.isFree = isFree;
    }

    /**
     * Appends one hex row, one log line or both as HTML, each prefixed by the address as six hex
     * digits (0xffffff keeps only the low 24 bits); either text may be null to skip that part, and
     * nothing happens when callback is null.
     */
    private void notify(PreviewTaskCallback callback, int adr, int total, String hexStr, String logStr) {
        if (callback!=null){
            if (hexStr!=null){
                // In free mode every second row (counts 1, 3, 5 and so on) is replaced by a
                // notice, so hexCount must advance for replaced rows too.
                if (isFree && hexCount%2==1){
                    hexNotify.append(String.format("<span style='color:blue'>%06X</span>|<span style='color:red'>%s</span><br/>", 0xffffff & adr, "You are using the free version"));
                } else {
                    // Shows three specific marker characters as coloured asterisks and highlights
                    // the hex tokens 1B, 1C and 1D.
                    String hexStr2 = hexStr
                            .replaceAll("\u2190", "<span style='color:magenta'>*</span>")
                            .replaceAll("\u221f", "<span style='color:#000000'>*</span>")
                            .replaceAll("\u2194", "<span style='color:blue'>*</span>")

                            .replaceAll("1B ", "<span style='color:magenta'>1B</span> ")
                            .replaceAll("1C ", "<span style='color:#000000'>1C</span> ")
                            .replaceAll("1D ", "<span style='color:blue'>1D</span> ");

                    hexNotify.append(String.format("<pre><span style='color:blue'>%06X</span>|%s</pre><br/>", 0xffffff & adr, hexStr2));
                }
                hexCount++;
            }

            if (logStr!=null){
                if (isFree && logCount%2==1){
                    logNotify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", 0xffffff & adr, "<span style='color:red'>* Buy license for full access *</span>"));
                } else {
                    logNotify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", 0xffffff & adr, logStr));
                }
                logCount++;
            }


            // Flushes only when more than 200 ms passed since the last flush; otherwise the text
            // stays buffered for a later call. Setting lastNotifyTime to -1 or 0 makes the next
            // call flush, since any real clock time exceeds 199 or 200.
            if (System.currentTimeMillis() > lastNotifyTime + 200) {
                callback.updateProgress(adr, total, hexNotify.toString(), logNotify.toString());
                lastNotifyTime = System.currentTimeMillis();
                // Fresh builders after each flush so the callback receives each fragment only
                // once.
                hexNotify = new StringBuilder();
                logNotify = new StringBuilder();
            }
        }
    }

    /**
     * Returns the rendered receipt, the framed version when createFrame is set, or null when
     * nothing was drawn or the emulator's file failed with an IOException. The counters and
     * buffers are reset first because they are static.
     */
    public Bitmap parse(PreviewTaskCallback callback, byte[] bytes, int paperWidth, String encode, boolean createFrame){
        logCount=0;
        hexCount=0;
        lastNotifyTime = -1;
        hexNotify = new StringBuilder();
        logNotify = new StringBuilder();
        // Because lastNotifyTime is -1, this first message is flushed at once.
        notify(callback, 0, bytes.length, null,"Received bytes:"+bytes.length);

        EscPosEmulator prn;

        try {
            prn = new EscPosEmulator(context, bytes, encode,  paperWidth);
            int out_adr = -1;
            while (!prn.isEnd()) {

                // Emits a hex row when none was emitted yet or the pointer moved past the current
                // row; if a command spans several rows, only the row holding the new pointer is
                // dumped.
                if (out_adr==-1 || prn.input_pointer - out_adr > 7) {

                    // Rounds the pointer down to a multiple of 8: pointer 13 gives line8 5 and a
                    // row covering bytes 8 to 15.
                    int line8 = prn.input_pointer % 8;

                    out_adr = prn.input_pointer - line8; // 8 bytes per line
                    int end_adr = out_adr + 8;

                    // copyOfRange pads with zero bytes when end_adr runs past the data, so the
                    // last row may show trailing zeros.
                    byte[] slice = Arrays.copyOfRange(bytes, out_adr, end_adr);

                    String s = JalviviaHelper.bytesToHexWithAscii(slice, 8);
                    notify(callback, out_adr, bytes.length, s, null);

                }


                // Stops once the output exceeds 32000 rows; the buffered text and this notice go
                // out in one flush.
                if (prn.output_height > 32000) {
                    lastNotifyTime = 0; // force update
                    notify(callback, prn.input_pointer, prn.input_length, null, "The height of the preview has exceeded 32,000. The parsing is stopped.");
                    break;
                }


                // Cleared before each command so only a message set by this command's apply is
                // reported.
                prn.commandMessage = null;
                PrinterCommand cmd = null;

                try {
                    cmd = prn.getCommand();
                    cmd.apply(prn);

                    if (prn.commandMessage != null) {
                        notify(callback, prn.input_pointer, prn.input_length, null, prn.commandMessage);
                    }

                    // On success the pointer advances by the length the command reports.
                    prn.input_pointer += cmd.get_length();

                } catch (Exception | Error e) {

                    // Any Exception or Error from reading or applying a command is reported with
                    // the command's class name, or with its partial message if it set one,
                    // followed by the error text in red.
                    if (prn.commandMessage == null) {
                        if (cmd == null) prn.commandMessage = "";
                        else prn.commandMessage = cmd.getClass().getSimpleName()+"\n";

                    } else {
                        prn.commandMessage += "\n";
                    }

                    notify(callback, prn.input_pointer, prn.input_length, null, prn.commandMessage+" <span style='color:red'>"+ e.getLocalizedMessage() +"</span>" );
                    // Skips at least one byte when no command was read or its length is below 1,
                    // so a failing spot cannot keep the loop in place.
                    if (cmd == null || cmd.get_length() < 1) prn.input_pointer += 1;
                    else prn.input_pointer += cmd.get_length();

                }

            }

            // Dumps the final partial row if the last dumped row started more than 7 bytes before
            // the end: with 20 bytes and out_adr 8, line8 is 4 and the row covers bytes 16 to 19.
            if (bytes.length - out_adr > 7) {

                int line8 = bytes.length % 8;

                out_adr = bytes.length - line8;
                int end_adr = bytes.length;

                byte[] slice = Arrays.copyOfRange(bytes, out_adr, end_adr);

                String s = JalviviaHelper.bytesToHexWithAscii(slice, line8);
                lastNotifyTime = 0; // force update
                notify(callback, out_adr, bytes.length, s, null);
            }
            lastNotifyTime = -1; // force update
            notify(callback, 0, 1, null, "OutBmp" + " w " + paperWidth + " h:" + prn.output_height);

            Bitmap image=null;

            // A height of 0 means nothing was rendered, so no bitmap is made and parse ends up
            // returning null.
            if (prn.output_height > 0) {
                image = Bitmap.createBitmap(paperWidth, prn.output_height, Bitmap.Config.ARGB_8888);
                FileChannel fch = prn.randomAccessFile.getChannel();
                // The emulator's file must already hold the pixels in ARGB_8888 row layout; the
                // map covers exactly rowBytes times height, 1536 bytes per row for a 384-pixel
                // width.
                ByteBuffer bb = fch.map(FileChannel.MapMode.READ_WRITE, 0, image.getRowBytes() * image.getHeight());
                image.copyPixelsFromBuffer(bb);
                fch.close();
            }
            // The temporary file is closed and deleted once the bitmap has its copy, before any
            // frame is drawn.
            prn.randomAccessFile.close();
            prn.file.delete();


            if (image!=null) {
                if (createFrame) {
                    // Top margin is 160 pixels when cut positions were recorded, else 64; the
                    // canvas adds 48 pixels on each side, the bottom band and 8 more rows.
                    int top_height = prn.cut_pos.size() > 0 ? 5 * 32 : 1 * 2 * 32;
                    int bottom_height = 48;
                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                    /** The image with printed receipt */
                    Bitmap bmp = Bitmap.createBitmap(48 + image.getWidth() + 48, top_height + image.getHeight() + bottom_height + 8, conf);
                    bmp.eraseColor(Color.GRAY);
                    Canvas canvas = new Canvas(bmp);

                    Paint p = new Paint();


                    // Two 4×3 pixel tiles with the same shape, one grey and one blue, used for the
                    // repeating edge marks; zero entries are transparent.
                    int[] zz = new int[]{0xFF888888, 0, 0, 0, 0, 0xFF888888, 0, 0xFF888888, 0, 0, 0xFF888888, 0};
                    int[] cc = new int[]{0xFF0000FF, 0, 0, 0, 0, 0xFF0000FF, 0, 0xFF0000FF, 0, 0, 0xFF0000FF, 0};

                    p.setColor(0xFF0000FF);
                    // Blue rectangle from image height + 8 down to the canvas bottom; the light
                    // panel drawn next covers its upper part except 8-pixel side strips, leaving a
                    // 48-pixel band for the label.
                    canvas.drawRect(new Rect(0, bmp.getHeight() - bottom_height - top_height, bmp.getWidth(), bmp.getHeight()), p);

                    // The light panel runs from 8 pixels in to 8 pixels short of the right edge
                    // and ends where the receipt image ends, with top_height of blank space above
                    // the receipt.
                    Rect myRect = new Rect(8, 8, 48 + image.getWidth() + 40, image.getHeight() + 8 + top_height);
                    p.setColor(0xFFF8F8F8);
                    float text_sz = 21F;
                    p.setTextSize(text_sz);
                    canvas.drawRect(myRect, p);
                    canvas.drawText("JALVIVIA.APP", bmp.getWidth() / 2 - 60F, bmp.getHeight() - 12, p);
                    canvas.drawBitmap(image, 48, 8 + top_height, p);

                    // The tile bitmap is reused: first drawn in grey along the receipt's top edge,
                    // then refilled with blue for the band edge and every cut mark.
                    Bitmap img = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
                    img.setPixels(zz, 0, 4, 0, 0, 4, 3);
                    for (int i = 0; i < bmp.getWidth() - 16; i += img.getWidth()) {
                        canvas.drawBitmap(img, 8 + i, 8 + top_height, p);
                    }

                    img.setPixels(cc, 0, 4, 0, 0, 4, 3);
                    for (int i = 0; i < bmp.getWidth() - 16; i += img.getWidth()) {
                        canvas.drawBitmap(img, 8 + i, bmp.getHeight() - bottom_height - top_height, p);
                    }

                    if (prn.cut_pos.size() > 0) {


                        for (int c : prn.cut_pos) {
                            for (int i = 0; i < bmp.getWidth() - 16; i += img.getWidth()) {
                                // Each cut mark is drawn at the recorded row offset moved up by
                                // 102 pixels, measured from the receipt's top.
                                canvas.drawBitmap(img, 8 + i, 8 + top_height + c - 100 - 2, p);
                            }
                        }
                    }

                    // The end message is sent only on the framed path.
                    lastNotifyTime = -1; // force update
                    notify(callback, 1, 1, null, "*** END ***");
                    return bmp;
                } else {
                    return image;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            lastNotifyTime = -1; // force update
            notify(callback, 0, 1, null, "!! "+e.getLocalizedMessage());
        } catch (IOException e) {
            lastNotifyTime = -1; // force update
            notify(callback, 0, 1, null, "!! IOException "+ e.getClass());
        }


        // Reached when nothing was rendered or after a reported IOException; FileNotFoundException
        // is caught first and also prints its stack trace.
        return null;
    }

}
