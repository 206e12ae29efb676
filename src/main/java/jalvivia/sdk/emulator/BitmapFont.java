/*
 * Supplies the pixel block of one printed character, cut from glyph strip images decoded from
 * Android drawable resources. Codes below 128 come from an ASCII regular/bold pair that depends
 * only on the font. Codes 128 and up come from a code-page pair that depends on the font and on
 * escPosEmulator.codePageName. All four bitmaps live in static fields shared by every caller. They
 * are recycled and decoded again only when the requested font or code page differs from the one
 * recorded in fontCp and fontSize on the previous call.
 */
package jalvivia.sdk.emulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Objects;

import jalvivia.sdk.R;

class BitmapFont  {

    /**
     * Code-page glyph strips for codes 128 and up, regular and bold, with one charW-wide cell per
     * code laid side by side starting at x = 0.
     */
    static private Bitmap bitmap = null;
    static private Bitmap bitmap_b = null;
    /**
     * ASCII glyph strips for codes below 128; they are reloaded only when the font changes, never
     * when the code page changes.
     */
    static private Bitmap bitmap_ascii = null;
    static private Bitmap bitmap_ascii_bold = null;

    /**
     * Font and code page the cached bitmaps were last decoded for. The starting values, together
     * with the null bitmaps, force a full load on the first call.
     */
    static private String fontCp = "unknown";
    static private int fontSize = -1;


    /**
     * Returns charW*charH ARGB pixels for one glyph: 12x32 when font is 0, 9x22 for any other
     * font. The strip's x offset is derived from code, so code must address a cell inside the
     * strip. A negative or too large code makes Bitmap.getPixels throw IllegalArgumentException.
     */
    static int[] getPixels(final int code, final EscPosEmulator escPosEmulator, final int font) {

        // The old strips are recycled before new ones are decoded, which frees their native pixel
        // memory instead of waiting for collection.
        if (font != fontSize) {
            if (bitmap_ascii != null) {
                bitmap_ascii.recycle();
                bitmap_ascii = null;
            }
            if (bitmap_ascii_bold != null) {
                bitmap_ascii_bold.recycle();
                bitmap_ascii_bold = null;
            }

            // Only font 0 picks the first resource pair; every other value, such as 1 or 2, shares
            // the second pair.
            if (font == 0) {
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ar);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ab);
            } else {
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_br);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_bb);
            }
        }

        // The bold and regular strips are decoded together, so the bold flag never needs to be
        // part of this cache check.
        if (bitmap == null || !escPosEmulator.codePageName.equals(fontCp) || font != fontSize) {
            int fontRegularResourceId,fontBoldResourceId;
            // Any code page name not listed here falls through to the cp437 resources, so an
            // unlisted name prints with those glyphs.
            switch (escPosEmulator.codePageName) {
                case "cp1251":
                    fontRegularResourceId = font == 0 ? R.drawable.cp1251_ar : R.drawable.cp1251_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp1251_ab : R.drawable.cp1251_bb;
                    break;
                case "cp1252":
                    fontRegularResourceId = font == 0 ? R.drawable.cp1252_ar : R.drawable.cp1252_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp1252_ab : R.drawable.cp1252_bb;
                    break;
                case "cp1253":
                    fontRegularResourceId = font == 0 ? R.drawable.cp1253_ar : R.drawable.cp1253_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp1253_ab : R.drawable.cp1253_bb;
                    break;
                case "cp1257":
                    fontRegularResourceId = font == 0 ? R.drawable.cp1257_ar : R.drawable.cp1257_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp1257_ab : R.drawable.cp1257_bb;
                    break;
                case "cp737":
                    fontRegularResourceId = font == 0 ? R.drawable.cp737_ar : R.drawable.cp737_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp737_ab : R.drawable.cp737_bb;
                    break;
                case "cp775":
                    fontRegularResourceId = font == 0 ? R.drawable.cp775_ar : R.drawable.cp775_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp775_ab : R.drawable.cp775_bb;
                    break;
                case "cp850":
                    fontRegularResourceId = font == 0 ? R.drawable.cp850_ar : R.drawable.cp850_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp850_ab : R.drawable.cp850_bb;
                    break;
                case "cp852":
                    fontRegularResourceId = font == 0 ? R.drawable.cp852_ar : R.drawable.cp852_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp852_ab : R.drawable.cp852_bb;
                    break;
                case "cp858":
                    fontRegularResourceId = font == 0 ? R.drawable.cp858_ar : R.drawable.cp858_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp858_ab : R.drawable.cp858_bb;
                    break;
                case "cp860":
                    fontRegularResourceId = font == 0 ? R.drawable.cp860_ar : R.drawable.cp860_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp860_ab : R.drawable.cp860_bb;
                    break;
                case "cp863":
                    fontRegularResourceId = font == 0 ? R.drawable.cp863_ar : R.drawable.cp863_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp863_ab : R.drawable.cp863_bb;
                    break;
                case "cp865":
                    fontRegularResourceId = font == 0 ? R.drawable.cp865_ar : R.drawable.cp865_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp865_ab : R.drawable.cp865_bb;
                    break;
                case "cp866":
                    fontRegularResourceId = font == 0 ? R.drawable.cp866_ar : R.drawable.cp866_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp866_ab : R.drawable.cp866_bb;
                    break;
                default:
                    fontRegularResourceId = font == 0 ? R.drawable.cp437_ar : R.drawable.cp437_br;
                    fontBoldResourceId = font == 0 ? R.drawable.cp437_ab : R.drawable.cp437_bb;
                    break;
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmap_b != null) {
                bitmap_b.recycle();
                bitmap_b = null;
            }

            // Throws NullPointerException if the emulator has no Context; the old bitmaps have
            // already been recycled by then.
            bitmap = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), fontRegularResourceId);
            bitmap_b = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), fontBoldResourceId);

        }

        // Recorded after loading, so a later call with the same font and code page reuses the
        // cached strips.
        fontCp = escPosEmulator.codePageName;
        fontSize = font;

        // These cell sizes must match the layout of the decoded strips, or glyphs come out shifted
        // or clipped.
        final int charW = font == 0 ? 12 : 9;
        final int charH = font == 0 ? 32 : 22;

        // A fresh array is built on each call, so the caller may keep or change it.
        int[] pixels = new int[charW * charH];

        // Example with font 0: code 65 reads the ASCII strip at x = 65*12 = 780; code 200 reads
        // the code-page strip at x = (200-128)*12 = 864, each 12x32.
        if (code < 128) {
            if (escPosEmulator.bold) {
                bitmap_ascii_bold.getPixels(pixels, 0, charW, code * charW, 0, charW, charH);
            } else {
                bitmap_ascii.getPixels(pixels, 0, charW, code * charW, 0, charW, charH);
            }
        } else {  // code >= 128
            if (escPosEmulator.bold) {
                bitmap_b.getPixels(pixels, 0, charW, (code - 128) * charW, 0, charW, charH);
            } else {
                bitmap.getPixels(pixels, 0, charW, (code - 128) * charW, 0, charW, charH);
            }
        }
        return pixels;
    }
}
