/*
 * Draws a string onto a Canvas as fixed-size bitmap glyphs, one per encoded byte, using pixel data
 * from BitmapFont and the paper and burn colours held by the EscPosEmulator. The constructor fixes
 * the cell size from the font index, and render lays glyphs out left to right, wrapping whenever
 * the next cell would cross the canvas width.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;

class TextRender {

    private final Canvas canvas;
    private final int font;
    private final int char_w;
    private final int char_h;

    private final String encode;
    private final EscPosEmulator escPosEmulator;


    TextRender(Canvas canvas, int font, String encode,EscPosEmulator escPosEmulator){
        this.font=font;
        this.canvas=canvas;
        this.encode=encode;
        this.escPosEmulator=escPosEmulator;
        // Font 0 selects 12x32 pixel cells; any other value selects 9x22.
        if(this.font==0){
            // FONT A
            this.char_w=12;
            this.char_h=32;
        }else {
            //FONT B
            this.char_w=9;
            this.char_h=22;
        }

    }

    // this is main render
    void render(String text, int row) {

        int size=text.length();

        final int curwidth = canvas.getWidth();
        // start beyond the page width so the first character begins a new line
        int xpos=32575;
        // Starts one cell above row because the forced first wrap adds char_h, so the first line's
        // top lands exactly at row.
        int yoffset=row-this.char_h;

        try {
            byte [] bytes=text.getBytes(encode);
            for (byte aByte : bytes) {
                if(xpos+this.char_w>curwidth){
                    yoffset=yoffset+this.char_h;
                    // Every wrapped line gets the same start; e.g. width 384, font A, 10
                    // characters gives txtWidth 120 and xpos (384-120)/2 = 132.
                    int txtWidth=this.char_w*size;
                    if(txtWidth>curwidth){
                        xpos=0;
                    }else{
                        xpos = (curwidth - txtWidth) / 2; // alignment for small pages
                    }
                }
                // A fresh transparent bitmap is made for each glyph.
                Bitmap font_bitmap = Bitmap.createBitmap(char_w,this.char_h,Bitmap.Config.ARGB_8888);
                font_bitmap.eraseColor(0x00000000);

                final int[] charBMP = BitmapFont.getPixels(aByte,this.escPosEmulator,this.font);
                for (int i=0;i<charBMP.length;i++) {
                    // The array is rewritten in place: pixels equal to -1 become the paper colour
                    // and every other value the burn colour.
                    charBMP[i]=charBMP[i]==-1?this.escPosEmulator.colorPaper:this.escPosEmulator.colorBurn;
                }
                font_bitmap.setPixels(charBMP, 0, this.char_w, 0, 0, this.char_w, this.char_h);
                canvas.drawBitmap(font_bitmap, xpos, yoffset, new Paint());
                xpos=xpos+this.char_w;
            }
        } catch (UnsupportedEncodingException e) {
            // With an unsupported encoding nothing is drawn.
            e.printStackTrace();
        }
    }
}
