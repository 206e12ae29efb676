/*
 * Drives an ESC/POS-style receipt printer from a stored printer profile, turning text, raster
 * images, paper feed and cut requests into command bytes written through the inherited transport.
 * The profile's print language type picks the text path on each call: text drawn as an image, a
 * Unicode mode wrapped in start and end commands, the profile encoding sent as is, or one byte per
 * character in a code page. initialize must run first: it sizes the BLE MTU, resets the printer
 * and waits for a reply, then sends the code page and custom init bytes. Device replies reach
 * receiveFromDevice, which sets the status that waitWhileDo polls.
 */
package jalvivia.sdk.drivers;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesString;
import jalvivia.sdk.dao.PrinterEntity;
import jalvivia.sdk.drivers.esc_commands.EscAsterisk;
import jalvivia.sdk.drivers.esc_commands.EscAsterisk0;
import jalvivia.sdk.drivers.esc_commands.EscAsterisk39;
import jalvivia.sdk.drivers.esc_commands.EscAsterisk5;
import jalvivia.sdk.drivers.esc_commands.EscAsterisk73;
import jalvivia.sdk.drivers.esc_commands.EscAsteriskA;
import jalvivia.sdk.drivers.esc_commands.EscGsS;
import jalvivia.sdk.drivers.esc_commands.EscX4forStar;
import jalvivia.sdk.drivers.esc_commands.EscXforStar;
import jalvivia.sdk.drivers.esc_commands.EsckForStar;
import jalvivia.sdk.drivers.esc_commands.GS8L;
import jalvivia.sdk.drivers.esc_commands.GS_L;
import jalvivia.sdk.drivers.esc_commands.GSv0old;
import jalvivia.sdk.drivers.esc_commands.GraphCommand;
import jalvivia.sdk.drivers.esc_commands.GsAsterisk;
import jalvivia.sdk.drivers.esc_commands.Gsv0;
import jalvivia.sdk.drivers.esc_commands.Gsv0AndEscJ;
import jalvivia.sdk.transport.BLE;
import jalvivia.sdk.transport.BlePrinterInterface;
import jalvivia.sdk.transport.PrintToFile;
import jalvivia.sdk.utils.JalviviaHelper;

public class EscGeneral extends AbstractDriverWithTransport implements BlePrinterInterface {

    /**
     * Printer profile that nearly every method reads to choose its commands; it is set once in the
     * constructor.
     */
    final PrinterEntity printerProfileGeneralEsc;

    static final byte ESC = 27;  // Escape
    static final byte GS = 29;  // 0x1D  group separator

    static final byte FS = 28;  // 0x1C file separator



    private static final int FONT_A=0;
    private static final int FONT_B=1;
    private static final int FONT_C=2;
    /**
     * -1 before any reply and -2 while a status request is pending; receiveFromDevice sets 0, and
     * any value of 0 or above ends the wait in waitWhileDo.
     */
    int status = -1;



    public int getStatus() {
        return status;
    }


    public EscGeneral(PrinterEntity printerProfileGeneralESC, Context ctx) {
        this.printerProfileGeneralEsc = printerProfileGeneralESC;
        setContext(ctx);
    }


    // wait while status will be "0"
    public void waitWhileDo(){
        // Status is reset first so that a reply received before this call cannot end the wait
        // early; in abs mode 1 a GS r 1 status request is also sent to prompt a reply.
        setStatus(- 1);
        if(printerProfileGeneralEsc.get_abs_mode()==1) {
            setStatus(- 2);
            transport.write(new byte[]{GS, 'r', '1'});
        }
        long m = System.currentTimeMillis();
        // lan_delay is the wait limit in milliseconds; with 0 or less the loop never runs and the
        // method returns at once.
        long awaitUntil = printerProfileGeneralEsc.get_lan_delay() + m;
        // wait
        while( System.currentTimeMillis()<awaitUntil ) {
            if (getStatus() >= 0) break;
            try {
                // Polls once per millisecond; an interrupt is only printed, and polling goes on
                // until a reply arrives or the deadline passes.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setStatus(int status){
        this.status =status;
    }
    /**
     * Type 1 prints text as an image; types 5 to 9 wrap UTF-8 bytes in that type's Unicode start
     * and end commands; types 2 and 4 send attributes and then the string in the profile encoding;
     * any other type, including 10 for Star, takes the single-byte code page branch.
     */
    @Override
    public void text(String str, AttributesString a) {

        if(printerProfileGeneralEsc.getPrintLanguageType()==1){
            text_as_image(str, a);
        } else if(isUtfSupported()){
            transport_write(startUtfMode());
            applyStringAttr(a);
            transport_write(str.getBytes(StandardCharsets.UTF_8));
            transport_write(endUtfMode());
        }
        else if( isOldInitMethod()) {
            applyStringAttr(a);
            try {
                // If encoding fails, the error is printed and the text is dropped, but attributes
                // already sent stay in effect.
                transport_write(str.getBytes(printerProfileGeneralEsc.getEncoding().getEncoding()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // single-byte code page mode

            if(printerProfileGeneralEsc.getPrintLanguageType()!=10) { //STAR
                transport_write(new byte[]{FS, '.'}); // Cancel Chinese character mode
            }
            // Code page and attributes go out before the empty-string check, so an empty string
            // still changes printer state.
            codePage(printerProfileGeneralEsc.getEncoding().getValue());
            applyStringAttr(a);

            int stringLength = str.length();
            if (stringLength < 1) return;
            // One output byte per UTF-16 char, so the buffer length always equals str.length().
            byte[] buf2 = new byte[stringLength];

            // Encode string to cpXXX in bytes
            byte b;
            char ch;

            for (int i = 0; i < stringLength; ++i) {
                ch = str.charAt(i);
                // replace Ukrainian "Ґ"/"ґ" with "Г"/"г"
                if (ch == 1168) ch = 1043; // Г Ґ
                if (ch == 1169) ch = 1075;  // г ґ
                // Example: "ґ" (1169) becomes "г" (1075) and, being above 0x80, goes through the
                // charset lookup below; ASCII such as 'A' (0x41) is copied unchanged.
                if(ch<0x80) {
                    buf2[i] =(byte)ch;
                } else{
                    // Ukrainian "І"/"і" printed as Latin letters
                    if(ch==0x406) { // U+0406
                        buf2[i] ='I'; // I
                        continue;
                    }
                    if(ch==0x456) { // U+0456
                        buf2[i] ='i'; // i
                        continue;
                    }
                    String s = new String(new char[] { ch });
                    try {
                        // Only the first encoded byte is kept, so a charset that yields several
                        // bytes for one char loses the rest; an unknown encoding name gives '?'.
                        b = s.getBytes( printerProfileGeneralEsc.getEncoding().getEncoding() )[0];
                    } catch (UnsupportedEncodingException e) {
                        b = '?';
                    }
                    buf2[i] = b;

                }

            }
            transport_write(buf2);

        }
    }


    /**
     * Chooses a raster command object from the profile's graphics command number and hands it the
     * bitmap; every unlisted value, such as 0, falls back to Gsv0. Each command object receives
     * this driver in its constructor.
     */
    @Override
    public void graphics(byte[] bitmap, int width, int height) {
        GraphCommand graphCom;
        switch (printerProfileGeneralEsc.getGraphicsCommand()) {
            case 1:
                graphCom = new EscAsterisk(this); break;
            case 2:
                graphCom = new GsAsterisk(this);  break;
            case 3:
                graphCom = new EscXforStar(this);  break;
            case 4:  // ESC X 4
                graphCom = new EscX4forStar(this);  break;
            case 5:  // ESC k
                graphCom = new EsckForStar(this);  break;
            case 6:  // ESC * 39
                graphCom = new EscAsterisk39(this);  break;
            case 7:  // ESC * 0
                graphCom = new EscAsterisk0(this);  break;
            case 8:  // ESC * 5
                graphCom = new EscAsterisk5(this);  break;
            case 9:  // ESC * 73
                graphCom = new EscAsterisk73(this);  break;
            case 10:  // GS S
                graphCom = new EscGsS(this);  break;
            case 11:  // GS v 0
                graphCom = new GSv0old(this);  break;
            case 12:  // GS 8 L
                graphCom = new GS8L(this);  break;
            case 13:  // GS ( L
                graphCom = new GS_L(this);  break;
            case 14:  // ESC * a
                graphCom = new EscAsteriskA(this);  break;
            case 15:  // GS v 0 with ESC J 1
                graphCom = new Gsv0AndEscJ(this);  break;

            default:   // GS v 0 default
                graphCom = new Gsv0(this); break;
        }
        graphCom.graphics(bitmap, width, height);
    }

    /***
     *  prepare printer to work
     */
    @Override
    public void initialize() {

        // The BLE MTU is one raster row in bytes plus 11, with a floor of 23: 384 dots gives
        // 384/8+11 = 59, while 96 dots gives 12+11 = 23.
        if(transport instanceof BLE) {
            int m = (printerProfileGeneralEsc.getDots_per_line() / 8 + 11);
            if (m < 23) m = 23;
            ((BLE) transport).setMtu(m);
        }

        // init only for real devices
        if( !(transport instanceof PrintToFile)) {
            // ESC @ resets the printer, and waitWhileDo then blocks until a reply arrives or
            // lan_delay passes; PrintToFile output gets neither step.
            transport_write(new byte[]{ESC, '@'});
            waitWhileDo();
        }

        // inject Code Page
        if(isOldInitMethod()){
            // Only types 2 and 4 set the code page here, and negative values skip it; the
            // single-byte text branch sends its code page on every text call instead.
            if(printerProfileGeneralEsc.getEncoding().getValue() >-1)
                codePage( printerProfileGeneralEsc.getEncoding().getValue() );
        }

        // inject custom initialize string (ESC/POS version)
        bytes( JalviviaHelper.getBytes(printerProfileGeneralEsc.getBytes_init()) );
    }


    /**
     * Type 4 is also a Star type, so its code page is selected through ESC GS t.
     */
    public boolean isOldInitMethod(){
        return printerProfileGeneralEsc.getPrintLanguageType() == 2 || printerProfileGeneralEsc.getPrintLanguageType() == 4;
    }

    public boolean isUtfSupported(){
        return printerProfileGeneralEsc.getPrintLanguageType() == 5
                || printerProfileGeneralEsc.getPrintLanguageType() == 6
                || printerProfileGeneralEsc.getPrintLanguageType() == 7
                || printerProfileGeneralEsc.getPrintLanguageType() == 8
                || printerProfileGeneralEsc.getPrintLanguageType() == 9;
    }

    // if utf then inject unicode-mode startup commands
    public byte[] startUtfMode(){
        // Types 6 to 9 each have their own enable sequence; type 5, and any other caller, gets FS
        // &.
        if(printerProfileGeneralEsc.getPrintLanguageType() == 6) return new byte[]{FS, '(', 'C', 2, 0, 48, 2};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 7) return new byte[]{ESC, GS, ')', 'U', 2, 0, 48, 1};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 8) return new byte[]{FS, 'C', 8};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 9) return new byte[]{ESC, '9', 1};

        return new byte[]{FS, '&'};
    }

    // if utf then inject unicode-mode shutdown commands
    public byte[] endUtfMode(){
        // Each end sequence pairs with the start sequence of the same type; type 5 ends with FS .,
        // the same bytes the code page branch sends before text.
        if(printerProfileGeneralEsc.getPrintLanguageType() == 6) return    new byte[]{FS, '(', 'C', 2, 0, 48, 1};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 7) return    new byte[]{ESC, GS, ')', 'U', 2, 0, 48, 0};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 8) return    new byte[]{FS, 'C', 0};
        if(printerProfileGeneralEsc.getPrintLanguageType() == 9) return    new byte[]{ESC, '9', 0};
        return new byte[]{FS, '.'};
    }


    // Star printers select the code page with a different command
    public boolean isStar(){
        return printerProfileGeneralEsc.getPrintLanguageType()==4 || printerProfileGeneralEsc.getPrintLanguageType()==10;
    }

    /**
     * Star profiles use ESC GS t and all others use ESC t; cp is cast to a single byte.
     */
    private void codePage(int cp) {
        if(isStar()){
            bytes(new byte[]{ ESC, GS, 't', (byte) cp });
        } else
        {
            bytes(new byte[]{ESC, 't', (byte) cp});
        }

    }


    /**
     * Alignment strings other than "center" and "right" give left (0); a null string throws
     * NullPointerException from the switch.
     */
    private void align(String alignment) {
        byte align[] = {ESC, 'a', 0};
        switch (alignment) {
            case "center":
                align[2] = 1; break;
            case "right":
                align[2] = 2; break;
            default:
                break;
        }
        bytes( align );
    }

    private void font(int fontNumber) {
        bytes( new byte[]{ ESC, 'M', (byte) fontNumber } );
    }

    private void escR(int value){
        bytes( new byte[]{ ESC, 'R', (byte) value } );
    }

    private void cpi(int value){
        bytes( new byte[]{ ESC, (byte) 0xC1, (byte) value } );
    }

    // apply string Attributes
    private void applyStringAttr(AttributesString a) {
        // Null attributes send nothing, which leaves earlier printer settings in place.
        if(a==null) return;
        // The print mode is always sent, so flags left false clear any bold or size that an
        // earlier call set.
        multiAttr(a);
        align(a.getAlignment());
        // At most one font is chosen, B before A before C; with no font flag set, no ESC M is sent
        // and the last font stays.
        if( a.isFontB() ) {
            font(FONT_B);
        } else if( a.isFontA() ){
            font(FONT_A);
        } else  if( a.isFontC() ){
            font(FONT_C);
        }

        // Cpi and international-character values are stored one-based, with 0 meaning leave
        // unchanged: a value of 3 sends 2.
        if(a.getFontsCpi()>0)
            cpi( a.getFontsCpi()-1);

        if(a.getInternationalChars()>0)
            escR( a.getInternationalChars()-1);
    }


    private void multiAttr( AttributesString v) {
        // Modify the mode
        byte mode = 0;
        if (v.isBold()) mode += 0x08;
        if (v.isDoubleHeight()) mode += 0x10;
        if (v.isDoubleWidth()) mode += 0x20;
        if (v.isUnderline()) mode += (byte) 0x80;
        byte[] command = {ESC, '!', 0};
        command[2] = mode;
        bytes( command );

    }




    /***
     * Send End Document command to printer
     */
    @Override
    public void finish() {
        // Sends only the profile's custom finish bytes, with no cut command of its own.
        bytes( JalviviaHelper.getBytes(printerProfileGeneralEsc.getBytes_finish()) );
    }



    @Override
    public void scrollPaper(int height) {
        // Zero or negative heights feed nothing.
        if(height>0) {
            if( getPrinterProfile().isPrintTextAsImage() ){
                // In text-as-image mode the feed is a white bitmap 8 pixels wide and 32 pixels
                // high per unit, printed unscaled: height 3 gives an 8x96 image.
                Bitmap b = Bitmap.createBitmap(8 , height*32, Bitmap.Config.ARGB_8888  );
                b.eraseColor(0xFFFFFFFF);
                printImage(b, new AttributesImage( 0 ).setDoScale(false));
                return;
            }
            // Line spacing is set to 32 dots only for heights above 1, so a one-line feed uses
            // whatever spacing is current.
            if(height>1) {
                bytes(new byte[]{ESC, '3', 32}); // set line space to height line
            }
                bytes(new byte[]{ESC, 'd', (byte) height}); // feed

        }
    }


    @Override
    public  void cutPaper(){
        // Profile values 1 to 8 pick a GS V form; any other value sends no cut.
        switch (printerProfileGeneralEsc.getCutCommand()){
            case 1: bytes(new byte[]{GS, 'V', 0}); break;
            case 2:  bytes(new byte[]{GS, 'V', 1}); break;
            case 3:  bytes(new byte[]{GS, 'V', 'A', 0}); break;
            case 4:  bytes(new byte[]{GS, 'V', 'B', 0}); break;
            case 5:  bytes(new byte[]{GS, 'V', 'a', 0});  break;
            case 6:  bytes(new byte[]{GS, 'V', 'b', 0}); break;
            case 7:  bytes(new byte[]{GS, 'V', 'g', 0}); break;
            case 8:  bytes(new byte[]{GS, 'V', 'h', 0}); break;
        }
    }


    @Override
    public UUID[] getWriteUuid() {
        return new UUID[]{
                UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3"),
                UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb"),
        };
    }

    @Override
    public UUID[] getNotifyUuid() {
        return new UUID[]{
                UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616"),
                UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb"),
        };
    }



    @Override
    public PrinterEntity getPrinterProfile() {
        return printerProfileGeneralEsc;
    }

    @Override
    public void sentToDevice(byte[] ar) {
        // Forwarded only when a job task is set.
        if(jobTask!=null) jobTask.sentToDevice(ar);
    }

    @Override
    public void receiveFromDevice(byte[] ar){
        // Any reply, whatever its content, sets status 0 and so ends a pending waitWhileDo before
        // the bytes pass to the job task.
        setStatus( 0 );
        if(jobTask!=null)  jobTask.receiveFromDevice(ar);
    }

}
