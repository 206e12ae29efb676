package jalvivia.sdk.drivers;

import android.content.Context;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.utils.GraphLibrary;
import jalvivia.sdk.utils.JalviviaHelper;

/**
 * Driver for ZPL label printers, as the CPCL one but each image is a label with one ^GFA graphic field
 */
public class ZplDriver extends CpclDriver {

    public ZplDriver(PrinterEntity printerEntity, Context context) {
        super(printerEntity, context);
    }

    /**
     * Sends a raster image as a label with a ZPL ^GFA field (hex data, a set bit prints a dot)
     */
    @Override
    protected void graphics(byte[] raster_bitmap, int m_width_dots, int m_height_dots) {
        if (isError() || isCancelled()) return;

        int linewidth = (m_width_dots / 8);
        int bufflen = linewidth * m_height_dots;

        byte[] gf = GraphLibrary.rasterFormat(raster_bitmap, m_width_dots, m_height_dots);

        String data = "^XA^PW" + m_width_dots + "^LL" + m_height_dots + "^FO0,0" +
                "^GFA," + bufflen + "," + bufflen + "," + linewidth + "," + JalviviaHelper.bytesToHex(gf, bufflen) + "^FS" +
                "^XZ\r\n";
        bytes(data.getBytes());
    }

    @Override
    public void scrollPaper(int lines) {
        int mm4 = (32 * printerProfile.getDensity()) / 203;

        String data = "^XA^LL" + mm4 + "^FO0," + (mm4 - 1) + "^GFA,1,1,1,00^FS^XZ\r\n";
        bytes(data.getBytes());
    }
}
