/*
 * Runs the first step of a registration stepper. It collects the document number, name, mobile
 * number, sex, birth date, an optional invitation code and a profile photo. The stepper calls
 * verifyStep, which runs checkValidation, and calls onNextClicked only when verifyStep returns
 * null. onNextClicked writes a new UsuarioDTO into CredentialValues and moves to the next step
 * only after a background lookup by mobile number. Leaving the document field starts a lookup by
 * document: a non-medic match blocks registration through unico, and a medic's record fills in the
 * form. The photo comes from the camera or the gallery and reaches mPath through onActivityResult.
 */
package py.com.solumed.drclick.fragments;

import android.app.Activity;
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.MainActivity;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Fecha;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

public class Registro1Fragment extends Fragment implements BlockingStep {

    @BindView(R.id.edittext_codigo)
    EditText codigo;
    @BindView(R.id.edittext_documento)
    EditText cedula;
    @BindView(R.id.edittext_nombres)
    EditText nombres;
    @BindView(R.id.edittext_nro)
    EditText nro;

    /**
     * Starts true, so a document lookup that hasn't returned yet doesn't block the step; a
     * non-medic match sets it false and a miss sets it back to true.
     */
    Boolean unico = true;
    Boolean unicoCelular = false;

    @BindView(R.id.edittext_fecha_nacimiento)
    EditText fecha;
    @BindView(R.id.radio_masculino)
    RadioButton radioMasculino;
    @BindView(R.id.radio_femenino)
    RadioButton radioFemenino;
    @BindView(R.id.radiogroup_sexo)
    RadioGroup sexo;
    @BindView(R.id.image_foto_perfil)
    ImageView fotoPerfil;

    private View view;
    private TextView toolbarTitle;
    private Toolbar mToolbar;
    private Unbinder unbinder;

    private final int MY_PERMISSIONS = 100;
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    private final int PHOTO_CODE = 200;
    private final int SELECT_PICTURE = 300;

    private String mPath;
    private String img;
    private Boolean flag = false;

    public Registro1Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_registro1, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The toolbar belongs to the host activity, so that activity's layout must contain
        // R.id.toolbar with the title view inside it.
        mToolbar = getActivity().findViewById(R.id.toolbar);
        toolbarTitle = mToolbar.findViewById(R.id.text_titulo_toolbar);

        return view;
    }

    private void showOptions() {
        try{
            final CharSequence[] options = {getResources().getString(R.string.tomar_foto), getResources().getString(R.string.elegir_galeria), getResources().getString(R.string.cancelar)};
            final AlertDialog.Builder alertOptions = new AlertDialog.Builder(getContext());
            alertOptions.setTitle(getResources().getString(R.string.selec_una_opcion));
            // The tapped index i points into options: the camera entry opens the camera, the
            // gallery entry opens a picker, and any other entry closes the dialog.
            alertOptions.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (options[i] == getResources().getString(R.string.tomar_foto)) {
                        openCamera();
                    } else {
                        if (options[i] == getResources().getString(R.string.elegir_galeria)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            // The picked image comes back to onActivityResult under
                            // SELECT_PICTURE.
                            startActivityForResult(Intent.createChooser(intent, "imgperfil"), SELECT_PICTURE);
                        } else dialogInterface.dismiss();
                    }
                }
            });
            alertOptions.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the "data" extra,
            // which onActivityResult reads and scales.
            startActivityForResult(cameraIntent, PHOTO_CODE);
        } catch (Exception ex) {
            System.out.println("Ocurrio un error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are skipped, so mPath and the preview keep their earlier
        // values.
        if (resultCode == Activity.RESULT_OK) {
            flag = true;
            switch (requestCode) {
                case PHOTO_CODE:
                    Bitmap thumbnail = null;
                    try {
                        thumbnail = (Bitmap) data.getExtras().get("data");
                        int width = 480;
                        // Keeps the aspect ratio at a fixed width of 480: a 160x120 bitmap gives a
                        // ratio of 1.333, so the height is round(480 / 1.333) = 360.
                        int height = Math.round(width / ((float) thumbnail.getWidth() / (float) thumbnail.getHeight()));
                        Bitmap imagenEscalada = Bitmap.createScaledBitmap(thumbnail, width, height, false);

                        fotoPerfil.setImageBitmap(imagenEscalada);

                        // The scaled bitmap is saved to the media store so it gets a content URI,
                        // which can then be turned into the file path stored in mPath.
                        Uri uri = getImageUri(getContext(), imagenEscalada);
                        mPath = getRealPathFromURI(uri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SELECT_PICTURE:
                    // The picked URI is shown as is; its file path comes from getRealPathFromURI,
                    // or from the URI path when there is no DATA column.
                    Uri imagenSelec = data.getData();
                    fotoPerfil.setImageURI(imagenSelec);
                    fotoPerfil.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mPath = getRealPathFromURI(imagenSelec);
                    break;
            }
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns the new entry's URI as a string, or null if it couldn't store the
        // image; the string is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path through the DATA column; without a cursor, a row or
     * that column, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContext().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // no content provider row, use the URI path directly
            result = contentURI.getPath();
        } else {
            boolean fila = cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = fila && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        PersonaDTO persona = new PersonaDTO();
        persona.setNrodoc(cedula.getText().toString());
        persona.setNombreapellido(nombres.getText().toString());
        // The typed digits are stored after a +5959 prefix; the phone lookup below adds the same
        // prefix to the trimmed text.
        persona.setCelular("+5959" + nro.getText().toString());
        int selectedId = sexo.getCheckedRadioButtonId();
        // Relies on verifyStep having rejected a group with nothing checked; with id -1,
        // findViewById returns null. The stored sex is the checked button's label text.
        RadioButton rb = view.findViewById(selectedId);
        persona.setSexo(rb.getText().toString());

        // The birth date is kept twice: as converted by Utilities and as the raw text typed into
        // the field.
        persona.setFechaNacimiento(Utilities.toDateFromString(fecha.getText().toString()));
        persona.setFechaNacimiento2(fecha.getText().toString());

        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setImg(mPath);
        usuario.setPersona(persona);

        // The invitation code is set only when something was typed; otherwise the DTO's default is
        // left in place.
        if (codigo.getText().length() > 0) {
            usuario.setInvitadoPor(codigo.getText().toString());
        }

        // Replaces the whole login user with this new object; onSelected reads its img later,
        // which is how a photo chosen earlier comes back.
        CredentialValues.getLoginData().setUsuario(usuario);
        System.out.println(CredentialValues.getLoginData().getUsuario().toString());
        System.out.println("La fecha es " + fecha.getText().toString());
        System.out.println("La fecha en persona es " + persona.toString());
        // Nothing in this method moves the stepper; it advances only on the lookup's success path.
        buscarUsuarioByCelular(nro.getText().toString().trim(),callback);
    }

    /**
     * Parses and formats with the same pattern, so single-digit days and months come out padded to
     * two digits; text that doesn't parse prints a stack trace and returns null.
     */
    public String formatFecha(String fecha){
        String fech = null;
        SimpleDateFormat simpleDateFormat, simpleDateFormat1;

        try {
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = simpleDateFormat.parse(fecha);
            simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
            fech = simpleDateFormat1.format(date);

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return  fech;
    }

    /**
     * Runs the lookup off the UI thread and posts every view change back through runOnUiThread. If
     * the number is a non-medic user's, the reply is not "OK", or the call throws, the callback is
     * never invoked and the step stays put. A medic's number passes, as their document does.
     */
    private void buscarUsuarioByCelular(String celular,final StepperLayout.OnNextClickedCallback callback) {
        Thread tarea = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same +5959 prefix that onNextClicked stores, added to the trimmed
                    // digits.
                    Respuesta respuesta = new UsuarioManager().getUserByCelular("+5959" + celular);
                    if (respuesta.getEstado().equals("OK")) {
                        UsuarioDTO usuario = (UsuarioDTO) respuesta.getDatos();
                        // Because && stops early, isEsMedico is only called when an id is present;
                        // a reply with no id goes to the branch that advances.
                        if (usuario.getIdUsuario() != null && !usuario.isEsMedico()) {
                            // If the fragment has detached while the call was running,
                            // getActivity() returns null and the resulting exception is caught
                            // below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    unicoCelular = false;
                                    System.out.println("El numero ya fue registrado");
                                    nro.setError("El numero ya fue registrado");
                                    Toasty.warning(view.getContext(), "Este numero de celular ya fue registrado", 2000, true).show();
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    unicoCelular = true;
                                    nro.setError(null);
                                    // The Handler is created on the main thread, so postDelayed
                                    // with 0 queues goToNextStep as a separate main-thread message
                                    // after the error is cleared.
                                    Handler mHandler = new Handler();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.goToNextStep();
                                        }
                                    }, 0);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tarea.start();
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // Confirming drops the registration: the login data is deleted and MainActivity starts
        // before this activity finishes. Choosing No only closes the dialog.
        new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getContext().getResources().getString(R.string.atencion))
                .setContentText(getContext().getResources().getString(R.string.mensaje1))
                .setConfirmText("Si, Salir")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        Utilities.deleteLoginData();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        VerificationError error = null;
        // checkValidation returns true when it finds errors, so true becomes a VerificationError
        // that keeps the stepper here; onError is empty, so its text isn't shown.
        if (checkValidation()) {
            error = new VerificationError("error message");
        }
        return error;
    }

    @Override
    public void onSelected() {
        // Runs each time the step is shown, so the listeners are set again and the saved photo is
        // reloaded every time.
        toolbarTitle.setText(R.string.registro1_titulo);
        fotoPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });

        Utilities.maskDate(fecha);

        // Reloads a photo chosen earlier from the stored login user; if the file can't be loaded,
        // the add-person icon is shown.
        if (CredentialValues.getLoginData().getUsuario().getImg() != null) {
            Picasso.get().load("file://" + CredentialValues.getLoginData().getUsuario().getImg()).error(R.drawable.ic_person_add_white_96dp).into(fotoPerfil);
        }

        cedula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs only when focus leaves the field and at least six characters
                // were typed; shorter values never reset unico.
                if (!hasFocus) {
                    if (cedula.getText() != null) {
                        if (cedula.getText().toString().length() > 5) {
                            buscarUsuarioByNrodoc(cedula.getText().toString());
                        }
                    }
                }
            }
        });
    }

    // Returns true when the form has validation errors
    public Boolean checkValidation() {
        Boolean error = false;

        // Every check runs even after an error, so all failing fields show their messages at the
        // same time.
        if (cedula.getText().length() == 0) {
            cedula.setError(getResources().getString(R.string.requerido));
            error = true;
        }

        if (nombres.getText().length() == 0) {
            nombres.setError(getResources().getString(R.string.requerido));
            error = true;
        } else {
            // A false result from minLenght counts as an error; the bound passed is 7 for the name
            // and 8 for the phone number.
            if (!Validation.minLenght(nombres, 7, getContext())) error = true;
        }

        if (nro.getText().length() == 0) {
            nro.setError(getResources().getString(R.string.requerido));
            error = true;
        } else {
            if (!Validation.minLenght(nro, 8, getContext())) error = true;
        }

        if (sexo.getCheckedRadioButtonId() == -1) {
            Snackbar.make(getView(), R.string.sexo_req, Snackbar.LENGTH_SHORT).show();
            error = true;
        }

        if (fecha.getText().length() == 0) {
            fecha.setError(getResources().getString(R.string.requerido));
            error = true;
        } else {
            try {
                // SimpleDateFormat parses leniently by default; text that still can't be parsed
                // throws and lands in the "Fecha invalida" branch.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Date date = formatter.parse(fecha.getText().toString().trim());
                java.sql.Date fechaf = new java.sql.Date(date.getTime());

                int edad = Fecha.getAgeOnlyYear(fechaf);
                // Accepted ages run from 18 to 100 inclusive: 17 gets the under-age message and
                // 101 gets the invalid-age message.
                if (edad < 18) {
                    fecha.setError("Debes ser mayor de edad");
                    error = true;
                } else {
                    if (edad > 100) {
                        fecha.setError("Edad invalida");
                        error = true;
                    }
                }

            } catch (Exception ex) {
                fecha.setError("Fecha invalida");
                error = true;
            }
        }

        // Reads whatever the asynchronous document lookup last set; if that lookup is still
        // running, the older value applies.
        if (!unico) {
            Toasty.error(view.getContext(), "Este usuario ya fue registrado", 5000, true).show();
            error = true;
        }


        return error;
    }

    private void buscarUsuarioByNrodoc(String nrodoc) {
        Thread tarea = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Respuesta respuesta = new UsuarioManager().getUserByNrodoc(nrodoc.trim());
                    if (respuesta.getEstado().equals("OK")) {
                        UsuarioDTO usuario = (UsuarioDTO) respuesta.getDatos();
                        // There are three outcomes: a non-medic user blocks registration, a medic
                        // fills in the form without touching unico, and no user clears the block.
                        if (usuario.getIdUsuario() != null) {
                            if (!usuario.isEsMedico()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        unico = false;
                                        System.out.println("El numero de documento  ya fue registrado");
                                        cedula.setError("El numero de documento ya se encuentra registrado");
                                        Toasty.warning(view.getContext(), "Este numero de documento ya fue registrado", 2000, true).show();
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nombres.setText(usuario.getPersona().getNombreapellido());
                                        // Any sex value other than F, in any letter case, selects
                                        // the male button.
                                        if (usuario.getPersona().getSexo().equalsIgnoreCase("F")) {
                                            radioFemenino.setChecked(true);
                                            radioMasculino.setChecked(false);
                                        } else {
                                            radioFemenino.setChecked(false);
                                            radioMasculino.setChecked(true);
                                        }
                                        fecha.setText(Utilities.toStringFromDate(usuario.getPersona().getFechaNacimiento()));
                                        // Strips a leading +5959 or 09 so the field holds only the
                                        // digits that onNextClicked later puts the prefix back on.
                                        String numero = usuario.getPersona().getCelular().replaceFirst("^(\\+5959|09)", "");
                                        nro.setText(numero);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only this branch sets unico back to true after an earlier
                                    // duplicate match.
                                    unico = true;
                                    cedula.setError(null);

                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tarea.start();
    }
}
