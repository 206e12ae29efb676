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
        byte[][] cuts = {
                {}, {29, 'V', 0}, {29, 'V', 1}, {29, 'V', 'A', 0}, {29, 'V', 'B', 0},
                {29, 'V', 'a', 0}, {29, 'V', 'b', 0}, {29, 'V', 'g', 0}, {29, 'V', 'h', 0}};
        for (int i = 0; i < cuts.length; i++) {
            PrinterEntity p = printer(3, "en", null);
            p.setCutCommand(i);
            assertArrayEquals("cut " + i, cuts[i], send(p, PosDriverInterface::cutPaper));
        }
        assertEquals(0, send(printer(3, "en", null), d -> d.scrollPaper(0)).length);
    }
}
