/*
 * Shows one image full screen with pinch zoom, taken from the "url" extra of the launching intent,
 * and saves it when the download bar is tapped. inicializar starts a Picasso load into
 * imgFullscreen, showing pbLoader until the load succeeds or fails, and attaches a
 * PhotoViewAttacher for zooming. onClick takes the bitmap currently displayed and writes it
 * through FileStorage under the last path segment of url. The result is reported in a Snackbar.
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

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.imgFullscreen)
    ImageView imgFullscreen;
    @BindView(R.id.llDownloadWallpaper)
    LinearLayout llDownloadWallpaper;
    PhotoViewAttacher mAttacher;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;

    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();


    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_full_screen_image;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Visor de imagen", null);

        // Cargar imagen desde bundle
        pbLoader.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras with a "url" string. url is kept because
        // onClick derives the file name from it.
        url = bundle.getString("url");
        System.out.println(url);

        // On failure the broken-image drawable is shown, and the spinner is hidden either way.
        Picasso.get().load(url).error(R.drawable.ic_broken_image_white_96dp).into(imgFullscreen, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                pbLoader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Exception e) {
                pbLoader.setVisibility(View.INVISIBLE);
            }
        });

        // Alpha runs from 0 to 255, so 70 gives the bar background about 27 percent opacity.
        llDownloadWallpaper.getBackground().setAlpha(70);

        //Listener para descarga de imagen
        llDownloadWallpaper.setOnClickListener(this);

        //Component para poder zoom a los component bitmap
        mAttacher = new PhotoViewAttacher(imgFullscreen);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void onClick(View v) {


      try {
          int pos = url.lastIndexOf("/");
          String imagenSegmento = url.substring(pos + 1);
          System.out.println("Imagen a descargar: " + imagenSegmento);

          // Saves the decoded bitmap shown on screen, not a fresh download of url. If the view
          // does not hold a BitmapDrawable, the cast throws and the catch below ends the handler
          // without a message.
          Bitmap bitmap = ((BitmapDrawable) imgFullscreen.getDrawable()).getBitmap();

          switch (v.getId()) {
              case R.id.llDownloadWallpaper:

                  System.out.println("Bajando....");
                  pbLoader.setVisibility(View.VISIBLE);
                  if (FileStorage.saveImageToSDCard(bitmap, imagenSegmento)) {
                      // The message's "#" placeholder is replaced with the quoted folder name
                      // "Descargas".
                      Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.toast_saved).replace("#", "\"Descargas\""), Snackbar.LENGTH_SHORT);
                      View snackView = snackbar.getView();
                      snackView.setBackgroundColor(getResources().getColor(R.color.colorAccent)); //change Snackbar's background color;
                      TextView textView = snackView.findViewById(R.id.snackbar_text);
                      textView.setTextColor(getResources().getColor(R.color.white));
                      snackbar.show();

                  } else {
                      Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.toast_saved_failed), Snackbar.LENGTH_SHORT);
                      View snackView = snackbar.getView();
                      snackView.setBackgroundColor(getResources().getColor(R.color.colorAccent)); //change Snackbar's background color;
                      TextView textView = snackView.findViewById(R.id.snackbar_text);
                      textView.setTextColor(getResources().getColor(R.color.error));
                      snackbar.show();
                  }
                  pbLoader.setVisibility(View.INVISIBLE);
                  break;
          }
      }catch (Exception e){

      }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and the key is still passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }
}
