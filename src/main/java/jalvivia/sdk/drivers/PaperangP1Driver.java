/*
 * Drives P1-protocol Paperang printers by wrapping each command in a frame: start byte 2, the
 * command, an index byte left at 0, a little-endian 16-bit length, the payload, a keyed CRC-32 of
 * the payload, and end byte 3. Every outgoing call goes through sendPacket, which reads the
 * current crcKey, so registerCrcKey must run before any frame meant to carry the app key. Images
 * arrive as one byte per dot, and graphics packs them eight to a byte before splitting them into
 * frames. The static parseResponse turns the printer's reply frames into response objects.
 */
package jalvivia.sdk.drivers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.responses.BatteryResponse;
import jalvivia.sdk.drivers.responses.IResponse;
import jalvivia.sdk.drivers.responses.ModelResponse;
import jalvivia.sdk.drivers.responses.ModelVersionResponse;
import jalvivia.sdk.drivers.responses.SerialNumberResponse;
import jalvivia.sdk.drivers.responses.WrongResponse;

/**
 * Driver for Paperang printers (P1 protocol): packets 0x02, command, index, length, data, CRC32, 0x03;
 * the CRC32 is keyed, with the standard key until registerCrcKey() sets the app's one
 */
public class PaperangP1Driver extends AbstractDriverWithTransport {

    static final long STANDARD_KEY = 0x35769521L;
    static final long APP_KEY = 0x6968634L ^ 0x2e696dL;

    // commands
    static final byte PRINT_DATA = 0;
    static final byte GET_VERSION = 4;
    static final byte SENT_VERSION = 5;
    static final byte GET_MODEL = 6;
    static final byte SENT_MODEL = 7;
    static final byte GET_SN = 10;
    static final byte SENT_SN = 11;
    static final byte GET_BAT_STATUS = 16;
    static final byte SENT_BAT_STATUS = 17;
    static final byte SET_CRC_KEY = 24;
    static final byte FEED_LINE = 26;
    static final byte PRINT_TEST_PAGE = 27;
    static final byte SET_PAPER_TYPE = 44;

    // one dot of the 8 in a byte: the left dot in the high bit
    static final int[] p0 = {0, 0x80};
    static final int[] p1 = {0, 0x40};
    static final int[] p2 = {0, 0x20};
    static final int[] p3 = {0, 0x10};
    static final int[] p4 = {0, 0x08};
    static final int[] p5 = {0, 0x04};
    /**
     * There is no table for the eighth, lowest dot; graphics adds its 0 or 1 value directly.
     */
    static final int[] p6 = {0, 0x02};

    /**
     * Byte-wise lookup table for the reflected CRC-32 polynomial 0xEDB88320, as used by zlib,
     * built once when the class loads.
     */
    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? 0xEDB88320L ^ (c >>> 1) : c >>> 1;
            CRC_TABLE[n] = c;
        }
    }

    final PrinterEntity printerProfile;
    private long crcKey = STANDARD_KEY;
    /**
     * Volatile so that a value stored by setStatus on one thread is seen by getStatus on another.
     */
    private volatile int status = -1;

    public PaperangP1Driver(PrinterEntity pr, Context context) {
        setContext(context);
        printerProfile = pr;
    }

    /**
     * CRC32 (as zlib's crc32(key, buffer)) of the first size bytes
     */
    public static long crc32(long key, byte[] buffer, int size) {
        // The key is inverted first and the result last, so the key acts as a running CRC; the
        // mask keeps 32 unsigned bits inside a long. size must not exceed buffer.length.
        long c = ~key & 0xFFFFFFFFL;
        for (int i = 0; i < size; i++) c = CRC_TABLE[(int) ((c ^ buffer[i]) & 0xFF)] ^ (c >>> 8);
        return ~c & 0xFFFFFFFFL;
    }

    /**
     * Builds a frame of s.length + 10 bytes. For example, a 1-byte payload gives 11 bytes: 2,
     * command, 0, 1, 0, the payload byte, four CRC bytes, 3.
     */
    private void sendPacket(byte command, byte[] s) {
        int l = s.length;
        byte[] out = new byte[l + 10];
        out[0] = 2;
        out[1] = command;
        out[3] = (byte) (l & 0xFF);
        out[4] = (byte) ((l >>> 8) & 0xFF);
        System.arraycopy(s, 0, out, 5, l);
        // The CRC covers only the payload, not the header, and is written lowest byte first.
        long crc = crc32(crcKey, s, l);
        for (int k = 0; k < 4; k++) out[l + 5 + k] = (byte) (crc >>> (8 * k));
        out[l + 9] = 3;
        transport_write(out);
    }

    /**
     * @return the printer's last status reply, -1 while none came
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Replies of the printer, one for each packet; a packet that is not whole ends the list with a WrongResponse
     */
    public static ArrayList<IResponse> parseResponse(byte[] b) {
        ArrayList<IResponse> list = new ArrayList<>();
        for (int i = 0; i < b.length; ) {
            // A frame must start with byte 2 and have its 5 header bytes present; otherwise
            // parsing stops, since the next frame's start cannot be located.
            if (b[i] != 2 || i + 5 > b.length) {
                list.add(new WrongResponse());
                break;
            }
            int len = (b[i + 3] & 0xFF) + ((b[i + 4] & 0xFF) << 8);
            // The end byte 3 must sit right after the payload and the 4 CRC bytes; the CRC itself
            // is not checked.
            if (i + len + 10 > b.length || b[i + len + 9] != 3) {
                list.add(new WrongResponse());
                break;
            }
            byte[] data = Arrays.copyOfRange(b, i + 5, i + 5 + len);
            // Other command codes add no entry but are still skipped over, so the list can be
            // shorter than the number of frames.
            switch (b[i + 1]) {
                case SENT_VERSION:
                    list.add(new ModelVersionResponse(new String(data)));
                    break;
                case SENT_MODEL:
                    list.add(new ModelResponse(new String(data)));
                    break;
                case SENT_SN:
                    list.add(new SerialNumberResponse(new String(data)));
                    break;
                case SENT_BAT_STATUS:
                    list.add(new BatteryResponse(len > 0 ? data[0] & 0xFF : 0));
                    break;
            }
            // Moves past the header, payload, CRC and end byte; for example, a 1-byte reply moves
            // i on by 11.
            i += len + 10;
        }
        return list;
    }

    /**
     * From now on the packets' CRC uses the app's key (the printer's, until it is switched off)
     */
    public void registerCrcKey() {
        // The SET_CRC_KEY frame itself still carries a CRC made with the old key, because crcKey
        // changes only after sendPacket returns.
        byte[] key = new byte[4];
        for (int k = 0; k < 4; k++) key[k] = (byte) (APP_KEY >>> (8 * k));
        sendPacket(SET_CRC_KEY, key);
        crcKey = APP_KEY;
    }

    public void getHardwareModel() {
        sendPacket(GET_MODEL, new byte[]{1});
    }

    public void getHardwareVersion() {
        sendPacket(GET_VERSION, new byte[]{1});
    }

    public void getSerialNumber() {
        sendPacket(GET_SN, new byte[]{1});
    }

    public void getBattery() {
        sendPacket(GET_BAT_STATUS, new byte[]{1});
    }

    public void testPage() {
        sendPacket(PRINT_TEST_PAGE, new byte[]{0});
    }

    /**
     * @param type 0 continuous paper, 1 labels
     */
    public void setPaperType(byte type) {
        sendPacket(SET_PAPER_TYPE, new byte[]{type});
    }

    @Override
    public void initialize() {
        setPaperType((byte) 0);
    }

    @Override
    public void finish() {
        scrollPaper(2);
    }

    @Override
    public void cutPaper() {
        // NOP
    }

    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfile;
    }

    /**
     * Feeds the paper 32 dots a line
     */
    @Override
    public void scrollPaper(int d) {
        // Sends d * 32 as a little-endian 16-bit count; for example, d = 2 gives bytes 64, 0. Zero
        // or negative d sends nothing, and d above 2047 no longer fits the two bytes.
        if (d > 0) sendPacket(FEED_LINE, new byte[]{(byte) (d * 32), (byte) ((d * 32) >> 8)});
    }

    @Override
    public void text(String text, AttributesString attributes) {
        text_as_image(text, attributes);
    }

    /**
     * Sends the rows of the image, 8 dots a byte, in packets of at most 1008 bytes
     */
    @Override
    public void graphics(byte[] data, int xx, int y) throws Exception {
        // Only whole bytes are sent, so dots past the last multiple of 8 in a row are dropped,
        // while xx stays the row stride into data. For example, xx = 384 gives 48 bytes a row.
        int x = xx / 8;
        byte[] in = new byte[x * y];
        int pos = 0;
        for (int i = 0; i < y; i++) {
            for (int j = 0; j < x * 8; j += 8) {
                int b1 = i * xx + j;
                // Each dot byte must be 0 or 1, because it indexes the two-entry tables and the
                // eighth is added as is.
                in[pos++] = (byte) (p0[data[b1]] + p1[data[b1 + 1]] + p2[data[b1 + 2]] + p3[data[b1 + 3]]
                        + p4[data[b1 + 4]] + p5[data[b1 + 5]] + p6[data[b1 + 6]] + data[b1 + 7]);
            }
        }
        // Error and cancel are checked before each frame, so a stopped job ends on a frame
        // boundary; 1008 bytes hold 21 rows of 48 bytes.
        for (int offset = 0; offset < in.length && !isError() && !isCancelled(); offset += 1008) {
            sendPacket(PRINT_DATA, Arrays.copyOfRange(in, offset, Math.min(in.length, offset + 1008)));
        }
    }
}
