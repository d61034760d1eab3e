/*
 * Each picker is started with its own request code, and onActivityResult turns the reply into a
 * File in the cache folder. That File is added to archivos, the same list instance ImagenAdapter
 * draws, so the grid refreshes through notifyDataSetChanged. enviarArchivos takes a snapshot of
 * that list and uploads it on a background thread, so removals made in the grid count only until
 * "Enviar" is pressed. onCreate must run inicializar before setListeners, because the buttons get
 * their listeners only after inicializar has found them.
 */
package py.com.solumed.drclick.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ImagenAdapter;
import py.com.solumed.drclick.network.manager.ConsultaManager;

/**
 * Sends images and documents to the doctor of the current consultation
 * (ConsultaStepperActivity.consulta). The user takes a photo or picks files, which are copied
 * into the app's cache folder and listed with ImagenAdapter (where they can be removed); "Enviar"
 * uploads each one through ConsultaManager.subirImagen and closes the screen.
 */
public class SubirArchivosActivity extends BaseActivity {

    /**
     * Request codes that route each picker's reply to its branch in onActivityResult; they only
     * need to differ from one another.
     */
    private static final int PHOTO_CODE = 200;
    private static final int SELECT_PICTURE = 300;
    private static final int SELECT_DOCUMENT = 400;

    RecyclerView recycler;
    Button agregar;
    Button enviar;

    /**
     * This instance is handed to ImagenAdapter in inicializar, so it must be changed in place and
     * never reassigned, or the grid would stop reflecting what will be sent.
     */
    private List<File> archivos = new ArrayList<>();
    private ImagenAdapter adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setListeners: agregar and enviar are null until inicializar finds them.
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_subir_archivos;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Enviar archivos", null);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        agregar = (Button) findViewById(R.id.button_agregar);
        enviar = (Button) findViewById(R.id.button_enviar);

        // Three thumbnails per row.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        adaptador = new ImagenAdapter(this, archivos);
        recycler.setAdapter(adaptador);
    }

    @Override
    public void setListeners() {
        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarArchivos();
            }
        });
    }

    /**
     * Options are matched by their text, as in the other photo pickers of the app.
     */
    private void showOptions() {
        // The document entry is a plain literal, not a string resource, so the branch that
        // recognises it compares against the same literal; the two must change together.
        final CharSequence[] option = {getResources().getString(R.string.tomar_foto), getResources().getString(R.string.elegir_galeria), "Elegir documento", getResources().getString(R.string.cancelar)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.selec_una_opcion));
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // Choices are told apart by their text, so two resource strings with equal
                    // text would both reach the first matching branch.
                    if (option[i].equals(getResources().getString(R.string.tomar_foto))) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_CODE);
                    } else if (option[i].equals(getResources().getString(R.string.elegir_galeria))) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "Elegir imagen"), SELECT_PICTURE);
                    } else if (option[i].equals("Elegir documento")) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword",
                                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
                        startActivityForResult(Intent.createChooser(intent, "Elegir documento"), SELECT_DOCUMENT);
                    } else {
                        dialogInterface.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(getApplicationContext(), "No se pudo abrir el selector", 2000, true).show();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are dropped with no message; the camera case also needs data, since its
        // bitmap is read from data's extras.
        if (resultCode != RESULT_OK || data == null) return;
        try {
            File archivo = null;
            switch (requestCode) {
                case PHOTO_CODE:
                    // The camera returns only a small bitmap in the "data" extra.
                    Bitmap foto = (Bitmap) data.getExtras().get("data");
                    // The millisecond timestamp keeps successive photos from overwriting each
                    // other in the cache folder.
                    archivo = new File(getCacheDir(), "foto_" + System.currentTimeMillis() + ".jpg");
                    OutputStream out = new FileOutputStream(archivo);
                    // JPEG at quality 90 out of 100.
                    foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    break;
                case SELECT_PICTURE:
                // Images and documents are both copied the same way; the two request codes differ
                // only in the picker filter used to start them.
                case SELECT_DOCUMENT:
                    archivo = copiarACache(data.getData());
                    break;
            }
            // archivo stays null for any other request code, so nothing is added.
            if (archivo != null) {
                archivos.add(archivo);
                adaptador.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(getApplicationContext(), "No se pudo agregar el archivo", 2000, true).show();
        }
    }

    /**
     * Copies the picked content into the cache folder under its own name, so the upload has a
     * file path.
     */
    private File copiarACache(Uri uri) throws Exception {
        // The name is resolved in three steps: the provider's DISPLAY_NAME, then the URI's last
        // path segment, then "archivo_" plus a timestamp.
        String nombre = null;
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int columna = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (columna >= 0 && cursor.moveToFirst()) {
                nombre = cursor.getString(columna);
            }
            cursor.close();
        }
        if (nombre == null || nombre.isEmpty()) {
            nombre = uri.getLastPathSegment();
        }
        if (nombre == null || nombre.isEmpty()) {
            nombre = "archivo_" + System.currentTimeMillis();
        }
        // Keeps only the part after the last "/", so a segment such as
        // "primary:Download/informe.pdf" becomes "informe.pdf" and the file lands directly in the
        // cache folder; a name with no "/" is kept whole, since lastIndexOf gives -1 and
        // substring(0) is used.
        nombre = nombre.substring(nombre.lastIndexOf("/") + 1);

        // Two picks with the same name resolve to the same path, so the later copy replaces the
        // earlier file's content.
        File archivo = new File(getCacheDir(), nombre);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(archivo);
        // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
        // actually read in each pass.
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = in.read(buffer)) != -1) {
            out.write(buffer, 0, leidos);
        }
        out.close();
        in.close();
        return archivo;
    }

    private void enviarArchivos() {
        // Nothing is uploaded when the list is empty.
        if (archivos.isEmpty()) {
            Toasty.warning(getApplicationContext(), "Agregue al menos un archivo", 2000, true).show();
            return;
        }
        // The upload needs the consultation id held in ConsultaStepperActivity's static consulta.
        if (ConsultaStepperActivity.consulta == null || ConsultaStepperActivity.consulta.getIdConsultaMedica() == null) {
            Toasty.error(getApplicationContext(), "No hay una consulta activa", 2000, true).show();
            return;
        }
        final Long idConsulta = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        // The copy lets the background loop iterate a fixed snapshot, independent of any later
        // change to archivos.
        final List<File> envio = new ArrayList<>(archivos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One manager serves all files; the try inside the loop lets a failing file be
                // skipped while the rest still go out.
                ConsultaManager consultaManager = new ConsultaManager();
                for (File archivo : envio) {
                    try {
                        consultaManager.subirImagen(archivo.getAbsolutePath(), idConsulta, getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // subirImagen only starts each upload, so the screen closes without waiting for them.
        Toasty.success(getApplicationContext(), "Enviando " + envio.size() + " archivo(s)", 2000, true).show();
        // The screen closes right after the thread starts; the thread keeps its own copy of the
        // list and the id.
        finish();
    }
}
