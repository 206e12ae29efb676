/*
 * Emulates an ESC/POS printer to turn a byte stream into a preview bitmap. parse() walks the
 * input; getCommand() picks a PrinterCommand from the byte at input_pointer, looking one or two
 * bytes further for ESC, FS and GS prefixes. Each command's apply() changes the shared print-state
 * fields or draws into lineDrawBuffer, and parse() then moves input_pointer on by the command's
 * get_length(). Finished rows build up in a cache file that getPreview() maps into a Bitmap once
 * parsing is over. The constructor runs CommandInit first, so the print state starts as after ESC
 * @.
 */
package jalvivia.sdk.emulator.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.sdk.PrinterEncoding;
import jalvivia.sdk.emulator.R;
import jalvivia.sdk.emulator.common.Debugger;
import jalvivia.sdk.emulator.common.Emulator;
import jalvivia.sdk.utils.JalviviaHelper;

/**
 * An ESC/POS printer of max_dots dots a line: getCommand() reads the command at input_pointer,
 * its apply() changes the printer's state and draws into the line buffer, and each finished line
 * goes, ARGB_8888 rows max_dots wide, into a memory-mapped temporary file (output_height rows).
 */
public class EscPosEmulator implements Emulator {

    private final Context context;

    public final byte[] input;
    public final int input_length;
    /**
     * Offset of the next command's first byte. Only parse() moves it, by each command's
     * get_length(), and getCommand() looks ahead from it.
     */
    public int input_pointer = 0;
    /**
     * A command's apply() sets this to describe itself. parse() clears it before each command and
     * logs it only when it is non-null.
     */
    public String commandMessage;

    public final int max_dots;
    /**
     * Pixel rows written to the file so far. getPreview() sizes the bitmap from it, and parse()
     * stops once it passes 32000.
     */
    public int output_height = 0;
    public final File file;
    public final RandomAccessFile randomAccessFile;
    final ArrayList<Integer> cut_pos = new ArrayList<>();

    final int colorPaper = Color.WHITE;
    final int colorBurn = Color.BLACK;
    final LineDrawBuffer lineDrawBuffer = new LineDrawBuffer(this);
    String codePageName;
    /**
     * Printable width in dots. It starts at max_dots, and GS W can only set it to at most max_dots
     * minus margin_left.
     */
    int print_width;
    int margin_left = 0;
    int caret_x;
    int lineHeight;
    int font;
    int widthMultiple;
    int heightMultiple;
    int justification;
    int charRightSpace;
    boolean bold;
    boolean underline;
    boolean inverseColor;
    boolean upsideDown;
    boolean isStarRasterMode = false;
    boolean utfMode = false;
    int[] tabPos;
    AttributesBarcode barcode;
    AttributesQRcode qrCode;
    String qrCode_value;
    Bitmap graphics_image_buffer = null;

    public EscPosEmulator(Context context, byte[] input, String codePageName, int max_dots) throws FileNotFoundException {
        this.context = context;
        this.input = input;
        this.input_length = input.length;
        // Lower-cased so it matches the form ESC t stores, which also lower-cases the table key it
        // picks.
        this.codePageName = codePageName.toLowerCase();
        this.max_dots = max_dots;
        this.print_width = max_dots;
        // The nanoTime suffix keeps each instance's cache file name distinct, so two emulators do
        // not write into one file.
        file = new File(context.getCacheDir(), "emulator_" + System.nanoTime() + ".rgba");
        randomAccessFile = new RandomAccessFile(file, "rw");
        // Gives the print state the values ESC @ sets. Its log message is then dropped by clearing
        // commandMessage, so only the input's own commands are logged.
        new CommandInit().apply(this);
        commandMessage = null;
    }

    Context getContext() {
        return context;
    }

    @Override
    public boolean isEnd() {
        return input_pointer >= input_length;
    }

    @Override
    public int getOutput_height() {
        return output_height;
    }

    @Override
    public ArrayList<Integer> getCut_pos() {
        return cut_pos;
    }

    /** Runs every command, logging each 8 bytes in hex and each command's message */
    @Override
    public void parse(Debugger dbg) {
        // Progress is counted in input bytes; setParsePoint() reports the current position against
        // this total.
        dbg.setTotalProgress(input_length);
        int out_adr = -1;
        while (!isEnd()) {
            // Hex is logged in rows aligned to 8 bytes, and a new row only when the pointer leaves
            // the last one. From out_adr 8, pointer 13 logs nothing (13 - 8 = 5), while pointer 17
            // logs the row at 16.
            if (out_adr == -1 || input_pointer - out_adr > 7) {
                out_adr = input_pointer - input_pointer % 8; // 8 bytes per line
                dbg.setParsePoint(out_adr);
                // copyOfRange pads past the end of input with zeros, so the second argument gives
                // the count of real bytes: with 13 input bytes, the row at 8 has 5.
                dbg.hexLog(JalviviaHelper.bytesToHexWithAscii(Arrays.copyOfRange(input, out_adr, out_adr + 8), Math.min(8, input_length - out_adr)));
            }
            dbg.setParsePoint(input_pointer);

            // Guard against an unbounded preview: once more than 32000 rows are drawn, the rest of
            // the input is not parsed.
            if (output_height > 32000) {
                dbg.sendNow();
                dbg.infoLog("The height of the preview has exceeded 32,000. The parsing is stopped.");
                break;
            }

            // Cleared before each command so a message left by the previous one is not logged
            // again or joined to this command's error.
            commandMessage = null;
            PrinterCommand cmd = null;
            try {
                // getCommand() itself can throw, for example when a prefix byte is the last input
                // byte and input_pointer + 1 is out of range; cmd then stays null.
                cmd = getCommand();
                cmd.apply(this);
                if (commandMessage != null) dbg.infoLog(commandMessage);
                // The pointer moves only after apply() succeeds; on failure the catch block moves
                // it instead.
                input_pointer += cmd.get_length();
            } catch (Exception | Error e) {
                // The error line starts with the command's own message, or its class name when it
                // set none; when getCommand() failed there is no class to name.
                if (commandMessage == null) commandMessage = cmd == null ? "" : cmd.getClass().getSimpleName() + "\n";
                else commandMessage += "\n";
                dbg.infoLog(commandMessage + " <span style='color:red'>" + TextUtils.htmlEncode(String.valueOf(e.getLocalizedMessage())) + "</span>");
                // Skipping at least one byte keeps the loop moving when no command was built or
                // its length is below 1.
                if (cmd == null || cmd.get_length() < 1) input_pointer += 1;
                else input_pointer += cmd.get_length();
            }
        }

        // Logs a final row the loop never reached: for example, with the last row logged at 8 and
        // input_length 20, it logs the row at 16 with its 4 real bytes.
        if (input_length - out_adr > 7) {
            out_adr = input_length - input_length % 8;
            dbg.setParsePoint(out_adr);
            dbg.sendNow();
            dbg.hexLog(JalviviaHelper.bytesToHexWithAscii(Arrays.copyOfRange(input, out_adr, input_length), input_length % 8));
        }
    }

    /** The drawn paper, max_dots x output_height, or null when nothing was printed; the file is deleted */
    @Override
    public Bitmap getPreview() {
        Bitmap image = null;
        try {
            // With no rows drawn, no bitmap is made, but the file is still closed and deleted
            // below.
            if (output_height > 0) {
                image = Bitmap.createBitmap(max_dots, output_height, Bitmap.Config.ARGB_8888);
                FileChannel channel = randomAccessFile.getChannel();
                // The mapped size must cover every row written. ARGB_8888 uses 4 bytes a pixel, so
                // 384 dots and 100 rows map 153600 bytes, read in the order the rows were written.
                image.copyPixelsFromBuffer(channel.map(FileChannel.MapMode.READ_WRITE, 0, (long) image.getRowBytes() * output_height));
                channel.close();
            }
            randomAccessFile.close();
        } catch (IOException e) {
            // An I/O failure yields a null preview and leaves the reason in commandMessage.
            commandMessage = "!! IOException " + e.getLocalizedMessage();
            image = null;
        }
        // The file is deleted whatever happened, so getPreview() belongs after parse() has
        // finished.
        file.delete();
        return image;
    }

    /** The command that starts at input_pointer */
    public PrinterCommand getCommand() {
        // Masked to 0..255 so the switch and the comparisons with 0x20 work on an unsigned value.
        int c = input[input_pointer] & 0xff;
        // Checked before the switch because outside Star raster mode the byte 'b' is printed as a
        // character.
        if (isStarRasterMode && c == 'b') return new CommandStarRasterData();
        switch (c) {
            case 0x00:
                return new FixNUL();
            case 0x09:
                return new CommandTab();
            case 0x0A:
                return new CommandDummy() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.lineDrawBuffer.flush_img();
                    }
                };
            case 0x0D:
                return new CommandDummy();
            case 0x10:
                // DLE DC4 takes 5 bytes and any other DLE command 3, so their arguments are
                // skipped and never printed as characters.
                return input[input_pointer + 1] == 0x14 ? new CommandDummy(5, "[-]DLE DC4 - Real-time request")
                        : new CommandDummy(3, "[-]DLE " + (input[input_pointer + 1] & 0xff) + " - Real-time status");
            case 0x1B:
                return escCommand(input[input_pointer + 1] & 0xff);
            case 0x1C:
                return fsCommand(input[input_pointer + 1] & 0xff);
            case 0x1D:
                return gsCommand(input[input_pointer + 1] & 0xff);
            default:
                // Other control codes below 0x20 are consumed as a single byte; every byte from
                // 0x20 up is printed as a character.
                if (c < 0x20) return new CommandDummy(1, String.format("[-]%02X - control code ignored", c));
                return new CommandCharOutput();
        }
    }

    private PrinterCommand escCommand(int c) {
        switch (c) {
            case ' ':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.charRightSpace = get_arg(e) & 0xff;
                        e.commandMessage = "ESC SP n:" + e.charRightSpace + " - Set right-side character spacing";
                    }
                };
            case '!':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        // Each bit of n sets one attribute: n = 0x38 (8 + 16 + 32) gives bold with
                        // double height and width in font A, and adding 128 turns on underline.
                        int n = get_arg(e) & 0xff;
                        e.font = n & 1;
                        e.bold = (n & 8) != 0;
                        e.heightMultiple = (n & 16) != 0 ? 2 : 1;
                        e.widthMultiple = (n & 32) != 0 ? 2 : 1;
                        e.underline = (n & 128) != 0;
                        e.commandMessage = "ESC ! n:" + n + " - Select print mode";
                    }
                };
            case '$':
                return new CommandAbsolutePosition();
            case '&':
                return new CommandDefineUDC();
            case '*':
                return new CommandBitImageMode();
            case '-':
                return new CommandUnderline();
            case '2':
                return new Bytes2PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        // ESC 2 resets the spacing to the fixed 32 dots rather than to a value the
                        // input gave earlier.
                        e.lineHeight = 32;
                        e.commandMessage = "ESC 2 - Select default line spacing";
                    }
                };
            case '3':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.lineHeight = get_arg(e) & 0xff;
                        e.commandMessage = "ESC 3 n:" + e.lineHeight + " - Set line spacing";
                    }
                };
            case '9':
                return new CommandUTFpt210();
            case '@':
                return new CommandInit();
            case 'D':
                return new CommandTabStop();
            case 'E':
                return new CommandBold();
            case 'J':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        int n = get_arg(e) & 0xff;
                        // Pending text is printed first at the current line height; the buffer
                        // height is then set to n, and a second flush feeds n dots. With n = 0
                        // only the pending text is printed.
                        if (e.caret_x > 0) e.lineDrawBuffer.flush_img();
                        e.lineDrawBuffer.height = n;
                        if (n > 0) e.lineDrawBuffer.flush_img();
                        e.commandMessage = "ESC J n:" + n + " - Print and feed n dots";
                    }
                };
            case 'M':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.font = get_arg(e) & 1;
                        e.commandMessage = "ESC M - Select font " + (e.font == 0 ? "A" : "B");
                    }
                };
            case 'X':
                // The third byte selects among three commands: 4 and 2 pick their own handlers,
                // and any other value is treated as 24-dot graphics.
                if (input[input_pointer + 2] == 4) return new CommandEscX4();
                if (input[input_pointer + 2] == 2) return new CommandEscX2();
                return new CommandGraphics24dot(false);
            case 'a':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.justification = get_arg_norm(e);
                        e.commandMessage = "ESC a n:" + e.justification + " - Select justification";
                    }
                };
            case 'c':
                return new CommandDummy(4, "[-]ESC c - Select paper sensor / panel buttons");
            case 'd':
                return new CommandFeedLines();
            case 'i':
                // ESC i and ESC m build the same 2-byte cut command and differ only in the boolean
                // argument, true for ESC i.
                return new CommandPrinterCut(2, true, 1, 0);
            case 'k':
                return new CommandGraphics24dot(true);
            case 'm':
                return new CommandPrinterCut(2, false, 1, 0);
            case 'p':
                return new CommandDummy(5, "[-]ESC p - Generate pulse");
            case 't':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        int n = get_arg(e) & 0xff;
                        e.commandMessage = "[!]ESC t n:" + n + " - code table not emulated";
                        // The table is read from the raw resource on every ESC t, and each value
                        // is compared with n written in decimal. The last matching entry wins;
                        // with no match, codePageName stays as it was and the message still says
                        // the table is not emulated.
                        for (Map.Entry<String, String> cp : PrinterEncoding.readHashMap(e.context, R.raw.cp_to_page_virtual).entrySet()) {
                            if (cp.getValue().equals(String.valueOf(n))) {
                                e.codePageName = cp.getKey().toLowerCase();
                                e.commandMessage = "ESC t n:" + n + " - Select character code table " + e.codePageName;
                            }
                        }
                    }
                };
            case '{':
                return new CommandUpside();
            case 0x1D:
                // ESC GS is told apart by its third byte, 'S' or ") U"; any other value is skipped
                // as a 4-byte command.
                if (input[input_pointer + 2] == 'S') return new CommandEscGsS();
                if (input[input_pointer + 2] == ')' && input[input_pointer + 3] == 'U') return new CommandUTFstar();
                return new CommandDummy(4, "[-]ESC GS " + (char) input[input_pointer + 2] + " - not emulated");
            // These ESC commands take one argument byte, so they skip 3 bytes, while the default
            // below skips only the 2-byte prefix.
            case '%': case '=': case '?': case 'G': case 'R': case 'T': case 'U': case 'V': case 'e': case 'u': case 0xC1:
                return new CommandDummy(3, "[-]ESC " + (char) c + " n - not emulated");
            default:
                return new CommandDummy(2, "[-]ESC " + (char) c + " - not emulated");
        }
    }

    private PrinterCommand fsCommand(int c) {
        switch (c) {
            case 'C':
                return new CommandUTFcitizen();
            case '(':
                // Only FS ( C is emulated; the other FS ( forms go to BytesMultiPrinterCommand
                // with a not-emulated message.
                if (input[input_pointer + 2] == 'C') return new CommandUTFepson();
                return new BytesMultiPrinterCommand(this, "[-]FS ( " + (char) input[input_pointer + 2] + " - not emulated");
            case '!': case '-': case 'W':
                return new CommandDummy(3, "[-]FS " + (char) c + " n - not emulated");
            case 'S': case 'p':
                return new CommandDummy(4, "[-]FS " + (char) c + " - not emulated");
            default:
                return new CommandDummy(2, "[-]FS " + (char) c + " - not emulated");
        }
    }

    private PrinterCommand gsCommand(int c) {
        switch (c) {
            case '!':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        int n = get_arg(e) & 0xff;
                        // The low 3 bits of each nibble give a multiple from 1 to 8: n = 0x11
                        // gives w:2 h:2, and n = 0x70 gives w:8 h:1.
                        e.widthMultiple = (n >> 4 & 7) + 1;
                        e.heightMultiple = (n & 7) + 1;
                        e.commandMessage = "GS ! - Character size w:" + e.widthMultiple + " h:" + e.heightMultiple;
                    }
                };
            case '(':
                // The emulator is passed in so Printer2DCodesCommands can choose the 2D-code
                // subcommand from the bytes at input_pointer.
                if (input[input_pointer + 2] == 'k') return Printer2DCodesCommands.getCommand(this);
                return new BytesMultiPrinterCommand(this, "[-]GS ( " + (char) input[input_pointer + 2] + " - not emulated");
            case '8':
                return new CommandSetGraphicsLongData();
            case '*':
                return new CommandDefineDownloadedBitImage();
            case 'B':
                return new Bytes3PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        e.inverseColor = (get_arg(e) & 1) == 1;
                        e.commandMessage = "GS B - White/black reverse " + (e.inverseColor ? "ON" : "OFF");
                    }
                };
            case 'H':
                return new CommandBarcodeHRI();
            case 'L':
                return new PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        // setParamPos(2) points read16 past the two command bytes; with
                        // get_length() 4, the command is GS L plus two value bytes.
                        setParamPos(2);
                        e.margin_left = read16(e);
                        e.commandMessage = "GS L - Left margin " + e.margin_left;
                    }

                    @Override
                    public int get_length() {
                        return 4;
                    }
                };
            case 'V':
                return new CommandGs_V_cut();
            case 'W':
                return new PrinterCommand() {
                    @Override
                    public void apply(EscPosEmulator e) {
                        setParamPos(2);
                        // The width is clamped with margin_left as it is now, so the margin must
                        // be set first: 384 dots, margin 32 and a request of 400 give 352.
                        e.print_width = Math.min(read16(e), e.max_dots - e.margin_left);
                        e.commandMessage = "GS W - Print area width " + e.print_width;
                    }

                    @Override
                    public int get_length() {
                        return 4;
                    }
                };
            case 'f':
                return new CommandBarcodeFont();
            case 'h':
                return new CommandBarcodeHeight();
            case 'k':
                return new CommandBarcode();
            case 'v':
                return new CommandGsV0();
            case 'w':
                return new CommandBarcodeWidth();
            case '$': case 'P': case '\\':
                // Lengths skip each unemulated GS command's argument bytes: 4 bytes in all for
                // these, 3 for those below, and 2 by default.
                return new CommandDummy(4, "[-]GS " + (char) c + " - not emulated");
            case '/': case 'I': case 'a': case 'b': case 'r':
                return new CommandDummy(3, "[-]GS " + (char) c + " n - not emulated");
            default:
                return new CommandDummy(2, "[-]GS " + (char) c + " - not emulated");
        }
    }
}
