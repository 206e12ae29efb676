/*
 * Turns a raw ESC/POS byte stream into a preview bitmap, and streams an HTML hex dump and a
 * command log to a callback along the way. parse drives an EscPosEmulator in a loop: it gets the
 * command at input_pointer, applies it, logs commandMessage and advances by the command's length,
 * emitting 8-byte hex rows built by bytesToHex as it goes. notify buffers both HTML streams in
 * static builders and flushes them at most every 200 ms, so callers force a flush by resetting
 * lastNotifyTime. After the loop, the emulator's pixel file is mapped into a bitmap, which can be
 * wrapped in a decorative frame that marks cut positions.
 */
package jalvivia.sdk.emulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class ParserPrn {

    /**
     * Digit lookup for bytesToHex, indexed by a 4-bit nibble value 0..15.
     */
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    Context context;
    /**
     * When true, notify replaces every second hex row and every second log line with a purchase
     * notice.
     */
    boolean isFree; // is not buy

    public ParserPrn(Context context, boolean isFree) {

        this.context = context;
        this.isFree = isFree;

    }


    /**
     * Counters for log lines and hex rows, which notify uses to pick the lines masked in free
     * mode. These fields are static, so every instance shares them, and parse resets them at its
     * start.
     */
    private static int outNumber = 0;
    private static int outhNumber = 0;
    /**
     * Time of the last flush. Setting it to -1 or 0 makes the next notify flush at once, because
     * the elapsed time is then far above 200 ms.
     */
    private static long lastNotifyTime = -1;

    /**
     * HTML accumulated since the last flush; fresh builders replace these after each
     * updateProgress call.
     */
    private static StringBuilder hex_notify = new StringBuilder();
    private static StringBuilder log_notify = new StringBuilder();

    /**
     * Appends one hex row and/or one log line to the pending HTML, and sends both buffers to the
     * callback once more than 200 ms have passed since the last flush; with a null callback
     * nothing is buffered. Offsets are shown as six hex digits of the low 24 bits, so 0x1234
     * becomes 001234.
     */
    private void notify(PreviewTaskCallback previewTaskCallback, int inputPointer, int inputLength, String linehex, String androidLog) {
        if (previewTaskCallback != null) {
            if (linehex != null) {
                // In free mode the second, fourth and later rows are masked; outhNumber counts
                // every row, masked or not.
                if (isFree && outhNumber % 2 == 1) {
                    hex_notify.append(String.format("<span style='color:blue'>%06X</span>|<span style='color:red'>%s</span><br/>", inputPointer & 0x00ffffff, "You are using the free version"));
                } else {
                    // Encoding first keeps printable bytes such as < or & in the text column from
                    // breaking the HTML. The arrow markers from bytesToHex pass through unchanged
                    // and then become coloured asterisks for ESC, FS and GS.
                    linehex = TextUtils.htmlEncode(linehex);
                    linehex = linehex.replaceAll("←", "<span style='color:magenta'>*</span>");
                    linehex = linehex.replaceAll("∟", "<span style='color:#000000'>*</span>");
                    linehex = linehex.replaceAll("↔", "<span style='color:blue'>*</span>");

                    // Gives the hex codes of ESC, FS and GS in the hex column the same colours as
                    // their markers.
                    linehex = linehex.replaceAll("1B ", "<span style='color:magenta'>1B</span> ");
                    linehex = linehex.replaceAll("1C ", "<span style='color:#000000'>1C</span> ");
                    linehex = linehex.replaceAll("1D ", "<span style='color:blue'>1D</span> ");
                    hex_notify.append(String.format("<pre><span style='color:blue'>%06X</span>|%s</pre><br/>", inputPointer & 0x00ffffff, linehex));
                }
                outhNumber++;
            }
            // Log lines also go to logcat under the tag PARSE in their original text, even when
            // the HTML copy is masked.
            if (androidLog != null) {
                Log.d("PARSE", "" + androidLog);
                if (isFree && outNumber % 2 == 1) {
                    log_notify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", inputPointer & 0x00ffffff, "<span style='color:red'>* Buy license for full access *</span>"));
                } else {
                    log_notify.append(String.format("<span style='color:blue'>%06X</span>|%s<br/>", inputPointer & 0x00ffffff, androidLog));
                }
                outNumber++;
            }
            // Between flushes, text only accumulates. The last lines therefore reach the callback
            // only through a later call made with lastNotifyTime reset.
            if (System.currentTimeMillis() - lastNotifyTime > 200) {
                previewTaskCallback.updateProgress(inputPointer, inputLength, hex_notify.toString(), log_notify.toString());
                lastNotifyTime = System.currentTimeMillis();
                hex_notify = new StringBuilder();
                log_notify = new StringBuilder();
            }
        }
    }

    /**
     * Emulates inputBuffer on paper nWidth pixels wide and returns the rendered bitmap, or the
     * framed bitmap when add_frame is set. It returns null when nothing was printed or a file
     * error occurs. A failing command is logged and skipped rather than ending the run.
     */
    public Bitmap parse(PreviewTaskCallback previewTaskCallback, byte[] inputBuffer, int nWidth, String encode, boolean add_frame) {

        // The notify state is static, so it is cleared here before each run.
        outNumber = 0;
        outhNumber = 0;
        lastNotifyTime = -1;
        hex_notify = new StringBuilder();
        log_notify = new StringBuilder();


        Bitmap b = null;
        notify(previewTaskCallback, 0, inputBuffer.length, null, "Received bytes:" + inputBuffer.length);
        try {

            EscPosEmulator estPosEmulator = new EscPosEmulator(context, inputBuffer, encode, nWidth);

            PrinterCommand printerCommand = null;

            int last_hex_sheet = -1;
            String commandMessage;
            String hex_line;
            while (!estPosEmulator.isEnd()) {

                // Emits a hex row whenever the pointer has left the current 8-byte row. For
                // example, pointer 13 gives len 5 and a row starting at offset 8 that covers bytes
                // 8..15.
                if (last_hex_sheet == -1 || estPosEmulator.input_pointer - last_hex_sheet > 7) { // every 8 byte
                    int len = estPosEmulator.input_pointer % 8;
                    last_hex_sheet = estPosEmulator.input_pointer - len;
                    // Arrays.copyOfRange fills with zero bytes any part of the row that lies past
                    // the end of the buffer.
                    hex_line = bytesToHex(Arrays.copyOfRange(inputBuffer, last_hex_sheet, last_hex_sheet + 8), 8);
                    notify(previewTaskCallback, last_hex_sheet, inputBuffer.length, hex_line, null);
                }

                // Stops once the rendered height passes 32000 pixels; lastNotifyTime is zeroed so
                // the stop message is flushed at once.
                if (estPosEmulator.output_height > 32000) {
                    lastNotifyTime = 0;
                    notify(previewTaskCallback, estPosEmulator.input_pointer, estPosEmulator.input_length, null, "The height of the preview has exceeded 32,000. The parsing is stopped.");
                    break;
                }
                // Both are cleared so the catch block can tell a getCommand failure
                // (printerCommand still null) from an apply failure, and can see whether apply
                // already set a message.
                estPosEmulator.commandMessage = null;
                printerCommand = null;
                try {
                    printerCommand = estPosEmulator.getCommand();
                    // apply runs before get_length, so a command can use its parsed parameters to
                    // report its length.
                    printerCommand.apply(estPosEmulator);
                    if (estPosEmulator.commandMessage != null) {
                        notify(previewTaskCallback, estPosEmulator.input_pointer, estPosEmulator.input_length, null, estPosEmulator.commandMessage);
                    }
                    estPosEmulator.input_pointer += printerCommand.get_length();
                } catch (Exception | Error e) {
                    if (estPosEmulator.commandMessage == null) {
                        if (printerCommand == null) {
                            estPosEmulator.commandMessage = "";
                        } else {
                            estPosEmulator.commandMessage = printerCommand.getClass().getSimpleName() + "\n";
                        }
                    } else {
                        estPosEmulator.commandMessage = estPosEmulator.commandMessage + "\n";
                    }
                    commandMessage = estPosEmulator.commandMessage;
                    notify(previewTaskCallback, estPosEmulator.input_pointer, estPosEmulator.input_length, null, commandMessage + " <span style='color:red'>" + TextUtils.htmlEncode(String.valueOf(e.getLocalizedMessage())) + "</span>");

                    // Advances at least one byte, so the loop always moves past a command that
                    // could not be read.
                    if (printerCommand == null || printerCommand.get_length() < 1) {
                        estPosEmulator.input_pointer += 1;
                    } else {
                        estPosEmulator.input_pointer += printerCommand.get_length();
                    }
                }
            }

            // before End
            if (inputBuffer.length - last_hex_sheet > 7) {
                int len = inputBuffer.length % 8;
                last_hex_sheet = inputBuffer.length - len;
                hex_line = bytesToHex(Arrays.copyOfRange(inputBuffer, last_hex_sheet, last_hex_sheet + len), len);
                lastNotifyTime = 0;
                notify(previewTaskCallback, last_hex_sheet, inputBuffer.length, hex_line, null);
            }

            // The value -1 forces this summary, and everything still buffered, to be flushed now.
            lastNotifyTime = -1;
            notify(previewTaskCallback, 0, 1, null, "OutBmp w " + nWidth + " h:" + estPosEmulator.output_height);
            if (estPosEmulator.output_height > 0) {

                b = Bitmap.createBitmap(nWidth, estPosEmulator.output_height, Bitmap.Config.ARGB_8888);

                FileChannel inChannel = estPosEmulator.randomAccessFile.getChannel();
                // copyPixelsFromBuffer reads the mapped bytes as raw ARGB_8888 pixels, so the file
                // must hold rowBytes × height bytes in that layout. For nWidth 384 and height 100
                // that is 384 × 4 × 100 = 153600 bytes.
                MappedByteBuffer temp = inChannel.map(FileChannel.MapMode.READ_WRITE, 0, b.getRowBytes() * b.getHeight());
                b.copyPixelsFromBuffer(temp);
                inChannel.close();
            }

            // Once the pixels are copied, the backing file is closed and deleted; this also
            // happens when nothing was printed.
            estPosEmulator.randomAccessFile.close();
            estPosEmulator.file.delete();


            if (b != null) {
                if (add_frame) {
                    // top_height counts 32-pixel bands above the receipt: 2 normally, or 5 when
                    // cut positions were recorded.
                    int top_height = 2;
                    if (estPosEmulator.cut_pos.size() > 0)
                        top_height = 5;

                    // The frame adds 48 px on each side, 32*top_height+8 px above and a 48 px
                    // footer. A 384×1000 receipt with top_height 2 gives a 480×1120 frame.
                    Bitmap bb = Bitmap.createBitmap(b.getWidth() + 96, b.getHeight() + 32 * top_height + 8 + 48, Bitmap.Config.ARGB_8888);
                    bb.eraseColor(Color.GRAY);

                    Canvas canvas = new Canvas(bb);

                    Paint p = new Paint();

                    // Repeating these 4×3 tiles across the width draws a zigzag line.
                    int[] frame_black = new int[]{
                            Color.GRAY, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,
                            Color.TRANSPARENT, Color.GRAY, Color.TRANSPARENT, Color.GRAY,
                            Color.TRANSPARENT, Color.TRANSPARENT, Color.GRAY, Color.TRANSPARENT
                    };
                    int[] frame_blue = new int[]{
                            Color.BLUE, Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,
                            Color.TRANSPARENT, Color.BLUE, Color.TRANSPARENT, Color.BLUE,
                            Color.TRANSPARENT, Color.TRANSPARENT, Color.BLUE, Color.TRANSPARENT
                    };


                    p.setColor(Color.BLUE);
                    // Blue band from the receipt height plus 8 down to the bottom; the light panel
                    // drawn next covers its upper part. In the 480×1120 example the band spans
                    // 1008..1120, the panel spans 8..1072, and the caption sits at y 1108.
                    canvas.drawRect(new Rect(0, bb.getHeight() - 48 - 32 * top_height, bb.getWidth(), bb.getHeight()), p);

                    Rect rect1 = new Rect(8, 8, b.getWidth() + 88, b.getHeight() + 8 + 32 * top_height);
                    p.setColor(0xfff8f8f8);
                    p.setTextSize(21f);

                    canvas.drawRect(rect1, p);
                    canvas.drawText("JALVIVIA.APP", bb.getWidth() / 2 - 60f, bb.getHeight() - 12, p);
                    // The receipt sits 48 px from the left and just below the top bands, at y =
                    // 32*top_height+8, which is 72 when top_height is 2.
                    canvas.drawBitmap(b, 48, (float) (32 * top_height + 8), p);

                    Bitmap bm = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
                    bm.setPixels(frame_black, 0, 4, 0, 0, 4, 3);

                    // Tiles the grey zigzag across the top edge of the receipt, stepping by the
                    // tile width of 4.
                    for (int i = 0; i < bb.getWidth() - 16; i += bm.getWidth()) {
                        canvas.drawBitmap(bm, 8 + i, (float) (32 * top_height + 8), p);
                    }

                    // The tile bitmap is reused with blue pixels, so the footer edge and every cut
                    // line after it use the blue pattern.
                    bm.setPixels(frame_blue, 0, 4, 0, 0, 4, 3);
                    for (int i = 0; i < bb.getWidth() - 16; i += bm.getWidth()) {
                        canvas.drawBitmap(bm, 8 + i, bb.getHeight() - 48 - 32 * top_height, p);
                    }

                    // Each recorded cut height gets a blue zigzag line, shifted down by the same
                    // top bands as the receipt.
                    if (estPosEmulator.cut_pos.size() > 0) {
                        for (int h :
                                estPosEmulator.cut_pos) {
                            Log.d("CUTS", "h:" + h);
                            for (int i = 0; i < bb.getWidth() - 16; i += bm.getWidth()) {
                                canvas.drawBitmap(bm, 8 + i, 8 + h - 102 + (32 * top_height), p);
                            }
                        }
                    }

                    b = bb;

                    lastNotifyTime = -1;
                    // The end marker is sent only when a frame was drawn.
                    notify(previewTaskCallback, 1, 1, null, "*** END ***");
                }
            }


        } catch (FileNotFoundException e) {
            // A file error ends the run with a null bitmap and a message that is flushed
            // immediately.
            e.printStackTrace();
            lastNotifyTime = -1;
            notify(previewTaskCallback, 0, 1, null, "!! " + TextUtils.htmlEncode(String.valueOf(e.getLocalizedMessage())));
            b = null;
        } catch (IOException e) {
            lastNotifyTime = -1;
            notify(previewTaskCallback, 0, 1, null, "!! IOException " + e.getClass());
            b = null;
        }

        return b;
    }

    /**
     * Formats n bytes (at most 8) as a fixed 38-character row: hex cells at 3*j, '|' at column 24,
     * the text column from 25, then trailing spaces. For example, byte 0x41 at j = 0 puts "41" at
     * columns 0–1 and 'A' at column 25.
     */
    static private String bytesToHex(byte[] bytes, int n) {
        char[] hexChars = new char[8 * 3 + 1 + 8 + 5];
        Arrays.fill(hexChars, ' ');
        hexChars[8 * 3] = '|';
        for (int j = 0; j < n; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = HEX_ARRAY[v >>> 4];
            hexChars[j * 3 + 1] = HEX_ARRAY[v & 0x0F];
            // Printable ASCII 32..126 appears as itself, ESC, FS and GS get arrow markers that
            // notify later colours, and any other byte shows as '.'.
            if (v > 31 && v < 127)
                hexChars[j + 8 * 3 + 1] = (char) bytes[j];
            else {
                if (v == 27) {
                    hexChars[j + 8 * 3 + 1] = '←';
                } else if (v == 28) {
                    hexChars[j + 8 * 3 + 1] = '∟';
                } else if (v == 29) {
                    hexChars[j + 8 * 3 + 1] = '↔';
                } else {
                    hexChars[j + 8 * 3 + 1] = '.';
                }

            }
        }
        return new String(hexChars);
    }

}
