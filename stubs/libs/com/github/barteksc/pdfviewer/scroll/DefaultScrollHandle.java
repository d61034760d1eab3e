// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served): written from this app's calls.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
