/*
 * Turns print calls into framed command packets written through the inherited transport, and logs
 * the reply packets it reads back. Text is rendered to a bitmap with drawText, and raw ESC/POS
 * bytes are run through an EscPosEmulator into a bitmap; both bitmaps go to the inherited
 * printImage. graphics sends a packed one-bit-per-pixel image row by row. Each frame is 0x1f, a
 * command byte, a one- or two-byte length field, any payload, and a closing (byte)-120 (0x88).
 * Both packPerBytes overloads build these frames, and parseResponse walks replies in the same
 * framing.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.responses.IResponse;
import jalvivia.sdk.drivers.responses.WrongResponse;
import jalvivia.sdk.emulator.escpos.EscPosEmulator;
import jalvivia.sdk.emulator.escpos.PrinterCommand;
import jalvivia.sdk.utils.JalviviaHelper;

public class DothanTechDriver extends AbstractDriverWithTransport implements IVirtualEscPos {

    /**
     * Command bytes placed second in each frame; parseResponse also matches reply frames against
     * some of them.
     */
    private static final byte PRT_GET_            = (byte) 0x80;
    private static final byte PRT_GET_HARDWARE_FLAGS   = (byte) 0x84;
    private static final byte PRT_GET_PERIPHERAL_FLAGS = (byte) 0x83;
    private static final byte PRT_GET_DPI    = (byte) 0x71;
    private static final byte PRT_GET_WIDTH  = (byte) 0x72;
    private static final byte PRT_START      = 32;
    private static final byte PRT_FEED       =34;
    private static final byte PRT_PRINT_DATA = 33;
    private static final byte PRT_FINISH     = 40;
    private static final byte PRT_GET_STATUS = (byte)0xFF;
    private static final byte PRT_GET_GAP_LENGTH = (byte)0x45;
    private static final byte PRT_GET_MOTOR_MODE = (byte)0x47;
    private static final byte PRT_GET_LANGUAGE = (byte)0x49;
    private static final byte PRT_GET_POWER_OFF_MINUTE = (byte)0x48;

    private static final byte PRT_GET_SUPPORTED_GAP_TYPES    =(byte)0x52;
    private static final byte PRT_GET_SUPPORTED_MOTOR_MODES  =(byte)0x57;
    private static final byte PRT_GET_SUPPORTED_LANGUAGES  =(byte)0x59;
    private static final byte PRT_DARKNESS = (byte)0x43;
    private static final byte PRT_SPEED    = (byte)0x44;

    private static final byte PRT_GET_DEV_INFO  = (byte)0x78;
    private static final byte PRT_GET_DEV_NAME  = (byte)0x79;
    private static final byte PRT_GET_DEVICE_VERSION  = (byte)0x7a;
    private static final byte PRT_GET_SOFTWARE_VERSION  = (byte)0x7c;
    private static final byte PRT_GET_MANUFACTURE= (byte)0x75;
    private static final byte PRT_GET_MAC = (byte)0x7d;
    // lookup tables: pixel value (0 or 1) to its bit weight in the packed byte
    private static final int[] BIT7_TABLE = { 0, 128 };
    private static final int[] BIT6_TABLE = { 0, 64 };
    private static final int[] BIT5_TABLE = { 0, 32 };
    private static final int[] BIT4_TABLE = { 0, 16 };
    private static final int[] BIT3_TABLE = { 0, 8 };
    private static final int[] BIT2_TABLE = { 0, 4 };
    private static final int[] BIT1_TABLE = { 0, 2 };
    private static final byte PRT_HEIGHT = (byte)0x26;
    private static final byte PRT_WIDTH =  (byte)0x27;
    private static final byte PRT_GET_BUFFER_SIZE  = (byte)0x77;

    private static final byte PRT_GAP_TYPE = (byte)0x42;

    /**
     * Returned by getPrinterProfile, which text_as_image passes to drawText.
     */
    PrinterEntity printerProfile;
    /**
     * Code page and dot width given to the emulator in bytes(); they stay cp437 and 384 until
     * injectVirtual replaces them.
     */
    private String virtual_code_page = "cp437";
    private int virtual_width = 384;

    public DothanTechDriver(PrinterEntity profile, Context c){
        setContext(c);
        printerProfile = profile;
    }
    @Override
    public void injectVirtual(String code_page, int virtual_width) {
        this.virtual_code_page = code_page;
        this.virtual_width = virtual_width;
    }


    @Override
    public void initialize() {
        // The start value travels in the length field with no payload, giving the frame 1f 20 00
        // 88.
        packPerBytes((short) 0, PRT_START);
    }

    @Override
    public void finish() {
        // An empty payload gives the frame 1f 28 00 88.
        packPerBytes(new byte[0], PRT_FINISH);
    }

    @Override
    public void text(String text, AttributesString attrs) {
        text_as_image(text, attrs);
    }

    @Override
    public final void text_as_image(String text_, AttributesString attrs) {
        // Text that is empty after trimming sends nothing, so no blank image is printed.
        String text = text_.trim();
        if (text.length()<1)
            return;

        Bitmap image = drawText(text, attrs, getPrinterProfile());
        AttributesImage image_attrs = new AttributesImage(0);
        printImage(image,image_attrs);
    }

    @Override
    public void graphics(byte[] monobitmap, int width, int height) {

        // One input byte per pixel, packed eight to an output byte; width is assumed to be a
        // multiple of 8, or the last pixels of each row are dropped.
        int line_width = width / 8;
        int value, offset = 0;

        byte[] tmpLine = new byte[line_width];

        // Row width in bytes and the row count go out before any row data.
        packPerBytes((short)line_width, PRT_WIDTH);
        packPerBytes((short)height, PRT_HEIGHT);

        try {
            for (int line_num = 0; line_num < height; ++line_num) {

                int k = 0;

                for (int i = 0; i < width; i = i + 8) {
                    // Each pixel must be 0 or 1, since it indexes the two-entry tables; the eighth
                    // pixel is added directly as bit 0. For example, pixels 1,0,0,0,0,0,0,1 give
                    // 128+1 = 129.
                    value = (BIT7_TABLE[monobitmap[offset + i]] + BIT6_TABLE[monobitmap[offset + i + 1]] + BIT5_TABLE[monobitmap[offset + i + 2]] +
                            BIT4_TABLE[monobitmap[offset + i + 3]] + BIT3_TABLE[monobitmap[offset + i + 4]] + BIT2_TABLE[monobitmap[offset + i + 5]] + BIT1_TABLE[monobitmap[offset + i + 6]] +
                            monobitmap[offset + i + 7]);
                    tmpLine[k++] = (byte) value;
                }

                // Trims trailing zero bytes but stops at index 0, so at least one byte is sent.
                // For example, [0xFF,0x00,0x00] becomes [0xFF], and an all-zero row becomes a
                // single 0x00.
                int sz=line_width-1;
                for (;tmpLine[sz]==0 && sz>0;sz--){
                }
                sz++;
                byte[] crop = new byte[sz]; // crop trailing empty bytes

                System.arraycopy(tmpLine, 0, crop, 0, sz);

                packPerBytes(crop, PRT_PRINT_DATA);
                offset += width;
            }


            waitWhileDo();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears status to -1, then polls every millisecond for up to 5 ms. It returns early once some
     * setStatus call changes the value.
     */
    private void waitWhileDo() {
        setStatus(-1);
        long timeout = System.currentTimeMillis() + 5; //ms

        while (System.currentTimeMillis() < timeout) {
            if (getStatus() != -1)
                return;
            try {Thread.sleep(1);} catch (InterruptedException e) {e.printStackTrace();}
        }

    }

    @Override
    public void cutPaper() {
    }

    @Override
    public void scrollPaper(int dots) {
        // Each requested dot becomes 32 feed units, so scrollPaper(10) asks lineFeed for 320.
        lineFeed(dots*32);
    }

    @Override
    public void bytes(byte[] arr) {
        try {
            // run emulator
            EscPosEmulator emulator = new EscPosEmulator(this.getContext(), arr, virtual_code_page, virtual_width);

            while (!emulator.isEnd()) {
                // Cleared before each command so a message left by the previous command is not
                // carried over.
                emulator.commandMessage = null;
                PrinterCommand cmd = emulator.getCommand();
                try {
                    // Failures of one command are ignored so the rest of the input still gets
                    // interpreted.
                    cmd.apply(emulator);        // execute command
                } catch (Exception e) {
                } catch (Error error) {
                }


                // Skips past the bytes the command consumed; a command must report its length, or
                // the loop would not advance.
                emulator.input_pointer = emulator.input_pointer + cmd.get_length(); // + next command

                // Caps the rendered image height at 32000 rows.
                if (emulator.output_height > 32000)
                    break;
            }

            if (emulator.output_height>0) {

                Bitmap result_image = Bitmap.createBitmap(
                        emulator.max_dots,
                        emulator.output_height,
                        Bitmap.Config.ARGB_8888
                );

                FileChannel inChannel = emulator.randomAccessFile.getChannel();

                // ARGB_8888 uses four bytes per pixel, so 384 dots by 100 rows maps 1536 × 100 =
                // 153600 bytes of the file.
                int pixSize = result_image.getRowBytes() * result_image.getHeight();
                ByteBuffer returnedByteBuffer = inChannel.map(FileChannel.MapMode.READ_WRITE, 0, pixSize);

                result_image.copyPixelsFromBuffer(returnedByteBuffer);

                inChannel.close();

                AttributesImage attrs = new AttributesImage(0);
                printImage(result_image, attrs);
            }

            // Runs whether or not anything was rendered, so the temporary file is removed after
            // every call that gets this far.
            emulator.randomAccessFile.close();
            emulator.file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void requestDeviceName(){
        // Sends one zero payload byte: 1f 79 01 00 88.
        packPerBytes(new byte[]{0} , PRT_GET_DEV_NAME);
    }

    private void lineFeed(int d){

        // Short feeds go as ESC J n through the emulator path. Longer feeds use PRT_FEED with d-1
        // in the length field: 320 sends 319, encoded as C1 3F.
        if (d<255)
            bytes(new byte[]{0x1b,0x4a, (byte) d});
        else
            packPerBytes((short) (d-1) , PRT_FEED);

    }

    public void packPerBytes(short length, byte funcID) {
        try {
            // The value is carried in the length field alone: one byte below 192, otherwise two
            // bytes with the top two bits of the first set. For example, 200 becomes C0 C8, giving
            // a 5-byte frame.
            int bytes = 3 + ((length >= 192) ? 2 : 1);
            byte[] backB = new byte[bytes];
            int index = 2;
            backB[0] = (byte) 31;// 0x1f
            backB[1] = funcID;
            if (length >= 192) {
                backB[0 + index++] = (byte) (length >>> 8 & 0xff | 192);
                backB[0 + index++] = (byte) (length % 256);
            } else {
                backB[0 + index++] = (byte) (255 & length);
            }

            // Closing byte of every frame, 0x88.
            backB[0 + index] = (byte) -120;
            transport_write(backB);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Write failures are reported through transportError instead of being thrown to the
            // caller.
            transportError(ex.getLocalizedMessage());
        }
    }
    public void packPerBytes(byte[] parameters, byte funcID) {
        try {
            int messageLength = parameters.length;
            // Size is the header, the length field, the payload and the closing byte: 4 + n when n
            // < 192, else 5 + n.
            byte[] backArray = new byte[(messageLength >= 192 ? 5 : 4) + messageLength];
            int index = 2;
            backArray[0] = (byte) 31;// 0x1f
            backArray[1] = funcID;

            if (messageLength >= 192) {
                backArray[index++] = (byte) (messageLength >>> 8 & 0xff | 192);
                backArray[index++] = (byte) (messageLength % 256);
            }else{
                backArray[index++] = (byte) (255 & messageLength);
            }

            for (byte element: parameters){
                backArray[index++] = element;
            }

            backArray[index] = (byte)(-120);
            transport_write(backArray);
        } catch (Exception ex) {
            ex.printStackTrace();
            transportError(ex.getLocalizedMessage());
        }
    }

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    /**
     * -1 means no status has arrived since waitWhileDo last cleared it.
     */
    int status = -1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    @Override
    public void receiveFromDevice(byte[] data) {
        // Incoming bytes are passed to the current job only when one is set.
        if (jobTask !=null) jobTask.receiveFromDevice(data);
    }

    public static ArrayList<IResponse> parseResponse(byte[] data_) {
        ArrayList<IResponse> ret = new ArrayList<IResponse>();
        int pay_len=0;
        int packet_len=0;
        byte func_num;

        try {
        // Walks back-to-back packets; at least four bytes must remain for a header to be read.
        for (int i=0;i<data_.length-3;i=i+packet_len) {

            // A buffer whose next byte is not 0x1f ends parsing with a single WrongResponse entry.
            if (data_[i]!=0x1f) {
                ret.add(new WrongResponse());
                return ret;
            }

            func_num=data_[i+1];
            pay_len=data_[i+2]& 0xFF;
            // Lengths of 192 and up use two bytes, with the low six bits of the first as the high
            // part: C1 05 gives 261.
            int par_offset=pay_len>=192 ? 5 : 4;
            if (par_offset==5) pay_len=(pay_len& 0x3F)*256+(data_[i+3]& 0xFF);
            switch (func_num){
                case PRT_PRINT_DATA:Log.d("DOTHAN", "PRINT_DATA"); break;
                case PRT_GET_SUPPORTED_GAP_TYPES:Log.d("DOTHAN", "SUPPORTED_GAP_TYPES");break;
                case PRT_GET_SUPPORTED_MOTOR_MODES:Log.d("DOTHAN", "SUPPORTED_MOTOR_MODES");break;
                case PRT_GET_SUPPORTED_LANGUAGES:Log.d("DOTHAN", "SUPPORTED_LANGUAGES");break;

                // Width is read big-endian from the first two payload bytes, so 01 80 logs 384.
                case PRT_GET_WIDTH:Log.d("DOTHAN", "WIDTH:"+String.valueOf((data_[i+3]& 0xFF)*256+(data_[i+4]& 0xFF)));break;
                case PRT_GET_DPI:Log.d("DOTHAN", "DPI:"+String.valueOf((data_[i+3]& 0xFF)));break;

                // Payload starts at i+3 for a one-byte length field and i+4 for a two-byte one.
                case PRT_GET_MANUFACTURE:Log.d("DOTHAN", "MANUFACTURE:"+readNullString(data_, i+par_offset-1, pay_len));break;
                case PRT_GET_DEVICE_VERSION:Log.d("DOTHAN", "DEV_VERSION:"+ readNullString(data_,i+par_offset-1, pay_len));break;
                case PRT_GET_DEV_NAME:Log.d("DOTHAN", "DEV_NAME:"+ readNullString(data_,i+par_offset-1, pay_len));break;
                case PRT_GET_SOFTWARE_VERSION:Log.d("DOTHAN", "SOFT_VERSION:"+readNullString(data_,i+par_offset-1, pay_len));break;
                case PRT_GET_MAC:Log.d("DOTHAN", "MAC-ADDRESS:");break;
                case PRT_GET_DEV_INFO:Log.d("DOTHAN", "DEV-INFO");break;
                default:Log.d("DOTHAN", "WTF "+ func_num);break;
            }

            // par_offset already counts the header and the closing byte, so this is the whole
            // packet length.
            packet_len = par_offset+pay_len;
            byte[] message = new byte[packet_len];


            System.arraycopy(data_, i, message, 0, message.length);
            Log.d("PAYLOAD", JalviviaHelper.bytesToHexFormatted(message,message.length));

        }


        } catch (Exception e) {
            // A truncated packet throws on indexing or copying; it is reported as WrongResponse.
            // The list receives only WrongResponse entries, so a fully parsed buffer returns
            // empty.
            ret.add(new WrongResponse());
            return ret;
        }
        return ret;

    }

    /**
     * Decodes one byte at a time as cp437, stopping at the first zero byte or after limit bytes; a
     * byte that cannot be decoded becomes a space.
     */
    public static String readNullString(byte[] input, int position, int limit){
        StringBuilder sb = new StringBuilder();

        String tmp;
        int i = 0;
        while (input[position] != 0 && i < limit){
            try {
                tmp = new String(new byte[]{input[position]},"cp437");
                sb.append(tmp);
            } catch (UnsupportedEncodingException e) {
                sb.append(" ");
            }
            position++;

            i++;
        }
        return sb.toString();
    }



    @Override
    public void sentToDevice(byte[] data){
        // Outgoing bytes are reported to the current job only when one is set.
        if (jobTask !=null) jobTask.sentToDevice(data);
    }
}
