/*
 * Handles a long graphics command by reading a 32-bit parameter length and then the m and fn
 * bytes, and acting on fn. Function 112 decodes a raster image into the emulator's
 * graphics_image_buffer. Function 50 puts that stored bitmap on the current line and flushes it to
 * the output. Every other function only sets a status message. An image has to be loaded before it
 * can be printed, and because the buffer is not cleared here, printing again repeats the last
 * loaded image.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

class CommandSetGraphicsLongData extends GraphicsPrinterCommand {

    /**
     * First parameter byte, read in apply before fn and checked by loadRasterImage against the
     * character '0' (value 48).
     */
    private int m;

    private void loadRasterImage() {

        int tone = readByte(escPosEmulator) & 0xff;
        // A value other than '0' only sets a warning, and decoding continues as monochrome.
        if ((m != '0') | (tone != '0')) {
            escPosEmulator.commandMessage = "[!] Multiple tone not supported";
        }

        // Scale factors keep only their low two bits, so 0 to 3, and later multiply the output
        // bitmap's width and height.
        int scale_x = readByte(escPosEmulator) & 3;
        int scale_y = readByte(escPosEmulator) & 3;
        int color = readByte(escPosEmulator) & 0xff;
        int w = read16(escPosEmulator);
        int align_bytes = 7;
        // Rounds the width up to whole bytes per row: w=10 gives (10+7)/8 = 2 bytes, which is 16
        // bits with 6 padding bits.
        int data_length = (w + align_bytes) / 8;

        int h = read16(escPosEmulator);

        // Subtracting '0' shows an ASCII color byte as a digit, so '1' (49) shows as 1.
        escPosEmulator.commandMessage = "GS8L fn112 w:" + w + " h:" + h + " color:" + (color - '0');

        try {

            byte[] data = readBytes(escPosEmulator, data_length * h);

            // Decoding uses the padded width so every data bit becomes a pixel; the whole padded
            // image is then resized without filtering to w*scale_x by h*scale_y, for example 16
            // columns into 10*2 = 20.
            int aligned_w = data_length * 8;

            Bitmap bmp = decodeRasterFormat(aligned_w, h, data);

            bmp = Bitmap.createScaledBitmap(bmp, w * scale_x, h * scale_y, false);

            escPosEmulator.graphics_image_buffer = bmp;

        } catch (Exception ex) {
            // Any failure while reading, decoding or scaling leaves graphics_image_buffer as it
            // was and reports the dimensions with the exception text.
            escPosEmulator.commandMessage = "GS8L fn112 w:" + w + " h:" + h + " Error:" + ex.getLocalizedMessage();
        }

    }

    /**
     * Adds the loaded image at the caret as a single item and flushes at once, so the image
     * becomes its own output strip.
     */
    private void printBuffer() {

        if (escPosEmulator.graphics_image_buffer != null) {
            LineDrawBufferItem item = new LineDrawBufferItem(
                    escPosEmulator.caret_x, escPosEmulator.graphics_image_buffer.getWidth(), escPosEmulator.graphics_image_buffer.getHeight(), escPosEmulator.graphics_image_buffer);

            escPosEmulator.lineDrawBuffer.add(item);

            escPosEmulator.lineDrawBuffer.flush_img();

        } else {
            escPosEmulator.commandMessage = "[!]GS8L fn50 - no data";
        }

        escPosEmulator.caret_x = 0;

    }

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        setParamPos(3);
        // The 32-bit parameter count is read low word first, and 7 is added for the prefix and
        // length bytes; a low word of 10 with a high word of 0 gives a length of 17.
        set_length(read16(escPosEmulator) + read16(escPosEmulator) * 65536 + 7);

        m = readByte(escPosEmulator) & 0xff;

        int fn = readByte(escPosEmulator) & 0xff;

        String message = null;

        // Functions are accepted both as raw values 0 to 4 and as ASCII '0' to '4' (48 to 52); a
        // "[-]" message marks a function that is only reported.
        switch (fn) {
            case 0:
            case 48:              //---- 30
                message = "[-]GS8L fn48 - Transmit the NV graphics memory capacity.";
                break;
            case 1:
            case 49:              //---- 31
                message = "[-]GS8L fn49 - Set the reference standard dot density for graphics.";
                break;
            case 2:
            case 50:              //---- 32
                escPosEmulator.commandMessage = "GS8L fn50 - Print buffer";
                // Returns so that the null message set up for the shared exit does not overwrite
                // the status set here.
                printBuffer(); return;
            case 3:
            case 51:              //---- 33
                message = "[-]GS8L fn51 - Transmit the remaining capacity of the NV graphics memory";
                break;
            case 4:
            case 52:              //---- 34
                message = "[-]GS8L fn52 - Transmit the remaining capacity of the download graphics memory";
                break;
            case 64:              //---- 40
                message = "[-]GS8L fn64 - Transmit the key code list for defined NV graphics";
                break;
            case 65:              //---- 41
                message = "[-]GS8L fn65 - Delete all NV graphics data";
                break;
            case 66:              //---- 42
                message = "[-]GS8L fn66 - Delete the specified NV graphics data.";
                break;
            case 67:              //---- 43
                message = "[-]GS8L fn67 - Define the NV graphics data (raster format)";
                break;
            case 68:              //---- 44
                message = "[-]GS8L fn68 - Define the NV graphics data (column format)";
                break;
            case 69:              //---- 45
                message = "[-]GS8L fn69 - Print the specified NV graphics data";
                break;
            case 80:              //---- 50
                message = "[-]GS8L fn80 - Transmit the key code list for defined download graphics";
                break;
            case 81:              //---- 51
                message = "[-]GS8L fn81 - Delete all download graphics data";
                break;
            case 82:              //---- 52
                message = "[-]GS8L fn82 - Delete the specified download graphics data";
                break;
            case 83:              //---- 53
                message = "[-]GS8L fn83 - Define the download graphics data (raster format)";
                break;
            case 84:              //---- 54
                message = "[-]GS8L fn84 - Define the download graphics data (column format)";
                break;
            case 85:              //---- 55
                message = "[-]GS8L fn85 - Print the specified download graphics data";
                break;
            case 112:              //---- 70
                // Returns early because loadRasterImage sets its own status message.
                loadRasterImage(); return;
            case 113:              //---- 71
                message = "[-]GS8L fn113 - Store the graphics data in the print buffer (column format)";
                break;
            default:
                message = "GS8L unknown fn:" + fn;
        }

        escPosEmulator.commandMessage = message;
    }
}
