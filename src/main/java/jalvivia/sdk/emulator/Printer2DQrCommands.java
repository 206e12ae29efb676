package jalvivia.sdk.emulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.QrCode;
import uk.org.okapibarcode.output.BitmapRenderer;

class Printer2DQrCommands extends BytesMultiPrinterCommand {

    @Override
    public void apply(EscPosEmulator estPosEmulator) {
        super.apply(estPosEmulator);

        setParamPos(3); // skip 1D 28 6B
        int p_len = read32(estPosEmulator);

        int cn = readByte(estPosEmulator) & 0xFF;
        int fn = readByte(estPosEmulator) & 0xFF;

        estPosEmulator.qrCode.setHumanReadableLocation(HumanReadableLocation.NONE);
        estPosEmulator.qrCode.setQuietZoneHorizontal(0);

        if (cn < 48 || cn > 54) {
            estPosEmulator.commandMessage = "[!]GS(k Unknown symbol type";
            return; // not exist type
        }

        switch (fn) {
            case 65:
                // 165
                estPosEmulator.commandMessage = "[*]GS(k QrCode:fn=165 - Not Emulated. Always model 2";
                break;
            case 67:
                // 167 size 1..16
                setParamPos(7);
                int size = readByte(estPosEmulator) & 0xFF;
                if (size < 1) size = 1;
                if (size > 16) size = 16;
                estPosEmulator.commandMessage = "GS(k QrCode:fn=167 - Set the size of module [1-16]:" + size;
                estPosEmulator.qrCode_multi = size;
                break;
            case 69:
                // 169 Select the error correcting level
                setParamPos(7);
                int error = readByte(estPosEmulator) & 0xFF;
                switch (error) {
                    case 48:
                        estPosEmulator.qrCode.setPreferredEccLevel(QrCode.EccLevel.L);
                        estPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.L";
                        break;
                    case 49:
                        estPosEmulator.qrCode.setPreferredEccLevel(QrCode.EccLevel.M);
                        estPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.M";
                        break;
                    case 50:
                        estPosEmulator.qrCode.setPreferredEccLevel(QrCode.EccLevel.Q);
                        estPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.Q";
                        break;
                    case 51:
                        estPosEmulator.qrCode.setPreferredEccLevel(QrCode.EccLevel.H);
                        estPosEmulator.commandMessage = "GS(k QrCode:fn=169 - EccLevel.HQ";
                        break;
                    default:
                        estPosEmulator.commandMessage = "GS(k QrCode:fn=169 - wrong EccLevel";
                }
                break;
            case 80:
                // 180 transmits the symbol data
                estPosEmulator.commandMessage = "GS(k QrCode:fn=180-Set data";
                try {

                    setParamPos(8);
                    byte[] qr_data = readBytes(estPosEmulator, p_len - 3);

                    String qr_content = new String(qr_data, estPosEmulator.codePageName);
                    estPosEmulator.qrCode.setContent(qr_content);
                    estPosEmulator.commandMessage = estPosEmulator.commandMessage + ":" + TextUtils.htmlEncode(qr_content);
                } catch (Exception e) {
                    estPosEmulator.commandMessage = "[!]" + estPosEmulator.commandMessage + ".Error: " + TextUtils.htmlEncode(String.valueOf(e.getLocalizedMessage()));
                    e.printStackTrace();
                }
                break;
            case 82:
                estPosEmulator.commandMessage = "[-]GS(k QrCode:fn=182-Transmit the size information of the symbol data";
                break;
            case 81:
                // 181 Print the symbol data in the symbol storage area fn=0x51
                int width1 = estPosEmulator.qrCode_multi * estPosEmulator.qrCode.getWidth();
                int height1 = estPosEmulator.qrCode_multi * estPosEmulator.qrCode.getHeight();
                estPosEmulator.commandMessage = "GS(k QrCode:fn=181-Print " + width1 + " x " + height1 + " : " + TextUtils.htmlEncode(String.valueOf(estPosEmulator.qrCode.getContent()));

                if (width1 > estPosEmulator.print_width) {
                    estPosEmulator.commandMessage = "[!]" + estPosEmulator.commandMessage + " Error: too width";
                    break;
                }

                Bitmap bm = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
                bm.eraseColor(estPosEmulator.colorPaper);
                Canvas c = new Canvas(bm);

                BitmapRenderer bitmapRenderer = new BitmapRenderer(c, 0, estPosEmulator.qrCode_multi, estPosEmulator.colorPaper, estPosEmulator.colorBurn);
                bitmapRenderer.render(estPosEmulator.qrCode);

                LineDrawBufferItem lineDrawBufferItem = new LineDrawBufferItem(0, bm.getWidth(), bm.getHeight(), bm);
                estPosEmulator.lineDrawBuffer.add(lineDrawBufferItem);
                estPosEmulator.lineDrawBuffer.flush_img();

                estPosEmulator.qrCode = new QrCode();
                estPosEmulator.qrCode_multi = 3;

                break;
            default:
                estPosEmulator.commandMessage = "[!]GS(k QrCode: unknown function " + fn;
                break;
        }
    }

}
