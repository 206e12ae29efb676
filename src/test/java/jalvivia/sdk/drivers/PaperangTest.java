/*
 * Tests the Paperang drivers' packets as they appear on the wire. Helpers recompute a keyed CRC32,
 * read little-endian fields and strip frames; unframe asserts the start byte, end byte, length and
 * CRC before returning the payload. The P1 test captures the key-registration packet, reads the
 * new key from it and checks that the next query is signed with that key. It then feeds
 * parseResponse two whole replies and a truncated tail. The P2 tests print through the
 * factory-made driver with a stub that answers each status request with a ready reply, then check
 * the pieces' order, flags, sequence numbers and bit packing.
 */
package jalvivia.sdk.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.responses.BatteryResponse;
import jalvivia.sdk.drivers.responses.IResponse;
import jalvivia.sdk.drivers.responses.SerialNumberResponse;
import jalvivia.sdk.drivers.responses.WrongResponse;
import jalvivia.sdk.profiles.PrinterProfilePaperang;
import jalvivia.sdk.transport.PrintToMemory;
import jalvivia.sdk.transport.Transport;

/** Paperang packets: their CRC32 and its key, the replies, the print data pieces and the status waits */
@RunWith(RobolectricTestRunner.class)
public class PaperangTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** zlib's crc32(key, data), bit by bit */
    private static long crc(long key, byte[] data) {
        // Reflected CRC-32 with polynomial 0xEDB88320. Starting from ~key instead of ~0 makes
        // crc(key, data) equal zlib's crc32 continued from the running value key, and crc(0, data)
        // the plain CRC-32.
        long c = ~key & 0xFFFFFFFFL;
        for (byte b : data) {
            c ^= b & 0xFF;
            // -(c & 1) is all ones when the low bit is set and zero otherwise, so the polynomial
            // is XORed in only then, without a branch.
            for (int k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320L & -(c & 1));
        }
        return ~c & 0xFFFFFFFFL;
    }

    private static long le(byte[] b, int off, int n) {
        long v = 0;
        // Little-endian: reads from the highest byte down, so bytes 0x34 0x12 give 0x1234.
        for (int k = n - 1; k >= 0; k--) v = (v << 8) | (b[off + k] & 0xFF);
        return v;
    }

    /** A packet's data, after checking its frame (P1: 0x02, command, index, length; P2: 0xA5, 1, length) and CRC */
    private static byte[] unframe(byte[] packet, int start, int end, long key) {
        // P1 frames (start 2) keep the 2-byte length at offset 3, after command and index, with
        // data from offset 5. Any other start is read as P2, with the length at offset 2 and data
        // from offset 4.
        int len = (int) le(packet, start == 2 ? 3 : 2, 2);
        int off = start == 2 ? 5 : 4;
        assertEquals(start, packet[0] & 0xFF);
        assertEquals(end, packet[packet.length - 1] & 0xFF);
        // Header of off bytes, then data, a 4-byte CRC and 1 end byte: off + len + 5.
        assertEquals(off + len + 5, packet.length);
        byte[] data = Arrays.copyOfRange(packet, off, off + len);
        assertEquals(crc(key, data), le(packet, off + len, 4));
        return data;
    }

    /**
     * A P1 reply: 0x02, command, index 0, a 1-byte length with a zero high byte, the data, a zero
     * CRC and 0x03. The length is right only up to 255 data bytes.
     */
    private static byte[] reply(int command, byte... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, (byte) command, 0, (byte) data.length, 0}, 0, 5);
        out.write(data, 0, data.length);
        out.write(new byte[]{0, 0, 0, 0, 3}, 0, 5);
        return out.toByteArray();
    }

    @Test
    public void profileScreenQueriesUseTheRegisteredCrcKeyAndReadTheReplies() throws Exception {
        PaperangDriver driver = new PaperangDriver(new PrinterProfilePaperang(), context);
        PrintToMemory memory = new PrintToMemory();
        driver.setTransport(memory);
        // Both queries run on one worker thread, and the buffer is read after each call.
        byte[][] sent = Executors.newSingleThreadExecutor().submit(() -> {
            driver.registerCrcKey();
            byte[] register = memory.getBuffer();
            driver.getSerialNumber();
            return new byte[][]{register, memory.getBuffer()};
        }).get();
        // Byte 1 of a P1 frame is the command; 24 is the key registration.
        assertEquals(24, sent[0][1]);
        // The registration packet is signed with the fixed default key and carries the new key as
        // its first 4 data bytes, little-endian.
        long key = le(unframe(sent[0], 2, 3, 0x35769521L), 0, 4);
        assertEquals(10, sent[1][1]);
        // The serial-number query (command 10) carries the single byte 1, and its CRC must use the
        // key just registered.
        assertArrayEquals(new byte[]{1}, unframe(sent[1], 2, 3, key));

        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        replies.write(reply(11, "P1-123".getBytes()));
        replies.write(reply(17, (byte) 85));
        // A partial header: parseResponse still returns an entry for it, a WrongResponse, rather
        // than dropping it.
        replies.write(new byte[]{2, 5, 0}); // not whole yet
        List<IResponse> parsed = PaperangDriver.parseResponse(replies.toByteArray());
        assertEquals(3, parsed.size());
        assertEquals("P1-123", ((SerialNumberResponse) parsed.get(0)).getSn());
        assertEquals(85, ((BatteryResponse) parsed.get(1)).getPercent());
        assertTrue(parsed.get(2) instanceof WrongResponse);
    }

    /** The data of the P2 packets that print the image, the printer answering each status request */
    private List<byte[]> printP2(byte[] image, int width, int height) throws Exception {
        // A paperang profile 576 dots wide; the factory builds a PaperangP2Driver for it.
        PrinterEntity printer = new PrinterEntity();
        printer.setProfileClass("paperang");
        printer.setDensity(304);
        printer.setDots_per_line(576);
        PaperangP2Driver driver = (PaperangP2Driver) PrinterDriverFactory.getByProfile(printer, context);
        List<byte[]> sent = new ArrayList<>();
        driver.setTransport(new Transport() {
            public String connect() { return "ok"; }
            public void disconnect() { }
            public void injectDriver(CallBack driver) { }
            public boolean isConnected() { return true; }
            public String write(byte[] packet) {
                // Each write must be one whole P2 frame, 0xA5 through 0x5A, signed with the
                // default key; a failed assertion surfaces through get() at the call site.
                byte[] data = unframe(packet, 0xA5, 0x5A, 0x35769521L);
                sent.add(data);
                // Payload bytes 5, 15 mark a status request; the ready reply is delivered before
                // write returns.
                if (data[0] == 5 && data[1] == 15) { // status request: the printer answers "ready"
                    driver.receiveFromDevice(new byte[]{(byte) 0xA5, 1, 5, 0, 5, 15, 3, 0, 0, 0, 0, 0, 0, 0x5A});
                }
                return "ok";
            }
        });
        // graphics waits on status replies, so it runs on a worker thread.
        Executors.newSingleThreadExecutor().submit(() -> { driver.graphics(image, width, height); return null; }).get();
        return sent;
    }

    @Test
    public void p2SendsTheImageInPiecesEachAfterTheStatusReply() throws Exception {
        int width = 576, height = 20;
        byte[] image = new byte[width * height];
        // A diagonal: row y has its one dot at column y, so a shifted or swapped bit shows up.
        for (int y = 0; y < height; y++) image[y * width + y] = 1;
        List<byte[]> sent = printP2(image, width, height);

        // status, start, then pieces of as many bytes as the width has dots (8 rows here, 1024 at most), each followed by a status request
        assertArrayEquals(new byte[]{5, 0x1b, 0, 0, 0}, sent.get(1));
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        // Each entry holds the write's index in sent, its flag at byte 2 (3 on the last piece) and
        // its data size. 20 rows of 72 bytes are 1440 bytes: 576 + 576 + 288.
        int[][] pieces = {{2, 1, 576}, {4, 1, 576}, {6, 3, 288}};
        for (int p = 0; p < pieces.length; p++) {
            byte[] piece = sent.get(pieces[p][0]);
            assertEquals(pieces[p][1], piece[2]);
            // Bytes 5-6 hold the sequence number, counted from 1, and bytes 15-16 the piece's
            // length; the image bits start at byte 17.
            assertEquals(p + 1, le(piece, 5, 2));
            assertEquals(pieces[p][2], le(piece, 15, 2));
            rows.write(piece, 17, piece.length - 17);
            assertEquals(15, sent.get(pieces[p][0] + 1)[1]);
        }
        // Status and start, then 3 pieces each followed by a status request: 2 + 6 = 8.
        assertEquals(8, sent.size());
        byte[] bits = rows.toByteArray();
        // Dot k is bit 7 - k % 8 of byte k / 8, most significant bit first.
        for (int k = 0; k < image.length; k++) assertEquals(image[k], (bits[k / 8] >> (7 - k % 8)) & 1);
    }

    @Test
    public void p2MarksTheLastPieceOfAnImageOfWholePieces() throws Exception {
        // 16 rows of 576 dots: two pieces of 576 bytes, the second marked as the last
        List<byte[]> sent = printP2(new byte[576 * 16], 576, 16);
        // 16 rows of 72 bytes are 1152, exactly two 576-byte pieces; the second still gets flag 3,
        // and 2 + 4 = 6 writes.
        assertEquals(1, sent.get(2)[2]);
        assertEquals(3, sent.get(4)[2]);
        assertEquals(6, sent.size());
    }
}
