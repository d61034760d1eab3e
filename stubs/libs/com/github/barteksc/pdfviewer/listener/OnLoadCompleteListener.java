// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): written from this app's calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
