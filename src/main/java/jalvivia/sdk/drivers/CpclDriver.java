/*
 * Turns driver output into CPCL label commands sent through the inherited transport. Text is
 * trimmed, drawn into a bitmap and passed to printImage. Raster images arriving at graphics are
 * packed into bits, hex-encoded and placed in an EG command inside a one-label page. A paper feed
 * is a blank page whose height is scaled from the profile density. Init and finish send byte
 * strings stored in the printer profile.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.R;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.utils.GraphLibrary;
import jalvivia.sdk.utils.JalviviaHelper;

/**
 * Driver for Cpcl Printers
 */
public class CpclDriver extends AbstractDriverWithTransport {

    final PrinterEntity printerProfile;

    public CpclDriver(PrinterEntity printerEntity, Context context) {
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


    @Override
    protected void graphics(byte[] raster_bitmap, int m_width_dots, int m_height_dots) {
        // Nothing is sent once the job has an error or has been cancelled.
        if (isError() || isCancelled()) return;

        // For example, 203 gives 200 and 300 stays 300.
        int dpi = (printerProfile.getDensity() / 100) * 100; // density rounded down to hundreds
        try {
            // Width in bytes; leftover dots past a multiple of 8 are dropped, so 384 dots give 48
            // bytes.
            int linewidth = (m_width_dots / 8);
            // Number of packed bytes to hex-encode, e.g. 48 * 100 = 4800 for a 100-row image.
            int bufflen = linewidth * m_height_dots;

            int pageHeight = m_height_dots;

            byte[] eg = GraphLibrary.rasterFormat(raster_bitmap, m_width_dots, m_height_dots);

            String eg2 = JalviviaHelper.bytesToHex(eg, bufflen);

            // One page as tall as the image, with the EG graphic placed at 0,0, then PRINT.
            String data = "! 0 " + dpi + " " + dpi + " " + pageHeight + " 1\r\n" +
                    "EG " + linewidth + " " + m_height_dots + " 0 0 " + eg2 + "\r\n" +
                    "PRINT\r\n";
            bytes(data.getBytes());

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

        // Scales 32 dots at 203 dpi to the profile density: 203 gives 32, 300 gives 9600 / 203 =
        // 47.
        int mm4 = (32 * printerProfile.getDensity()) / 203;
        int dpi = (printerProfile.getDensity() / 100) * 100; // density rounded down to hundreds

        // A page mm4 rows high holding a single zero byte at the last row, so printing it feeds
        // paper by that height without marking it.
        String data = "! 0 " + dpi + " " + dpi + " " + mm4 + " 1\r\n" +
                "EG 1 1 0 " + (mm4 - 1) + " 00\r\n" +
                "PRINT\r\n";
        bytes(data.getBytes());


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
            setErrorMessage(getContext().getString(R.string.out_of_memory));
        }

    }

}
