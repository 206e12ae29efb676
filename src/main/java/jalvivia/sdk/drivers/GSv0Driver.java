package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

/**
 * Printer driver that prints through the GS v 0 raster command
 * Can be used as a parent class for printers with GSv0
 */
public class GSv0Driver extends AbstractDriverWithTransport implements IVirtualEscPos, BlePrinterInterface {

    final PrinterEntity printerProfile;

    final static byte ESC = (byte) 0x1B;
    final static byte xFE = (byte) 0xFE;
    final static byte xFF = (byte) 0xFF;


    /**
     * Rows per GS v 0 command; initialize sets it to 1 on BLE transports.
     */
    protected int bandHeight = 48;

    private String virtual_code_page = "cp437";
    private int virtual_width = 384;


    public GSv0Driver(PrinterEntity printerEntity, Context context) {
        setContext(context);
        printerProfile = printerEntity;
    }

    /**
     * @param commands bytes to send to the printing device
     */
    @Override
    public void bytes(byte[] commands) {

        // ESC/POS input is rendered to a bitmap by the emulator and printed as an image, not
        // forwarded as is.
        try {

            EscPosEmulator emu = new EscPosEmulator(
                    getContext(),
                    commands,
                    virtual_code_page,
                    virtual_width
            );

            while (!emu.isEnd()) {
                emu.commandMessage = null;

                PrinterCommand cmd = emu.getCommand();

                try {
                    cmd.apply(emu);
                } catch (Exception | Error ignore) {
                }

                // Advancing even after a failed command keeps the loop from stalling; rendering
                // stops past 32000 rows.
                emu.input_pointer += cmd.get_length();
                if (emu.output_height > 0x7D00) { // 32000 max height
                    break;
                }
            }


            if (emu.output_height > 0) {

                Bitmap bitmap = Bitmap.createBitmap(
                        emu.max_dots,
                        emu.output_height,
                        Bitmap.Config.ARGB_8888
                );

                final FileChannel channel = emu.randomAccessFile.getChannel();
                final MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getRowBytes() * bitmap.getHeight());
                bitmap.copyPixelsFromBuffer(map);
                channel.close();

                printImage(bitmap, new AttributesImage(0));
            }

            emu.randomAccessFile.close();
            emu.file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void cutPaper() {
        // NOP
    }

    @Override
    public void finish() {
        // NOP
    }

    @Override
    public UUID[] getNotifyUuid() {
        // The second UUID is the 16-bit value 2AF0 on the Bluetooth base UUID.
        UUID bleNotifyUuid0 = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
        UUID bleNotifyUuid = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
        return new UUID[]{bleNotifyUuid0, bleNotifyUuid};
    }


    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }


    /**
     * @return the printer status: a non-negative value means the printer has answered
     */
    public int getStatus() {
        // -1 while waiting, -2 after a status request was sent, 0 once any bytes arrive from the
        // printer.
        return status;
    }

    @Override
    public UUID[] getWriteUuid() {

        UUID bleWriteUuid = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
        UUID bleWriteUuid2 = UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb");

        return new UUID[]{bleWriteUuid, bleWriteUuid2};
    }


    /**
     * Sends a raster image via a GSv0 command. If possible, sends the picture in chunks
     *
     * @param image        the image buffer: each byte represents a point
     * @param widthDots    image width
     * @param heightImages image height
     */
    @Override
    public void graphics(byte[] image, int widthDots, int heightImages) {

        // Bytes per row, rounded down: 384 dots give 48.
        int width_bytes = (widthDots >> 3);
        int b_height_bytes = (bandHeight >> 3);// bandHeight / 8
        if (b_height_bytes < 1) b_height_bytes = 1;
        // Four bytes per dot of a band when width and bandHeight are multiples of 8: 48 by 6 by
        // 256 gives 73728 for 384 by 48. With bandHeight 1 the clamp to 1 still leaves 32 bytes
        // per dot of a row.
        int band_bytes = width_bytes * b_height_bytes * 256;
        try {


            byte[] cutImage = new byte[band_bytes]; // Output byte array
            int bandCount = 0; // number of bands sent so far

            // Full bands stop one band short of the end, so the last 1 to bandHeight rows always
            // go through the remainder block. For example, 100 rows send bands at 0 and 48, then 4
            // rows; 96 rows send one band, then 48.
            if (heightImages > bandHeight) {
                // send the image in bands of bandHeight rows
                for (int bandStart = 0; bandStart < heightImages - bandHeight; bandStart += bandHeight) {// bandStart = first row of the band

                    // Cut out one band
                    for (int bandRow = 0; bandRow < bandHeight; bandRow++) {// bandRow = row in band
                        for (int col = 0; col < widthDots; col++) {
                            //i= position in image array
                            int i = bandStart * widthDots + (bandRow * widthDots + col);
                            //k= position in cutImage array
                            int k = (bandRow * widthDots) + col;
                            // i equals (bandStart + bandRow) times widthDots plus col; each band
                            // is copied to the start of cutImage.
                            cutImage[k] = image[i];
                        }
                    }
                    // Send band to printer
                    byte[] buff = GraphLibrary.rasterFormat(cutImage, widthDots, bandHeight);

                    sendRow(buff, widthDots / 8, bandHeight); // here width is in bytes
                    bandCount++;

                }
            }

            // Send the remaining rows
            if (((heightImages - (bandCount * bandHeight)) > 0)) {// = number of rows left to send
                int startRow = bandCount * bandHeight;

                for (int bandRow = 0; bandRow < (heightImages - (bandCount * bandHeight)); bandRow++) {// cut the remaining rows
                    for (int col = 0; col < widthDots; col++) {
                        //i= position in image array
                        int i = startRow * widthDots + (bandRow * widthDots + col);
                        //k= position in cutImage array
                        int k = (bandRow * widthDots) + col;
                        cutImage[k] = image[i];
                    }
                }
                int remainder = heightImages - startRow;
                byte[] buff = GraphLibrary.rasterFormat(cutImage, widthDots, remainder);

                sendRow(buff, width_bytes, remainder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void initialize() {
        // Only BLE transports are tuned; others keep bandHeight 48 and the profile delay.
        if (transport instanceof BLE) {
            BLE ble = (BLE) transport;

            // Every band waits up to lan_delay ms and each band is now one row, so delays over 100
            // ms are cut to 25. This changes the profile object itself.
            if (printerProfile.get_lan_delay() > 100) {
                printerProfile.setLan_delayMS(25);
            }

            int dots_width = printerProfile.getDots_per_line();
            int chunk_size = dots_width / 8;
            bandHeight = 1;

            // One row plus the 8-byte GS v 0 header and 3 bytes of ATT write overhead: 384 dots
            // give 48 + 11 = 59. The floor of 23 is the BLE default ATT MTU.
            int mtu = chunk_size * bandHeight + 11; // minimal 23


            if (mtu < 23) mtu = 23;
            ble.setMtu(mtu);
        }

    }


    /**
     * Sets the code page and the width used when emulating the incoming ESC/POS data
     *
     * @param chcp_table_name code page name
     * @param dots_per_line   width in dots
     */
    @Override
    public void injectVirtual(String chcp_table_name, int dots_per_line) {
        virtual_code_page = chcp_table_name;
        virtual_width = dots_per_line;
    }


    /**
     * Receives bytes from the printer and hands them over to a specific driver
     *
     * @param bytes bytes received from printer
     */
    @Override
    public void receiveFromDevice(byte[] bytes) {
        // Any incoming bytes count as an answer; status 0 ends the wait in waitWhileDo.
        Log.d("GSv0 rec", JalviviaHelper.bytesToHex(bytes, bytes.length));
        setStatus(0);
        if (jobTask != null) jobTask.receiveFromDevice(bytes);
    }

    @Override
    public void scrollPaper(int lines) {

        if (lines > 0) {
            // 32 white rows per line, 8 dots wide; scaling is off so the height stays 32 times
            // lines, e.g. 3 lines give 96 rows. A value of lines at or below 0 prints nothing.
            Bitmap bitmap = Bitmap.createBitmap(8, 32 * lines, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            printImage(bitmap, new AttributesImage(0).setDoScale(false));
        }
    }


    @Override
    public void sentToDevice(byte[] bytes) {
        Log.d("GSv0 send", "bytes count " + bytes.length);
        if (jobTask != null) jobTask.sentToDevice(bytes);
    }


    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Volatile because it is written by the receive path and polled by waitWhileDo on the sending
     * thread.
     */
    volatile int status = -1;

    @Override
    public void text(String text, AttributesString attr) {
        text_as_image(text, attr);
    }


    public void waitWhileDo() {
        // Reset first so an answer to an earlier band cannot end this wait.
        setStatus(-1);
        if (printerProfile.get_abs_mode() == 1) {
            setStatus(-2);
            // GS r 1 status request; the reply sets status to 0 through receiveFromDevice.
            byte[] statusRequest = new byte[]{0x1d, 0x72, 0x31}; // FirstByte=29; SecondByte=114; ThirdByte=49);
            transport.write(statusRequest);
        }

        // Waiting...
        long now = System.currentTimeMillis();
        // Waits at most lan_delay ms. If no bytes come back, the full delay elapses and sending
        // continues with no error.
        long finish = now + printerProfile.get_lan_delay();
        while (System.currentTimeMillis() < finish) {
            if (getStatus() >= 0) break;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Sends one band in raster format to the device and waits for the printer
     *
     * @param buff         raster data
     * @param widthBytes   width in bytes
     * @param heightImages height in rows
     */
    private void sendRow(byte[] buff, int widthBytes, int heightImages) {

        // Skipped once the job is in error; cancellation is not checked here.
        if (isError()) return;
        // 8 header bytes followed by the raster data.
        byte[] commands = new byte[8 + buff.length];
        // Set up graphics header according to GS v0 definition
        commands[0] = 0x1D;
        commands[1] = 118;
        commands[2] = 48;
        // Mode 0, normal size.
        commands[3] = 0;
        // Width and height are little-endian pairs: 48 bytes give 48, 0 and 300 rows give 44, 1.
        commands[4] = (byte) (widthBytes % 256);
        commands[5] = (byte) (widthBytes / 256);
        commands[6] = (byte) (heightImages % 256);
        commands[7] = (byte) (heightImages / 256);

        System.arraycopy(buff, 0, commands, 8, buff.length);

        // Waiting after every band paces the data sent to the printer.
        transport_write(commands);
        waitWhileDo();
    }
}
