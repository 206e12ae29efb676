package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Objects;

import jalvivia.sdk.emulator.R;

class BitmapFont {

    private static int fontSize = -1;
    private static String fontCp = "unknown";

    private static android.graphics.Bitmap bitmap_ascii = null;
    private static android.graphics.Bitmap bitmap_ascii_bold = null;
    private static android.graphics.Bitmap bitmap = null;
    private static android.graphics.Bitmap bitmap_b = null;


    static int[] getPixels(int c, EscPosEmulator escPosEmulator, int fontSize) {

        if(fontSize != BitmapFont.fontSize ){
            //ASCII FONTS
            if(bitmap_ascii!=null ){
                bitmap_ascii.recycle(); bitmap_ascii=null;
            }
            if(bitmap_ascii_bold!=null ){
                bitmap_ascii_bold.recycle(); bitmap_ascii_bold=null;
            }

            // ASCII FONT
            if(fontSize==0) {
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ar);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_ab);
            }
            else{
                bitmap_ascii = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_br);
                bitmap_ascii_bold = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), R.drawable.ascii_bb);
            }
        }

        if(    bitmap == null
            || !escPosEmulator.codePageName.equals(fontCp)
            || fontSize != BitmapFont.fontSize
            ) {

            // FULL FONT
            int id1;
            int id2;

            switch (escPosEmulator.codePageName) {
                case "cp1251":
                    // CP1251
                    if (fontSize == 0) {
                        id2 = R.drawable.cp1251_ab;
                        id1 = R.drawable.cp1251_ar;
                    } else {
                        id2 = R.drawable.cp1251_bb;
                        id1 = R.drawable.cp1251_br;
                    }
                    break;
                case "cp1252":
                    // CP1252
                    if (fontSize == 0) {
                        id2 = R.drawable.cp1252_ab;
                        id1 = R.drawable.cp1252_ar;
                    } else {
                        id2 = R.drawable.cp1252_bb;
                        id1 = R.drawable.cp1252_br;
                    }
                    break;
                case "cp1253":
                    // CP1253
                    if (fontSize == 0) {
                        id2 = R.drawable.cp1253_ab;
                        id1 = R.drawable.cp1253_ar;
                    } else {
                        id2 = R.drawable.cp1253_bb;
                        id1 = R.drawable.cp1253_br;
                    }
                    break;
                case "cp1257":
                    // CP1257
                    if (fontSize == 0) {
                        id2 = R.drawable.cp1257_ab;
                        id1 = R.drawable.cp1257_ar;
                    } else {
                        id2 = R.drawable.cp1257_bb;
                        id1 = R.drawable.cp1257_br;
                    }
                    break;
                case "cp737":
                    // CP737
                    if (fontSize == 0) {
                        id2 = R.drawable.cp737_ab;
                        id1 = R.drawable.cp737_ar;
                    } else {
                        id2 = R.drawable.cp737_bb;
                        id1 = R.drawable.cp737_br;
                    }
                    break;
                case "cp775":
                    // CP775
                    if (fontSize == 0) {
                        id2 = R.drawable.cp775_ab;
                        id1 = R.drawable.cp775_ar;
                    } else {
                        id2 = R.drawable.cp775_bb;
                        id1 = R.drawable.cp775_br;
                    }
                    break;
                case "cp850":
                    // CP850
                    if (fontSize == 0) {
                        id2 = R.drawable.cp850_ab;
                        id1 = R.drawable.cp850_ar;
                    } else {
                        id2 = R.drawable.cp850_bb;
                        id1 = R.drawable.cp850_br;
                    }
                    break;
                case "cp852":
                    // CP852
                    if (fontSize == 0) {
                        id2 = R.drawable.cp852_ab;
                        id1 = R.drawable.cp852_ar;
                    } else {
                        id2 = R.drawable.cp852_bb;
                        id1 = R.drawable.cp852_br;
                    }
                    break;
                case "cp860":
                    // CP860
                    if (fontSize == 0) {
                        id2 = R.drawable.cp860_ab;
                        id1 = R.drawable.cp860_ar;
                    } else {
                        id2 = R.drawable.cp860_bb;
                        id1 = R.drawable.cp860_br;
                    }
                    break;
                case "cp858":
                    // CP858 Euro
                    if (fontSize == 0) {
                        id2 = R.drawable.cp858_ab;
                        id1 = R.drawable.cp858_ar;
                    } else {
                        id2 = R.drawable.cp858_bb;
                        id1 = R.drawable.cp858_br;
                    }
                    break;
                case "cp863":
                    // CP863
                    if (fontSize == 0) {
                        id2 = R.drawable.cp863_ab;
                        id1 = R.drawable.cp863_ar;
                    } else {
                        id2 = R.drawable.cp863_bb;
                        id1 = R.drawable.cp863_br;
                    }
                    break;
                case "cp865":
                    // CP865
                    if (fontSize == 0) {
                        id2 = R.drawable.cp865_ab;
                        id1 = R.drawable.cp865_ar;
                    } else {
                        id2 = R.drawable.cp865_bb;
                        id1 = R.drawable.cp865_br;
                    }
                    break;
                case "cp866":
                    // CP866
                    if (fontSize == 0) {
                        id2 = R.drawable.cp866_ab;
                        id1 = R.drawable.cp866_ar;
                    } else {
                        id2 = R.drawable.cp866_bb;
                        id1 = R.drawable.cp866_br;
                    }
                    break;
                default:
                    //437
                    if (fontSize == 0) {
                        id2 = R.drawable.cp437_ab;
                        id1 = R.drawable.cp437_ar;
                    } else {
                        id2 = R.drawable.cp437_bb;
                        id1 = R.drawable.cp437_br;
                    }
                    break;
            }

            if(bitmap!=null ){
                bitmap.recycle(); bitmap=null;
            }

            if(bitmap_b!=null ){
                bitmap_b.recycle(); bitmap_b=null;
            }
            bitmap = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), id1);
            bitmap_b = BitmapFactory.decodeResource(Objects.requireNonNull(escPosEmulator.getContext()).getResources(), id2);
        }

        fontCp = escPosEmulator.codePageName;
        BitmapFont.fontSize = fontSize;

        int w, h;
        if (fontSize == 0) {
            w = 12;
            h = 32;
        } else {
            w = 9;
            h = 22;
        }

        int[] ret = new int[w * h];
        boolean flag = escPosEmulator.bold;

        if(c < 128){
            if(flag) {
                bitmap_ascii_bold.getPixels(ret, 0, w, c*w, 0, w, h);
            }else{
                bitmap_ascii.getPixels(ret, 0, w, c*w, 0, w, h);
            }
        }else{
            if(flag) {
                bitmap_b.getPixels(ret, 0, w, (c-128)*w, 0, w, h);
            }else{
                bitmap.getPixels(ret, 0, w, (c-128)*w, 0, w, h);
            }
        }

        return ret;
    }

}
