/*
 * Robolectric tests of MainActivity's barcode and QR-code screens, printing through a LanPrinter
 * whose received jobs are polled. Each test opens a screen from the menu, selects the printer
 * named lan and a symbology, types text and presses Generate, then reads the preview bitmap. print
 * pulls the GS v 0 raster rows out of the job bytes, and runs reduces rows from either source to
 * black-run lengths, so preview and print compare regardless of offset and blank rows. ean13 reads
 * the digits back from one row of bars. setUp rewrites the printer settings and resets
 * PrinterSettings' static instance before the activity is built.
 */
package ru.a402d.rawbtprinter;

import static ru.a402d.rawbtprinter.LanPrinter.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.settings.PrinterSettings;
import jalvivia.sdk.dao.PrintersModel;
import ru.a402d.rawbtprinter.activity.MainActivity;

/** The barcode and QR-code screens, opened from MainActivity's menu, previewing and printing on a network printer */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeQrTest {

    private LanPrinter printer;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved with commit, so the settings are written before MainActivity is built.
        app.getSharedPreferences("printer_settings", Context.MODE_PRIVATE).edit()
                .putInt("TRANSPORT_TYPE", 1).putString("TRANSPORT_CONNECTING_MAC", "01:02:03:04:05:06").commit();
        // Clears PrinterSettings' static instance so an instance from an earlier test is not
        // reused.
        java.lang.reflect.Field settings = PrinterSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        printer = new LanPrinter();
        PrintersModel printers = RawPrinterApp.getDatabase().printersModel();
        // The printer's profile is inserted on the serial executor and awaited, so the database
        // holds it before MainActivity lists printers.
        FutureTask<Long> insert = new FutureTask<>(() -> printers.insert(printer.profile("lan")));
        AsyncTask.SERIAL_EXECUTOR.execute(insert);
        insert.get();
        LanPrinter.bindPrintService();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    /** Starts the app, opens the menu item's screen, chooses the network printer and the spinner's item */
    private void open(int menuItem, int typeSpinner, int type) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(300);
        Shadows.shadowOf(activity).clickMenuItem(menuItem);
        idle(1000);
        Spinner printers = activity.findViewById(R.id.spinnerSelectPrinter);
        // Picks the printer by its shown name, lan. If it is absent, the spinner keeps its default
        // and print later finds nothing.
        for (int i = 0; i < printers.getCount(); i++) {
            if ("lan".equals(printers.getItemAtPosition(i))) printers.setSelection(i);
        }
        ((Spinner) activity.findViewById(typeSpinner)).setSelection(type);
        idle(300);
    }

    /** Types the text and generates the preview; the message under the input */
    private String generate(String text) throws Exception {
        ((TextView) activity.findViewById(R.id.inputArea)).setText(text);
        TextView error = activity.findViewById(R.id.text_error);
        // An ellipsis sentinel: Generate's message replaces it, which ends the wait of up to 50
        // rounds. An accepted text leaves the message empty or, for QR, the text that was encoded.
        error.setText("…");
        activity.findViewById(R.id.btnGenerate).performClick();
        for (int i = 0; i < 50 && "…".equals(error.getText().toString()); i++) idle(100);
        return error.getText().toString();
    }

    private static Bitmap preview(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Prints with the screen's button; the raster rows of the job's GS v 0 images */
    private List<boolean[]> print(int printButton) throws Exception {
        activity.findViewById(printButton).performClick();
        // Polled up to 150 rounds; each polled entry is one job's bytes as the printer received
        // them.
        byte[] out = null;
        for (int i = 0; i < 150 && out == null; i++) {
            idle(100);
            out = printer.jobs.poll();
        }
        assertNotNull("nothing reached the chosen printer", out);
        List<boolean[]> rows = new ArrayList<>();
        for (int i = 0; i + 8 <= out.length; i++) {
            // Only GS v 0 raster commands count, 29 being GS. The header is GS v 0 m xL xH yL yH,
            // followed by the data.
            if (out[i] != 29 || out[i + 1] != 'v' || out[i + 2] != '0') continue;
            // Width in bytes and height in rows are both little-endian: for example xL 48 and xH 0
            // give 48 bytes, which is 384 dots.
            int bytes = (out[i + 4] & 255) | (out[i + 5] & 255) << 8, height = (out[i + 6] & 255) | (out[i + 7] & 255) << 8;
            for (int y = 0; y < height; y++) {
                boolean[] row = new boolean[bytes * 8];
                // Bit 7 of each byte is the leftmost dot: for byte 0xA0, dots 0 and 2 are black.
                for (int x = 0; x < row.length; x++) row[x] = (out[i + 8 + y * bytes + x / 8] & (0x80 >> (x % 8))) != 0;
                rows.add(row);
            }
            // Together with the loop's own i++, this skips the 8-byte header and the bytes ×
            // height data bytes, so image data is never read as a command.
            i += 7 + bytes * height;
        }
        return rows;
    }

    private static List<boolean[]> rows(Bitmap bitmap) {
        List<boolean[]> rows = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean[] row = new boolean[bitmap.getWidth()];
            // A pixel counts as black when its red channel is under 128.
            for (int x = 0; x < row.length; x++) row[x] = Color.red(bitmap.getPixel(x, y)) < 128;
            rows.add(row);
        }
        return rows;
    }

    /** Each row holding black dots as the lengths of its runs from the first black dot: the image wherever it stands */
    private static List<String> runs(List<boolean[]> rows) {
        List<String> result = new ArrayList<>();
        for (boolean[] row : rows) {
            StringBuilder s = new StringBuilder();
            // Leading white is dropped, so rows shifted sideways give the same string.
            int x = 0;
            while (x < row.length && !row[x]) x++;
            int start = x;
            for (; x < row.length; x++) {
                // Each change of colour closes a run. For 0011101, runs 3 and 1 are recorded here,
                // and the final black 1 is added after the loop, giving 3,1,1,.
                if (row[x] != row[start]) {
                    s.append(x - start).append(',');
                    start = x;
                }
            }
            // A trailing white run is left out, so the right margin does not matter.
            if (start < row.length && row[start]) s.append(row.length - start).append(',');
            // Rows with no black dot add nothing, so blank rows do not shift the comparison.
            if (s.length() > 0) result.add(s.toString());
        }
        return result;
    }

    /** The digits of an EAN-13 from one row of its bars */
    private static String ean13(boolean[] row) {
        // r holds one 7-module pattern per digit, 0 to 9. first gives the leading digit as the
        // index of the left half's parity pattern.
        String[] r = {"1110010", "1100110", "1101100", "1000010", "1011100", "1001110", "1010000", "1000100", "1001000", "1110100"};
        List<String> first = Arrays.asList("LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL");
        // x0 is the first black dot and m the width of the first guard bar, which is one module,
        // so m is the module width in dots.
        int x0 = 0, m = 0;
        while (!row[x0]) x0++;
        while (row[x0 + m]) m++;
        StringBuilder modules = new StringBuilder();
        // There are 95 modules, each sampled at its centre to stay clear of edge dots.
        for (int k = 0; k < 95; k++) modules.append(row[x0 + k * m + m / 2] ? '1' : '0');
        StringBuilder digits = new StringBuilder(), parity = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Left digits start after the 3-module guard, at module 3. Right digits start after 3
            // + 42 modules and the 5-module middle guard, at 50, which is 8 + 7 × 6.
            String code = modules.substring(i < 6 ? 3 + 7 * i : 8 + 7 * i, i < 6 ? 10 + 7 * i : 15 + 7 * i);
            String inverted = code.replace('0', 'x').replace('1', '0').replace('x', '1');
            // A left digit whose inverted pattern is in r has L parity; otherwise it is G and is
            // read from its reversed pattern. Right digits are matched as they stand.
            int d = Arrays.asList(r).indexOf(i < 6 ? inverted : code);
            if (i < 6) parity.append(d >= 0 ? 'L' : 'G');
            digits.append(d >= 0 ? d : Arrays.asList(r).indexOf(new StringBuilder(code).reverse().toString()));
        }
        // The leading digit is the index of the parity string in first; an unknown parity gives
        // -1.
        return first.indexOf(parity.toString()) + digits.toString();
    }

    @Test
    public void ean13PrintsWithItsDigitsAndCheckDigit() throws Exception {
        open(R.id.mitem_barcode, R.id.spinnerBarcodeType, 2);
        ((Spinner) activity.findViewById(R.id.spinnerBarcodeHri)).setSelection(2);
        idle(300);
        // Spinner item 2 is ean13, as the restored state below shows; an accepted code leaves the
        // message empty.
        assertEquals("", generate("4006381333931"));
        Bitmap shown = preview(activity.findViewById(R.id.imageBarcode));
        // Row 0 of the preview crosses the bars, so its digits decode back to the input, check
        // digit included.
        assertEquals("4006381333931", ean13(rows(shown).get(0)));

        List<boolean[]> printed = print(R.id.btnBarcodePrint);
        // The printed rows may begin with white ones; top becomes the first row with black.
        int top = 0;
        while (runs(printed.subList(top, top + 1)).isEmpty()) top++;
        assertEquals("4006381333931", ean13(printed.get(top)));
        // the digits below the bars: more rows than the bars alone
        assertTrue(runs(rows(shown)).size() > 162);
    }

    @Test
    public void code128PrintsAsPreviewed() throws Exception {
        open(R.id.mitem_barcode, R.id.spinnerBarcodeType, 8);
        assertEquals("", generate("RawBT-128 test"));
        List<String> shown = runs(rows(preview(activity.findViewById(R.id.imageBarcode))));
        // start B: bar, space, bar, space, bar, space of 2, 1, 1, 2, 1, 4 modules
        String[] start = shown.get(0).split(",");
        // The second run is a one-module space, so its length is the module width m in dots.
        int m = Integer.parseInt(start[1]);
        for (int i = 0; i < 6; i++) assertEquals(new int[]{2, 1, 1, 2, 1, 4}[i] * m, Integer.parseInt(start[i]));
        List<String> printed = runs(print(R.id.btnBarcodePrint));
        // The printed job may have more rows after the preview's, so only its first rows are
        // compared.
        assertEquals(shown, printed.subList(0, shown.size()));
    }

    @Test
    public void textTheSymbologyRejectsShowsItsError() throws Exception {
        open(R.id.mitem_barcode, R.id.spinnerBarcodeType, 2);
        // Letters are refused for ean13, and 17 digits are too many.
        assertEquals(activity.getString(R.string.invalid_characters), generate("12345ABC"));
        assertEquals(activity.getString(R.string.too_long), generate("40063813339312345"));
        // Rejected text leaves the Print button hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnBarcodePrint).getVisibility());

        // restored after the app was stopped, the screen keeps its symbology and text, and shows the error again
        Bundle saved = new Bundle();
        // The saved state goes through a Parcel, as it would across a process restart, so only
        // parcelable values survive.
        controller.pause().stop().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A new activity is set up from the restored bundle.
        activity = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
        idle(500);
        assertEquals("ean13", ((Spinner) activity.findViewById(R.id.spinnerBarcodeType)).getSelectedItem());
        assertEquals("40063813339312345", ((TextView) activity.findViewById(R.id.inputArea)).getText().toString());
        assertEquals(activity.getString(R.string.too_long), ((TextView) activity.findViewById(R.id.text_error)).getText().toString());
    }

    @Test
    public void qrCodeOfUrlPrintsAsPreviewed() throws Exception {
        open(R.id.mitem_qrcode, R.id.spinnerQRcodeType, 1);
        assertEquals("http://rawbt.ru/start", generate("rawbt.ru/start"));
        List<String> shown = runs(rows(preview(activity.findViewById(R.id.imageQRcode))));
        List<String> printed = runs(print(R.id.btnQRcodePrint));
        assertEquals(shown, printed.subList(0, shown.size()));
    }

    @Test
    public void qrPresetsBuildTheirTexts() throws Exception {
        open(R.id.mitem_qrcode, R.id.spinnerQRcodeType, 1);
        assertEquals("https://rawbt.ru", generate("https://rawbt.ru"));
        // Types 2 to 4 each put the typed text into a fixed form, while a text that already has a
        // scheme is kept as typed under type 1.
        String[] expected = {"instagram://user?username=rawbt", "whatsapp://send?phone=79001234567", "https://www.paypal.me/rawbt"};
        String[] typed = {"rawbt", "79001234567", "rawbt"};
        for (int type = 2; type <= 4; type++) {
            ((Spinner) activity.findViewById(R.id.spinnerQRcodeType)).setSelection(type);
            idle(300);
            assertEquals(expected[type - 2], generate(typed[type - 2]));
        }
    }
}
