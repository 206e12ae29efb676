/*
 * Interprets the GS 8 L graphics command. It works out the command's total byte length from a
 * four-byte parameter count, reads m and a function code fn, and dispatches on fn. Only fn 50
 * (alias 2) and fn 112 change emulator state, and every other known code just sets commandMessage.
 * fn112 decodes raster data into a scaled bitmap held in graphics_image_buffer, and fn50 later
 * draws that bitmap, so 112 must come before 50.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;

class CommandSetGraphicsLongData extends GraphicsPrinterCommand {
    /**
     * Byte read right after the length in apply; fn112 checks it together with the tone byte, so
     * apply must set it first.
     */
    private int m;

    /**
     * Печатает графику загруженную с помощью 8L
     */

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        this.setParamPos(3);
        // Parameters start at offset 3, and the two 16-bit reads form a 32-bit count (low +
        // 65536*high). Adding 7 covers the three leading bytes plus the four count bytes; for
        // example, counts 10 and 0 give a length of 17.
        int l = ((int) read16(this.escPosEmulator)) + ((int) (65536 * read16(this.escPosEmulator))) + 7;
        this.set_length(l);
        m = 0xff & readByte(this.escPosEmulator);
        int fn = 0xff & (readByte(this.escPosEmulator));
        // Codes 0 to 4 are handled the same as 48 to 52.
        switch (fn) {
            case 0:
            case 48:
                escPosEmulator.commandMessage = "[-]GS8L fn48 - Transmit the NV graphics memory capacity.";
                break;
            case 1:
            case 49:
                escPosEmulator.commandMessage = "[-]GS8L fn49 - Set the reference standard dot density for graphics.";
                break;
            case 2:
            case 50:
                escPosEmulator.commandMessage = "GS8L fn50 - Print buffer";
                fn50();
                break;
            case 3:
            case 51:
                escPosEmulator.commandMessage = "[-]GS8L fn51 - Transmit the remaining capacity of the NV graphics memory";
                break;
            case 4:
            case 52:
                escPosEmulator.commandMessage = "[-]GS8L fn52 - Transmit the remaining capacity of the download graphics memory";
                break;
            case 64:
                escPosEmulator.commandMessage = "[-]GS8L fn64 - Transmit the key code list for defined NV graphics";
                break;
            case 65:
                escPosEmulator.commandMessage = "[-]GS8L fn65 - Delete all NV graphics data";
                break;
            case 66:
                escPosEmulator.commandMessage = "[-]GS8L fn66 - Delete the specified NV graphics data.";
                break;
            case 67:
                escPosEmulator.commandMessage = "[-]GS8L fn67 - Define the NV graphics data (raster format)";
                break;
            case 68:
                escPosEmulator.commandMessage = "[-]GS8L fn68 - Define the NV graphics data (column format)";
                break;
            case 69:
                escPosEmulator.commandMessage = "[-]GS8L fn69 - Print the specified NV graphics data";
                break;

            case 80:
                escPosEmulator.commandMessage = "[-]GS8L fn80 - Transmit the key code list for defined download graphics";
                break;
            case 81:
                escPosEmulator.commandMessage = "[-]GS8L fn81 - Delete all download graphics data";
                break;
            case 82:
                escPosEmulator.commandMessage = "[-]GS8L fn82 - Delete the specified download graphics data";
                break;
            case 83:
                escPosEmulator.commandMessage = "[-]GS8L fn83 - Define the download graphics data (raster format)";
                break;
            case 84:
                escPosEmulator.commandMessage = "[-]GS8L fn84 - Define the download graphics data (column format)";
                break;
            case 85:
                escPosEmulator.commandMessage = "[-]GS8L fn85 - Print the specified download graphics data";
                break;
            case 112:
                // No message is set here because fn112 writes its own.
                fn112();
                break;
            case 113:
                escPosEmulator.commandMessage = "[-]GS8L fn113 - Store the graphics data in the print buffer (column format)";
                break;
            default:
               escPosEmulator.commandMessage = "GS8L unknown fn:"+fn;

        }

    }

    /**
     * Adds the bitmap stored by fn112 to lineDrawBuffer at caret_x and flushes it. The buffer is
     * not cleared, so a repeated fn50 prints the same image again.
     */
    private void fn50() {
        if (this.escPosEmulator.graphics_image_buffer != null) {
            LineDrawBufferItem item = new LineDrawBufferItem(this.escPosEmulator.caret_x, this.escPosEmulator.graphics_image_buffer.getWidth(), this.escPosEmulator.graphics_image_buffer.getHeight(), this.escPosEmulator.graphics_image_buffer);
            this.escPosEmulator.lineDrawBuffer.add(item);
            this.escPosEmulator.lineDrawBuffer.flush_img();
        } else {
            this.escPosEmulator.commandMessage = "[!]GS8L fn50 - no data";
        }
        // The caret returns to the line start whether or not anything was drawn.
        this.escPosEmulator.caret_x = 0;
    }

    private void fn112() {
        int tone = 0xff & readByte(this.escPosEmulator);
        if ((m != 0x30) || (tone != 0x30))
            this.escPosEmulator.commandMessage = "[!] Multiple tone not supported";
        // Masking keeps the horizontal and vertical scale factors in 0 to 3. A factor of 0 makes
        // createScaledBitmap throw, and the catch below reports that.
        int ax = 3 & readByte(this.escPosEmulator);
        int ay = 3 & readByte(this.escPosEmulator);

        int color = 0xff & readByte(this.escPosEmulator);
        int xl = (int) read16(this.escPosEmulator);
        // Rows are padded to whole bytes: a width of 10 dots gives 2 bytes per row, so 2*yl bytes
        // are read.
        int xlB = (xl + 7) / 8;
        int yl = (int) read16(this.escPosEmulator);

        this.escPosEmulator.commandMessage = "GS8L fn112 w:" + xl + " h:" + yl + " color:" + (color - 48);

        try {
            byte[] buffer = readBytes(this.escPosEmulator, xlB * yl);
            Bitmap in = decodeRasterFormat(xlB * 8, yl, buffer);
            // The decoded width xlB*8 is scaled, not cropped, to xl*ax, so padding columns are
            // squeezed into the image. The result replaces any bitmap stored earlier.
            Bitmap out = Bitmap.createScaledBitmap(in, xl * ax, yl * ay, false);
            this.escPosEmulator.graphics_image_buffer = out;
        } catch (Exception e) {
            // On failure the message is replaced and graphics_image_buffer keeps its previous
            // value.
            this.escPosEmulator.commandMessage = "GS8L fn112 w:" + xl + " h:" + yl + " Error:" + e.getLocalizedMessage();
        }
    }
}
