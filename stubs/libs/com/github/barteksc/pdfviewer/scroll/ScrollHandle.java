// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): written from this app's calls.
package com.github.barteksc.pdfviewer.scroll;

/**
 * The page-position handle beside a PDFView. The plain view has no scrolling, so it asks nothing of it.
 */
public interface ScrollHandle {
}
