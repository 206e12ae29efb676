/*
 * Collects printer bytes in memory and, when the job ends cleanly, renders them as an image and
 * saves it to the gallery. write buffers each chunk and echoes it to the driver. disconnect drains
 * the buffer through an ESC/POS emulator, copies the emulator's pixel file into a bitmap, saves
 * the bitmap and broadcasts the saved name. The driver must be injected before write or
 * disconnect, since both of them call it.
 */
package jalvivia.sdk.transport;

import android.content.Intent;
import android.graphics.Bitmap;

import java.nio.channels.FileChannel;
import java.util.ArrayList;

import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.utils.Saver;

public class PrintToGallery implements Transport {

    Transport.CallBack driver = null;

    private final ArrayList<byte[]> buf = new ArrayList<>();

    public void clear() {
        buf.clear();
    }

    boolean isConnect = false;


    @Override
    public String connect() {
        isConnect = true;
        return "ok";
    }

    @Override
    public void disconnect() {
        isConnect = false;
        if(!driver.isCancelled() && !driver.isError()) {
            try {
                // The emulator reads the joined bytes as cp437 at the profile's dot width;
                // getBuffer also empties the buffer, so a second disconnect renders nothing new.
                EscPosEmulator mEmu = new EscPosEmulator(driver.getContext(), getBuffer(), "cp437", driver.getPrinterProfile().getDots_per_line());
                while (!mEmu.isEnd()) {
                    mEmu.commandMessage = null;
                    PrinterCommand mCommand = mEmu.getCommand();
                    try {
                        // A command that throws is skipped rather than ending the render, and the
                        // pointer still moves past it.
                        mCommand.apply(mEmu);
                    } catch (Exception ignore) {
                    } catch (Error ignore) {
                    }

                    mEmu.input_pointer += mCommand.get_length();
                    // Rendering stops once the image grows taller than 32000 rows.
                    if (mEmu.output_height > 32000) break;

                }

                if (mEmu.output_height > 0) {
                    Bitmap bmp = Bitmap.createBitmap(mEmu.max_dots, mEmu.output_height, Bitmap.Config.ARGB_8888);
                    FileChannel ch = mEmu.randomAccessFile.getChannel();
                    // The emulator's file is mapped for as many bytes as the bitmap holds, four
                    // per pixel in ARGB_8888, so 384 dots by 100 rows maps 153,600 bytes.
                    bmp.copyPixelsFromBuffer(ch.map(FileChannel.MapMode.READ_WRITE, 0, bmp.getRowBytes() * bmp.getHeight()));
                    ch.close();
                    Saver saver = new Saver(driver.getContext());
                    String fn = saver.saveToGallery(bmp);
                    Intent intent = new Intent("jalvivia.sdk.emulator.new_image");
                    intent.putExtra("NAME", fn);
                    driver.getContext().sendBroadcast(intent);
                }

                mEmu.randomAccessFile.close();
                mEmu.file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public byte[] getBuffer() {
        int size = 0;
        for (byte[] a : buf) {
            size += a.length;
        }
        byte[] realSentData = new byte[size];

        int pos = 0;
        for (byte[] a : buf) {
            for (byte b : a) {
                realSentData[pos++] = b;
            }
        }
        clear();
        return realSentData;
    }

    @Override
    public void injectDriver(CallBack driver) {
        this.driver = driver;
    }

    @Override
    public boolean isConnected() {
        return isConnect;
    }

    @Override
    public String write(byte[] data) {
        buf.add(data);
        if(data.length>0) driver.sentToDevice(data);
        return "ok";
    }
}
