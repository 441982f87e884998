package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the platform's PDF renderer (android.graphics.pdf.PdfRenderer draws pages with the native
 * pdfium library, which Robolectric hasn't got): Robolectric shadows of PdfRenderer and its Page that
 * open the file with pdfbox-android and draw a page with its renderer. As on a phone, page sizes are in
 * points (1/72 inch), render() leaves blank parts of the page as they were in the bitmap (transparent in
 * a new one), and without a transform the page is stretched over the clip (or the whole bitmap).
 * Tests that use it run with {@code @Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})}
 * and {@code @GraphicsMode(NATIVE)}.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {
    @RealObject
    private PdfRenderer realRenderer;
    private FileInputStream input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        this.input = new FileInputStream(input.getFileDescriptor());
        document = PDDocument.load(this.input);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private PdfRendererStandIn renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
        }

        private PDRectangle box() {
            PDRectangle box = renderer.document.getPage(index).getCropBox();
            return renderer.document.getPage(index).getRotation() % 180 == 0
                    ? box : new PDRectangle(box.getHeight(), box.getWidth());
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            Rect area = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            canvas.clipRect(area);
            float scaleX = 1, scaleY = 1;
            if (transform != null) {
                canvas.concat(transform);
            } else {
                canvas.translate(area.left, area.top);
                scaleX = area.width() / (float) getWidth();
                scaleY = area.height() / (float) getHeight();
            }
            Paint background = new Paint();
            background.setColor(Color.TRANSPARENT);   // the renderer paints the page with it first
            try {
                new PDFRenderer(renderer.document).renderPageToGraphics(index, background, canvas, scaleX, scaleY);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void close() {
        }
    }
}
