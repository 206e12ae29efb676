package jalvivia.sdk.emulator.escpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jalvivia.sdk.emulator.R;
import jalvivia.sdk.emulator.common.Debugger;

/** The command rules the preview rests on, run as common.ParserPrn runs the emulator */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EscPosEmulatorTest {

    public static final int ESC = 27, GS = 29, LF = 10;

    final List<String> log = new ArrayList<>();
    EscPosEmulator emulator;

    /** Bytes from numbers, chars, strings (cp866) and byte arrays */
    public static byte[] b(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Integer) out.write((Integer) p);
            else if (p instanceof Character) out.write((Character) p);
            else if (p instanceof String) out.write(((String) p).getBytes("cp866"));
            else out.write((byte[]) p);
        }
        return out.toByteArray();
    }

    /** The paper a 384-dot printer (code page 437) prints for these bytes */
    Bitmap emulate(byte[] data) throws Exception {
        log.clear();
        emulator = new EscPosEmulator(RuntimeEnvironment.getApplication(), data, "cp437", 384);
        emulator.parse(new Debugger() {
            @Override public void hexLog(String hex) { }
            @Override public void infoLog(String inf) { log.add(inf); }
            @Override public void sendNow() { }
            @Override public void setParsePoint(int i) { }
            @Override public void setTotalProgress(int total_len) { }
        });
        return emulator.getPreview();
    }

    public static int black(Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (b.getPixel(x, y) == Color.BLACK) n++;
        return n;
    }

    @Test
    public void escTSelectsTheGlyphsOfItsCodePage() throws Exception {
        Bitmap cp866 = emulate(b(ESC, 't', 17, 0x80, LF));
        assertEquals(32, cp866.getHeight());
        Bitmap strip = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.cp866_ar);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 12; x++)
                assertEquals(strip.getPixel(x, y) != Color.WHITE, cp866.getPixel(x, y) == Color.BLACK);
        assertFalse(emulate(b(ESC, 't', 0, 0x80, LF)).sameAs(cp866));

        emulate(b(ESC, 't', 99, 'A', LF));
        assertEquals("[!]ESC t n:99 - code table not emulated", log.get(0));
        assertEquals("cp437", emulator.codePageName);
    }

    @Test
    public void textStyles() throws Exception {
        Bitmap plain = emulate(b("H", LF));
        int ink = black(plain, 0, 0, 12, 32);
        assertTrue(ink > 0);
        assertEquals(0, black(plain, 12, 0, 384, 32));

        assertTrue(black(emulate(b(ESC, 'E', 1, "H", LF)), 0, 0, 12, 32) > ink);
        Bitmap underline = emulate(b(ESC, '-', 1, "H", LF));
        int underlined = 0; // the line along the cell's bottom (grey where Skia smooths it)
        for (int x = 0; x < 12; x++) if (underline.getPixel(x, 31) != Color.WHITE) underlined++;
        assertTrue(underlined >= 11);
        assertEquals(0, black(plain, 0, 31, 12, 32));
        assertEquals(12 * 32 - ink, black(emulate(b(GS, 'B', 1, "H", LF)), 0, 0, 12, 32));

        Bitmap big = emulate(b(GS, '!', 0x11, "H", LF));
        assertEquals(64, big.getHeight());
        assertEquals(4 * ink, black(big, 0, 0, 24, 64));
        Bitmap doubleHeight = emulate(b(ESC, '!', 16, "H", LF));
        assertEquals(64, doubleHeight.getHeight());
        assertEquals(2 * ink, black(doubleHeight, 0, 0, 12, 64));

        assertEquals(22, emulate(b(ESC, 'M', 1, "H", LF)).getHeight());
        Bitmap centered = emulate(b(ESC, 'a', 1, "H", LF));
        assertEquals(0, black(centered, 0, 0, 185, 32));
        assertEquals(ink, black(centered, 185, 0, 197, 32));

        // ESC @ ends every style
        assertTrue(emulate(b(ESC, 'E', 1, GS, '!', 0x11, GS, 'B', 1, ESC, 'a', 2, ESC, '@', "H", LF)).sameAs(plain));
    }

    @Test
    public void rasterAndColumnImages() throws Exception {
        // GS v 0: 2 bytes (16 dots) a row, 2 rows
        Bitmap raster = emulate(b(GS, 'v', '0', 0, 2, 0, 2, 0, 0xFF, 0x00, 0x0F, 0xFF));
        assertEquals(2, raster.getHeight());
        assertEquals(8, black(raster, 0, 0, 16, 1));
        assertEquals(8, black(raster, 0, 0, 8, 1));
        assertEquals(12, black(raster, 0, 1, 16, 2));
        assertEquals(0, black(raster, 0, 1, 4, 2));
        // mode 3 doubles both ways
        Bitmap quad = emulate(b(GS, 'v', '0', 3, 2, 0, 2, 0, 0xFF, 0x00, 0x0F, 0xFF));
        assertEquals(4, quad.getHeight());
        assertEquals(4 * 20, black(quad, 0, 0, 32, 4));

        // ESC * 33: 24-dot columns, 3 bytes a column, printed with the line
        Bitmap column = emulate(b(ESC, '*', 33, 2, 0, 0x80, 0, 1, 0xFF, 0xFF, 0xFF, LF));
        assertEquals(24, column.getHeight());
        assertEquals(2, black(column, 0, 0, 1, 24));
        assertEquals(Color.BLACK, column.getPixel(0, 23));
        assertEquals(24, black(column, 1, 0, 2, 24));

        // data shorter than the header says: logged, nothing drawn, no crash
        assertEquals(null, emulate(b(GS, 'v', '0', 0, 2, 0, 100, 0, 0xFF)));
        assertEquals("GSv0 w:16 h:100 Error:out of input stream", log.get(0));
    }

    @Test
    public void commandsSkipAllTheirData() throws Exception {
        // ESC & y=3 'A'..'B': each character's width byte comes after the previous one's 3 * width data bytes
        assertTrue(emulate(b(ESC, '&', 3, 'A', 'B', 1, 0xFF, 0xFF, 0xFF, 1, 0xFF, 0xFF, 0xFF, "H", LF)).sameAs(emulate(b("H", LF))));
        // ESC X: a 24-dot column image 3 dots wide, 3 bytes a column
        Bitmap column = emulate(b(ESC, 'X', 3, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, "A", LF));
        assertEquals(24 + 32, column.getHeight());
        assertEquals(3 * 24, black(column, 0, 0, 3, 24));
    }

    @Test
    public void tabsMoveToTheNextStopBeyondTheCaret() throws Exception {
        // ESC D 1 2 NUL: stops at 12 and 24 dots; a tab on the stop at 12 goes on to 24
        Bitmap onStop = emulate(b(ESC, 'D', 1, 2, 0, "A", 9, "B", LF));
        assertEquals(0, black(onStop, 12, 0, 24, 32));
        assertTrue(black(onStop, 24, 0, 36, 32) > 0);
        // ESC D 1 NUL leaves the one stop: a tab past it is ignored
        assertTrue(emulate(b(ESC, 'D', 1, 0, "AB", 9, "C", LF)).sameAs(emulate(b("ABC", LF))));
    }

    @Test
    public void asciiDigitZeroArgumentIsZero() throws Exception {
        assertEquals(emulate(b(ESC, 'd', 0)).getHeight(), emulate(b(ESC, 'd', '0')).getHeight());
    }

    @Test
    public void cutsAreSavedWhereTheCutterMeetsThePaper() throws Exception {
        // function A cuts where the paper is, 100 dots above the head
        assertEquals(32, emulate(b("A", LF, GS, 'V', 0)).getHeight());
        assertEquals(List.of(32), emulator.getCut_pos());
        // function B first feeds the paper to the cutter and n dots more
        assertEquals(32 + 100 + 20, emulate(b("A", LF, GS, 'V', 'A', 20)).getHeight());
        assertEquals(List.of(152), emulator.getCut_pos());
        // function D cuts there and feeds back
        assertEquals(32, emulate(b("A", LF, GS, 'V', 'g', 20)).getHeight());
        assertEquals(List.of(152), emulator.getCut_pos());
        // pending text is printed before the cut
        assertEquals(32, emulate(b("A", GS, 'V', 1)).getHeight());
        assertEquals("GS V - partial cut, function A", log.get(0));
    }
}
