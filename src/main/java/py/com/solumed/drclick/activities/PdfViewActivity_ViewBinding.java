/*
 * Binds five views of PdfViewActivity (the PDF view, download panel, loader, back panel and
 * floating button) from a view hierarchy into the activity's fields, and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as the source. The superclass
 * binding handles the inherited fields first. unbind must be called only once per binding.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import py.com.solumed.drclick.R;

public class PdfViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PdfViewActivity target;

  public PdfViewActivity_ViewBinding(PdfViewActivity target) {
    // The decor view is the root of the whole window, so every id below can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public PdfViewActivity_ViewBinding(PdfViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type, so a layout
    // change fails here, at bind time.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.llDownloadWallpaper = Utils.findRequiredViewAsType(source, R.id.llDownloadWallpaper, "field 'llDownloadWallpaper'", LinearLayout.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    PdfViewActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.llDownloadWallpaper = null;
    target.pbLoader = null;
    target.back = null;
    target.fab = null;

    // The subclass fields are cleared before the superclass clears its own.
    super.unbind();
  }
}
