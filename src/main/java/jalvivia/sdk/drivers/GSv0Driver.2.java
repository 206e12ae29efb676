package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.transport.BLE;
import jalvivia.sdk.transport.BlePrinterInterface;
import jalvivia.sdk.utils.GraphLibrary;
import jalvivia.sdk.utils.JalviviaHelper;

public class GSv0Driver  extends AbstractDriverWithTransport implements IVirtualEscPos, BlePrinterInterface {

    final PrinterEntity printerProfile;

    static final byte ESC = 27;  // Escape
    static final byte xFF = (byte) 0xFF;
    static final byte xFE = (byte) 0xFE;

    private String virtual_code_page = "";
    private int virtual_width = 384;

    protected int bandleHeight = 48;

    int status = -1;

    public int getStatus() {
        return status;
    }

    public GSv0Driver(PrinterEntity printerProfile, Context ctx) {
        setContext(ctx);
        this.printerProfile = printerProfile;
    }


    // GS v 0 raster band: header with width in bytes and height in dots, then data
    private void sendRow(byte[] data, int wB, int h) {
        if(isError()) return;
        byte[] buffer = new byte[data.length + 8];
        buffer[0] = 29;
        buffer[1] = 118;
        buffer[2] = 48;
        buffer[3] = 0;
        buffer[4] = (byte) (wB % 256);
        buffer[5] = (byte) (wB / 256);
        buffer[6] = (byte) (h % 256);
        buffer[7] = (byte) (h / 256);
        System.arraycopy(data, 0, buffer, 8, data.length);
        transport_write(buffer);
        waitWhileDo();
    }


    /***
     * Emulate ESC/POS data and print the result as an image
     */
    @Override
    public void bytes(byte[] data) {
        try {
            EscPosEmulator em = new EscPosEmulator(getContext(), data, virtual_code_page, virtual_width);

            while (!em.isEnd()) {
                em.commandMessage = null;
                PrinterCommand cmd = em.getCommand();

                try {
                    cmd.apply(em);
                }   catch (Exception|Error e) {
                }

                em.input_pointer += cmd.get_length();
                if(em.output_height>32000) break;
            }


            // do print with bitmap
            if(em.output_height>0 ) {

                Bitmap b = Bitmap.createBitmap(em.max_dots, em.output_height, Bitmap.Config.ARGB_8888);
                FileChannel fc = em.randomAccessFile.getChannel();
                MappedByteBuffer buf_map = fc.map(FileChannel.MapMode.READ_WRITE, 0, b.getRowBytes()*b.getHeight());
                b.copyPixelsFromBuffer(buf_map);
                fc.close();
                printImage(b, new AttributesImage(0));
            }


            em.randomAccessFile.close();
            em.file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollPaper(int height) {
        if(height>0) {
            Bitmap b = Bitmap.createBitmap(8 , height*32, Bitmap.Config.ARGB_8888  );
            b.eraseColor(0xFFFFFFFF);
            printImage(b, new AttributesImage(0).setDoScale(false) );
        }
    }


    @Override
    public UUID[] getWriteUuid() {
        return new UUID[]{
                UUID.fromString(""),
                UUID.fromString(""),
        };
    }

    @Override
    public UUID[] getNotifyUuid() {
        return new UUID[]{
                UUID.fromString(""),
                UUID.fromString(""),
        };
    }


    @Override
    public void injectVirtual(String code_page, int chars_per_line) {
        virtual_code_page = code_page;
        virtual_width = chars_per_line;
    }

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    @Override
    public void sentToDevice(byte[] ar) {
        Log.d("",""+ar.length);
        if(jobTask!=null) jobTask.sentToDevice(ar);
    }

    @Override
    public void receiveFromDevice(byte[] ar) {
        Log.d("",JalviviaHelper.bytesToHex(ar, ar.length));
        setStatus( 0 );
        if(jobTask!=null)  jobTask.receiveFromDevice(ar);
    }

    public void setStatus(int status){
        this.status =status;
    }

    // wait while status will be "0"
    public void waitWhileDo(){
        setStatus(- 1);
        if(printerProfile.get_abs_mode()==1) {
            setStatus(- 2);
            transport.write(new byte[]{});
        }
        long awaitUntil = System.currentTimeMillis() + printerProfile.get_lan_delay();
        while( System.currentTimeMillis()<awaitUntil && getStatus() < 0 ) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void text(String str, AttributesString a) {

        text_as_image(str, a);
    }


    @Override
    public void graphics(byte[] bitmap, int width, int height) {

        int wB = width / 8;
        int line_h = this.bandleHeight>>3; if(line_h<1) line_h = 1;
        int temp_bmp_size = wB * line_h * 8 * 32;
        byte[] bmp = null;
        try {
            bmp = new byte[temp_bmp_size];
            int bandles = 0; // number of full bands sent

            for (int i = 0; i < height - this.bandleHeight; i += this.bandleHeight) {
                for (int h = 0; h < this.bandleHeight; h++)
                    for (int x = 0; x < width; x++) {
                        bmp[h * width + x] = bitmap[i * width + h * width + x];
                    }
                byte[] rasterBandle = GraphLibrary.rasterFormat(bmp, width, this.bandleHeight);
                sendRow(rasterBandle,  width / 8, this.bandleHeight);
                bandles++;
            }

            if (height - this.bandleHeight * bandles > 0) { //remain line
                int pointer = this.bandleHeight * bandles;
                int line = height - pointer;
                for (int h = 0; h < line; h++)
                    for (int x = 0; x < width; x++) {
                        bmp[h * width + x] = bitmap[pointer * width + h * width + x];
                    }
                byte[] rasterBandle = GraphLibrary.rasterFormat(bmp, width, line);
                sendRow(rasterBandle, wB, line);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void cutPaper() {
    }

    @Override
    public void finish() {
        // none
    }

    /***
     *  prepare printer to work
     */
    @Override
    public void initialize() {
        if(transport instanceof BLE) {
            if (printerProfile.get_lan_delay() > 100) {
                printerProfile.setLan_delayMS(25);
            }
            int m = (printerProfile.getDots_per_line() / 8 );
            this.bandleHeight = 1;
            m = m + 11;
            if (m < 23) m = 23;
            ((BLE) transport).setMtu(m);
        }
    }
}
