/*
 * Handles commands that begin ESC *: if the next byte is 'r' (0x72), the byte after it selects a
 * star raster subcommand; otherwise mode m and a two-byte width w are read and bit-image data is
 * drawn. The line draw buffer is flushed first whenever the caret is past column zero. Most raster
 * subcommands only set commandMessage and the number of bytes consumed, while A/a and B/b switch
 * isStarRasterMode and Y/t add blank vertical space. Image modes decode column data, stretch it by
 * per-mode multipliers and add it to lineDrawBuffer; mode 97 instead decodes print_width-wide
 * raster rows and flushes right away.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

//        ESC * m nL nH d1 d2 ...
class CommandBitImageMode extends GraphicsPrinterCommand {
    @Override
    public void apply(EscPosEmulator emulator) {
        // The base graphics handling runs before any parameter bytes are examined.
        super.apply(emulator);

        // The flush happens only when something is already placed on the current line; at column
        // zero the buffer is left as it is.
        if (emulator.caret_x > 0)
            emulator.lineDrawBuffer.flush_img();


        // ESC * r R - Initialize
        if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x52) {
            // Subcommands with no visual effect only report a message; a length of 4 covers ESC,
            // *, r and the subcommand letter.
            emulator.commandMessage = "[-]ESC*rR - Initialize raster mode";
            set_length(4);
            return;
        }
        // ESC * r A - Enter raster mode
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x41) {
            emulator.commandMessage = "ESC*rA - Enter raster mode";
            // isStarRasterMode is set here and by 'a', and cleared by 'B' and 'b'.
            emulator.isStarRasterMode = true;
            set_length(4);
            return;
        }
        // ESC * r a - Start block
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x61) {
            emulator.commandMessage = "[*]ESC*ra - Start block";
            emulator.isStarRasterMode = true;
            set_length(4);
            return;
        }
        // ESC * r B - Quit raster mode
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x42) {
            emulator.commandMessage = "ESC*rB - Quit raster mode";
            emulator.isStarRasterMode = false;
            set_length(4);
            return;
        }

        // ESC * r b - End block
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x62) {
            emulator.commandMessage = "[*]ESC*rb - End block";
            emulator.isStarRasterMode = false;
            set_length(4);
            return;
        }


        // ESC * r C - Clear raster
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x43) {
            emulator.commandMessage = "[-]ESC*rC - Clear raster date";
            set_length(4);
            return;
        }

        // ESC * r D n - Drive drawer
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x44) {
            // The parameter byte at offset 4 is only shown in the message; length 6 also consumes
            // one further byte after it.
            emulator.commandMessage = "[-]ESC*rD - Drive drawer: " + emulator.input[emulator.input_pointer + 4];
            set_length(6);
            return;
        }

        // ESC * r E n - Set raster EOT mode
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x45) {
            emulator.commandMessage = "[-]ESC*rE - Set raster EOT mode:" + emulator.input[emulator.input_pointer + 4];
            set_length(6);
            return;
        }

        // ESC * r F n - Raster FF
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x46) {
            emulator.commandMessage = "[-]ESC*rF - Set raster FF mode:" + emulator.input[emulator.input_pointer + 4];
            set_length(6);
            return;
        }

        // ESC * r K n - Raster print color
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x4B) {
            emulator.commandMessage = "[-]ESC*rK - Set raster print color:" + emulator.input[emulator.input_pointer + 4];
            set_length(6);
            return;
        }

        // ESC * r P n - Raster page length
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x50) {
            emulator.commandMessage = "[-]ESC*rP - Set raster page length";
            // The parameter is ASCII decimal digits ended by a zero byte. Every byte multiplies
            // value by 10, but only '0'..'9' add to it. For example, '1','2',0 gives 0*10+1 = 1,
            // then 1*10+2 = 12, and index stops at 6.
            int value = 0;
            int index;
            for (index = 4; emulator.input[emulator.input_pointer + index] != 0; index++) {
                value *= 10;
                byte digit = emulator.input[emulator.input_pointer + index];
                if (digit >= 0x30 && digit <= 0x39)
                    value += (digit & 0xff) - 0x30;
            }
            // index + 1 includes the zero terminator, so '1','2',0 consumes 7 bytes.
            set_length(index + 1);
            emulator.commandMessage = "[-]ESC*rP - Set raster page length: " + value;
            return;
        }

        // ESC * r Y n - Moving position in the vertical direction
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x59) {

            int value = 0;
            int index;
            for (index = 4; emulator.input[emulator.input_pointer + index] != 0; index++) {
                value *= 10;
                byte digit = emulator.input[emulator.input_pointer + index];
                if (digit >= 0x30 && digit <= 0x39)
                    value += (digit & 0xff) - 0x30;

            }
            emulator.commandMessage = "ESC*rY - Moving position in the vertical direction :" + value;
            set_length(index + 1);

            // A positive value becomes an empty bitmap 1 pixel wide and value pixels tall, added
            // at caret_x and flushed at once, so the distance appears as blank height. A value of
            // zero adds nothing.
            if (value > 0) {
                Bitmap lineImg = Bitmap.createBitmap(1, value, Bitmap.Config.ARGB_8888);
                LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, lineImg.getWidth(), lineImg.getHeight(), lineImg);
                emulator.lineDrawBuffer.add(li);
                emulator.lineDrawBuffer.flush_img();
            }
            return;
        }

        // ESC * r t n - Set top margin of raster
        else if (emulator.input[emulator.input_pointer + 2] == 0x72
                && emulator.input[emulator.input_pointer + 3] == 0x74) {
            int value = 0;
            int index;
            for (index = 4; emulator.input[emulator.input_pointer + index] != 0; index++) {
                value *= 10;
                byte digit = emulator.input[emulator.input_pointer + index];
                if (digit >= 0x30 && digit <= 0x39)
                    value += (digit & 0xff) - 0x30;

            }
            emulator.commandMessage = "[*]ESC*rt - Set top margin of raster :" + value;
            set_length(index + 1);
            // Top margin uses the same blank-strip approach as ESC*rY, with the same
            // zero-terminated decimal parameter.
            if (value > 0) {
                Bitmap lineImg = Bitmap.createBitmap(1, value, Bitmap.Config.ARGB_8888);
                LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, lineImg.getWidth(), lineImg.getHeight(), lineImg);
                emulator.lineDrawBuffer.add(li);
                emulator.lineDrawBuffer.flush_img();
            }
            return;
        } else if (emulator.input[emulator.input_pointer + 2] == 0x72) {
            emulator.commandMessage = "[-]ESC*r " + emulator.input[emulator.input_pointer + 3] + " - Unknown star raster command";
            set_length(4);
            return;
        }


        final int heightFormat, widthMultiplier, heightMultiplier;
        // In the non-raster path, m is read at offset 2, right after ESC and *, and the two-byte
        // width w (nL nH) follows it.
        setParamPos(2);
        int m = readByte(emulator)& 0xff;
        int w = read16(emulator);

        // Each mode fixes the dot rows per column (8, 24 or 48) and how far the decoded image is
        // stretched. For example, mode 0 with w 100 decodes to 100×8 and is scaled to 200×24.
        switch (m) {
            case 1:
                heightFormat = 8;
                widthMultiplier = 1;
                heightMultiplier = 3;
                break;
            case 33:
                heightFormat = 24;
                widthMultiplier = 1;
                heightMultiplier = 1;
                break;

            case 32:
                heightFormat = 24;
                widthMultiplier = 2;
                heightMultiplier = 1;
                break;

            case 39:
                heightFormat = 24;
                widthMultiplier = 2;
                heightMultiplier = 1;
                break;

            case 0:
                heightFormat = 8;
                widthMultiplier = 2;
                heightMultiplier = 3;
                break;

            case 5:
                heightFormat = 8;
                widthMultiplier = 3;
                heightMultiplier = 3;
                break;

            case 97:
                // ESC * 'a' - raster graphics, height given in the parameter
                emulator.commandMessage = "ESC*a - raster graphics.h:" + w;

                // Here w is the row count, not a width: each row spans print_width pixels packed 8
                // per byte. For example, print_width 576 and w 10 give 72 × 10 = 720 data bytes
                // and a length of 725.
                int width = emulator.print_width;
                int numBytes = ((width + 7) / 8)  * w;
                try {
                    byte[] rasterData = readBytes(emulator,numBytes);
                    set_length(numBytes+5);
                    Bitmap bitmap = decodeRasterFormat(width, w, rasterData);
                    LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, bitmap.getWidth(), bitmap.getHeight(), bitmap);
                    emulator.lineDrawBuffer.add(li);
                    emulator.lineDrawBuffer.flush_img();
                } catch ( Exception e) {
                    // A failed read or decode only replaces the message; nothing is added to the
                    // buffer.
                    emulator.commandMessage = "[!]ESC* Error:" + e.getLocalizedMessage();
                }
                return;

            case 71:
                heightFormat = 48;
                widthMultiplier = 2;
                heightMultiplier = 1;
                break;
            case 72:
            case 73:
                heightFormat = 48;
                widthMultiplier = 1;
                heightMultiplier = 1;
                break;

            default:
                // An unknown mode only reports the value of m.
                emulator.commandMessage = "[!]ESC * " + m + " - wrong arg";
                return;
        }

        emulator.commandMessage = "ESC* w:" + w + " h:" + heightFormat;
        try {
            // Each column carries heightFormat/8 bytes, so mode 33 with w 100 reads 300 bytes; the
            // extra 5 in the length covers ESC, *, m, nL and nH.
            byte[] rasterData = readBytes(emulator,heightFormat / 8 * w);
            set_length(heightFormat / 8 * w + 5);
            Bitmap bitmap = decodeColumnFormat(w, heightFormat, rasterData);
            // Scaling with filtering off repeats pixels instead of blending them, so the dots keep
            // hard edges.
            Bitmap bitmapOut = Bitmap.createScaledBitmap(bitmap,  w * widthMultiplier, heightFormat * heightMultiplier, false);
            LineDrawBufferItem li = new LineDrawBufferItem(emulator.caret_x, bitmapOut.getWidth(), bitmapOut.getHeight(), bitmapOut);
            // Unlike mode 97, the buffer is not flushed after this add.
            emulator.lineDrawBuffer.add(li);
        }
        catch (Exception e )
        {
            emulator.commandMessage = "[!]ESC* Error:" + e.getLocalizedMessage();
        }
    }
}
