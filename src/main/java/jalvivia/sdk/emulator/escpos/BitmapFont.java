/*
 * Renders single character glyphs for the emulator by cutting fixed-size cells out of glyph-strip
 * bitmaps decoded from drawable resources. Codes below 128 come from an ASCII strip, and higher
 * codes come from a strip chosen by the emulator's code page name; each strip has a regular and a
 * bold variant. The four bitmaps, and the font and code page they were loaded for, are static, so
 * every emulator shares them and they are reloaded only when a call asks for a different font or
 * code page. Each call returns a new pixel array and leaves the cached bitmaps unchanged.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Objects;

import jalvivia.sdk.emulator.R;

class BitmapFont {

    /**
     * Font the cached bitmaps were loaded for; starting at -1 makes the first call with a
     * non-negative font load the ASCII strips.
     */
    private static int font = -1;
    /**
     * Code page name the upper-half strips belong to, compared with equals against the emulator's
     * current name.
     */
    private static String fontCp = "unknown";

    /**
     * Glyphs for codes 0–127; these depend only on the font.
     */
    private static Bitmap bitmap_ascii = null;
    private static Bitmap bitmap_ascii_bold = null;
    /**
     * Glyphs for codes 128–255; these depend on both the font and the code page.
     */
    private static Bitmap bitmap = null;
    private static Bitmap bitmap_bold = null;


    /**
     * Returns the w*h ARGB pixels of glyph c, row by row with a stride of w; font 0 gives 12x32
     * cells and any other value gives 9x22. Bold is read from escPosEmulator.bold at call time,
     * and a null context makes requireNonNull throw NullPointerException.
     */
    static int[] getPixels(int c, EscPosEmulator escPosEmulator, int font) {

        // The ASCII strips do not depend on the code page, so only a font change reloads them; the
        // old bitmaps are recycled first to release their pixel memory.
        if(font != BitmapFont.font ){
            //ASCII FONTS
            if(bitmap_ascii!=null ){
                bitmap_ascii.recycle(); bitmap_ascii=null;
            }
            if(bitmap_ascii_bold!=null ){
                bitmap_ascii_bold.recycle(); bitmap_ascii_bold=null;
            }

            // ASCII FONT
            if(font==0) {
                // Font 0 uses the a-suffixed resources, and every other font value uses the
                // b-suffixed ones.
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ar);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ab);
            }
            else{
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_br);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_bb);
            }
        }

        // The code page strips reload on first use, on a code page change or on a font change;
        // this font test must still see the old cached font, so BitmapFont.font is updated only
        // further down.
        if(    bitmap == null
            || !escPosEmulator.codePageName.equals(fontCp)
            || font != BitmapFont.font
            ) {

            // FULL FONT
            int regularId;
            int boldId;

            // Every branch assigns both the regular and the bold resource id for the chosen font.
            switch (escPosEmulator.codePageName) {
                case "cp1251":
                    // CP1251
                    if (font == 0) {
                        boldId = R.drawable.cp1251_ab;
                        regularId = R.drawable.cp1251_ar;
                    } else {
                        boldId = R.drawable.cp1251_bb;
                        regularId = R.drawable.cp1251_br;
                    }
                    break;
                case "cp1252":
                    // CP1252
                    if (font == 0) {
                        boldId = R.drawable.cp1252_ab;
                        regularId = R.drawable.cp1252_ar;
                    } else {
                        boldId = R.drawable.cp1252_bb;
                        regularId = R.drawable.cp1252_br;
                    }
                    break;
                case "cp1253":
                    // CP1253
                    if (font == 0) {
                        boldId = R.drawable.cp1253_ab;
                        regularId = R.drawable.cp1253_ar;
                    } else {
                        boldId = R.drawable.cp1253_bb;
                        regularId = R.drawable.cp1253_br;
                    }
                    break;
                case "cp1257":
                    // CP1257
                    if (font == 0) {
                        boldId = R.drawable.cp1257_ab;
                        regularId = R.drawable.cp1257_ar;
                    } else {
                        boldId = R.drawable.cp1257_bb;
                        regularId = R.drawable.cp1257_br;
                    }
                    break;
                case "cp737":
                    // CP737
                    if (font == 0) {
                        boldId = R.drawable.cp737_ab;
                        regularId = R.drawable.cp737_ar;
                    } else {
                        boldId = R.drawable.cp737_bb;
                        regularId = R.drawable.cp737_br;
                    }
                    break;
                case "cp775":
                    // CP775
                    if (font == 0) {
                        boldId = R.drawable.cp775_ab;
                        regularId = R.drawable.cp775_ar;
                    } else {
                        boldId = R.drawable.cp775_bb;
                        regularId = R.drawable.cp775_br;
                    }
                    break;
                case "cp850":
                    // CP850
                    if (font == 0) {
                        boldId = R.drawable.cp850_ab;
                        regularId = R.drawable.cp850_ar;
                    } else {
                        boldId = R.drawable.cp850_bb;
                        regularId = R.drawable.cp850_br;
                    }
                    break;
                case "cp852":
                    // CP852
                    if (font == 0) {
                        boldId = R.drawable.cp852_ab;
                        regularId = R.drawable.cp852_ar;
                    } else {
                        boldId = R.drawable.cp852_bb;
                        regularId = R.drawable.cp852_br;
                    }
                    break;
                case "cp860":
                    // CP860
                    if (font == 0) {
                        boldId = R.drawable.cp860_ab;
                        regularId = R.drawable.cp860_ar;
                    } else {
                        boldId = R.drawable.cp860_bb;
                        regularId = R.drawable.cp860_br;
                    }
                    break;
                case "cp858":
                    // CP858 Euro
                    if (font == 0) {
                        boldId = R.drawable.cp858_ab;
                        regularId = R.drawable.cp858_ar;
                    } else {
                        boldId = R.drawable.cp858_bb;
                        regularId = R.drawable.cp858_br;
                    }
                    break;
                case "cp863":
                    // CP863
                    if (font == 0) {
                        boldId = R.drawable.cp863_ab;
                        regularId = R.drawable.cp863_ar;
                    } else {
                        boldId = R.drawable.cp863_bb;
                        regularId = R.drawable.cp863_br;
                    }
                    break;
                case "cp865":
                    // CP865
                    if (font == 0) {
                        boldId = R.drawable.cp865_ab;
                        regularId = R.drawable.cp865_ar;
                    } else {
                        boldId = R.drawable.cp865_bb;
                        regularId = R.drawable.cp865_br;
                    }
                    break;
                case "cp866":
                    // CP866
                    if (font == 0) {
                        boldId = R.drawable.cp866_ab;
                        regularId = R.drawable.cp866_ar;
                    } else {
                        boldId = R.drawable.cp866_bb;
                        regularId = R.drawable.cp866_br;
                    }
                    break;
                // Any unlisted name falls back to the cp437 strips, but fontCp still records that
                // name.
                default:
                    //437
                    if (font == 0) {
                        boldId = R.drawable.cp437_ab;
                        regularId = R.drawable.cp437_ar;
                    } else {
                        boldId = R.drawable.cp437_bb;
                        regularId = R.drawable.cp437_br;
                    }
                    break;
            }

            // The previous pair is recycled before the new one is decoded, so old and new strips
            // are not held together; arrays returned earlier are copies and stay valid.
            if(bitmap!=null ){
                bitmap.recycle(); bitmap=null;
            }

            if(bitmap_bold!=null ){
                bitmap_bold.recycle(); bitmap_bold=null;
            }
            bitmap = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), regularId);
            bitmap_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), boldId);
        }

        // The cache keys are recorded after both checks, so the next call reloads only if one of
        // them differs; font 2 after font 1 still reloads, even though it decodes the same b
        // resources.
        fontCp = escPosEmulator.codePageName;
        BitmapFont.font = font;

        int w, h;
        // Cell sizes must match the resource strips: glyph n starts at x = n*w, y = 0 in its
        // strip.
        if (font == 0) {
            w = 12;
            h = 32;
        } else {
            w = 9;
            h = 22;
        }

        int[] ret = new int[w * h];
        boolean bold = escPosEmulator.bold;

        // Codes 0–127 index the ASCII strip directly, and higher codes are rebased by 128; e.g.
        // font 0 with c=200 reads a 12x32 block at x = 72*12 = 864. c must stay within 0–255,
        // because getPixels throws for a cell outside the bitmap.
        if(c < 128){
            if(bold) {
                // getPixels copies into ret from offset 0 with stride w, so the rows sit back to
                // back; e.g. font 1 with c=65 reads x 585–593.
                bitmap_ascii_bold.getPixels(ret, 0, w, c*w, 0, w, h);
            }else{
                bitmap_ascii.getPixels(ret, 0, w, c*w, 0, w, h);
            }
        }else{
            if(bold) {
                bitmap_bold.getPixels(ret, 0, w, (c-128)*w, 0, w, h);
            }else{
                bitmap.getPixels(ret, 0, w, (c-128)*w, 0, w, h);
            }
        }

        return ret;
    }

}
