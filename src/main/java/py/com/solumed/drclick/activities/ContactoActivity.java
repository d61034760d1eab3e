/*
 * Shows a contact form that, for a logged-in user, is prefilled with name, email and phone from
 * the login data, with name and email locked. Pressing send runs checkValidation, builds an HTML
 * body from the fields and sends it with a SendMail task while a progress dialog is shown. The
 * task's result either clears the form after a success alert or shows an error toast.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.utils.SendMail;
import py.com.solumed.drclick.utils.Validation;

public class ContactoActivity extends BaseActivity {
    @BindView(R.id.nombre)
    EditText nombre;
    @BindView(R.id.correo)
    EditText correo;
    @BindView(R.id.asunto)
    EditText asunto;
    @BindView(R.id.mensaje)
    EditText mensaje;
    @BindView(R.id.celular)
    EditText celular;
    @BindView(R.id.button_enviar)
    Button buttonEnviar;

    /**
     * Progress dialog built in inicializar, passed to loading before the send and dismissed when
     * the mail task reports back.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contacto;
    }


    @Override
    public void inicializar() {
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An access token string equal to "error", ignoring case, is treated as not logged in: the
        // toolbar then gets the MainActivity class name, and llenarCampos skips prefilling on the
        // same test.
        toolbarConfig("Contacto", CredentialValues.getAccessTokenString().equalsIgnoreCase("error") ? "py.com.solumed.drclick.activities.MainActivity" : null);
        setListeners();
        llenarCampos();
        dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).build();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void setListeners() {

        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // checkValidation returns true when a required field is empty, so false means the
                // form may be sent.
                if (checkValidation() == false) {
                    loading(dialog);
                    Toast.makeText(getApplicationContext(), "Enviando", Toast.LENGTH_SHORT).show();
                    String html = "Nuevo mensaje enviado desde el formulario de contacto de la aplicación móvil";
                    // Each field becomes a bold label plus its text and a <br>; for example,
                    // subject "Turno" gives "<b>Asunto: </b> Turno <br>".
                    html += "<b>Asunto: </b> " + asunto.getText().toString() + " <br>";
                    html += "<b>Nombre: </b> " + nombre.getText().toString() + " <br>";
                    html += "<b>Correo electrónico: </b> " + correo.getText().toString() + " <br>";
                    // The phone line is optional and is added only when the field holds at least
                    // one character.
                    if (celular.getText().length() > 0)
                        html += "<b>Numero de contacto: </b> " + celular.getText().toString() + " <br>";

                    html += "<br><b>Mensaje:</b> <br>" + mensaje.getText().toString() + " <br>";

                    // The success alert and limpiarCampos run once SendMail reports the mail sent;
                    // a failure keeps the fields and shows an error.
                    SendMail sm = new SendMail("Dr. Click App - Formulario de Contacto", html, "contact@support.example") {
                        @Override
                        protected void onPostExecute(Boolean enviado) {
                            dialog.dismiss();
                            if (enviado) {
                                new SweetAlertDialog(ContactoActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getResources().getString(R.string.exito))
                                        .setContentText("Mensaje enviado, pronto nos cominicaremos con Ud.")
                                        .show();
                                // All five fields are cleared, including the locked name and email
                                // of a logged-in user, which are not filled again while this
                                // screen stays open.
                                limpiarCampos();
                            } else {
                                Toasty.error(getApplicationContext(), "No se pudo enviar el mensaje, favor vuelva a intentar", 2000, true).show();
                            }
                        }
                    };
                    sm.execute();
                } else {
                    Toasty.info(getApplicationContext(), "Complete los campos", 2000, true).show();
                }


            }
        });


    }

    private void limpiarCampos() {
        nombre.setText(null);
        asunto.setText(null);
        celular.setText(null);
        correo.setText(null);
        mensaje.setText(null);

    }

    /**
     * Runs only for a logged-in user: the phone is copied only when it is non-null and non-empty,
     * and name and email are made non-focusable so they cannot be edited.
     */
    private void llenarCampos() {

        if (!CredentialValues.getAccessTokenString().equalsIgnoreCase("error")) {
            nombre.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
            correo.setText(CredentialValues.getLoginData().getUsuario().getUsername());
            if (CredentialValues.getLoginData().getUsuario().getPersona().getCelular() != null)
                if (!CredentialValues.getLoginData().getUsuario().getPersona().getCelular().isEmpty())
                    celular.setText(CredentialValues.getLoginData().getUsuario().getPersona().getCelular());
            nombre.setFocusable(false);
            correo.setFocusable(false);

        }
    }


    /**
     * Checks name, email, subject and message in that order and stops at the first field without
     * text, focusing it and returning true; the phone is never checked. For example, with name
     * filled and email empty, email gets focus and subject is not looked at.
     */
    public Boolean checkValidation() {
        Boolean ret = false;

        if (!Validation.hasText(nombre)) {
            ret = true;
            nombre.requestFocus();


        } else if (!Validation.hasText(correo)) {
            ret = true;
            correo.requestFocus();


        } else if (!Validation.hasText(asunto)) {
            ret = true;
            asunto.requestFocus();


        } else if (!Validation.hasText(mensaje)) {
            ret = true;
            mensaje.requestFocus();
        }


        return ret;
    }
}
