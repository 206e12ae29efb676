/*
 * Drives a printer over a framed binary protocol, reusing the parent driver for transport, status,
 * lookup tables and the CRC routine. Every outgoing command goes through sendPacket, which builds
 * a frame of 0xA5, 1, a little-endian payload length, the payload, a little-endian CRC32 of the
 * payload, and 0x5A. parseResponse splits incoming bytes into frames of the same shape and turns
 * known replies into response objects. receiveFromDevice feeds parsed status replies into the
 * shared status field. waitWhileDo resets that field to -1, sends a status query and blocks until
 * a reply changes it, and graphics uses this handshake to pace a bitmap sent as numbered chunks.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.responses.BatteryResponse;
import jalvivia.sdk.drivers.responses.IResponse;
import jalvivia.sdk.drivers.responses.ModelResponse;
import jalvivia.sdk.drivers.responses.ModelVersionResponse;
import jalvivia.sdk.drivers.responses.SerialNumberResponse;
import jalvivia.sdk.drivers.responses.StatusResponse;
import jalvivia.sdk.drivers.responses.WrongResponse;

public class PaperangP2Driver extends PaperangP1Driver {

    public PaperangP2Driver(PrinterEntity pr, Context context) {
        super(pr, context);
    }

    private long crc32(byte[] buffer, int size) {
        return crc32(STANDARD_KEY, buffer, size);
    }

    /**
     * Returns null for a null or empty source. If off + len runs past the end it throws, and
     * parseResponse catches that and adds a WrongResponse.
     */
    public static byte[] cutBytes(byte[] b, int off, int len) {
        if (b == null || b.length == 0) return null;
        byte[] b1 = new byte[len];
        System.arraycopy(b, off, b1, 0, len);
        return b1;
    }

    /**
     * Each frame is 9 bytes longer than its payload, so a 5-byte payload spans 14 bytes with its
     * 0x5A trailer at offset 13. A bad header, an unreadable length or a bad trailer stops parsing
     * with a WrongResponse. Any other index error adds a WrongResponse and moves on to the next
     * frame, and unknown group/command pairs add nothing.
     */
    public static ArrayList<IResponse> parseResponse(byte[] b) {
        ArrayList<IResponse> list = new ArrayList<>();
        int len = b.length;
        int len_1;

        for (int i = 0; i < len; i += len_1 + 9) {
            // header: 0xA5, then payload length
            try {
                if (b[i] != (byte) 0xA5) {
                    list.add(new WrongResponse());
                    break;
                }
                len_1 = (b[i + 2] & 0xFF) + ((b[i + 3] & 0xFF) << 8);
            } catch (Exception ignored) {
                list.add(new WrongResponse());
                break;
            }
            try {
                // The trailer follows the 4 header bytes, the payload and the 4 CRC bytes; the CRC
                // itself is not checked.
                if (b[i + 4 + 4 + len_1] != (byte) 0x5A) {
                    list.add(new WrongResponse());
                    break;
                }
                // The payload starts at i + 4 with a group byte and then a command byte. Group 5
                // command 15 answers the status query from waitWhileDo and always yields status 0.
                if (b[i + 4] == 5) {
                    switch (b[i + 5]) {
                        case 15:
                            list.add(new StatusResponse(0));
                            break;

                    }
                } else if (b[i + 4] == 1) {
                    switch (b[i + 5]) {
                        case 2:
                            // The text length is little-endian at i + 10 (low) and i + 11 (high),
                            // and the text starts at i + 12.
                            byte[] sn = cutBytes(b, i + 12, ((b[i + 11] & 0xFF) << 8) + (b[i + 10] & 0xFF));
                            list.add(new SerialNumberResponse(new String(sn)));
                            break;
                        case 7:
                            byte[] m = cutBytes(b, i + 12, ((b[i + 11] & 0xFF) << 8) + (b[i + 10] & 0xFF));
                            list.add(new ModelVersionResponse(new String(m)));

                            list.add(new ModelResponse("Paperang (0xA5..0x5A)"));

                            break;
                        case 0xb:
                            if (b[i + 9] != 1) {
                                // Skips this frame without adding a response; the loop update
                                // still advances i.
                                continue;
                            }
                            int bat = (b[i + 12] & 0xFF) + ((b[i + 13] & 0xFF) << 8);
                            // Integer division by 10: bytes 0xE8, 0x03 give 1000 and a battery
                            // value of 100.
                            list.add(new BatteryResponse(bat / 10));
                            break;
                    }
                }
            } catch (Exception ignored) {
                list.add(new WrongResponse());
            }

        }
        return list;
    }

    private void sendPacket(byte[] s) {
        try {
            int l = s.length;
            byte[] out = new byte[l + 9];
            out[0] = (byte) 0xA5;
            out[1] = 1;
            out[2] = (byte) (l & 0xFF);
            out[3] = (byte) ((l >>> 8) & 0xFF);
            System.arraycopy(s, 0, out, 4, l);
            int crc = (int) crc32(s, l);
            out[l + 4] = (byte) (crc & 0xFF);
            out[l + 5] = (byte) ((crc >>> 8) & 0xFF);
            out[l + 6] = (byte) ((crc >>> 16) & 0xFF);
            out[l + 7] = (byte) ((crc >>> 24) & 0xFF);
            out[l + 8] = (byte) 0x5A;
            transport_write(out);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and reported through transportError instead of being thrown to
            // the caller.
            transportError(e.getLocalizedMessage());
        }

    }

    // wake up
    private void waitWhileDo() throws Exception {
        // Status is reset before the query, so only a reply parsed after it can end the wait.
        setStatus(-1);
        sendPacket(new byte[]{5, 15, 3, 0, 0});

        long tmo = System.currentTimeMillis() + 10_000;
        // 10 sec
        while (System.currentTimeMillis() < tmo && getStatus() == -1) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // On timeout the message is stored and thrown, which aborts graphics in the middle of a
        // transfer.
        if (getStatus() == -1) {
            final String msg = "Printer not response";
            setErrorMessage(msg);
            throw new Exception(msg);
        }
    }

    @Override
    public void setPaperType(byte type) {
        // Bytes 3 and 4 of these payloads are a little-endian count of the bytes that follow: here
        // 1, 0, then the single type byte.
        sendPacket(new byte[]{5, 0x2c, 3, 1, 0, type});
        sendPacket(new byte[]{5, 0x21, 3, 0, 0});
    }

    @Override
    public void finish() {
        sendPacket(new byte[]{5, 0x1a, 3, 2, 0, 0x78, 0});
    }

    @Override
    public void getHardwareModel() {

    }

    @Override
    public void getHardwareVersion() {
        // parseResponse turns the reply into a version response plus a fixed model name.
        sendPacket(new byte[]{1, 7, 3, 0, 0});

    }

    @Override
    public void getSerialNumber() {
        sendPacket(new byte[]{1, 2, 3, 0, 0});
    }

    @Override
    public void getBattery() {
        sendPacket(new byte[]{1, 0x0b, 3, 0, 0});
    }

    @Override
    public void registerCrcKey() {

    }


    @Override
    public void testPage() {

    }

    @Override
    public void scrollPaper(int d) {
        // Prints an all-white bitmap one line wide with 32 rows per step, so d = 2 gives 64 rows.
        if (d > 0) {
            Bitmap ps = Bitmap.createBitmap(printerProfile.getDots_per_line(), d * 32, Bitmap.Config.ARGB_8888);
            ps.eraseColor(Color.WHITE);
            printImage(ps, new AttributesImage(0).setDoScale(false));
        }
    }

    @Override
    public void graphics(byte[] data, int xx, int y) throws  Exception {

        waitWhileDo();

        // data holds one byte per pixel, xx per row, for y rows; x is the packed row width, e.g.
        // 384 pixels give 48 bytes.
        int x = xx / 8;

        int l = x * y; // [0]..[l-1]
        byte[] in = new byte[l];

        // pack 8 pixels into one byte
        int pos = 0;

        for (int i = 0; i < y; i++) {
            for (int j = 0; j < xx; j += 8) {
                int b1 = i * xx + j;
                // The first seven pixels go through the parent's per-position tables, and the
                // eighth is added raw.
                byte b0 = (byte) (p0[data[b1]] + p1[data[b1 + 1]] + p2[data[b1 + 2]] + p3[data[b1 + 3]]
                        + p4[data[b1 + 4]] + p5[data[b1 + 5]] + p6[data[b1 + 6]] + data[b1 + 7]);
                in[pos++] = b0;
            }
        }

        int iMax = 1024; // max size of one piece
        if (xx < iMax) iMax = xx;

        // Using l - 1 keeps the last chunk non-empty. For xx = 384 and y = 100, l = 4800, iMax =
        // 384, numPieces = 12 and pieceSize = 192. For l = 768 it gives one full chunk plus a
        // final chunk of 384.
        int numPieces = (l - 1) / iMax;
        int numPack2 = 1;
        int pieceSize = l - numPieces * iMax;

        // An empty 0x1b command with flag 0 opens the transfer.
        sendPacket(new byte[]{5, 0x1b, 0, 0, 0});

        int offset = 0;
        for (int i = 0; i < numPieces; i++) {
            byte[] dOut = new byte[17 + iMax];
            dOut[0] = (byte) 5;
            dOut[1] = (byte) 0x1b;
            dOut[2] = (byte) 1;
            // The lengths are nested: bytes 3-4 count the 12 bytes after them plus the data, bytes
            // 7-8 count 8 bytes plus the data, and bytes 15-16 count the data alone.
            dOut[3] = (byte) ((12 + iMax) & 0xFF);
            dOut[4] = (byte) (((12 + iMax) >> 8) & 0xFF);
            // Chunk numbers start at 1, little-endian in bytes 5-6.
            dOut[5] = (byte) (numPack2 & 0xFF);
            dOut[6] = (byte) ((numPack2 >> 8) & 0xFF);

            dOut[7] = (byte) ((8 + iMax) & 0xFF);
            dOut[8] = (byte) (((8 + iMax) >> 8) & 0xFF);
            dOut[9] = (byte) 1;
            dOut[10] = (byte) (x & 0xFF);
            dOut[11] = (byte) 0;
            dOut[12] = (byte) 0;
            dOut[13] = (byte) 0;
            dOut[14] = (byte) 0;
            dOut[15] = (byte) ((iMax) & 0xFF);
            dOut[16] = (byte) ((iMax >> 8) & 0xFF);

            if (iMax >= 0) System.arraycopy(in, offset, dOut, 11 + 6, iMax);

            sendPacket(dOut);
            numPack2++;
            offset += iMax;
            // Each full chunk waits for a status reply before the next one is sent.
            waitWhileDo();

        }

        // last piece is marked with 3
        if (pieceSize > 0) {
            byte[] dOut = new byte[17 + pieceSize];
            dOut[0] = (byte) 5;
            dOut[1] = (byte) 0x1b;
            // Flag 3 marks the final chunk; full chunks use 1.
            dOut[2] = (byte) 3;
            dOut[3] = (byte) ((12 + pieceSize) & 0xFF);
            dOut[4] = (byte) (((12 + pieceSize) >> 8) & 0xFF);

            dOut[5] = (byte) (numPack2 & 0xFF);
            dOut[6] = (byte) ((numPack2 >> 8) & 0xFF);

            dOut[7] = (byte) ((8 + pieceSize) & 0xFF);
            dOut[8] = (byte) (((8 + pieceSize) >> 8) & 0xFF);
            dOut[9] = (byte) 1;
            dOut[10] = (byte) (x & 0xFF);
            dOut[11] = (byte) 0;
            dOut[12] = (byte) 0;
            dOut[13] = (byte) 0;
            dOut[14] = (byte) 0;
            dOut[15] = (byte) (pieceSize & 0xFF);
            dOut[16] = (byte) ((pieceSize >> 8) & 0xFF);
            System.arraycopy(in, offset, dOut, 17, pieceSize);
            sendPacket(dOut);
        }

        waitWhileDo();

    }

    @Override
    public void receiveFromDevice(byte[] b) {
        // Raw bytes go to any active job task first. Status replies then update the field that
        // waitWhileDo polls.
        if (jobTask != null) jobTask.receiveFromDevice(b);

        ArrayList<IResponse> list = parseResponse(b);
        for (IResponse r : list) {
            if (r instanceof StatusResponse) {
                setStatus(((StatusResponse) r).getStatus());
            }
        }
    }

}
