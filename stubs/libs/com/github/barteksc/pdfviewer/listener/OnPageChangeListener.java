// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): written from this app's calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
