/*
 * Collects a beneficiary's photo, document number, name, birth date and sex, and saves it either
 * as a new account member or as an edit of the CuentaMiembroDTO passed in the "beneficiario"
 * intent extra. inicializar decides the mode and must run before setListeners, which reads
 * isNuevo. In new mode, leaving the document field looks the person up and, if found, fills and
 * locks the other fields and keeps the result in oldPersona for the save. Saving, lookup and photo
 * upload each run on their own thread and return to the UI through runOnUiThread. A photo chosen
 * in onActivityResult is uploaded only after the save returns the member id.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.manager.PersonaManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.repo.MiembroRepo;
import py.com.solumed.drclick.utils.Fecha;
import py.com.solumed.drclick.utils.Utilities;

public class RegistroBeneficiarioActivity extends BaseActivity {

    @BindView(R.id.image_foto_perfil)
    CircularImageView fotoPerfil;
    @BindView(R.id.edittext_documento)
    EditText cedula;
    @BindView(R.id.edittext_nombres)
    EditText nombres;
    @BindView(R.id.edittext_fecha_nacimiento)
    EditText fecha;
    @BindView(R.id.radiogroup_sexo)
    RadioGroup sexo;
    @BindView(R.id.radio_masculino)
    RadioButton masculino;
    @BindView(R.id.radio_femenino)
    RadioButton femenino;

    @BindView(R.id.button_actualizar)
    Button button;

    private SweetAlertDialog pDialog;
    /**
     * Holds the member being edited. It is null in new mode, where the click handler builds a
     * fresh CuentaMiembroDTO instead.
     */
    private CuentaMiembroDTO cuentaMiembro;

    private final int MY_PERMISSIONS = 100;
    /**
     * PHOTO_CODE and SELECT_PICTURE are the request codes passed to startActivityForResult and
     * matched in onActivityResult's switch.
     */
    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;

    /**
     * File path of the chosen picture on the device. It is set from onActivityResult and read by
     * guardar, where null or empty means no upload.
     */
    private String mPath;
    private Boolean flag = false;
    /**
     * Stays true unless the intent carries a "beneficiario" extra. It chooses between the create
     * and edit branches of the save button, and whether the document lookup listener is attached.
     */
    private Boolean isNuevo = true;
    /**
     * Person found by buscarPersona. When it has an idPersona, a new-mode save reuses this object,
     * so the server receives the existing id.
     */
    private PersonaDTO oldPersona;

    @Override
    public int getLayoutId() {
        return R.layout.activity_registro_beneficiario;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // inicializar has to come first because setListeners attaches the document lookup only
        // when isNuevo is still true.
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        // Progress dialog shared by guardar. It is cancelable, so the user can close it while a
        // save is still running.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);
        Utilities.maskDate(fecha);
        if(getIntent().getSerializableExtra("beneficiario") != null){
            // isNuevo is cleared before the try, so the screen stays in edit mode even if filling
            // the form fails partway.
            isNuevo = false;
            try {
                cuentaMiembro = (CuentaMiembroDTO)getIntent().getSerializableExtra("beneficiario");
                // The member's photo loads with memory-cache reading and writing both disabled, so
                // it is fetched again on every open. The person icon shows while loading and on
                // error.
                Picasso.get()
                        .load(Utilities.obtenerImagen(cuentaMiembro.getImg(), null))
                        .placeholder(getResources().getDrawable(R.drawable.ic_person_add_iron_96dp))
                        .error(getResources().getDrawable(R.drawable.ic_person_add_iron_96dp))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fotoPerfil);
                cedula.setText(cuentaMiembro.getPersona().getNrodoc());
                // When editing, the document number is shown read-only and cannot be changed.
                cedula.setFocusable(false);
                cedula.setEnabled(false);
                nombres.setText(cuentaMiembro.getPersona().getNombreapellido());
                fecha.setText(Utilities.toStringFromDate(cuentaMiembro.getPersona().getFechaNacimiento()));

                // Only an exact "M" checks masculino; any other value, including lowercase "m",
                // checks femenino.
                if(cuentaMiembro.getPersona().getSexo().equals("M")){
                    masculino.setChecked(true);
                } else {
                    femenino.setChecked(true);
                }
                button.setText("Editar");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setListeners() {
        fotoPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptions();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkValidation returns true when something is invalid, so true here means the
                // save is blocked.
                if (checkValidation()) {
                    Toast.makeText(RegistroBeneficiarioActivity.this, "Complete todos los campos", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNuevo) {
                        CuentaMiembroDTO newCuenta = new CuentaMiembroDTO();
                        PersonaDTO newPersona = new PersonaDTO();
                        // Reusing the looked-up person keeps its idPersona. The typed values below
                        // then overwrite fields on that same object, which is also the one held in
                        // oldPersona.
                        if (oldPersona != null) {
                            if (oldPersona.getIdPersona() != null) {
                                newPersona = oldPersona;
                            }
                        }
                        newPersona.setNrodoc(cedula.getText().toString());

                        newPersona.setNombreapellido(nombres.getText().toString());
                        newPersona.setFechaNacimiento(Utilities.toDateFromString(fecha.getText().toString()));
                        if (masculino.isChecked()) {
                            newPersona.setSexo("M");
                        } else {
                            newPersona.setSexo("F");
                        }

                        newCuenta.setPersona(newPersona);
                        guardar(newCuenta);
                    } else {
                        // The edit branch builds a new PersonaDTO that carries over only idPersona
                        // from the original person, and the form supplies the rest. The birth date
                        // is sent both parsed and as the raw dd/MM/yyyy text in fechaNacimiento2.
                        PersonaDTO newPersona = new PersonaDTO();
                        newPersona.setIdPersona(cuentaMiembro.getPersona().getIdPersona());
                        newPersona.setNrodoc(cedula.getText().toString());

                        newPersona.setNombreapellido(nombres.getText().toString());
                        newPersona.setFechaNacimiento(Utilities.toDateFromString(fecha.getText().toString()));
                        newPersona.setFechaNacimiento2(fecha.getText().toString());
                        if (masculino.isChecked()) {
                            newPersona.setSexo("M");
                        } else {
                            newPersona.setSexo("F");
                        }
                        cuentaMiembro.setPersona(newPersona);
                        // The edited person is put on the same cuentaMiembro that came in the
                        // intent, so its other fields are sent as they came.
                        guardar(cuentaMiembro);
                    }
                }
            }
        });
        // The lookup by document is used only when adding; in edit mode the document field is
        // disabled anyway.
        if (isNuevo) {
            cedula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs when the field loses focus. Length is checked before trimming, so at
                    // least six characters are needed: "12345" triggers nothing, while "123456"
                    // triggers a lookup.
                    if (!b) {
                        if (cedula.getText().toString().length() > 5) {
                            String nrodoc = cedula.getText().toString().trim();
                            // If the document equals the logged-in user's own, ignoring case, the
                            // code only shows a warning and skips the lookup.
                            if (nrodoc.equalsIgnoreCase(LoginData.getUsuario().getPersona().getNrodoc())){
                                Toasty.warning(getApplicationContext(), "No se puede agregar a uno mismo", 2000, true).show();
                            } else {
                                buscarPersona(cedula.getText().toString().trim());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the held member with an empty one before closing. The activity finishes without
        // setting a result.
        cuentaMiembro = new CuentaMiembroDTO();
        finish();
    }

    /**
     * Saves on a background thread, and dialogs are shown only through runOnUiThread. The photo
     * can only be uploaded after a successful save, because the upload needs the new
     * idCuentaMiembros. mPath is set only by onActivityResult. Exceptions, including a null
     * response, close the progress dialog and show the same warning as a refused save.
     */
    public void guardar(CuentaMiembroDTO m) {
        pDialog.show();
        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CuentaManager manager = new CuentaManager();
                    final Respuesta respuesta = manager.addBeneficiario(m);
                    if (respuesta.getEstado().equals("OK")) {
                        final CuentaMiembroDTO cuenta = (CuentaMiembroDTO) respuesta.getDatos();
                        System.out.println("El path de la imagen es " + mPath);
                        if (mPath != null && mPath.length() > 0) {
                            // subirFoto starts its own thread and returns at once. The success
                            // dialog therefore does not wait for the upload, and upload errors
                            // never reach this dialog.
                            subirFoto(mPath, cuenta.getIdCuentaMiembros());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                SweetAlertDialog sad = new SweetAlertDialog(RegistroBeneficiarioActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                sad.setTitleText(getResources().getString(R.string.exito))
                                        .setContentText(getResources().getString(R.string.dialog_add_success))
                                        .setConfirmText(getResources().getString(R.string.aceptar))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // These steps run only on confirmation:
                                                // MiembroRepo.getData is called, the returned member
                                                // is appended to BeneficiariosActivity's static list
                                                // (in edit mode as well as new), and the screen
                                                // closes.
                                                MiembroRepo.getData(getApplicationContext());
                                                BeneficiariosActivity.listBeneficiarios.add(cuenta);
                                                sweetAlertDialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            }
                        });
                    } else {
                        // A reply whose estado is anything other than "OK" shows the same retry
                        // warning as an exception; the estado itself is only printed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                System.out.println("ERROR: " + respuesta.getEstado());
                                SweetAlertDialog sad = new SweetAlertDialog(RegistroBeneficiarioActivity.this, SweetAlertDialog.WARNING_TYPE);
                                sad.setTitleText(getResources().getString(R.string.dialog_error_warning))
                                        .setContentText("Favor, intente m\u00e1s tarde")
                                        .setConfirmText(getResources().getString(R.string.aceptar))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                            }
                                        }).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            SweetAlertDialog sad = new SweetAlertDialog(RegistroBeneficiarioActivity.this, SweetAlertDialog.WARNING_TYPE);
                            sad.setTitleText(getResources().getString(R.string.dialog_error_warning))
                                    .setContentText("Favor, intente m\u00e1s tarde")
                                    .setConfirmText(getResources().getString(R.string.aceptar))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    }).show();
                        }
                    });
                }
            }
        });
        hilo.start();
    }

    /**
     * Exceptions while building the dialog are only printed, and no dialog appears.
     */
    private void showOptions() {
        try {
            final CharSequence[] option = {getResources().getString(R.string.tomar_foto), getResources().getString(R.string.elegir_galeria), getResources().getString(R.string.cancelar)};
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.selec_una_opcion));
            builder.setItems(option, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The choice is identified by comparing the tapped label with the string
                    // resources, so the three labels must differ. The third, cancel, only closes
                    // the list.
                    if (option[i].equals(getResources().getString(R.string.tomar_foto))) {
                        openCamera();
                    } else if (option[i].equals(getResources().getString(R.string.elegir_galeria))) {
                        // The picker accepts any image type and is wrapped in a chooser; its
                        // result comes back under SELECT_PICTURE.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent.createChooser(intent, "imgperfil"), SELECT_PICTURE);
                    } else {
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        try {
            // No output URI is given, so the camera returns only a small bitmap in the "data"
            // extra, which onActivityResult reads. If no camera activity can start, the error is
            // only printed.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, PHOTO_CODE);
        } catch (Exception e) {
            System.out.println("Ocurrio un error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("REQUEST CODE: " + requestCode);
        // A cancelled or failed picker leaves the current photo and mPath as they were.
        if (resultCode == RESULT_OK) {
            flag = true;
            switch (requestCode) {
                case PHOTO_CODE:
                    try {
                        Bitmap bmp = (Bitmap) data.getExtras().get("data");
                        // Scales the image to 480 pixels wide and keeps its aspect ratio. For
                        // example, a 160x120 thumbnail gives a ratio of 1.333 and a height of
                        // round(480 / 1.333) = 360. The scaled bitmap is then saved into the media
                        // store so that a file path can be resolved for the upload.
                        Bitmap bMapScaled = Bitmap.createScaledBitmap(bmp, 480, Math.round(480 / ((float) bmp.getWidth() / bmp.getHeight())), false);
                        fotoPerfil.setImageBitmap(bMapScaled);
                        Uri tempUri = getImageUri(this, bMapScaled);
                        mPath = getRealPathFromURI(tempUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SELECT_PICTURE:
                    // The gallery returns a content URI. The preview shows it directly,
                    // center-cropped, and mPath becomes the file path behind it, or null if that
                    // path cannot be found.
                    Uri path = data.getData();
                    fotoPerfil.setImageURI(path);
                    fotoPerfil.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPath = getRealPathFromURI(path);
                    break;
            }
            System.out.println("El path es " + mPath);
        }
    }

    /**
     * Runs the upload for the member id on a separate thread. Exceptions are only printed and
     * nothing is shown to the user, so a failed upload leaves the member saved without a photo.
     */
    public void subirFoto(String path, Long id) {
        System.out.println("Subiendo imagen " + path);

        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CuentaManager manager = new CuentaManager();
                    manager.uploadImage(path, id, RegistroBeneficiarioActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        hilo.start();
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap to the device's media store as a new picture titled
        // "Title" and returns its content URI as a string. Each camera capture therefore adds an
        // entry to the user's gallery.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try {
            // If the resolver returns no cursor, the URI's own path is used as is. Otherwise the
            // DATA column of the first row gives the file path.
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                res = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
            Toasty.warning(this.getApplicationContext(), "No se pudo subir la foto", 2000, true).show();
            res = null;
        }
        return res;
    }


    /**
     * Returns true when at least one check fails, and false when the form may be saved. Every
     * check runs, so all errors show together rather than only the first.
     */
    public Boolean checkValidation() {
        Boolean ret = false;
        if (nombres.getText().length() == 0) {
            nombres.setError(getResources().getString(R.string.requerido));
            ret = true;
        }
         if (sexo.getCheckedRadioButtonId() == -1) {
             Toast.makeText(this, R.string.sexo_req, Toast.LENGTH_SHORT).show();
             ret = true;
         }
        if (fecha.getText().length() == 0) {
            fecha.setError(getResources().getString(R.string.requerido));
            ret = true;
        } else {
            try {
                // The trimmed text must parse as dd/MM/yyyy. SimpleDateFormat is lenient by
                // default, so an out-of-range day such as 31/02/2000 rolls over instead of
                // failing.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(fecha.getText().toString().trim());
                int edad = Fecha.getAgeOnlyYear(new java.sql.Date(date.getTime()));
                // The age from Fecha.getAgeOnlyYear must not exceed 100; an age of exactly 100
                // passes.
                if(edad > 100){
                    fecha.setError("Edad invalida");
                    ret = true;
                }
                // The document is required only above 18. At 19 with an empty document the save is
                // blocked; at exactly 18 it is not.
                if (edad > 18 && cedula.getText().length() == 0) {
                    cedula.setError(getResources().getString(R.string.requerido));
                    ret = true;
                }
            } catch (Exception e){
                fecha.setError("Fecha invalida");
                ret = true;
            }
        }
        return ret;
    }

    private void buscarPersona(final String nrodoc) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PersonaManager mgr = new PersonaManager();
                    Respuesta r = mgr.getByNroDoc(nrodoc.trim());
                    // If the reply's estado is not "OK", or an exception occurs, nothing changes,
                    // so oldPersona and the lock state from an earlier lookup stay as they were.
                    if (r.getEstado().equals("OK")){
                        final PersonaDTO user = (PersonaDTO) r.getDatos();
                        // A found person is recognised by a non-null idPersona; otherwise the
                        // document is treated as unknown.
                        if(user.getIdPersona() != null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Persona encontrada");
                                    RegistroBeneficiarioActivity.this.nombres.setText(user.getNombreapellido());
                                    RegistroBeneficiarioActivity.this.fecha.setText(Utilities.toStringFromDate(user.getFechaNacimiento()));

                                    // This is set on the UI thread, and guardar's new-mode branch
                                    // reuses this object when saving.
                                    oldPersona = user;

                                    // Sex is compared ignoring case here, unlike in inicializar.
                                    if(user.getSexo().equalsIgnoreCase("M")){
                                        RegistroBeneficiarioActivity.this.masculino.setChecked(true);
                                        RegistroBeneficiarioActivity.this.femenino.setChecked(false);
                                    } else {
                                        RegistroBeneficiarioActivity.this.masculino.setChecked(false);
                                        RegistroBeneficiarioActivity.this.femenino.setChecked(true);
                                    }

                                    // Name, date and sex are locked so the saved person matches
                                    // the one on record. If the document is changed and the field
                                    // loses focus again, they unlock only when the new lookup
                                    // finds nobody.
                                    RegistroBeneficiarioActivity.this.nombres.setFocusable(false);
                                    RegistroBeneficiarioActivity.this.nombres.setEnabled(false);

                                    RegistroBeneficiarioActivity.this.fecha.setFocusable(false);
                                    RegistroBeneficiarioActivity.this.fecha.setEnabled(false);

                                    RegistroBeneficiarioActivity.this.femenino.setFocusable(false);
                                    RegistroBeneficiarioActivity.this.femenino.setEnabled(false);

                                    RegistroBeneficiarioActivity.this.masculino.setFocusable(false);
                                    RegistroBeneficiarioActivity.this.masculino.setEnabled(false);

                                    Toasty.info(RegistroBeneficiarioActivity.this, "Persona encontrada", 1000, true).show();
                                    // Keeps the keyboard hidden now that the other fields are
                                    // locked. hideKeyboardwithoutPopulate is called after 500 ms
                                    // through a Handler created on the main thread.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    Handler handler = new Handler();
                                    Runnable r = new Runnable() {
                                        @Override
                                        public void run() {
                                            hideKeyboardwithoutPopulate(RegistroBeneficiarioActivity.this);
                                        }
                                    };
                                    handler.postDelayed(r, 500);
                                }
                            });
                        } else {
                            // This is cleared on the background thread, so a following new-mode
                            // save builds a fresh PersonaDTO without an id. The fields are
                            // unlocked on the UI thread, but the values from an earlier lookup
                            // stay in them.
                            oldPersona = null;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RegistroBeneficiarioActivity.this.nombres.setFocusable(true);
                                    RegistroBeneficiarioActivity.this.nombres.setEnabled(true);

                                    RegistroBeneficiarioActivity.this.fecha.setFocusable(true);
                                    RegistroBeneficiarioActivity.this.fecha.setEnabled(true);

                                    RegistroBeneficiarioActivity.this.femenino.setFocusable(true);
                                    RegistroBeneficiarioActivity.this.femenino.setEnabled(true);

                                    RegistroBeneficiarioActivity.this.masculino.setFocusable(true);
                                    RegistroBeneficiarioActivity.this.masculino.setEnabled(true);
                                }
                            });
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }
}
