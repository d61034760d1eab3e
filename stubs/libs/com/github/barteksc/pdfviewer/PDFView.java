// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): written from this app's calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain white page. Loading reads the document and counts its page objects; nothing is drawn.
 */
public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();
    /**
     * A page object's type entry; the word boundary leaves out the page tree's "/Pages".
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setBackgroundColor(Color.WHITE);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    /**
     * Opened through the content resolver, so only content and file uris load.
     */
    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    /**
     * Document info is not read here, so it is empty.
     */
    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    /**
     * Outlines are not read here, so there are no bookmarks.
     */
    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public class Configurator {
        private final File file;
        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        /**
         * Reads the document now and reports on the main looper: loadComplete, then the default
         * page. A document that cannot be read is only logged.
         */
        public void load() {
            final int pages;
            try (InputStream in = file != null ? new FileInputStream(file) : getContext().getContentResolver().openInputStream(uri)) {
                pages = countPages(in);
            } catch (Exception e) {
                Log.e(TAG, "load pdf error", e);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pages);
                if (onPageChangeListener != null) onPageChangeListener.onPageChanged(defaultPage, pages);
            });
        }
    }

    private static int countPages(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        Matcher page = PAGE.matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (page.find()) count++;
        return count;
    }
}
