/*
 * Interprets the bytes after ESC * as one of two command families. If the third byte is 'r', it is
 * a Star raster subcommand: a few subcommands toggle e.isStarRasterMode, two of them emit blank
 * vertical spacing, and the rest only set a message. Otherwise it is a bit image command: mode m
 * picks the dot height and scale, and the column-format data is decoded, scaled and appended to
 * e.lineDrawBuffer. Every branch sets e.commandMessage, and most call set_length so the emulator
 * can skip past the bytes used.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandBitImageMode extends GraphicsPrinterCommand {

    @Override
    public void apply(EscPosEmulator e) {
        super.apply(e);
        int m;
        // When the caret is right of zero, the line buffer is flushed first so the image does not
        // join content already on the current line.
        if (e.caret_x > 0) e.lineDrawBuffer.flush_img();
        // Bytes at offsets 2 and 3 from the command start select the Star subcommand; each
        // four-byte form covers ESC, '*', 'r' and the letter.
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'R') { // ESC*rR
            e.commandMessage = "[-]ESC*rR - Initialize raster mode";
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'A') { // ESC*rA
            e.commandMessage = "ESC*rA - Enter raster mode";
            // Raster mode lives only in this flag: ESC*rA and ESC*ra set it, and ESC*rB and ESC*rb
            // clear it.
            e.isStarRasterMode = true;
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'a') { // ESC*ra
            e.commandMessage = "[*]ESC*ra - Start block";
            e.isStarRasterMode = true;
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'B') { // ESC*rB
            e.commandMessage = "ESC*rB - Quit raster mode";
            e.isStarRasterMode = false;
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'b') { // ESC*rb
            e.commandMessage = "[*]ESC*rb - End block";
            e.isStarRasterMode = false;
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'C') { // ESC*rC
            e.commandMessage = "[-]ESC*rC - Clear raster date";
            set_length(4);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'D') { // ESC*rD n
            e.commandMessage = "[-]ESC*rD - Drive drawer: " + e.input[e.input_pointer + 4];
            // Length 6 covers the parameter byte at offset 4 plus one byte after it.
            set_length(6);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'E') { // ESC*rE n
            e.commandMessage = "[-]ESC*rE - Set raster EOT mode:" + e.input[e.input_pointer + 4];
            set_length(6);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'F') { // ESC*rF n
            e.commandMessage = "[-]ESC*rF - Set raster FF mode:" + e.input[e.input_pointer + 4];
            set_length(6);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'K') { // ESC*rK n
            e.commandMessage = "[-]ESC*rK - Set raster print color:" + e.input[e.input_pointer + 4];
            set_length(6);
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'P') { // ESC*rP decimal digits, NUL-terminated
            e.commandMessage = "[-]ESC*rP - Set raster page length";
            int n = 0;
            int i = 4;
            int h;
            // Digits are gathered from offset 4 up to the NUL. For "12" then NUL, n goes 1 then
            // 12, i stops at 6, and the length of 7 includes the terminator.
            while ((h = e.input[e.input_pointer + i]) != 0) {
                n = n * 10;
                if (h >= '0' && h <= '9') n += (h & 0xFF) - '0';
                i++;
            }
            set_length(i + 1);
            e.commandMessage = "[-]ESC*rP - Set raster page length: " + n;
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 'Y') { // ESC*rY decimal digits, NUL-terminated
            int n = 0;
            int i = 4;
            int h;
            while ((h = e.input[e.input_pointer + i]) != 0) {
                n = n * 10;
                if (h >= '0' && h <= '9') n += (h & 0xFF) - '0';
                i++;
            }
            e.commandMessage = "ESC*rY - Moving position in the vertical direction :" + n;
            set_length(i + 1);
            // A positive n appends a transparent bitmap 1 pixel wide and n pixels tall, then
            // flushes it, which advances the output n dots without drawing. When n is 0, the bytes
            // are consumed and nothing else happens.
            if (n > 0) {
                Bitmap img = Bitmap.createBitmap(1, n, Bitmap.Config.ARGB_8888);
                LineDrawBufferItem imgLine = new LineDrawBufferItem(
                        e.caret_x,
                        img.getWidth(),
                        img.getHeight(),
                        img);
                e.lineDrawBuffer.add(imgLine);
                e.lineDrawBuffer.flush_img();

            }
            return;
        }
        if (e.input[e.input_pointer + 2] == 'r' && e.input[e.input_pointer + 3] == 't') { // ESC*rt decimal digits, NUL-terminated
            int n = 0;
            int i = 4;
            int h;
            while ((h = e.input[e.input_pointer + i]) != 0) {
                n = n * 10;
                if (h >= '0' && h <= '9') n += (h & 0xFF) - '0';
                i++;
            }
            e.commandMessage = "[*]ESC*rt - Set top margin of raster :" + n;
            set_length(i + 1);
            // Uses the same blank-bitmap spacing as ESC*rY, here for the top margin.
            if (n > 0) {
                Bitmap img = Bitmap.createBitmap(1, n, Bitmap.Config.ARGB_8888);
                LineDrawBufferItem imgLine = new LineDrawBufferItem(
                        e.caret_x,
                        img.getWidth(),
                        img.getHeight(),
                        img);
                e.lineDrawBuffer.add(imgLine);
                e.lineDrawBuffer.flush_img();

            }
            return;
        }
        // Any other letter after 'r' is reported as unknown and consumed as four bytes.
        if (e.input[e.input_pointer + 2] == 'r') {
            e.commandMessage = "[-]ESC*r " + e.input[e.input_pointer + 3] + " - Unknown star raster command";
            set_length(4);
            return;
        }

        // In the bit image form, m sits at offset 2 and is followed by the 16-bit column count.
        // The defaults are 48 dots tall at a scale of 2 wide by 3 high.
        setParamPos(2);
        int scale_w = 2, scale_h = 3;
        int h = 48;
        int w;
        m = readByte(e) & 0xFF;
        w = read16(e);
        // Each mode fixes the dot height and scale. For example, m=0 keeps 8 dots at 2x3, so 10
        // columns become a 20 by 24 bitmap, while m=33 gives 24 dots unscaled.
        switch (m) {
            case 0: // 8-dot single-density.
                h = 8;
                break;
            case 1: // 8-dot double-density.
                h = 8;
                scale_w = 1;
                break;
            case 32: // 24-dot single-density.
            case 39:
                h = 24;
                scale_h = 1;
                break;
            case 33: // 24-dot double-density.
                h = 24;
                scale_w = 1;
                scale_h = 1;
                break;
            case 5:
                scale_w = 3;
                h = 8;
                break;
            // Modes 71 to 73 keep the default height of 48 dots.
            case 71: // G
                scale_h = 1;
                break;
            case 72: // H
            case 73: // I
                scale_w = 1;
                scale_h = 1;
                break;
            default:
                e.commandMessage = "[!]ESC * " + m + " - wrong arg";
                return;
        }

        e.commandMessage = "ESC* w:" + w + " h:" + h;

        try {
            // Column format carries h/8 bytes per column. So m=33 with w=100 reads 300 bytes and
            // sets length 305, the extra 5 being ESC, '*', m and the two width bytes.
            byte[] _dcsData = readBytes(e, (h / 8) * w);
            set_length((h / 8) * w + 5);

            Bitmap img0 = decodeColumnFormat(w, h, _dcsData);
            // With filtering off, scaling repeats pixels, so dots stay sharp.
            Bitmap img = Bitmap.createScaledBitmap(img0, w * scale_w, h * scale_h, false);
            LineDrawBufferItem imgLine = new LineDrawBufferItem(
                    e.caret_x,
                    img.getWidth(),
                    img.getHeight(),
                    img);
            e.lineDrawBuffer.add(imgLine);
        } catch (Exception ex) {
            e.commandMessage = "[!]ESC* Error:" + ex.getLocalizedMessage();
        }
    }

}
