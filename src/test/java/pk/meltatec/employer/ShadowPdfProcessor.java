/*
 * Stands in for PdfProcessor under Robolectric, so that PdfRenderer in tests opens a PDF and draws
 * its pages with PDFBox. create must be called first: it loads the whole descriptor into the one
 * document field, which every other method then reads. Page sizes come from each page's media box,
 * cut to whole points. renderPage draws the page at the scale that fits the bitmap's width.
 * ensurePdfDestroyed closes the document.
 */
package pk.meltatec.employer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of PdfRenderer: a phone's pdfium is not in Robolectric, so the processor that
 * PdfRenderer calls opens the file and draws its pages with PDFBox.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * Null until create runs, so any page query made before it throws a NullPointerException.
     */
    private PDDocument document;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // Reads every byte of the descriptor into memory before parsing; params is not read.
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getNumPages() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected int getPageWidth(int index) {
        // The cast drops the fraction, so a media box 595.28 wide reports 595.
        return (int) document.getPage(index).getMediaBox().getWidth();
    }

    @Implementation
    protected int getPageHeight(int index) {
        return (int) document.getPage(index).getMediaBox().getHeight();
    }

    /** The whole page, scaled to the bitmap's width, as with no clip and no transform. */
    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forms) throws IOException {
        // The scale is the bitmap width over the page width: a 1190-pixel bitmap over a 595-point
        // page gives 2.0, so the image comes out about 1190 wide.
        BufferedImage page = new PDFRenderer(document).renderImage(index, bitmap.getWidth() / (float) getPageWidth(index));
        // Only the overlap is copied, because the cut-down page size can make the image a pixel
        // off from the bitmap either way.
        int w = Math.min(bitmap.getWidth(), page.getWidth()), h = Math.min(bitmap.getHeight(), page.getHeight());
        // getRGB fills an ARGB int array row by row with stride w, and setPixels reads it back
        // with the same offset 0 and stride w, so rows line up.
        bitmap.setPixels(page.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() throws IOException {
        // After this the document is closed, and later page calls on this processor no longer have
        // a usable document.
        document.close();
    }
}
