/*
 * Drives the general ESC/POS driver through a fake transport that appends every written chunk to a
 * byte buffer, then compares those bytes with the expected command sequences. send builds the
 * driver from a PrinterEntity profile, injects the capturing transport, runs the work on a worker
 * thread and waits for it. The tests cover code-page selection for each print language type, the
 * bytes for each cut command index, and whether each graphics mode's output decodes back to the
 * original dots.
 */
package jalvivia.sdk.drivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.transport.Transport;

/** What the general ESC/POS driver sends for texts in each print language and for each cut */
@RunWith(RobolectricTestRunner.class)
public class EscGeneralTest {

    /**
     * Returns every byte the driver wrote during work, in order; an exception thrown inside work
     * surfaces from get() and fails the test.
     */
    private static byte[] send(PrinterEntity printer, java.util.function.Consumer<PosDriverInterface> work) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Context context = RuntimeEnvironment.getApplication();
        Callable<Void> job = () -> {
            PosDriverInterface driver = PrinterDriverFactory.getByProfile(printer, context);
            ((AbstractDriverWithTransport) driver).setTransport(new Transport() {
                public String connect() { return "ok"; }
                public void disconnect() { }
                public void injectDriver(CallBack driver) { }
                public boolean isConnected() { return true; }
                public String write(byte[] data) { out.write(data, 0, data.length); return "ok"; }
            });
            work.accept(driver);
            return null;
        };
        // drivers refuse the main thread
        Executors.newSingleThreadExecutor().submit(job).get();
        return out.toByteArray();
    }

    /**
     * Only the profile class, language type, language and code page are set; every other field
     * keeps its PrinterEntity default.
     */
    private static PrinterEntity printer(int languageType, String language, String codePage) {
        PrinterEntity p = new PrinterEntity();
        p.setProfileClass("esc_general");
        p.setPrintLanguageType(languageType);
        p.setPrintLanguage(language);
        p.setCodePage(codePage);
        return p;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    @Test
    public void textIsSentInThePrintLanguagesCodePage() throws Exception {
        AttributesString plain = new AttributesString();
        // ESC ! 0 and ESC a 0: plain print mode and left alignment, sent before each text.
        byte[] attrs = {27, '!', 0, 27, 'a', 0};
        byte[] cp866 = "Жук".getBytes("Cp866");

        // ESC t from the language's default code page (PT-210 table): cp866 = 17
        assertArrayEquals(concat(new byte[]{28, '.', 27, 't', 17}, attrs, cp866),
                send(printer(3, "ru", null), d -> d.text("Жук", plain)));
        // Star printers select it with ESC GS t, without the Chinese-mode cancel
        assertArrayEquals(concat(new byte[]{27, 29, 't', 10}, attrs, cp866),
                send(printer(10, "ru", null), d -> d.text("Жук", plain)));
        // a code page chosen by name is set once, at initialisation
        assertArrayEquals(concat(new byte[]{27, '@', 27, 't', 17}, attrs, cp866),
                send(printer(2, null, "OEM866 Cyrillic #17"), d -> { d.initialize(); d.text("Жук", plain); }));
        // UTF-8 printers (Epson) get the text between the encoding switches
        assertArrayEquals(concat(new byte[]{28, '(', 'C', 2, 0, 48, 2}, attrs, "Жук".getBytes(StandardCharsets.UTF_8), new byte[]{28, '(', 'C', 2, 0, 48, 1}),
                send(printer(6, null, null), d -> d.text("Жук", plain)));
    }

    @Test
    public void eachCutCommandSendsItsBytes() throws Exception {
        // Array index i is the cut command number; command 0 expects no bytes at all.
        byte[][] cuts = {
                {}, {29, 'V', 0}, {29, 'V', 1}, {29, 'V', 'A', 0}, {29, 'V', 'B', 0},
                {29, 'V', 'a', 0}, {29, 'V', 'b', 0}, {29, 'V', 'g', 0}, {29, 'V', 'h', 0}};
        for (int i = 0; i < cuts.length; i++) {
            PrinterEntity p = printer(3, "en", null);
            p.setCutCommand(i);
            assertArrayEquals("cut " + i, cuts[i], send(p, PosDriverInterface::cutPaper));
        }
        // Feeding zero lines must send nothing.
        assertEquals(0, send(printer(3, "en", null), d -> d.scrollPaper(0)).length);
    }

    /** The dots found again in what a graphics mode sent: raster rows (GS v 0, GS 8 L, GS ( L) or columns (ESC * 33, GS *) */
    private static byte[] decode(byte[] out, int width, int mode) {
        ByteArrayOutputStream dots = new ByteArrayOutputStream();
        int i = 0;
        while (i < out.length) {
            if (mode == 0 && out[i] == 29 && out[i + 1] == 'v') {
                // GS v 0 header: bytes 4-5 give the width in bytes and bytes 6-7 the height, low
                // byte first. For the 16x30 test image that is wb 2 and h 30, giving 480 dots,
                // exactly the image; bit k sits in byte k/8, most significant bit first.
                int wb = (out[i + 4] & 0xff) + 256 * (out[i + 5] & 0xff), h = (out[i + 6] & 0xff) + 256 * (out[i + 7] & 0xff);
                for (int k = 0; k < wb * h * 8; k++) dots.write((out[i + 8 + k / 8] >> (7 - k % 8)) & 1);
                i += 8 + wb * h;
            } else if (mode == 13 && out[i] == 29 && out[i + 1] == '(' && out[i + 2] == 'L' && out[i + 6] == 112) {
                // GS ( L with function 112 at byte 6: the height is in bytes 13-14 and the data
                // starts at byte 15. Each row is width bits, so 16 dots take 2 bytes per row.
                int h = (out[i + 13] & 0xff) + 256 * (out[i + 14] & 0xff);
                for (int k = 0; k < width * h; k++) dots.write((out[i + 15 + k / 8] >> (7 - k % 8)) & 1);
                i += 15 + width / 8 * h;
            } else if (mode == 12 && out[i] == 29 && out[i + 1] == '8' && out[i + 2] == 'L' && out[i + 8] == 112) {
                // GS 8 L is the long-length form of the same command, so function 112 and the rest
                // of the header sit two bytes further on: the height is in bytes 16-17 and the
                // data starts at byte 17.
                int h = (out[i + 15] & 0xff) + 256 * (out[i + 16] & 0xff);
                for (int k = 0; k < width * h; k++) dots.write((out[i + 17 + k / 8] >> (7 - k % 8)) & 1);
                i += 17 + width / 8 * h;
            } else if (mode == 1 && out[i] == 27 && out[i + 1] == '*' && out[i + 2] == 33) {
                // ESC * 33 sends 24-dot columns of 3 bytes each, top dot in the high bit of the
                // first byte, with the column count in bytes 3-4. Dots are read row by row across
                // the band so they come out in image order.
                int w = (out[i + 3] & 0xff) + 256 * (out[i + 4] & 0xff);
                for (int y = 0; y < 24; y++)
                    for (int x = 0; x < w; x++) dots.write((out[i + 5 + x * 3 + y / 8] >> (7 - y % 8)) & 1);
                i += 5 + w * 3;
            } else if (mode == 2 && out[i] == 29 && out[i + 1] == '*') {
                // GS * gives the width in units of 8 columns and the height n in bytes; the dot at
                // column x and row y is in byte x*n + y/8.
                int w = (out[i + 2] & 0xff) * 8, n = out[i + 3];
                for (int y = 0; y < n * 8; y++)
                    for (int x = 0; x < w; x++) dots.write((out[i + 4 + x * n + y / 8] >> (7 - y % 8)) & 1);
                i += 4 + w * n;
            } else {
                // Any other byte, such as an initialisation or feed command, is stepped over one
                // at a time.
                i++;
            }
        }
        return dots.toByteArray();
    }

    @Test
    public void imageModesCarryEveryDot() throws Exception {
        int width = 16, height = 30;
        byte[] image = new byte[width * height];
        // One dot per row, at column (y*7)%16: row 0 at 0, row 1 at 7, row 2 at 14, row 3 at 5.
        // Since the positions differ from row to row, swapped rows or columns change the decoded
        // dots.
        for (int y = 0; y < height; y++) image[y * width + (y * 7) % width] = 1;
        for (int mode : new int[]{0, 1, 2, 12, 13}) {
            PrinterEntity p = printer(3, "en", null);
            p.setGraphicsCommand(mode);
            byte[] dots = decode(send(p, d -> ((EscGeneral) d).graphics(image, width, height)), width, mode);
            // ESC * 33 pads the last band to 24 rows, GS * to 8
            assertArrayEquals("mode " + mode, image, java.util.Arrays.copyOf(dots, image.length));
            // Any padding past the image must be blank. With ESC * 33, for example, 30 rows become
            // two 24-row bands, or 768 dots, and the 288 beyond the 480 image dots must all be
            // zero.
            for (int k = image.length; k < dots.length; k++) assertEquals("mode " + mode, 0, dots[k]);
        }
    }
}
