/*
 * Turns raw printer bytes into a preview Bitmap and streams parse logs to a PreviewTaskCallback.
 * parse resets the log state, then runs an EscPosEmulator whose Debugger adapter feeds notify. It
 * can then paint the preview onto a larger framed canvas with dashed edge lines and cut lines.
 * notify wraps each entry in HTML and buffers it, flushing to the callback only after more than
 * 200 ms since the last flush. The counters, builders and timestamp are static, so all instances
 * share them.
 */
package jalvivia.sdk.emulator.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import jalvivia.sdk.emulator.escpos.EscPosEmulator;

public class ParserPrn {

    final Context context;
    /**
     * When true, every second hex entry and every second log entry is replaced by a notice line.
     */
    final boolean isFree;
    /**
     * A value of -1 or 0 makes the next notify flush at once, since the current time minus either
     * is far above 200.
     */
    private static long lastNotifyTime;
    /**
     * Counts of log entries (outNumber) and hex entries (outhNumber) since parse began; an odd
     * count selects the entries that free mode replaces.
     */
    private static int outNumber;
    private static int outhNumber;
    private static StringBuilder hex_notify;
    private static StringBuilder log_notify;


    public ParserPrn(Context context, boolean isFree) {
        this.context = context;
        this.isFree = isFree;
    }


    /**
     * With a null caller nothing is buffered, counted or sent. The offset p is masked to 24 bits
     * and shown as six hex digits, so p 300 appears as 00012C.
     */
    public void notify(final PreviewTaskCallback caller, int p, int max, String hex, String log) {

        if (caller != null) {

            if (hex != null) {
                if(isFree && (outhNumber%2)==1)
                    hex_notify.append(String.format("<span style='color:blue'>%06X</span>|<span style='color:red'>%s</span><br/>", p & 0xffffff, "You are using the free version"));
                else {

                    // The three special characters and the bytes 1B, 1C and 1D are colored, so the
                    // ESC, FS and GS prefixes stand out in the dump.
                    hex = hex
                            .replaceAll("\u2190", "<span style='color:magenta'>*</span>")
                            .replaceAll("\u221f", "<span style='color:#000000'>*</span>")
                            .replaceAll("\u2194", "<span style='color:blue'>*</span>")
                            .replaceAll("1B ", "<span style='color:magenta'>1B</span> ")
                            .replaceAll("1C ", "<span style='color:#000000'>1C</span> ")
                            .replaceAll("1D ", "<span style='color:blue'>1D</span> ");
                    hex_notify.append(String.format("<pre><span style='color:blue'>%06X</span>|%s</pre><br/>", p & 0xffffff, hex));
                }
                outhNumber++;
            }

            if (log != null) {
                if(isFree && (outNumber%2)==1)
                    log_notify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", p & 0xffffff, "<span style='color:red'>* Buy license for full access *</span>"));
                else
                    log_notify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", p & 0xffffff, log));
                outNumber++;
            }

            long now = System.currentTimeMillis();
            if (now - lastNotifyTime > 200  ) {
                caller.updateProgress(p, max, hex_notify.toString(), log_notify.toString());
                lastNotifyTime = System.currentTimeMillis();
                // Fresh builders mean each update carries only the entries added since the
                // previous flush.
                hex_notify = new StringBuilder();
                log_notify = new StringBuilder();
            }
        }
    }


    public Bitmap parse(final PreviewTaskCallback caller, byte[] data, int nWidth, String encode, boolean addFrame) {

        outNumber = 0;
        outhNumber = 0;
        lastNotifyTime = -1;
        hex_notify = new StringBuilder();
        log_notify = new StringBuilder();

        // lastNotifyTime is -1 here, so the byte count goes out immediately.
        notify(caller, 0, data.length, null,"Received bytes:"+data.length);

        try {

            final Emulator emu = new EscPosEmulator(context, data, encode, nWidth);

            final ParserPrn self = this;
            // The adapter tags each log entry with the latest position and total it has received.
            // sendNow zeroes the timestamp so the next entry flushes.
            emu.parse(new Debugger() {
                int current = 0;
                int total = 0;

                @Override
                public void hexLog(String hex) {
                    self.notify(caller, current, total, hex, null);
                }

                @Override
                public void infoLog(String message) {
                    self.notify(caller, current, total, null, message);
                }

                @Override
                public void sendNow() {
                    lastNotifyTime = 0;
                }

                @Override
                public void setParsePoint(int i) {
                    current = i;
                }

                @Override
                public void setTotalProgress(int t) {
                    total = t;
                }

            });

            // Forces a flush so the output size line, and anything still buffered, reaches the
            // callback.
            lastNotifyTime = -1;
            notify(caller, 0, 1, null,"OutBmp w "+nWidth + " h:"+emu.getOutput_height());

            Bitmap preview = emu.getPreview();

            if(preview!=null) {
                ArrayList<Integer> cut_pos = emu.getCut_pos();

                // Without a frame, the raw preview is returned and no end line is sent.
                if(!addFrame)
                    return preview;

                // Cuts add three more 32-pixel strips. A 384x1000 preview without cuts gives
                // lines_to_run 2 and a 480x1120 canvas (384+96 wide, 1000+64+8+48 high).
                int lines_to_run = cut_pos.size() > 0 ? 5 : 2;
                int deltaX = 48;
                int deltaY = 32;

                int out_width = preview.getWidth() + deltaX * 2;
                int out_height = preview.getHeight() + deltaY * lines_to_run + 8 + 48;

                Bitmap bmp = Bitmap.createBitmap(out_width, out_height, Bitmap.Config.ARGB_8888);
                bmp.eraseColor(Color.GRAY);


                final Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                // Each array fills a 4x3 tile row by row with stride 4. Gray pixels at (0,0),
                // (1,1), (3,1) and (2,2) form a small zigzag, and zeros stay transparent; downCut
                // is the same shape in blue.
                int[] upCut = {Color.GRAY, 0, 0, 0, 0, Color.GRAY, 0, Color.GRAY, 0, 0, Color.GRAY, 0};
                int[] downCut = {Color.BLUE, 0, 0, 0, 0, Color.BLUE, 0, Color.BLUE, 0, 0, Color.BLUE, 0};

                paint.setColor(Color.BLUE);
                canvas.drawRect(new Rect(0, bmp.getHeight() - 48 - 32 * lines_to_run, bmp.getWidth(), bmp.getHeight()), paint);

                Rect rectAngle = new Rect(deltaX - 40, deltaY - 24, out_width - (deltaX - 40), deltaY - 24 + preview.getHeight() + 32 * lines_to_run);
                paint.setColor(0xfff8f8f8);
                paint.setTextSize(21);
                canvas.drawRect(rectAngle, paint);
                canvas.drawText("JALVIVIA.APP", bmp.getWidth() / 2 - 60f, bmp.getHeight() - 12, paint);
                canvas.drawBitmap(preview, deltaX, deltaY * lines_to_run + 8, paint);

                // up line
                Bitmap tst = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
                tst.setPixels(upCut, 0, 4, 0, 0, 4, 3);
                for (int i = 0; i < bmp.getWidth() - 16; i = i + tst.getWidth())
                    canvas.drawBitmap(tst, i + 8, deltaY * lines_to_run + 8, paint);

                // down line
                tst.setPixels(downCut, 0, 4, 0, 0, 4, 3);
                for (int i = 0; i < bmp.getWidth() - 16; i = i + tst.getWidth())
                    canvas.drawBitmap(tst, i + 8, bmp.getHeight() - (deltaY) - 16 - 32 * lines_to_run, paint);

                if (cut_pos.size() > 0) {

                    // tst still holds the blue downCut pattern here, so cut lines use it. Each yR
                    // is shifted by 8 + 32*lines_to_run - 102.
                    for (int yR : cut_pos) {
                        for (int i = 0; i < bmp.getWidth() - 16; i = i + tst.getWidth())
                            canvas.drawBitmap(tst, i + 8, yR - 102 + 8 + 32 * lines_to_run, paint);
                    }
                }
                lastNotifyTime = -1;
                notify(caller, 1, 1, null,"*** END ***");
                return bmp;
            }

            return null;

        } catch (FileNotFoundException e) {
            // The error is sent as a forced "!!" log line, and null is returned.
            e.printStackTrace();
            lastNotifyTime = -1;
            notify(caller, 0, 1, null,"!! " + e.getLocalizedMessage());
            return null;
        }
    }


}
