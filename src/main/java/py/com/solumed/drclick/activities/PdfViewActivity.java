/*
 * Displays a PDF and offers to download or share it. inicializar opens a local file named by the
 * "path" extra, or for a "url" extra first saves the server document to storage and opens that
 * copy. It also records pdfFileName and the optional "sub-path", which both buttons later use. The
 * download and share buttons fetch the same private server file on worker threads, with the bearer
 * token from CredentialValues, and save it through FileStorage; share then offers the saved file
 * through a FileProvider uri. When PDFView has loaded, loadComplete deletes the file that
 * FileStorage.getFile resolves for pdfFileName, and onPageChanged keeps the toolbar title in step
 * with the page.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.utils.FileStorage;

/**
 * Implements PDFView's page-change and load-complete listeners; both builder chains in inicializar
 * register this activity for them.
 */
public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.llDownloadWallpaper)
    LinearLayout llDownloadWallpaper;
    @BindView(R.id.back)
    LinearLayout back;
    /**
     * Holds the raw "url" extra and stays null when the document comes from "path".
     */
    String pathPdf;
    /**
     * pdfFileName is the "path" extra as given, or the last segment of the "url" extra. subPath is
     * the "sub-path" extra, placed before pdfFileName in the download address, and stays null when
     * that extra is absent.
     */
    String pdfFileName, subPath;
    /**
     * Starts at 0 and is updated in onPageChanged, but it is passed as defaultPage only while
     * inicializar opens the document.
     */
    Integer pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            System.out.println(pdfFileName);

            // "path" wins when both extras are present. Both set pdfFileName, which the title,
            // download, share and cleanup rely on.
            if (extras.getString("path") != null) {
                pdfFileName = extras.getString("path");

                System.out.println("Intentando visualizar pdf desde un file");
                System.out.println(pdfFileName);
                try {

                    // FileStorage.getFile resolves the name to a File; onPageChange and onLoad
                    // make this activity receive the page and load callbacks.
                    pdfView.fromFile(FileStorage.getFile(pdfFileName))
                            .defaultPage(pageNumber)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .onPageChange(this)
                            .enableAnnotationRendering(true)
                            .onLoad(this)
                            .scrollHandle(new DefaultScrollHandle(this))
                            .load();
                } catch (Exception e) {

                    // If opening fails, the viewer stays empty and a toast is shown; pdfFileName
                    // is still set, so the buttons keep working with it.
                    Toasty.error(getApplicationContext(), "No se pudo visualizar, favor vuelva a intentar", 2000, true).show();
                }

            } else if (extras.getString("url") != null) {

                pathPdf = extras.getString("url");

                System.out.println("Intentando visualizar pdf desde una url "+pathPdf);
                try {
                    // The "url" extra is appended to a fixed server document prefix. PDFView reads
                    // only file and content uris, so the document is first saved under its last
                    // path segment, on the UI thread, and opened from that file.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                    // The name is whatever follows the last slash: "docs/2/report.pdf" gives
                    // "report.pdf". A value with no slash is kept whole, because lastIndexOf
                    // returns -1 and the substring starts at 0.
                    pdfFileName = pathPdf.substring(pathPdf.lastIndexOf("/") + 1);
                    FileStorage.saveToSdCard(new URL(ConstantesRestApi.url("https://apps.clinic-portal.example/server/public/document/" + pathPdf)).openStream(), pdfFileName);
                    pdfView.fromUri(Uri.fromFile(FileStorage.getFile(pdfFileName)))
                            .defaultPage(pageNumber)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .onPageChange(this)
                            .enableAnnotationRendering(true)
                            .onLoad(this)
                            .scrollHandle(new DefaultScrollHandle(this))
                            .load();
                } catch (Exception e) {

                    Toasty.error(getApplicationContext(), "No se pudo visualizar, favor vuelva a intentar", 2000, true).show();
                }

            }
            // "sub-path" is read whichever branch ran above, even when neither extra opened a
            // document.
            if (extras.getString("sub-path") != null) {
                subPath = extras.getString("sub-path");
            }
        }


        // Both overlay buttons get an alpha of 70 out of 255, which makes their backgrounds partly
        // transparent over the page.
        llDownloadWallpaper.getBackground().setAlpha(70);
        back.getBackground().setAlpha(70);

    }

    @Override
    public void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llDownloadWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner is built from the clicked view's context and is dismissed on the UI
                // thread on both the success and the failure path.
                final AlertDialog dialog = new SpotsDialog.Builder()
                        .setContext(v.getContext())
                        .setTheme(R.style.spots)
                        .setMessage("Descargando...")
                        .build();
                dialog.show();
                // The download runs on a worker thread, with the spinner shown until it ends; the
                // results are posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url;
                            // checkDir receives this activity before any file is written.
                            FileStorage.checkDir(PdfViewActivity.this);

                            // The address is the server prefix, then subPath, then pdfFileName.
                            // For example, "recetas/" with "r1.pdf" ends in "recetas/r1.pdf". The
                            // copy is saved under only the part of the name after its last slash.
                            String urlFile = ConstantesRestApi.url("https://apps.clinic-portal.example/server/private/download-file/" + subPath + pdfFileName);
                            url = new URL(urlFile);
                            URLConnection ucon = url.openConnection();
                            // The access token is read when the button is clicked, so a refreshed
                            // token applies to the next download.
                            ucon.setRequestProperty("Authorization", "Bearer " + CredentialValues.getAccessTokenString());
                            System.out.println(pdfFileName);
                            // saveToSdCard reports success as a boolean; a false result only
                            // dismisses the dialog and shows no message.
                            final boolean guardado = FileStorage.saveToSdCard(ucon.getInputStream(), pdfFileName.substring(pdfFileName.lastIndexOf("/") + 1));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (guardado) {
                                        // The "#" placeholder in the file_saved string is replaced
                                        // with the name of the folder the user should look in.
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_saved).replace("#", "\"Almacenamiento interno/Documents\""), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "No se pudo descargar el archivo", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();

            }
        });

        // Unlike download, sharing shows no progress dialog, so nothing is on screen while the
        // file downloads.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs on a worker thread; the chooser and the error message are
                // posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url;
                            FileStorage.checkDir(PdfViewActivity.this);

                            String urlFile = ConstantesRestApi.url("https://apps.clinic-portal.example/server/private/download-file/" + subPath + pdfFileName);
                            url = new URL(urlFile);
                            URLConnection ucon = url.openConnection();
                            ucon.setRequestProperty("Authorization", "Bearer " + CredentialValues.getAccessTokenString());
                            System.out.println(pdfFileName);
                            // dest is rebuilt from getMainDirectory and PATH__STORAGE with the
                            // same short name that was passed to saveToSdCard. The share finds the
                            // file only if that is where saveToSdCard wrote it.
                            if (FileStorage.saveToSdCard(ucon.getInputStream(), pdfFileName.substring(pdfFileName.lastIndexOf("/") + 1))) {
                                File path = new File(FileStorage.getMainDirectory(), ConstantesRestApi.PATH__STORAGE);
                                File dest = new File(path.getAbsoluteFile(), pdfFileName.substring(pdfFileName.lastIndexOf("/") + 1));
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                System.out.println("Absolute path: " + dest.getAbsolutePath());
                                System.out.println("Path: " + dest.getAbsolutePath());
                                System.out.println("Name: " + dest.getName());



                                // getUriForFile throws IllegalArgumentException when the file lies
                                // outside the paths configured for this authority; the catch then
                                // shows the cannot-share toast.
                                Uri fileUrl = FileProvider.getUriForFile(
                                        PdfViewActivity.this,
                                        "py.com.solumed.drclick.provider",
                                        dest);

                                // A missing file, like a false result from saveToSdCard, ends the
                                // share silently with no chooser and no message.
                                if (dest.exists()) {
                                    shareIntent.setType("application/pdf");
                                    // The read grant lets the app chosen in the chooser open the
                                    // content uri.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Sharing File...");
                                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Compartir archivo..");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The chooser is started from the UI thread through
                                            // runOnUiThread, while the download and save stay on
                                            // the worker thread.
                                            startActivity(Intent.createChooser(shareIntent, "Compartir archivo"));
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "No se puede compartir.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();

        printBookmarksTree(pdfView.getTableOfContents(), "-");

        // The deletion covers a file named by "path" as well as the copy saved for a "url";
        // pdfFileName is null only when neither extra was given.
        if (pdfFileName != null) {

            File file = FileStorage.getFile(pdfFileName);

            file.delete();

        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Keeps pageNumber at the last page that PDFView reported, counted from zero.
        pageNumber = page;
        // The toolbar title shows one-based pages, so page 0 of 5 reads "name 1 / 5".
        toolbarConfig(String.format("%s %s / %s", pdfFileName, page + 1, pageCount), null);
    }

    /**
     * Recurses depth first into bookmarks that have children, adding one "-" to sep at each level.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tableOfContents, String sep) {
        for (PdfDocument.Bookmark b : tableOfContents) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
