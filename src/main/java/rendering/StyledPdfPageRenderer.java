package rendering;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;

import androidx.fragment.app.Fragment;

import app.settings.PrinterSettings;

import jalvivia.api.attributes.AttributesImage;
import jalvivia.api.attributes.AttributesPdf;
import jalvivia.sdk.JalviviaPrintJob;
import jalvivia.sdk.drivers.AbstractDriver;

/**
 * A PDF page as the printer prints it: drawn with the PDF attributes as wide as the paper and
 * turned into dots with the image attributes, black dots in the foreground colour on the background colour
 */
public class StyledPdfPageRenderer extends PdfPageRenderer {

    // the paper's width in dots (the PDF screen gives the printer's dots per line)
    private int dotsPerLine = 384;
    private AttributesImage imageAttributes;
    private AttributesPdf pdfAttributes;
    private int foregroundColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public StyledPdfPageRenderer(Fragment fragment, int pageNumber) {
        super(fragment, pageNumber);
    }

    public void setDotsPerLine(int dotsPerLine) {
        this.dotsPerLine = dotsPerLine;
    }

    public void setImageAttributes(AttributesImage imageAttributes) {
        this.imageAttributes = imageAttributes;
    }

    public void setPdfAttributes(AttributesPdf pdfAttributes) {
        this.pdfAttributes = pdfAttributes;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected Bitmap render(PdfRenderer.Page page, int width) {
        int paper = dotsPerLine & ~7;
        Bitmap bitmap = JalviviaPrintJob.pdfPageBitmap(page, pageNumber == 0, pdfAttributes, paper, PrinterSettings.getInstance().getDotsPerInch());
        return AbstractDriver.previewDots(bitmap, imageAttributes, paper, foregroundColor, backgroundColor);
    }
}
