/*
 * Fills the layout from the intent extras and lets the user tap the image to see it full screen.
 * inicializar sets the title and body and starts a Picasso load, whose callback shows or hides the
 * image and its caption. inicializar also attaches the tap handler, and setListeners is empty.
 * Both the load and the tap handler build the image address with Utilities.obtenerImagen using the
 * "notificacion" type.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Shows a notification's title, body and optional image, read from the launching intent's "title",
 * "subtitle" and "image" extras.
 */
public class NotificationActivity extends BaseActivity {


    @BindView(R.id.imagen)
    ImageView imagen;
    @BindView(R.id.notifTitle)
    TextView title;
    @BindView(R.id.notifBody)
    TextView body;
    @BindView(R.id.textoImagen)
    TextView textoImagen;
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Notificacion", null);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);
        // extras is null when the activity is started without extras; the views then keep their
        // layout contents and a tap on the image does nothing.
        Bundle extras = getIntent().getExtras();
        System.out.println("noticationactivity: " + extras);
        if (extras != null) {
            // Each extra is applied only when present, so a missing title or subtitle leaves that
            // view as the layout defines it.
            if (extras.getString("title") != null) {
                title.setText(extras.getString("title"));
            }
            if (extras.getString("subtitle") != null) {
                body.setText(extras.getString("subtitle"));
            }
            if (extras.getString("image") != null) {

                // The image and caption become visible only when Picasso reports success. On
                // failure both are set to GONE, even though an error drawable was requested.
                Picasso.get().load(Utilities.obtenerImagen(extras.getString("image"), "notificacion")).error(R.drawable.ic_broken_image_white_96dp).into(imagen, new Callback() {
                    @Override
                    public void onSuccess() {
                        imagen.setVisibility(View.VISIBLE);
                        textoImagen.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        imagen.setVisibility(View.GONE);
                        textoImagen.setVisibility(View.GONE);
                    }
                });

            }
        }

        // The handler rereads the extras on each tap and opens FullScreenImageActivity only when
        // "image" is present and not empty.
        imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imagenUrl = "";
                if (extras != null && extras.getString("image") != null && (!extras.getString("image").equals(""))) {
                    imagenUrl = Utilities.obtenerImagen(extras.getString("image"), "notificacion");
                    System.out.println(imagenUrl);
                    Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                    // FullScreenImageActivity receives the built address, not the raw extra, under
                    // the "url" key.
                    intent.putExtra("url", imagenUrl);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void setListeners() {
    }
}
