/*
 * Decodes a print-barcode command from the emulator's byte stream, draws the symbol with the Okapi
 * Barcode library and queues the picture as an image line. apply reads the mode byte m, then
 * either a NUL-terminated payload (m below 0x41) or a length-prefixed one, maps m to an internal
 * type name and passes it to drawCode. drawCode builds the symbol, narrows the module width until
 * it fits the print width, adds bands for HRI text and paints bars and text onto a paper-coloured
 * bitmap. Results and errors are reported through escPosEmulator.commandMessage.
 */
package jalvivia.sdk.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import uk.org.okapibarcode.SymbolFactory;
import uk.org.okapibarcode.backend.Ean;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.output.BitmapRenderer;

public class CommandBarcode extends BytesMultiPrinterCommand{
    /**
     * Parsed by apply; payload_length counts payload bytes so get_length can report the command's
     * full size.
     */
    private boolean isNullTerminated = false;
    private String payload = null;
    private int payload_length = 0;

    /**
     * Payload plus four fixed bytes: two command bytes, m, and either the NUL terminator or the
     * length byte n. Before apply runs this is just 4.
     */
    @Override
    public int get_length() {
        return payload_length +4;
    }
    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);
        // Moves reading to the mode byte m.
        setParamPos(2);
        int m = readByte(escPosEmulator);
        // Java bytes are signed, so without the mask a byte such as 0xC1 would read as -63.
        m &=0xFF;
        // Modes 0x00 to 0x40 take NUL-terminated data; 0x41 and higher take a length byte followed
        // by that many data bytes.
        if ( m < 0x41 ) isNullTerminated = true;

        if (isNullTerminated) {

            StringBuilder arg = new StringBuilder();

            while (true) {

                // Each byte is decoded on its own with the current code page. An unsupported code
                // page yields a space, which keeps one character per byte.
                byte newByte = readByte(escPosEmulator);
                if (newByte == 0) {
                    break;
                }else{
                    try {
                        byte[] b = new byte[]{newByte};
                        arg.append(new String(b, escPosEmulator.codePageName));
                    }catch (UnsupportedEncodingException e){
                        arg.append(" ");
                    }
                }

                // Counts only data bytes; the terminator is covered by the fixed four in
                // get_length.
                payload_length++;
            }
            payload = arg.toString();

        }else{
            // Masked, so n ranges from 0 to 255.
            payload_length = readByte(escPosEmulator)&0xFF;
            try {
                payload = new String(readBytes(escPosEmulator, payload_length), escPosEmulator.codePageName);
            } catch (Exception e) {
                // On a decoding failure payload stays null, and this message is replaced by the
                // later status text.
                escPosEmulator.commandMessage = "Code val. Error: " + e.getLocalizedMessage();
            }
        }


        String className = null;
        String commandName = "unknown";

        // The NUL form (0x00 to 0x06) and the length form (0x41 to 0x47) share types, so m = 0x02
        // and m = 0x43 both give EAN13. Modes 0x48 to 0x4E exist only in the length form.
        switch (m) {
            case 0x41:
            case 0x00:
                commandName = "UPC-A";
                className = "upc_a";
                break;
            case 0x42:
            case 0x01:
                commandName = "UPC-E";
                className = "upc_e";
                break;
            case 0x43:
            case 0x02:
                commandName = "EAN13";
                className = "ean13";
                break;
            case 0x44:
            case 0x03:
                commandName = "EAN8";
                className = "ean8";
                break;
            case 0x45:
            case 0x04:
                commandName = "CODE39";
                className = "code39";
                break;
            case 0x46:
            case 0x05:
                commandName = "ITF";
                className = "itf";
                break;
            case 0x47:
            case 0x06:
                commandName = "CODABAR";
                className = "codabar";
                break;
            case 0x48:
                commandName = "CODE93";
                className = "code93";
                break;
            case 0x49:
                commandName = "CODE128";
                className = "code128";
                break;
            case 0x4A:
                commandName = "GS1-128";
                className = "gs1_128";
                break;
            case 0x4B:
                commandName = "GS1 DataBar Omnidirectional";
                className = "databar_omni";
                break;
            case 0x4C:
                commandName = "GS1 DataBar Truncated";
                className = "databar_trunc";
                break;
            case 0x4D:
                commandName = "GS1 DataBar Limited";
                className = "databar_limit";
                break;
            case 0x4E:
                commandName = "GS1 DataBar Expanded";
                className = "databar_expand";
                break;
        }

        // The payload bytes have already been consumed, so the stream stays aligned even though
        // nothing is drawn.
        if (className == null) {
            escPosEmulator.commandMessage = "[!]BarCode unknown mode";
            return;
        }


        escPosEmulator.commandMessage =
                "BarCode" + (isNullTerminated ? "N" : "") + " "
                        + commandName
                        + ": " + payload;

        // drawCode returns null when the type is unknown or the symbol is too wide, having
        // appended the reason to commandMessage.
        Bitmap bitmap = drawCode(escPosEmulator, className, payload, payload_length);
        if(bitmap == null){
            return;
        }
        LineDrawBufferItem lineDrawBufferItem = new LineDrawBufferItem(0, bitmap.getWidth(),bitmap.getHeight(), bitmap);

        escPosEmulator.lineDrawBuffer.add(lineDrawBufferItem);
        escPosEmulator.lineDrawBuffer.flush_img();

    }

    /**
     * Builds and paints a barcode bitmap, or returns null. len must equal the character count of
     * code_str, because it locates the last character and detects a trailing check digit. Besides
     * the names apply produces, it also accepts jan8 and jan13.
     */
    public static Bitmap drawCode(
            EscPosEmulator escPosEmulator,
            String className,
            String code_str,
            int len){

        // Lets the later += appends start from empty text rather than from the word null.
        if(escPosEmulator.commandMessage == null) escPosEmulator.commandMessage = "";

        Symbol myCode;
        int header = 0;
        switch (className) {
            case "code39":
                myCode = SymbolFactory.getSymbol(8);
                // Strips a surrounding pair of asterisks, e.g. "*AB12*" with len 6 becomes "AB12".
                // An empty code_str would make charAt throw StringIndexOutOfBoundsException.
                if(code_str.charAt(0) == '*' && code_str.charAt(len - 1) == '*'){
                    code_str = code_str.substring(1, len - 1);
                }
                break;
            case "jan8":
            case "ean8":
                myCode = SymbolFactory.getSymbol(13);
                Objects.requireNonNull(myCode);
                ((Ean) myCode).setMode(Ean.Mode.EAN8);
                // Eight digits means the last one is a check digit, so it is dropped, e.g.
                // "96385074" becomes "9638507". The EAN13, UPC-A and UPC-E cases below do the same
                // for 13, 12 and 8 digits.
                if(len == 8){
                    code_str = code_str.substring(0, 7);
                }
                break;
            case "jan13":
            case "ean13":
                myCode = SymbolFactory.getSymbol(13);
                Objects.requireNonNull(myCode);
                ((Ean) myCode).setMode(Ean.Mode.EAN13);
                if(len == 13) {
                    code_str = code_str.substring(0, 12);
                }
                break;
            case "upc_a":
                myCode = SymbolFactory.getSymbol(34);
                if(len == 12){
                    code_str = code_str.substring(0, 11);
                }
                break;
            case "upc_e":
                myCode = SymbolFactory.getSymbol(37);
                if(len == 8){
                    code_str = code_str.substring(0, 7);
                }
                break;
            case "databar_expand":
                myCode = SymbolFactory.getSymbol(31);
                break;
            case "databar_omni":
            case "databar_trunc":
                myCode = SymbolFactory.getSymbol(29);
                break;
            case "itf":
                myCode = SymbolFactory.getSymbol(3);
                break;
            case "gs1_128":
                myCode = SymbolFactory.getSymbol(20);
                break;
            case "code93":
                myCode = SymbolFactory.getSymbol(25);
                break;
            case "databar_limit":
                myCode = SymbolFactory.getSymbol(30);
                break;
            case "codabar":
                myCode = SymbolFactory.getSymbol(18);
                break;
            case "code128":
                myCode = SymbolFactory.getSymbol(20);
                break;
            default:
                myCode = null;
        }

        if (myCode!=null) {

            myCode.setModuleWidth(escPosEmulator.barcode_width);
            myCode.setBarHeight(escPosEmulator.barcode_height);
            myCode.setContent(code_str);

            String hri_message = myCode.getHumanReadableText();

            int w = myCode.getWidth();

            // Narrows the module width one step at a time, resetting the content so the width is
            // computed again, but never below 2. The lowered barcode_width stays in the emulator
            // for later barcodes.
            while ((escPosEmulator.barcode_width > 2) && (w > escPosEmulator.print_width)) {
                Log.d("fixWidth", "n " + escPosEmulator.barcode_width + " w " + w);
                escPosEmulator.barcode_width--;
                myCode.setModuleWidth(escPosEmulator.barcode_width);
                myCode.setContent(code_str);
                w = myCode.getWidth();
            }

            // Even at module width 2 the bars exceed the paper, so nothing is drawn.
            if (w > escPosEmulator.print_width) {
                escPosEmulator.commandMessage += "[!]Barcode to wide";
                return null;
            }


            int h = myCode.getHeight();
            // One HRI text band is 34 pixels high for font 0 and 24 for the other font.
            int fontHeight = escPosEmulator.barcode_font == 0 ? 34 : 24;

            if (escPosEmulator.barcode_HRI > 0) {
                // hi is the text width at 12 or 9 pixels per character. The band grows by one line
                // per full print width, e.g. 60 characters * 12 = 720 with print_width 576 gives
                // 720/576 + 1 = 2 lines, so the band becomes 68. The bitmap widens to the text, up
                // to print_width, if the text is wider than the bars.
                int hi = hri_message.length() * (escPosEmulator.barcode_font == 0 ? 12 : 9);
                fontHeight *= (hi / escPosEmulator.print_width) + 1;
                if (hi > escPosEmulator.print_width) hi = escPosEmulator.print_width;
                if (hi > w) {
                    w = hi;
                }
            }

            // HRI text above (1), below (2) or both (3)
            switch (escPosEmulator.barcode_HRI) {
                // header is the height of the top band and is handed to the renderer below. Values
                // 1 and 3 set it; value 2 adds only a bottom band.
                case 3:
                    header += fontHeight;
                    h += fontHeight * 2;
                    break;
                case 1:
                    header += fontHeight;
                    h += fontHeight;
                    break;
                case 2:
                    h += fontHeight;
                    break;
                case 0:
                default:
            }

            Bitmap myBitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);

            // The bitmap is filled with the paper colour first, so areas the renderer leaves
            // untouched match the paper.
            myBitmap.eraseColor(escPosEmulator.colorPaper);

            Canvas canvas = new Canvas(myBitmap);


            BitmapRenderer renderer = new BitmapRenderer(canvas, header, 1.0,
                    escPosEmulator.colorPaper,
                    escPosEmulator.colorBurn);


            renderer.render(myCode);

            TextRender tr = new TextRender(canvas, escPosEmulator.barcode_font, escPosEmulator.codePageName,escPosEmulator);

            // Bit 0 draws the text at the top (y = 1) and bit 1 draws it in the bottom band. Value
            // 3 sets both bits and prints the text twice.
            if ((escPosEmulator.barcode_HRI & 1) == 1)
                tr.render(hri_message, 1);
            if ((escPosEmulator.barcode_HRI & 2) == 2)
                tr.render(hri_message, h - fontHeight - 1);

            return myBitmap;

        }else
            escPosEmulator.commandMessage += "[!]Unknown barcode type";

        return null;
    }
}
