/*
 * Backs the platform PdfRenderer with Apache PDFBox under Robolectric. The constructor reads the
 * whole descriptor into a PDDocument, and every page opened from it reaches that document and one
 * shared PDFRenderer through the renderer's shadow. Page sizes come from the crop box, with the
 * sides swapped for a quarter-turn /Rotate. render paints through Java2D into an ARGB image, then
 * alpha-blends it onto the bitmap inside the clip. Pages must finish drawing before the renderer
 * is closed, because close releases the document they read.
 */
package ru.a402d.rawbtprinter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the host's PDF engine (pdfium), which Robolectric's SDK 35 lacks: PdfRenderer and
 * its Page on Apache PDFBox, with what the app calls. Registered for every run in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer, passed to each Page constructor so that the page's shadow can find this
     * one.
     */
    @RealObject PdfRenderer real;
    ParcelFileDescriptor input;
    PDDocument document;
    PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // Reads every byte from the descriptor's current position, and PDFBox parses the document
        // from that array.
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Calls Page's hidden constructor with this renderer and the index; Robolectric routes the
        // call to ShadowPage.__constructor__.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real), ReflectionHelpers.ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // Pages share this document, so they must finish rendering before this close.
        document.close();
        input.close();
    }

    /** A page, its size in points as turned by its /Rotate */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        ShadowPdfRenderer pdf;
        int index;
        PDPage page;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            pdf = Shadow.extract(renderer);
            this.index = index;
            page = pdf.document.getPage(index);
        }

        @Implementation
        protected int getWidth() {
            // A /Rotate of 90 or 270 swaps the crop box's sides: a 200 x 100 pt box turned by 90
            // reports width 100 and height 200.
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(page.getRotation() % 180 == 0 ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }

        /** Draws the page over the bitmap's pixels in the clip: fitted to it, or mapped by the transform */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) throws IOException {
            int w = destination.getWidth(), h = destination.getHeight();
            Rect area = clip != null ? clip : new Rect(0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setBackground(new java.awt.Color(0, 0, 0, 0));
            // Without a transform the page is stretched to the clip, each axis on its own: a 200
            // pt wide page in a 384 px wide area scales by 1.92.
            if (transform == null) {
                g.translate(area.left, area.top);
                g.scale(area.width() / (double) getWidth(), area.height() / (double) getHeight());
            } else {
                float[] m = new float[9];
                transform.getValues(m);
                // Android's row-major values go into AffineTransform's column order (scaleX,
                // skewY, skewX, scaleY, transX, transY), and the perspective row is dropped.
                g.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                        m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
            }
            // Scale 1 keeps PDFBox in page points, so the graphics transform set above is the only
            // thing that maps points to pixels.
            pdf.renderer.renderPageToGraphics(index, g, 1, 1,
                    mode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
            g.dispose();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            // Only pixels inside the clip, cut to the bitmap's bounds, change; the rest of the
            // bitmap keeps its contents.
            for (int y = Math.max(0, area.top); y < Math.min(h, area.bottom); y++) {
                for (int x = Math.max(0, area.left); x < Math.min(w, area.right); x++) {
                    int over = image.getRGB(x, y), a = over >>> 24, under = pixels[y * w + x], c = 0xFF000000;
                    for (int shift = 0; shift < 24; shift += 8) {
                        // Source-over blending per colour channel, with an opaque result: over 200
                        // at alpha 128 on under 0 gives 200*128/255 = 100.
                        c |= (((over >> shift & 0xFF) * a + (under >> shift & 0xFF) * (255 - a)) / 255) << shift;
                    }
                    // Fully transparent pixels keep the bitmap's own value, including its alpha.
                    pixels[y * w + x] = a == 0 ? under : c;
                }
            }
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        /**
         * The page holds nothing of its own to release; the document is closed by the renderer.
         */
        @Implementation
        protected void close() {
        }
    }
}
