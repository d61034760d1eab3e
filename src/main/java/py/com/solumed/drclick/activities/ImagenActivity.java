/*
 * Full-screen image viewer. inicializar builds the image address from the "img" and "path" extras,
 * keeps it in url, loads it with Picasso into imgFullscreen and attaches a PhotoViewAttacher to
 * that view. A tap on the download area saves the bitmap currently shown, using url, and reports
 * the outcome in a coloured Snackbar. The back area and the back key close the screen.
 */
package py.com.solumed.drclick.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.utils.FileStorage;
import py.com.solumed.drclick.utils.Utilities;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in inicializar and later passed to FileStorage.saveImageToSDCard together with the
     * bitmap.
     */
    String url;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.llDownloadWallpaper)
    LinearLayout llDownloadWallpaper;
    @BindView(R.id.imgFullscreen)
    ImageView imgFullscreen;
    @BindView(R.id.back)
    LinearLayout back;

    PhotoViewAttacher mAttacher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_imagen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Visor de imagen", null);

        pbLoader.setVisibility(View.VISIBLE);
        // getExtras returns null when the intent carries no extras, and the getString calls would
        // then throw. Either key may be missing and so read as null.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("img");
        String path = bundle.getString("path");
        url = Utilities.obtenerImagen(name, path);

        // The address is computed again from the same name and path, so it is the one stored in
        // url.
        Picasso.get()
                .load(Utilities.obtenerImagen(name, path))
                .error(R.drawable.ic_broken_image_white_96dp)
                .into(imgFullscreen);

        // Picasso's into returns before loading ends, so the loader is hidden before the image
        // appears.
        pbLoader.setVisibility(View.INVISIBLE);

        // setAlpha takes 0 to 255, so 70 leaves the background about 27% opaque (70/255).
        llDownloadWallpaper.getBackground().setAlpha(70);
        llDownloadWallpaper.setOnClickListener(this);

        // Created after the load request has been attached to imgFullscreen.
        mAttacher = new PhotoViewAttacher(imgFullscreen);

    }

    @Override
    public void setListeners() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // The drawable is read before the id check and must be a BitmapDrawable. The cast and
            // the save both sit inside the try, so any exception is swallowed and no message
            // appears.
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) imgFullscreen.getDrawable());
            Bitmap bitmap = bitmapDrawable.getBitmap();

            // Only the download area is registered with this listener, since the back area has its
            // own, and the id check keeps any other view from saving.
            if (v.getId() == R.id.llDownloadWallpaper) {

                System.out.println("Bajando....");

                pbLoader.setVisibility(View.VISIBLE);
                if (FileStorage.saveImageToSDCard(bitmap, url)) {

                    Snackbar snackbar = Snackbar.make(v,
                            this.getResources().getString(R.string.toast_saved).replace("#", "\"Descargas\""), Snackbar.LENGTH_SHORT);

                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.show();

                } else {

                    Snackbar snackbar = Snackbar.make(v,
                            this.getResources().getString(R.string.toast_saved_failed), Snackbar.LENGTH_SHORT);

                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(getResources().getColor(R.color.A400red));
                    snackbar.show();

                }
                pbLoader.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
