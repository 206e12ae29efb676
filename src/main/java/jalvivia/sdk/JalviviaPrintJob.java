/*
 * Models one print job and prints it. Senders fill the job through the builder methods, which
 * append commands in order, and send it as JSON. The print service calls execute with a callback
 * that supplies the driver, template printing, limits and cancellation. execute prints each copy
 * as header, commands, free-version note and footer, and print turns each command into driver
 * calls according to its class. Attributes a command leaves null are replaced through the attr
 * overloads.
 */
package jalvivia.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jalvivia.api.Constant;
import jalvivia.api.attributes.AttributesBarcode;
import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.api.attributes.AttributesQRcode;
import jalvivia.api.attributes.AttributesString;
import jalvivia.api.command.CommandBarcode;
import jalvivia.api.command.CommandBytesInBase64;
import jalvivia.api.command.CommandDrawLine;
import jalvivia.api.command.CommandImageInBase64;
import jalvivia.api.command.CommandParcelable;
import jalvivia.api.command.CommandPdfInBase64;
import jalvivia.api.command.CommandQRcode;
import jalvivia.api.command.CommandString;
import jalvivia.api.command.JalviviaCommand;
import jalvivia.sdk.barcode.BarCodeDraw;
import jalvivia.sdk.drivers.IVirtualEscPos;
import jalvivia.sdk.drivers.PosDriverInterface;
import jalvivia.sdk.emulator.Settings;
import jalvivia.sdk.utils.File;

/**
 * A print job: the printer, the template, the copies and the commands to print.
 * It travels as JSON (GSON()) and is printed by execute() in the print service.
 */
public class JalviviaPrintJob {

    /** What the print service gives a job while it prints */
    public interface JalviviaPrintJobCallback {
        boolean isCancelled();

        PosDriverInterface driver_get(String printerName);

        void showProgress(String msg);

        void showError(String msg);

        void print_free_note(PosDriverInterface driver);

        void print_header(PosDriverInterface driver, String template);

        void print_footer(PosDriverInterface driver, String template);

        Context getContext();

        boolean isFreeVersion();

        Settings getEmulatorSettings();

        int getLimitFileSize();

        /**
         * printPdf prints at most this many pages, counted from the first, when no single page is
         * chosen.
         */
        int getLimitPages();

        boolean isPrintAfterPageCut();
    }

    /**
     * Each new job gets a random id; setIdJob overrides it, and a job read from JSON takes the id
     * it was sent with.
     */
    private String idJob = UUID.randomUUID().toString();
    private String printer = "current";
    private String template = "default";
    /**
     * execute prints Math.max(1, copies) times, so a count of zero or less still prints once.
     */
    private int copies = 1;
    private AttributesString defaultAttrString;
    private AttributesImage defaultAttrImage;
    private AttributesPdf defaultAttrPdf;
    private final List<JalviviaCommand> commands = new ArrayList<>();
    /** false when the sender shows the job's errors itself (the print dialog): no error screen then */
    public boolean needOpenErrActivity = true;
    /** Set on the browser's page screenshot; the service prints it like any job, the free-version note included */
    private boolean premium = false;

    public String GSON() {
        // Gson writes every instance field, needOpenErrActivity and premium included. Each command
        // carries its command name, which JalviviaCommandInstanceCreator reads to pick the class
        // when the job is read back.
        return new Gson().toJson(this);
    }

    public String getIdJob() {
        return idJob;
    }

    public void setIdJob(String idJob) {
        this.idJob = idJob;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setDefaultAttrString(AttributesString defaultAttrString) {
        this.defaultAttrString = defaultAttrString;
    }

    public void setDefaultAttrImage(AttributesImage defaultAttrImage) {
        this.defaultAttrImage = defaultAttrImage;
    }

    public void setDefaultAttrPdf(AttributesPdf defaultAttrPdf) {
        this.defaultAttrPdf = defaultAttrPdf;
    }

    public List<JalviviaCommand> getCommands() {
        return commands;
    }

    public void add(JalviviaCommand command) {
        commands.add(command);
    }

    public void println(String text) {
        println(text, null);
    }

    public void println(String text, AttributesString attributes) {
        // A newline is appended, so each call prints on its own line.
        add(new CommandString(text + "\n", attributes));
    }

    public void text(Parcelable uri) {
        text(uri, null);
    }

    public void text(Parcelable uri, AttributesString attributes) {
        CommandParcelable cmd = new CommandParcelable(uri, Constant.JALVIVIA_CONTENT_TYPE.txt);
        cmd.setAttributesString(attributes);
        add(cmd);
    }

    public void image(Parcelable uri, AttributesImage attributes) {
        CommandParcelable cmd = new CommandParcelable(uri, Constant.JALVIVIA_CONTENT_TYPE.image);
        cmd.setAttributesImage(attributes);
        add(cmd);
    }

    public void pdf(Parcelable uri, AttributesPdf attributesPdf, AttributesImage attributesImage) {
        CommandParcelable cmd = new CommandParcelable(uri, Constant.JALVIVIA_CONTENT_TYPE.pdf);
        cmd.setAttributesPdf(attributesPdf);
        cmd.setAttributesImage(attributesImage);
        add(cmd);
    }

    public void barcode(String code, AttributesBarcode attributes) {
        add(new CommandBarcode(code, attributes));
    }

    public void qrcode(String code, AttributesQRcode attributes) {
        add(new CommandQRcode(code, attributes));
    }

    /** Raw printer data in base64 */
    public void sendBytes(String base64) {
        add(new CommandBytesInBase64(base64));
    }

    /** A line between two images of one job */
    public void delimiterImages() {
        add(new CommandDrawLine('-', null));
    }

    /**
     * Prints the job on its printer: for each copy the template's head, the commands,
     * the free-version note and the template's foot; errors go to the callback.
     */
    public void execute(JalviviaPrintJobCallback callback) {
        PosDriverInterface driver = callback.driver_get(printer);
        // Without a driver the job reports the error and returns before any copy, so
        // disconnectPrinter is not called.
        if (driver == null) {
            callback.showError("Printer not found: " + printer);
            return;
        }
        try {
            for (int copy = 0; copy < Math.max(1, copies); copy++) {
                // Checked before each copy, so an error or a cancel during one copy stops all the
                // copies after it.
                if (driver.isError() || callback.isCancelled()) break;
                driver.initialize();
                callback.print_header(driver, template);
                for (JalviviaCommand command : commands) {
                    // A break here leaves only the command loop: this copy's free note, footer and
                    // finish still run, and the check above then ends the job.
                    if (driver.isError() || callback.isCancelled()) break;
                    print(command, driver, callback);
                }
                callback.print_free_note(driver);
                callback.print_footer(driver, template);
                driver.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from decoding, file access or the driver, ends all copies;
            // its message is stored on the driver, where the check after finally reads it for the
            // callback.
            driver.setErrorMessage(e.getLocalizedMessage());
        } finally {
            // Runs on success, cancel and failure alike, releasing the printer before any error is
            // shown.
            driver.disconnectPrinter();
        }
        if (driver.isError()) callback.showError(driver.getErrorMessage());
    }

    /**
     * Chooses how to print from the command's runtime class. A command that matches no branch,
     * such as the null JalviviaCommandInstanceCreator returns for an unknown name, prints nothing.
     */
    private void print(JalviviaCommand command, PosDriverInterface driver, JalviviaPrintJobCallback callback) throws Exception {
        Context context = callback.getContext();
        if (command instanceof CommandString) {
            CommandString cmd = (CommandString) command;
            printText(driver, cmd.getText(), attr(cmd.getAttributesString()));
        } else if (command instanceof CommandDrawLine) {
            driver.drawCharLine((CommandDrawLine) command);
        } else if (command instanceof CommandBytesInBase64) {
            // Raw bytes go to the printer unchanged; invalid base64 throws and ends the job
            // through execute's catch.
            driver.bytes(Base64.decode(((CommandBytesInBase64) command).getBase64(), Base64.DEFAULT));
        } else if (command instanceof CommandImageInBase64) {
            CommandImageInBase64 cmd = (CommandImageInBase64) command;
            byte[] data = Base64.decode(cmd.getBase64(), Base64.DEFAULT);
            // An image that cannot be decoded gives a null bitmap, which printBitmap records as
            // the driver's error instead of printing.
            printBitmap(driver, BitmapFactory.decodeByteArray(data, 0, data.length), attr(cmd.getAttributesImage()));
        } else if (command instanceof CommandPdfInBase64) {
            CommandPdfInBase64 cmd = (CommandPdfInBase64) command;
            // PdfRenderer needs a seekable file descriptor, so the decoded bytes are first written
            // to a temporary file in the cache directory.
            java.io.File pdf = java.io.File.createTempFile("temp_", ".pdf", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                out.write(Base64.decode(cmd.getBase64(), Base64.DEFAULT));
            }
            try {
                printPdf(driver, callback, ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY),
                        attr(cmd.getAttributesPdf()), attr(cmd.getAttributesImage()));
            } finally {
                pdf.delete();
            }
        } else if (command instanceof CommandParcelable) {
            CommandParcelable cmd = (CommandParcelable) command;
            Uri uri = cmd.getUri();
            switch (cmd.getContentType()) {
                case txt:
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        printText(driver, File.readTxtFile(in, callback.getLimitFileSize(), context), attr(cmd.getAttributesString()));
                    }
                    break;
                case image:
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        printBitmap(driver, BitmapFactory.decodeStream(in), attr(cmd.getAttributesImage()));
                    }
                    break;
                case pdf:
                    printPdf(driver, callback, context.getContentResolver().openFileDescriptor(uri, "r"),
                            attr(cmd.getAttributesPdf()), attr(cmd.getAttributesImage()));
                    break;
                case prn:
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        // An emulator driver is first given the emulator's encoding and width from
                        // the settings, before the raw data reaches it.
                        if (driver instanceof IVirtualEscPos) {
                            Settings settings = callback.getEmulatorSettings();
                            ((IVirtualEscPos) driver).injectVirtual(settings.getEncode(), settings.getWidth());
                        }
                        driver.bytes(File.readBinary(in));
                    }
                    break;
                default:
                    // The cast picks the AttributesString overload of attr, because a bare null
                    // would match all three; the result is the job's default string attributes.
                    driver.text("Media type not supported\n", attr((AttributesString) null));
            }
        } else if (command instanceof CommandBarcode) {
            CommandBarcode cmd = (CommandBarcode) command;
            // Scaling is off, so the bitmap BarCodeDraw drew for the paper's dot width prints as
            // drawn; only the alignment comes from the barcode's attributes, when there are any.
            AttributesImage image = new AttributesImage(0).setDoScale(false);
            if (cmd.getAttributesBarcode() != null) image.setAlignment(cmd.getAttributesBarcode().getAlignment());
            printBitmap(driver, BarCodeDraw.drawCode(cmd, driver.getPrinterProfile().getDots_per_line(), Color.WHITE, Color.BLACK), image);
        } else if (command instanceof CommandQRcode) {
            CommandQRcode cmd = (CommandQRcode) command;
            AttributesImage image = new AttributesImage(0).setDoScale(false);
            if (cmd.getAttributesQRcode() != null) image.setAlignment(cmd.getAttributesQRcode().getAlignment());
            printBitmap(driver, BarCodeDraw.drawCode(cmd, driver.getPrinterProfile().getDots_per_line(), Color.WHITE, Color.BLACK), image);
        }
    }

    /** A text in the printer's font, or drawn as an image when the TrueType font (4) is chosen */
    private void printText(PosDriverInterface driver, String text, AttributesString attributes) {
        if (attributes.getPrinterFont() == 4) {
            driver.text_as_image(text, attributes);
        } else {
            driver.text(text, attributes);
        }
    }

    private void printBitmap(PosDriverInterface driver, Bitmap bitmap, AttributesImage attributes) {
        if (bitmap == null) {
            driver.setErrorMessage("Image can't be decoded");
            return;
        }
        driver.printImage(bitmap, attributes);
    }

    private void printPdf(PosDriverInterface driver, JalviviaPrintJobCallback callback, ParcelFileDescriptor fd,
                          AttributesPdf attrPdf, AttributesImage attrImage) throws Exception {
        // Both resources close in reverse order when the method ends, the renderer first and then
        // the descriptor, even when a page fails.
        try (fd; PdfRenderer renderer = new PdfRenderer(fd)) {
            int width = driver.getPrinterProfile().getDots_per_line();
            // A page of 0 or more prints that page alone, while a negative page prints from the
            // start up to the page limit. Example: page -1 with 12 pages and limit 5 prints pages
            // 0 to 4; page 3 prints page 3 only.
            int first = attrPdf.getPage() >= 0 ? attrPdf.getPage() : 0;
            int last = attrPdf.getPage() >= 0 ? attrPdf.getPage() + 1 : Math.min(renderer.getPageCount(), first + callback.getLimitPages());
            // Error and cancel are checked before each page, so a stop takes effect between pages.
            for (int i = first; i < last && !driver.isError() && !callback.isCancelled(); i++) {
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next one opens.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The paper width is rounded down to a multiple of 8 dots, so 578 becomes 576.
                    // Only page index 0 counts as the first page, so the top cut does not apply
                    // when a later single page is chosen.
                    driver.printImage(pdfPageBitmap(page, i == 0, attrPdf, width & ~7, driver.getPrinterProfile().getDensity()), attrImage);
                }
                if (attrPdf.isPaperCutAfterEachPage() || callback.isPrintAfterPageCut()) driver.cutPaper();
            }
        }
    }

    /**
     * A PDF page as the printer's bitmap, paper dots wide, as the PDF attributes say: cut (the top of
     * the first page, a frame, the half inch of a browser's header and footer), turned, then at the
     * printer's dpi (mode 0), fitted to the paper (1) or trimmed to its content's width and fitted (2);
     * on a roll without the white rows at its end. The print and the styled preview both draw it.
     */
    public static Bitmap pdfPageBitmap(PdfRenderer.Page page, boolean firstPage, AttributesPdf attrPdf, int paper, int dpi) {
        // Sizes are in PDF points, 72 to the inch. Example: a 612 x 792 page with frame 10, header
        // clearing on and no top cut gives the box 10, 46, 602, 746, which is 592 x 700 points.
        float frame = attrPdf.isCutFrame() ? attrPdf.getCutFrameVal() : 0, margin = attrPdf.isClearHeaderAndFooter() ? 36 : 0;
        RectF box = new RectF(frame, frame + margin + (firstPage && attrPdf.isCutTop() ? attrPdf.getCutTopVal() : 0),
                page.getWidth() - frame, page.getHeight() - frame - margin);
        Matrix matrix = new Matrix();
        matrix.setRotate(attrPdf.getRotate());
        // mapRect replaces the box with the bounds of its rotated form, and the translation then
        // moves that corner to the origin, so the kept area starts at the bitmap's top left.
        matrix.mapRect(box);
        matrix.postTranslate(-box.left, -box.top);
        // Mode 0 keeps true size, so at 203 dpi a point becomes about 2.82 dots and anything wider
        // than the paper is cut off on the right. The other modes fit the box width to the paper:
        // 576 dots over 592 points gives about 0.973.
        float scale = attrPdf.getWidthTruncateMode() == 0 ? dpi / 72f : paper / box.width();
        Bitmap bitmap = renderPdfPage(page, matrix, scale, paper, box.height());
        int[] content = contentBounds(bitmap);
        if (attrPdf.getWidthTruncateMode() == 2 && content != null) {
            // The shift is in points, because the matrix is scaled only when rendering: content
            // that starts at dot 100 with scale 2 moves 50 points left.
            matrix.postTranslate(-content[0] / scale, 0);
            // The new scale makes the content columns fill the paper. Example: with paper 576 and
            // content in columns 100 to 475, which is 376 dots wide, the scale is multiplied by
            // about 1.53.
            bitmap = renderPdfPage(page, matrix, scale * paper / (content[1] + 1 - content[0]), paper, box.height());
            content = contentBounds(bitmap);
        }
        if (!attrPdf.isRoll()) return bitmap;
        // A roll keeps only the rows down to the last non-white one, and a blank page shrinks to a
        // single row.
        return Bitmap.createBitmap(bitmap, 0, 0, paper, content == null ? 1 : content[2] + 1);
    }

    /** The page through the matrix (points), scaled to dots, on white paper dots wide */
    private static Bitmap renderPdfPage(PdfRenderer.Page page, Matrix matrix, float scale, int paper, float height) {
        // Scaling a copy leaves the caller's matrix in points, which pdfPageBitmap needs in order
        // to shift it again in mode 2.
        Matrix transform = new Matrix(matrix);
        transform.postScale(scale, scale);
        // The height is the box height times the scale, rounded, and at least one row, since a
        // bitmap cannot have zero height.
        Bitmap bitmap = Bitmap.createBitmap(paper, Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent. White paper makes blank areas print as blank and lets
        // contentBounds compare against opaque white.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        return bitmap;
    }

    /** The first and last columns and the last row that are not white, or null for a white bitmap */
    private static int[] contentBounds(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] bounds = null;
        for (int i = 0; i < pixels.length; i++) {
            // Only exact opaque white counts as blank, so near-white antialiased pixels count as
            // content.
            if (pixels[i] == Color.WHITE) continue;
            if (bounds == null) bounds = new int[]{w, 0, 0};
            bounds[0] = Math.min(bounds[0], i % w);
            bounds[1] = Math.max(bounds[1], i % w);
            // Rows are scanned from top to bottom, so the last assignment is the last row with
            // content. Example: a 4-wide bitmap with non-white pixels at indexes 5 and 10 gives
            // {1, 2, 2}.
            bounds[2] = i / w;
        }
        return bounds;
    }

    /**
     * The three overloads share one rule: the command's own attributes, else the job's default,
     * else a new default instance, so the print paths never receive null attributes.
     */
    private AttributesString attr(AttributesString a) {
        if (a != null) return a;
        return defaultAttrString != null ? defaultAttrString : new AttributesString();
    }

    private AttributesImage attr(AttributesImage a) {
        if (a != null) return a;
        return defaultAttrImage != null ? defaultAttrImage : new AttributesImage();
    }

    private AttributesPdf attr(AttributesPdf a) {
        if (a != null) return a;
        return defaultAttrPdf != null ? defaultAttrPdf : new AttributesPdf();
    }
}
