package jalvivia.sdk.drivers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.utils.GraphLibrary;

/**
 * Driver for TSPL label printers, as the CPCL one but each image is a label of its size with one BITMAP command
 */
public class TsplDriver extends CpclDriver {

    public TsplDriver(PrinterEntity printerEntity, Context context) {
        super(printerEntity, context);
    }

    /**
     * Sends a raster image via a TSPL BITMAP command (binary data, a cleared bit prints a dot)
     */
    @Override
    protected void graphics(byte[] image, int widthDots, int heightImages) {
        if (isError() || isCancelled()) return;

        try {
            float mm = 25.4f / printerProfile.getDensity();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(String.format(Locale.ENGLISH, "SIZE %.1f mm,%.1f mm\r\nGAP 0 mm,0 mm\r\nCLS\r\n",
                    widthDots * mm, heightImages * mm).getBytes());
            bos.write(("BITMAP 0,0," + (widthDots / 8) + "," + heightImages + ",0,").getBytes());
            byte[] buffer = GraphLibrary.rasterFormat(image, widthDots, heightImages);
            for (int i = 0; i < buffer.length; i++) buffer[i] = (byte) ~buffer[i];
            bos.write(buffer);
            bos.write("\r\nPRINT 1\r\n".getBytes());
            bytes(bos.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void scrollPaper(int lines) {
        int mm4 = (32 * printerProfile.getDensity()) / 203;
        bytes(("FEED " + mm4 + "\r\n").getBytes());
    }
}
