/*
 * Shows the logged-in user's profile from CredentialValues login data, lets the user edit personal
 * fields, and uploads a new profile photo taken with the camera or picked from the gallery.
 * onCreate runs inicializar, which sets up the toolbar, the shared progress dialog and the spinner
 * adapters and then calls getData to fill the form and the completion bar, and then calls
 * setListeners. Saving goes through checkValidation, then setData, which builds the DTO with
 * setUsuarioData and sends it on a background thread. A photo comes back in onActivityResult,
 * which stores its file path in mPath and calls subirFoto to upload it on another thread. Results
 * return to the screen through runOnUiThread dialogs.
 */
package py.com.solumed.drclick.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.io.ByteArrayOutputStream;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.PersonaManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Activity que muestra los datos generales del usuario, y permite si es posible, actualizar sus datos,
 * con excepcion del NRO de documento, nombre/apellidos, email.
 * Ademas permite cambiar la foto de perfil del usuario, desde la camara o bien desde la galeria.
 *
 */
public class PerfilActivity extends BaseActivity {


    @BindView(R.id.textview_editarfoto) TextView editarFoto;
    @BindView(R.id.edittext_nombres) EditText nombres;
    @BindView(R.id.edittext_documento) EditText documento;
    @BindView(R.id.edittext_correo) EditText correo;
    @BindView(R.id.image_foto_perfil) ImageView imagenAvatar;
    @BindView(R.id.estado_civil) MaterialBetterSpinner estadoCivil;
    @BindView(R.id.escolaridad) MaterialBetterSpinner escolaridad;
    @BindView(R.id.button_actualizar) Button btnActualizar;
    @BindView(R.id.edittext_fecha_nacimiento) EditText nacimiento;
    @BindView(R.id.hermanos) EditText hermanos;
    @BindView(R.id.hijo) EditText hijo;
    @BindView(R.id.profesion) EditText profesion;
    @BindView(R.id.residencia) EditText residencia;
    @BindView(R.id.ocupacion) EditText ocupacion;
    @BindView(R.id.nacimiento) EditText lugarNacimiento;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.progeso) TextView progeso;
    @BindView(R.id.radio_masculino) RadioButton masculino;
    @BindView(R.id.radio_femenino) RadioButton femenino;
    @BindView(R.id.radiogroup_sexo) RadioGroup sexo;
    //constantes
    private final int MY_PERMISSIONS = 100;
    /**
     * Request codes for startActivityForResult, matched by the switch in onActivityResult;
     * MY_PERMISSIONS tags the permission request.
     */
    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;
    /**
     * Local file path of the last captured or chosen image, set in onActivityResult just before
     * subirFoto reads it on the upload thread.
     */
    private String mPath;
    /**
     * Becomes true on the first successful activity result and is not reset in this class, so
     * subirFoto uploads only after an image result has arrived.
     */
    private Boolean flag = false;
    private SweetAlertDialog pDialog;
    ArrayAdapter<String> ecAdapter;
    ArrayAdapter<String> eAdapter;

    /**
     * Divisor for calcularProgreso: its base of 5 plus up to nine counted fields reaches 14, so a
     * fully filled profile gives 100. porcentaje starts at 35 and is shown only until
     * calcularProgreso replaces it.
     */
    int cantidadItems = 14;
    int porcentaje = 35;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    // obligacion de implementar desde el BaseActivity
    @Override
    public void inicializar() {
        // set toolbar settings
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Mi perfil",null);


        //dialog
        pDialog = new SweetAlertDialog(PerfilActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // getData and setData share this one dialog, showing and dismissing it around each load or
        // save.
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);

        // This initial 35% is overwritten when getData reaches calcularProgreso; it stays only if
        // getData fails before that call.
        progressBar.setProgress(porcentaje);
        progeso.setText("Perfil completado: "+ Utilities.toStringFromIntWithFormat(porcentaje)+"%");

        //adapters setting
        ecAdapter = new ArrayAdapter<String>(PerfilActivity.this,
                android.R.layout.simple_dropdown_item_1line, getApplicationContext().getResources().getStringArray(R.array.estadoCivil));
        // The spinner choices come from string arrays, and getData preselects an entry only by an
        // exact text match against these adapter items.
        estadoCivil.setAdapter(ecAdapter);
        eAdapter = new ArrayAdapter<String>(PerfilActivity.this,
                android.R.layout.simple_dropdown_item_1line, getApplicationContext().getResources().getStringArray(R.array.escolaridad));
        escolaridad.setAdapter(eAdapter);

        // Must come after both adapters are set, because getData searches ecAdapter and eAdapter
        // to preselect the spinners.
        getData();
    }

    // listeners
    @Override
    public void setListeners() {

        // The photo click listeners are attached only when storage and camera permission are
        // already granted at this moment. If a request has to be made, the button listener below
        // is still set, but the photo listeners wait until setListeners runs again.
        if (mayRequestStoragePermission()) {
            editarFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptions();
                }
            });
            imagenAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptions();
                }
            });
        }

        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkValidation returns true when a required field is missing, so true here
                // stops the save and shows the toast.
                if(checkValidation()){
                    Toast.makeText(PerfilActivity.this, "Complete todos los datos", Toast.LENGTH_SHORT).show();
                }else {
                    setData();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_perfil;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only finishes this activity, unlike onBackPressed, which opens
        // HomeActivity.
        finish();
        return true;
    }


    /**
     * metodo que se encarga de traer y llenar los datos del perfil logueado
     */
    private void getData() {
        // All values are read at once from the in-memory login data; only the Picasso image load
        // finishes later.
        pDialog.show();
        try {

            // If the user has no image URL, the placeholder and error drawables keep the default
            // icon shown.
            Picasso.get().load(Utilities.obtenerImagen(CredentialValues.getLoginData().getUsuario().getImg(),null))
                    .placeholder(R.drawable.icono_personas_04)
                    .error(R.drawable.icono_personas_04)
                    .into(imagenAvatar);
            //documento
            documento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc());
            //nombres
            nombres.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido().toUpperCase());
            //correo
            correo.setText(CredentialValues.getLoginData().getUsuario().getPersona().getCorreo());
            // sexo
            if(CredentialValues.getLoginData().getUsuario().getPersona().getSexo().equals("M")){
                // Only an exact "M" selects masculino; any other value, including "F", selects
                // femenino.
                sexo.check(R.id.radio_masculino);
            }else {
                sexo.check(R.id.radio_femenino);
            }
            //fecha de nacimiento
            nacimiento.setText(Utilities.toStringFromDate(CredentialValues.getLoginData().getUsuario().getPersona().getFechaNacimiento()));
            Utilities.maskDate(nacimiento);
            //datos POJO PersonaDTO
            profesion.setText(CredentialValues.getLoginData().getUsuario().getPersona().getProfesion());
            ocupacion.setText(CredentialValues.getLoginData().getUsuario().getPersona().getOcupacion());
            residencia.setText(CredentialValues.getLoginData().getUsuario().getPersona().getCiudadResidencia());
            lugarNacimiento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getCiudadNacimiento());
            // The sibling and child counts may be null, and in that case their fields are left as
            // they are.
            if (CredentialValues.getLoginData().getUsuario().getPersona().getCantidadHnos() != null){
                hermanos.setText(Utilities.toStringFromIntWithFormat(CredentialValues.getLoginData().getUsuario().getPersona().getCantidadHnos()));
            }
            if (CredentialValues.getLoginData().getUsuario().getPersona().getNroHijo() != null){
                hijo.setText(Utilities.toStringFromIntWithFormat(CredentialValues.getLoginData().getUsuario().getPersona().getNroHijo()));
            }
            // spinners
            if (CredentialValues.getLoginData().getUsuario().getPersona().getEstadoCivil()!=null){
                // Selects an entry only when the stored value, trimmed, equals an adapter item
                // exactly. For example, a stored " X " matches item "X". Without a match the
                // spinner keeps its current text.
                for (int i =0;i< ecAdapter.getCount();i++){
                    if(CredentialValues.getLoginData().getUsuario().getPersona().getEstadoCivil().trim().equals(ecAdapter.getItem(i).toString())){
                        estadoCivil.setText(ecAdapter.getItem(i).toString());
                        break;
                    }
                }
            }
            if (CredentialValues.getLoginData().getUsuario().getPersona().getEscolaridad()!=null){
                for (int i =0;i< eAdapter.getCount();i++){
                    if(CredentialValues.getLoginData().getUsuario().getPersona().getEscolaridad().trim().equals(eAdapter.getItem(i).toString())){
                        escolaridad.setText(eAdapter.getItem(i).toString());
                        break;
                    }
                }
            }
            // Runs last, because it reads the text of the widgets just filled.
            calcularProgreso();

        } catch (Exception e) {
            // An exception in any step above stops the remaining fields from being filled, but the
            // dialog below still closes.
            e.printStackTrace();
        }
        pDialog.dismiss();
    }

    /**
     * me calcula el progeso de la barra de progreso comparando con el campo
     */
    private void calcularProgreso(){
        // Starts from a base of 5 and adds one for each non-empty field. For example, with estado
        // civil, profesion and a photo present, cantidad is 8.
        int cantidad = 5;
        if (estadoCivil.getText().toString().length()>0){
            cantidad++;
        }
        if (profesion.getText().toString().length()>0){
            cantidad++;
        }
        if (ocupacion.getText().toString().length()>0){
            cantidad++;
        }
        if (escolaridad.getText().toString().length()>0){
            cantidad++;
        }
        if (residencia.getText().toString().length()>0){
            cantidad++;
        }
        if (lugarNacimiento.getText().toString().length()>0){
            cantidad++;
        }
        if (hermanos.getText().toString().length()>0){
            cantidad++;
        }
        if (hijo.getText().toString().length()>0){
            cantidad++;
        }
        // The profile photo counts as soon as the login data holds any non-null image value.
        if (CredentialValues.getLoginData().getUsuario().getImg() != null){ // la foto de perfil tambien cuenta
            cantidad++;
        }
        // Integer division drops the fraction: 8 * 100 / 14 = 57, and 14 * 100 / 14 = 100.
        porcentaje =(cantidad * 100)/ cantidadItems;
        progressBar.setProgress(porcentaje);
        progeso.setText("Perfil completado: "+ Utilities.toStringFromIntWithFormat(porcentaje)+"%");
    }

    /**
     * funcion que se encarga de mostrar un dialogo para poder seleccionar de donde se traera la foto
     */
    private void showOptions() {
        try {
            // The click listener compares options by their text, so the three labels must differ
            // for each branch to be reachable.
            final CharSequence[] option = {getResources().getString(R.string.tomar_foto),getResources().getString(R.string.elegir_galeria),
                    getResources().getString(R.string.cancelar)};
            AlertDialog.Builder builder = new AlertDialog.Builder(PerfilActivity.this);
            builder.setTitle(getResources().getString(R.string.selec_una_opcion));
            builder.setItems(
                    option,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The gallery branch filters to images and wraps the pick in a
                            // chooser. Any other option, such as cancel, just closes the dialog.
                            if (option[which].equals(getResources().getString(R.string.tomar_foto)))
                                openCamera();
                            else if (option[which].equals(getResources().getString(R.string.elegir_galeria))) {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(
                                        Intent.createChooser(intent, "imgperfil"),
                                        SELECT_PICTURE);
                            } else
                                dialog.dismiss();
                        }
                    });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open camera
     */
    private void openCamera() {
        try {
            Intent cameraintent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With no output location given, the camera returns only a small Bitmap in the "data"
            // extra, which the PHOTO_CODE branch reads.
            startActivityForResult(cameraintent, PHOTO_CODE);
        } catch (Exception e) {
            System.out.println("Ocurrio un error");
        }
    }

    /**
     * metodo que maneja el resultado de las imagenes capturadas y las cargadas a una imagenView
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing and leave flag unchanged.
        if(resultCode == RESULT_OK){
            flag=true;
            switch (requestCode){
                case PHOTO_CODE:
                    try {
                        //obteniendo imagen desde la camara
                        Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
                        // escala el bitmap a 480 de ancho manteniendo la proporcion
                        int new_width = 480;
                        // Keeps the aspect ratio at a width of 480. For example, a 640x480 photo
                        // gives c = 1.333 and a height of round(480 / 1.333) = 360.
                        float c = ((float)mBitmap.getWidth()/(float)mBitmap.getHeight());
                        int new_height =  Math.round(new_width/c);
                        Bitmap bMapScaled = Bitmap.createScaledBitmap(mBitmap, new_width, new_height, false);
                        //cargando imagen en el layout
                        imagenAvatar.setImageBitmap(bMapScaled);
                        // The scaled bitmap is saved to MediaStore to get a content Uri, which is
                        // then turned into a file path for the upload.
                        Uri tempUri = getImageUri(getApplicationContext(), bMapScaled);
                        mPath = getRealPathFromURI(tempUri);
                        subirFoto();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SELECT_PICTURE:
                    //obteniendo imagen de la galeria
                    Uri path = data.getData();
                    // The gallery image is shown directly from its Uri and cropped to fill the
                    // avatar, while the upload uses its resolved path.
                    imagenAvatar.setImageURI(path);
                    imagenAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPath = getRealPathFromURI(path);
                    subirFoto();
                    break;
            }
        }
    }
    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and returns
     * its content Uri. If insertImage yields null, Uri.parse throws, and the try in the camera
     * branch catches it.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * obtiene el path de un Uri (de una imagen)
     * @param contentUri
     * @return path(Uri)
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Looks up the Uri's row in its content provider. When the resolver returns no cursor, the
        // Uri's own path is used as the file path.
        Cursor cursor = getApplicationContext().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            // The DATA column holds the file path of the image row; only the first row is read.
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String imagen_pedida = cursor.getString(index);
            cursor.close();
            return imagen_pedida;
        }
    }

    /**
     * Funcion que valida los campos requeridos
     */
    public Boolean checkValidation(){
        // true means invalid. All three checks run, so every missing field gets its error mark in
        // one pass.
        Boolean ret = false;
        try{
            if(nombres.getText().length()==0){ nombres.setError(getResources().getString(R.string.requerido)); ret=true; }
            // Sex has no error marker; an unchecked group only blocks the save.
            if(sexo.getCheckedRadioButtonId() ==-1){ ret=true; }
            if(nacimiento.getText().length()==0){nacimiento.setError(getResources().getString(R.string.requerido)); ret=true; }
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     *
     * @return Objeto con los campos del UsuarioDTO que se va enviar para actualizar
     */
    private UsuarioDTO setUsuarioData(){
        // Copies the account fields from the login data into a new UsuarioDTO. Its persona is the
        // login data's PersonaDTO, updated with the form values.
        UsuarioDTO usuario = new UsuarioDTO();
        PersonaDTO persona;
        try {
            persona = CredentialValues.getLoginData().getUsuario().getPersona();
            usuario.setIdUsuario(CredentialValues.getLoginData().getUsuario().getIdUsuario());
            usuario.setUid(CredentialValues.getLoginData().getUsuario().getUid());
            usuario.setEnabled(CredentialValues.getLoginData().getUsuario().getEnabled());
            usuario.setImg(CredentialValues.getLoginData().getUsuario().getImg());
            usuario.setUsername(CredentialValues.getLoginData().getUsuario().getUsername());
            usuario.setPassword(CredentialValues.getLoginData().getUsuario().getPassword());

            //persona
            persona.setIdPersona(CredentialValues.getLoginData().getUsuario().getPersona().getIdPersona());
            persona.setNrodoc(CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc());
            // The date is stored both parsed and as the raw field text.
            persona.setFechaNacimiento(Utilities.toDateFromString(nacimiento.getText().toString()));
            persona.setFechaNacimiento2(nacimiento.getText().toString());
            persona.setOcupacion(ocupacion.getText().toString().trim());
            persona.setProfesion(profesion.getText().toString().trim());
            persona.setCiudadNacimiento(lugarNacimiento.getText().toString().trim());
            persona.setCiudadResidencia(residencia.getText().toString().trim());
            // An empty count field becomes null. Any other text goes through Integer.parseInt, and
            // a failure there is caught below, so the setters after it, including setPersona, do
            // not run.
            persona.setNroHijo(hijo.getText().toString().length() >0 ? Integer.parseInt(hijo.getText().toString()) : null);
            persona.setCantidadHnos(hermanos.getText().toString().length() >0 ? Integer.parseInt(hermanos.getText().toString()) : null);
            persona.setEstadoCivil(estadoCivil.getText().toString().length() > 0 ? estadoCivil.getText().toString() : null);
            persona.setEscolaridad(escolaridad.getText().toString().length() > 0 ? escolaridad.getText().toString() : null);
            // Sex comes only from masculino: an unchecked masculino sends "F".
            persona.setSexo(masculino.isChecked() ? "M" : "F");
            usuario.setPersona(persona);
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println(usuario.toString());
        return usuario;
    }

    /**
     * Funcion para llamar al webservice y setear el objeto usuarioDTO
     */
    public void setData(){
        // The dialog opens on the UI thread, while the network call runs on a new thread so the
        // screen does not block.
        pDialog.show();
        System.out.println("################## la informacion que se va enviar es #####################");
        System.out.println(setUsuarioData().toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // a potentially  time consuming task
                try{
                    // Only the persona part of the built user is sent to grabarPersona.
                    Respuesta respuesta = new PersonaManager().grabarPersona(setUsuarioData().getPersona());

                    //mostrar resultados al usuario
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            // Only an estado of exactly "OK" counts as success. It then reloads
                            // the form with getData, which reads the login data again.
                            if(respuesta.getEstado().equals("OK")){
                                new SweetAlertDialog(PerfilActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getResources().getString(R.string.proceso_correcto))
                                        .setContentText(getResources().getString(R.string.dialog_edit_success))
                                        .show();
                                getData();
                            }else{
                                new SweetAlertDialog(PerfilActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getResources().getString(R.string.dialog_atention))
                                        .setContentText(getResources().getString(R.string.dialog_error_warning))
                                        .setConfirmText(getResources().getString(R.string.aceptar))
                                        .show();
                            }
                        }
                    });
                }catch (Exception e){
                    // Any exception, including a failed request or a null response, closes the
                    // dialog and shows the same warning as a non-OK response.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            new SweetAlertDialog(PerfilActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.dialog_atention))
                                    .setContentText(getResources().getString(R.string.dialog_error_warning))
                                    .setConfirmText(getResources().getString(R.string.aceptar))
                                    .show();
                        }
                    });
                }
            }
        }).start(); //end of the thread request
    }

    /**
     * Funcion que solicita un hilo para poder subir la foto del perfil al servidor
     */
    public void subirFoto(){
        // Skips the upload until an image result has set flag.
        if(flag){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // a potentially  time consuming task
                    try{
                        UsuarioManager userManager = new UsuarioManager();
                        // Uploads the file at mPath; the path must be set before this thread
                        // starts.
                        userManager.uploadImage(mPath, getApplicationContext());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(PerfilActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getResources().getString(R.string.exito))
                                        .setContentText("Foto actualizada correctamente")
                                        .show();
                                // Recomputes the completion bar after the upload, because the
                                // photo counts as one item.
                                calcularProgreso();
                                // NO_CACHE and NO_STORE make Picasso load the image again instead
                                // of showing a cached copy for the same URL.
                                Picasso.get().load(Utilities.obtenerImagen(CredentialValues.getLoginData().getUsuario().getImg(),null))
                                        .error(R.drawable.icono_doctor_04)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(imagenAvatar);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start(); //end of the thread request
        }

    }

    /**
     * Returns true below API 23, or when context or permissions is null. Otherwise it returns
     * false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when no request is needed: below API 23, or when both permissions are
     * already granted. Otherwise it starts the request and returns false.
     */
    private boolean mayRequestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        if((getApplicationContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)&&(getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED))
            return true;

        // If a rationale should be shown, an indefinite Snackbar explains why first, and the
        // request is made only when its OK action is tapped.
        if((shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))||(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))){
            Snackbar.make(getWindow().getDecorView().getRootView(), "Los permisos son necesarios para poder usar la aplicación",
                    Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS);
                }
            }).show();
        }
        else{
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS);
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen.
        Intent myIntent = new Intent(PerfilActivity.this, HomeActivity.class);
        startActivity(myIntent);
        finish();
    }
}
