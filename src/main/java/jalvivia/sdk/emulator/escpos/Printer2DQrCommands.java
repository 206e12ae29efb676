/*
 * Emulates the QR code functions of GS ( k. After reading the little-endian parameter length and
 * the cn and fn bytes, it stores module size and symbol text in the emulator's QR state and logs
 * settings it does not emulate. On the print function it draws the stored symbol into the line
 * buffer. Size and data commands must come before the print function, which renders whatever was
 * set and then resets the state for the next symbol. Every outcome is reported through
 * commandMessage, with [!] marking errors.
 */
package jalvivia.sdk.emulator.escpos;

import android.graphics.Bitmap;
import android.text.TextUtils;

import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.api.command.CommandQRcode;
import jalvivia.sdk.barcode.BarCodeDraw;

class Printer2DQrCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator escPosEmulator) {
        super.apply(escPosEmulator);

        // Parameters are read by offset from the command start: pL and pH at 3–4, cn at 5, fn at
        // 6, and arguments from 7.
        setParamPos(3); // skip 1D 28 6B
        // For example, pL 0x0B and pH 0x00 give 11.
        int p_len = read16(escPosEmulator);

        int cn = readByte(escPosEmulator) & 0xFF;
        int fn = readByte(escPosEmulator) & 0xFF;

        // Only symbol types 48..54 get past this check; any other type returns with just an error
        // message.
        if (cn < 48 || cn > 54) {
            escPosEmulator.commandMessage = "[!]GS(k Unknown symbol type";
            return; // not exist type
        }

        switch (fn) {
            case 65:
                // 165
                escPosEmulator.commandMessage = "[*]GS(k QrCode:fn=165 - Not Emulated. Always model 2";
                break;
            case 67:
                // 167 size 1..16
                setParamPos(7);
                int size = readByte(escPosEmulator) & 0xFF;
                // Out-of-range sizes are clamped, so 0 becomes 1 and 20 becomes 16.
                if (size < 1) size = 1;
                if (size > 16) size = 16;
                escPosEmulator.commandMessage = "GS(k QrCode:fn=167 - Set the size of module [1-16]:" + size;
                escPosEmulator.qrCode.setMultiply(size);
                break;
            case 69:
                // 169 Select the error correcting level (logged: BarCodeDraw draws with okapibarcode's own level)
                setParamPos(7);
                int error = readByte(escPosEmulator) & 0xFF;
                switch (error) {
                    case 48:
                        escPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.L";
                        break;
                    case 49:
                        escPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.M";
                        break;
                    case 50:
                        escPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.Q";
                        break;
                    case 51:
                        escPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.HQ";
                        break;
                    default:
                        escPosEmulator.commandMessage = "GS(k QrCode:fn=169 - wrong EccLevel";
                }
                break;
            case 80:
                // 180 transmits the symbol data
                escPosEmulator.commandMessage = "GS(k QrCode:fn=180-Set data";
                try {

                    // Data starts at offset 8, after a one-byte argument. Its length is p_len
                    // minus the three bytes cn, fn and that argument, so p_len 11 gives 8 data
                    // bytes.
                    setParamPos(8);
                    // readBytes throws if the data would run past the input, and an unknown code
                    // page name makes the String constructor throw; the catch below logs either
                    // case with [!].
                    byte[] qr_data = readBytes(escPosEmulator, p_len - 3);

                    String qr_content = new String(qr_data, escPosEmulator.codePageName);
                    // Replaces any text stored earlier; only fn 81 draws it.
                    escPosEmulator.qrCode_value = qr_content;
                    escPosEmulator.commandMessage = escPosEmulator.commandMessage + ":" + TextUtils.htmlEncode(qr_content);
                } catch (Exception e) {
                    escPosEmulator.commandMessage = "[!]" + escPosEmulator.commandMessage + ".Error: " + TextUtils.htmlEncode(String.valueOf(e.getLocalizedMessage()));
                    e.printStackTrace();
                }
                break;
            case 82:
                escPosEmulator.commandMessage = "[-]GS(k QrCode:fn=182-Transmit the size information of the symbol data";
                break;
            case 81:
                // 181 Print the symbol data in the symbol storage area fn=0x51
                Bitmap bm = BarCodeDraw.drawCode(new CommandQRcode(escPosEmulator.qrCode_value, escPosEmulator.qrCode),
                        escPosEmulator.print_width, escPosEmulator.colorPaper, escPosEmulator.colorBurn);
                escPosEmulator.commandMessage = "GS(k QrCode:fn=181-Print " + (bm == null ? "" : bm.getWidth() + " x " + bm.getHeight()) + " : " + TextUtils.htmlEncode(String.valueOf(escPosEmulator.qrCode_value));

                // Without a bitmap nothing is queued and the stored QR state is kept.
                if (bm == null) {
                    escPosEmulator.commandMessage = "[!]" + escPosEmulator.commandMessage + " Error: too width";
                    break;
                }

                // The symbol is queued at x 0 with its own size and flushed as an image line at
                // once.
                LineDrawBufferItem lineDrawBufferItem = new LineDrawBufferItem(0, bm.getWidth(), bm.getHeight(), bm);
                escPosEmulator.lineDrawBuffer.add(lineDrawBufferItem);
                escPosEmulator.lineDrawBuffer.flush_img();

                // After this reset, a second fn 81 without new commands draws empty text with a
                // fresh AttributesQRcode.
                escPosEmulator.qrCode = new AttributesQRcode();
                escPosEmulator.qrCode_value = "";

                break;
            default:
                escPosEmulator.commandMessage = "[!]GS(k QrCode: unknown function " + fn;
                break;
        }
    }

}
