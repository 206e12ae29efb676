import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import javax.imageio.ImageIO;

/**
 * Makes the emulator's glyph strips (BitmapFont): one row of 128 glyphs, black on white, for font A
 * (12x32 cells) and font B (9x22), regular (_ar, _br) and bold (_ab, _bb); ascii_* holds codes 0-127,
 * cpNNN_* codes 128-255 of that code page. Run once, the PNGs are committed:
 *   java -Djava.awt.headless=true tools/GlyphStrips.java [font folder] [output folder]
 */
public class GlyphStrips {
    static final String[] CODE_PAGES = {"cp437", "cp737", "cp775", "cp850", "cp852", "cp858", "cp860", "cp863",
            "cp865", "cp866", "cp1251", "cp1252", "cp1253", "cp1257"};

    public static void main(String[] args) throws Exception {
        String fonts = args.length > 0 ? args[0] : "/usr/share/fonts/truetype/dejavu";
        File out = new File(args.length > 1 ? args[1] : "src/main/res/drawable-nodpi");
        out.mkdirs();
        for (boolean bold : new boolean[]{false, true}) {
            Font font = Font.createFont(Font.TRUETYPE_FONT, new File(fonts, bold ? "DejaVuSansMono-Bold.ttf" : "DejaVuSansMono.ttf"));
            String style = bold ? "b" : "r";
            strip(font.deriveFont(20f), 12, 32, null, new File(out, "ascii_a" + style + ".png"));
            strip(font.deriveFont(15f), 9, 22, null, new File(out, "ascii_b" + style + ".png"));
            for (String cp : CODE_PAGES) {
                strip(font.deriveFont(20f), 12, 32, cp, new File(out, cp + "_a" + style + ".png"));
                strip(font.deriveFont(15f), 9, 22, cp, new File(out, cp + "_b" + style + ".png"));
            }
        }
    }

    /** Codes 0-127 (codePage null) or the code page's 128-255 */
    static void strip(Font font, int w, int h, String codePage, File file) throws Exception {
        BufferedImage img = new BufferedImage(128 * w, h, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), h);
        g.setColor(Color.BLACK);
        g.setFont(font);
        FontMetrics m = g.getFontMetrics();
        int baseline = (h - m.getAscent() - m.getDescent()) / 2 + m.getAscent();
        for (int i = 0; i < 128; i++) {
            String s = codePage == null ? String.valueOf((char) i)
                    : new String(new byte[]{(byte) (128 + i)}, Charset.forName(codePage));
            char c = s.charAt(0);
            if (Character.isISOControl(c) || c == '\uFFFD' || !font.canDisplay(c)) continue;
            g.setClip(i * w, 0, w, h);
            g.drawString(s, i * w + (w - m.charWidth(c)) / 2, baseline);
        }
        g.dispose();
        ImageIO.write(img, "png", file);
    }
}
