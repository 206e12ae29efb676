/*
 * Decodes a barcode command and draws it into the emulator's line buffer. Mode byte m decides the
 * layout: modes below 65 carry zero-terminated data, and higher modes carry a count byte and then
 * that many bytes. The data is decoded in the current code page and m is mapped to a symbology,
 * which is written to the emulator's barcode settings before drawCode renders the image.
 * get_length depends on payload_length, so it is exact only after apply has run.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

import jalvivia.sdk.barcode.BarCodeDraw;

public class CommandBarcode extends BytesMultiPrinterCommand {

    private String payload = null;
    /**
     * Counts data bytes only; get_length adds 4 for the two prefix bytes, the mode byte, and
     * either the terminator or the count byte.
     */
    private int payload_length = 0;
    private boolean isNullTerminated = false;

    /**
     * Wraps the payload and the emulator's barcode settings in an API command and renders it at
     * print width in the paper and burn colours; a null result means apply draws nothing.
     */
    public static Bitmap drawCode(EscPosEmulator escPosEmulator, String code_payload) {
        if(escPosEmulator.commandMessage==null)escPosEmulator.commandMessage="";
        return BarCodeDraw.drawCode(
                new jalvivia.api.command.CommandBarcode(code_payload, escPosEmulator.barcode),
                escPosEmulator.print_width,
                escPosEmulator.colorPaper,
                escPosEmulator.colorBurn);
    }

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);

        setParamPos(2);

        int m = readByte(escPosEmulator) & 0xff;

        if(m < 65) isNullTerminated=true;

        if(isNullTerminated){
            StringBuilder code = new StringBuilder();

            while(true){
                // Each byte is decoded on its own in the current code page; an unsupported code
                // page adds a space but still counts the byte.
                byte a=readByte(escPosEmulator);
                if(a!=0) {
                    try {
                        code.append(new String(new byte[]{a}, escPosEmulator.codePageName));
                    }catch (UnsupportedEncodingException e){
                        code.append(" ");
                    }
                    payload_length++;
                }
                else break;
            }

            payload = code.toString();

        }else{
            // n is masked to 0–255; e.g. n=12 means twelve data bytes and a total length of 16.
            int n = readByte(escPosEmulator) & 0xff;
            payload_length=n;

            // payload_length is already set, so get_length still covers all n bytes even if
            // decoding throws.
            try {
                payload = new String(readBytes(escPosEmulator, n), escPosEmulator.codePageName);
            }catch (Exception e){
                escPosEmulator.commandMessage = "Code val. Error: " + e.getLocalizedMessage();
            }
        }

        String type = null;
        String name = "unknown";

        // Modes 0–6 and 65–71 map to the same seven symbologies, and 72–78 exist only in the
        // count-prefixed form.
        switch (m){
            case 0:
            case 65:
                type = "upc_a"; name = "UPC-A";
                break;
            case 1:
            case 66:
                type = "upc_e"; name = "UPC-E";
                break;
            case 2:
            case 67:
                type = "ean13"; name = "EAN13";
                break;
            case 3:
            case 68:
                type = "ean8"; name = "EAN8";
                break;
            case 4:
            case 69:
                type = "code39"; name = "CODE39";
                break;
            case 5:
            case 70:
                type = "itf"; name = "ITF";
                break;
            case 6:
            case 71:
                type = "codabar"; name = "CODABAR";
                break;
            case 72:
                type = "code93"; name = "CODE93";
                break;
            case 73:
                type = "code128"; name = "CODE128";
                break;
            case 74:
                type = "gs1_128"; name = "GS1-128";
                break;
            case 75:
                type = "databar_omni"; name = "GS1 DataBar Omnidirectional";
                break;
            case 76:
                type = "databar_trunc"; name = "GS1 DataBar Truncated";
                break;
            case 77:
                type = "databar_limit"; name = "GS1 DataBar Limited";
                break;
            case 78:
                type = "databar_expand"; name = "GS1 DataBar Expanded";
                break;

        }


        // An unknown mode still consumes its bytes through get_length but draws nothing.
        if(type == null){
            escPosEmulator.commandMessage = "[!]BarCode unknown mode";
            return;
        }
        else{
            escPosEmulator.commandMessage =  "BarCode"+(isNullTerminated?"N":"")+" " + name + ": " + payload;
        }

        // drawCode reads the type back from escPosEmulator.barcode, so it must be set before that
        // call.
        escPosEmulator.barcode.setType(type);

        Bitmap img = drawCode(escPosEmulator, payload);

        if (img == null) {
            return;
        }

        LineDrawBufferItem drawBufferItem = new LineDrawBufferItem(0, img.getWidth(), img.getHeight(), img);
        escPosEmulator.lineDrawBuffer.add(drawBufferItem);
        escPosEmulator.lineDrawBuffer.flush_img();
    }



    /**
     * Before apply has read the data this returns 4.
     */
    @Override
    public int get_length() {
        return payload_length + 4;
    }
}
