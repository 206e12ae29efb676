/*
 * Turns barcode and QR commands into bitmaps. symbolOf maps a type name to an okapibarcode Symbol,
 * and drawCode sets its text placement, font size, bar height and module width. drawCode then
 * lowers the module width (barcodes) or the scale factor (QR codes) until the symbol fits
 * printWidth. render paints the symbol's rectangles and texts in the burn colour on the paper
 * colour. Either drawCode returns null when symbolOf returns null for the type, or when the symbol
 * is still wider than the paper at its smallest size.
 */
package jalvivia.sdk.barcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.api.command.CommandBarcode;
import jalvivia.api.command.CommandQRcode;
import uk.org.okapibarcode.backend.Codabar;
import uk.org.okapibarcode.backend.Code128;
import uk.org.okapibarcode.backend.Code2Of5;
import uk.org.okapibarcode.backend.Code3Of9;
import uk.org.okapibarcode.backend.Code93;
import uk.org.okapibarcode.backend.DataBar14;
import uk.org.okapibarcode.backend.DataBarExpanded;
import uk.org.okapibarcode.backend.DataBarLimited;
import uk.org.okapibarcode.backend.Ean;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.QrCode;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.backend.Upc;
import uk.org.okapibarcode.graphics.Rectangle;
import uk.org.okapibarcode.graphics.TextBox;

/**
 * Draws barcodes and QR codes (okapibarcode symbols) into bitmaps no wider than the paper
 */
public class BarCodeDraw {

    /**
     * The type is lowercased, so "EAN13" and "ean13" match; a null type becomes "" and falls to
     * default, returning null. The jan and ean names give the same symbol.
     */
    private static Symbol symbolOf(String type) {
        switch (type == null ? "" : type.toLowerCase()) {
            case "upc_a": return new Upc(Upc.Mode.UPCA);
            case "upc_e": return new Upc(Upc.Mode.UPCE);
            case "jan13":
            case "ean13": return new Ean(Ean.Mode.EAN13);
            case "jan8":
            case "ean8": return new Ean(Ean.Mode.EAN8);
            case "code39": return new Code3Of9();
            case "itf": return new Code2Of5(Code2Of5.ToFMode.INTERLEAVED);
            case "codabar": return new Codabar();
            case "code93": return new Code93();
            case "code128": return new Code128();
            case "gs1_128": {
                Code128 code = new Code128();
                code.setDataType(Symbol.DataType.GS1);
                return code;
            }
            case "databar_omni": return new DataBar14(DataBar14.Mode.OMNI);
            case "databar_trunc": return new DataBar14(DataBar14.Mode.LINEAR);
            case "databar_limit": return new DataBarLimited();
            case "databar_expand": return new DataBarExpanded();
            default: return null;
        }
    }

    public static Bitmap drawCode(CommandBarcode command, int printWidth, int colorPaper, int colorBurn) {
        AttributesBarcode attr = command.getAttributesBarcode() != null ? command.getAttributesBarcode() : new AttributesBarcode();
        Symbol symbol = symbolOf(attr.getType());
        if (symbol == null) return null;
        // A missing HRI setting means no text. Any value other than "above" or "none" puts the
        // text below, including "both", for which render also draws a copy above.
        String hri = attr.getHri() == null ? "none" : attr.getHri();
        symbol.setHumanReadableLocation("above".equals(hri) ? HumanReadableLocation.TOP
                : "none".equals(hri) ? HumanReadableLocation.NONE : HumanReadableLocation.BOTTOM);
        // Font 2 gives 17-point text; any other value gives 24.
        symbol.setFontSize(attr.getFont() == 2 ? 17 : 24);
        symbol.setBarHeight(attr.getHeight());
        int module = Math.max(1, attr.getWidth());
        symbol.setModuleWidth(module);
        // a full EAN/UPC number brings its check digit, which okapi adds itself (the emulator's CommandBarcode drops it too)
        String type = String.valueOf(attr.getType()).toLowerCase();
        // full is the length of a complete EAN/UPC number; 0 means no trimming. For example, ean13
        // with a 13-digit code keeps the first 12 digits, while a 12-digit code is passed
        // unchanged.
        int full = type.matches("ean13|jan13") ? 13 : type.equals("upc_a") ? 12 : type.matches("ean8|jan8|upc_e") ? 8 : 0;
        String code = full > 0 && command.getCode().length() == full ? command.getCode().substring(0, full - 1) : command.getCode();
        symbol.setContent(code);
        // narrow the bars until the code fits the paper
        while (module > 1 && symbol.getWidth() > printWidth) {
            symbol.setModuleWidth(--module);
            symbol.setContent(code);
        }
        // Still too wide at module width 1: nothing is drawn.
        if (symbol.getWidth() > printWidth) return null;
        // Scale 1, because the module width already sets the bar thickness.
        return render(symbol, 1, colorPaper, colorBurn, "both".equals(hri));
    }

    public static Bitmap drawCode(CommandQRcode command, int printWidth, int colorPaper, int colorBurn) {
        AttributesQRcode attr = command.getAttributesQRcode() != null ? command.getAttributesQRcode() : new AttributesQRcode();
        QrCode qr = new QrCode();
        qr.setContent(command.getCode());
        int multiply = Math.max(1, attr.getMultiply());
        while (multiply > 1 && qr.getWidth() * multiply > printWidth) multiply--;
        if (qr.getWidth() * multiply > printWidth) return null;
        return render(qr, multiply, colorPaper, colorBurn, false);
    }

    private static Bitmap render(Symbol symbol, int scale, int colorPaper, int colorBurn, boolean textAbove) {
        // Only with "both" is a band as tall as the human-readable text added at the top, and
        // every bar and text is shifted down by it.
        int textHeight = textAbove ? symbol.getHumanReadableHeight() : 0;
        Bitmap bitmap = Bitmap.createBitmap(symbol.getWidth() * scale, (symbol.getHeight() + textHeight) * scale, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colorPaper);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(colorBurn);
        // With antialiasing off, every pixel is either the burn or the paper colour, which keeps
        // the later black/white conversion exact.
        paint.setAntiAlias(false);
        for (Rectangle r : symbol.getRectangles()) {
            canvas.drawRect((float) (r.x * scale), (float) ((r.y + textHeight) * scale),
                    (float) ((r.x + r.width) * scale), (float) ((r.y + r.height + textHeight) * scale), paint);
        }
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(symbol.getFontSize() * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        for (TextBox t : symbol.getTexts()) {
            canvas.drawText(t.text, (float) ((t.x + t.width / 2) * scale), (float) ((t.y + textHeight) * scale), paint);
            // The copy above is drawn 2 px above the band's lower edge, at the same horizontal
            // centre as the text below.
            if (textAbove) canvas.drawText(t.text, (float) ((t.x + t.width / 2) * scale), textHeight * scale - 2, paint);
        }
        return bitmap;
    }
}
