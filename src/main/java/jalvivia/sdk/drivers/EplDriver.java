/*
 * Builds EPL commands and sends them through the inherited transport. Each graphics or scrollPaper
 * call writes a complete form: N clears the image buffer, Q and q set the form size, GW writes
 * raster data, and P prints it. Raster images are packed into bits and inverted before sending.
 * Text is trimmed, drawn into a bitmap and passed to printImage. Init and finish send byte strings
 * stored in the printer profile.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.utils.GraphLibrary;
import jalvivia.sdk.utils.JalviviaHelper;

/**
 * Driver for EPL label printers
 */
public class EplDriver extends AbstractDriverWithTransport {

    final PrinterEntity printerProfile;
    /**
     * Each EPL command line ends with this line feed.
     */
    private static final byte[] LN = {0x0A};

    public EplDriver(PrinterEntity printerEntity, Context context) {
        setContext(context);
        printerProfile = printerEntity;
    }

    @Override
    public void cutPaper() {
        // NOP
    }

    @Override
    public void finish() {
        bytes(JalviviaHelper.getBytes(printerProfile.getBytes_finish()));
    }

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    /**
     * Sends a raster image via an EPL GW command
     *
     * @param image        the image buffer: each byte represents a dot
     * @param widthDots    width of the image
     * @param heightImages height of the image.
     */

    @Override
    protected void graphics(byte[] image, int widthDots, int heightImages) {
        // Nothing is sent once the job has an error or has been cancelled.
        if (isError() || isCancelled()) return;

        try {
            // Leftover dots past a multiple of 8 are dropped, e.g. 384 dots give 48 bytes per row.
            int width_bytes = (widthDots / 8);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // A leading line feed ends any partial line the printer already holds before N starts
            // a new form.
            bos.write(LN);
            bos.write('N');
            bos.write(LN);

            bos.write(("Q0,0").getBytes());
            bos.write(LN);
            // Sets the form width in dots to the image width.
            bos.write(("q" + widthDots).getBytes());

            bos.write(LN);
            // The raster bytes must follow the final comma directly, with no line feed between.
            bos.write(("GW0,0,"+width_bytes+","+heightImages+",").getBytes());
            byte[] buffer = GraphLibrary.rasterFormat(image, widthDots, heightImages);
            // Flips every bit, so a packed byte 0x0F is sent as 0xF0.
            for (int i = 0; i < buffer.length; i++) buffer[i] = (byte) ~buffer[i]; // GW prints the cleared bits
            bos.write(buffer);

            bos.write(LN);
            bos.write('P');
            bos.write(LN);

            // The whole form is built first and sent in a single write.
            bytes(bos.toByteArray());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void initialize() {
        bytes(JalviviaHelper.getBytes(printerProfile.getBytes_init()));
    }


    /**
     * Receives bytes from the printer and hands them over to a specific driver
     *
     * @param bytes bytes received from printer
     */
    @Override
    public void receiveFromDevice(byte[] bytes) {
        if (jobTask != null) jobTask.receiveFromDevice(bytes);
    }

    @Override
    public void scrollPaper(int lines) {
        // Same scaling as the label height: 203 dpi gives 32 rows, 300 dpi gives 47.
        int mm4 = (32 * printerProfile.getDensity()) / 203;
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            bos.write(LN);
            bos.write('N');
            bos.write(LN);

            bos.write(("Q0,0").getBytes());
            bos.write(LN);
            // Places a one-byte, one-row graphic at row mm4 - 1 so the form reaches that far down.
            bos.write(("GW0," + (mm4 - 1) + ",1,1,").getBytes());

            // All bits set, which under GW's inverted bits leaves the dot row blank.
            bos.write(0xFF);

            bos.write(LN);
            bos.write('P');
            bos.write(LN);

            bytes(bos.toByteArray());


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public void sentToDevice(byte[] bytes) {
        if (jobTask != null) jobTask.sentToDevice(bytes);
    }

    @Override
    public void text(String text, AttributesString attr) {
        text_as_image(text, attr);
    }


    @Override
    public final void text_as_image(final String text, final AttributesString attr) {

        // Whitespace-only or empty text prints nothing.
        final String data = text.trim();
        if (data.length() < 1) return;

        final AttributesImage attr_img = new AttributesImage(0);

        try {
            Bitmap image = drawText(data, attr, getPrinterProfile());
            printImage(image, attr_img);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            // An out-of-memory failure while drawing text is stored as the error message rather
            // than thrown.
            setErrorMessage("out of memory");
        }

    }


}
