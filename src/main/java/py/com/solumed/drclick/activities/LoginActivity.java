/*
 * Login screen that checks email and password against the app's server, remembers the email when
 * "recordarme" is checked, and offers password recovery by email. A login click validates the
 * form, then loginServer calls LoginManager on a worker thread. On an "OK" reply it saves the
 * access token, registers the Firebase instance token, runs the initial sync and opens
 * HomeActivity. Otherwise it shows the server error and logs out any token left behind. Recovery
 * looks up the user by email before requesting the password change, and the progress dialog and
 * MY_PREFS_NAME preferences are shared across these steps.
 */
package py.com.solumed.drclick.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.StringConverter;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Name of the private preferences file that holds the access token and the remembered email.
     */
    public static final String MY_PREFS_NAME = "drclick_user";
    @BindView(R.id.login)
    ActionProcessButton vLogin;
    @BindView(R.id.signup)
    Button vSignUp;
    @BindView(R.id.email)
    EditText vEmail;
    @BindView(R.id.password)
    EditText vPassword;
    @BindView(R.id.textFieldBoxes2)
    TextFieldBoxes vFieldPassword;
    @BindView(R.id.recordarme)
    CheckBox recordarme;
    @BindView(R.id.olvide)
    TextView olvide;
    /**
     * True while the password is shown as plain text; flipped by the end-icon click.
     */
    private Boolean isVisible = false;
    private TextView toolbarTitle;
    /**
     * Read only in loginFirebase.
     */
    private FirebaseAuth mAuth;
    private SweetAlertDialog pDialog;
    private SharedPreferences prefs;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();

        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Ingresar", "py.com.solumed.drclick.activities.MainActivity");

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // In ENDLESS mode the button animates while busy; the code uses progress 0 as idle, 1 as
        // running, 100 as success and -1 as error.
        vLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        vLogin.setProgress(0);

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);


        // Preferences are opened before getLoginInfo, which reads them to prefill the form.
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        getLoginInfo();

    }

    @Override
    public void setListeners() {
        vLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is read at click time, so the values sent are whatever is typed when
                // the button is pressed.
                signIn(vEmail.getText().toString(), vPassword.getText().toString());
            }
        });

        vSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irRegistro();
            }
        });

        vFieldPassword.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click toggles the state: hidden becomes plain text with the "visibility
                // off" icon, and plain text becomes hidden with the "visibility" icon.
                if (!isVisible) {
                    vPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vFieldPassword.setEndIcon(R.drawable.ic_visibility_off_white_24dp);
                    isVisible = true;
                } else {
                    vPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vFieldPassword.setEndIcon(R.drawable.ic_visibility_white_24dp);
                    isVisible = false;
                }

            }
        });

        recordarme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears both fields right away; checking does nothing until a
                // successful login saves the email.
                if (!isChecked) {
                    vEmail.setText("");
                    vPassword.setText("");
                }
            }
        });

        olvide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recovery(v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MainActivity and finishes this screen.
        irMain();
    }

    private void irMain() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    private void signIn(final String email, final String password) {
        Log.d(TAG, "signIn:" + email);

        // Writing the values back into the fields lets validateForm check the same strings that
        // are sent.
        vEmail.setText(email);
        vPassword.setText(password);

        // An invalid form stops here, before the button shows progress and before any request is
        // made.
        if (!validateForm()) {
            return;
        }
        vLogin.setProgress(1);

        loginServer(email, password);

    }

    private void loginServer(final String email, final String password) {

        // Posting to the UI thread lets this method show the dialog even when it is called from a
        // worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.show();
            }
        });

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    UsuarioDTO usuario = new UsuarioDTO(email, password);
                    LoginManager lm = new LoginManager();
                    //Verificamos si estamos logueados
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before the request is sent; from here the
                            // button's progress state shows that login is running.
                            pDialog.dismiss();
                        }
                    });
                    Respuesta respuesta = lm.login(usuario);

                    // Only the exact, case-sensitive state "OK" counts as success; a null state
                    // throws and lands in the catch below.
                    if (respuesta.getEstado().equals("OK")) {
                        //Existe el Usuario y ya esta logueado y activo
                        recordarSession();
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    vLogin.setProgress(100);

                                    // Device registration is started from the UI thread; its
                                    // failures are only printed and do not stop the login.
                                    actualizarDevice();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The initial sync runs on this worker thread, so HomeActivity opens only
                        // after it returns.
                        Utilities.sincronizacionInicial(getApplicationContext());

                        irHome();

                    } else {
                        //error
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vLogin.setProgress(-1);
                                Toasty.error(getApplicationContext(), respuesta.getError(), 3000, true).show();
                                // A token that is neither empty nor "error" means the server left
                                // a session open; it is logged out on a new thread because network
                                // calls are not allowed on the UI thread.
                                if (!CredentialValues.getAccessTokenString().isEmpty() && !CredentialValues.getAccessTokenString().equalsIgnoreCase("error")) {
                                    System.out.println("Desloguear usuario");
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LoginManager lm = new LoginManager();
                                                lm.logOut();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Reached on any exception in the request or success path; the dialog is
                    // closed again, the button shows the error state and a generic toast is shown.
                    e.printStackTrace();
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            vLogin.setProgress(-1);
                            Toasty.error(getApplicationContext(), "No se pudo iniciar sesión, favor vuelva a intentar", 3000, true).show();
                        }
                    });
                }
            }
        });
        t.start();

    }

    /**
     * Asks Firebase for the instance token asynchronously. On success it stores the token in
     * CredentialValues and, if the token is non-empty, sends it to the server through
     * UsuarioManager on a background thread; failures are only printed.
     */
    private void actualizarDevice() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            System.out.println("getInstanceId failed " + task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Log
                        String msg = "El token del device es:  " + token;
                        System.out.println(msg);


                        // The token is stored before the server update, so it is kept even if that
                        // update fails.
                        CredentialValues.setIdDevice(token);

                        if (token != null && token.length() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        UsuarioManager um = new UsuarioManager();
                                        um.updateDevice(token);
                                        CredentialValues.setIdDevice(token);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * The token is always saved; the email is saved when "recordarme" is checked and both saved
     * credentials are cleared when it is not.
     */
    private void recordarSession() {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("token", CredentialValues.getAccessTokenString());
        editor.apply();

        if (recordarme.isChecked()) {
            setLoginInfo();
        } else {
            clearLoginInfo();
        }
    }

    /**
     * Sends the password-change request on a worker thread. A success state, matched
     * case-insensitively, shows a confirmation dialog; any other state shows a warning with the
     * server's error text. Exceptions are only printed.
     */
    private void solicitarCambioPass(final String correo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.show();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    UsuarioManager usuarioManager = new UsuarioManager();
                    Respuesta res = usuarioManager.solicitarCambioClave(correo);

                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });

                    if (res.getEstado().equalsIgnoreCase("OK")) {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("¡Enviado correctamente!")
                                        .setContentText("Revise su bandeja de entrada y siga las instrucciones.")
                                        .show();
                            }
                        });
                    } else {
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Atencion")
                                        .setContentText(res.getError())
                                        .show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Signs in through Firebase Auth; the listener is bound to this activity. On success it
     * enables database persistence, installs an empty LoginData and opens HomeActivity; on failure
     * it shows a short toast. Either way the dialog is closed.
     */
    private void loginFirebase(String email, String password) {
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithEmail:success");
                            mAuth.getCurrentUser();

                            try {
                                // Enabling persistence throws once the database has already been
                                // used, so the catch blocks let a repeated sign-in continue.
                                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                            }
                            //evitamos volver a setear la persistencia de nuevo
                            catch (DatabaseException e) {
                                Log.w(TAG,e.toString());
                            }
                            catch (Exception e) {
                                Log.w(TAG,e.toString());
                            }
                            CredentialValues.setLoginData(new LoginData());
                            irHome();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithEmail:failure", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        pDialog.dismiss();
                    }
                });
    }

    /**
     * Both checks always run, so an empty email and an empty password are flagged in the same
     * pass; the password error is cleared once it has text.
     */
    private boolean validateForm() {

        boolean valid = true;
        String email = vEmail.getText().toString();

        if (!Validation.hasText(vEmail)) {
            valid = false;
        }

        if (TextUtils.isEmpty(vPassword.getText().toString())) {
            vPassword.setError("Required.");
            valid = false;
        } else {
            vPassword.setError(null);
        }

        return valid;
    }

    /**
     * Finishing here keeps back navigation from returning to the login screen.
     */
    private void irHome() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * This screen is not finished, so back from registration returns to login.
     */
    private void irRegistro() {
        Intent i = new Intent(this, RegistroStepperActivity.class);
        startActivity(i);
    }

    /**
     * Stores the typed email; failures are only printed, so a failed write leaves the login
     * unaffected.
     */
    private void setLoginInfo() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("email", vEmail.getText().toString());
            // The password is not kept: only the e-mail is remembered (one stored before is dropped).
            editor.remove("password");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checkbox is checked when either stored key is non-empty, and the fields are then filled,
     * with an empty string for a missing key.
     */
    private void getLoginInfo() {
        try {
            String email = prefs.getString("email", "");
            String password = prefs.getString("password", "");

            if (email.isEmpty() && password.isEmpty()) {
                recordarme.setChecked(false);
            } else {
                recordarme.setChecked(true);
                vEmail.setText(prefs.getString("email", ""));
                vPassword.setText(prefs.getString("password", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both remembered keys but keeps the saved token.
     */
    private void clearLoginInfo() {
        try {
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.remove("email");
            editor.remove("password");
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the recovery dialog only when a network connection is available. autoDismiss is off,
     * so invalid input keeps the dialog open; only Cancel or a found user closes it.
     */
    private void recovery(final View v) {

        if (Utilities.isNetworkConnected(getApplicationContext())) {
            new MaterialDialog.Builder(v.getContext())
                    .title("Recuperar contraseña")
                    .content("Se le enviará las instrucciones a su correo electrónico.")
                    .negativeText(R.string.cancelar)
                    .positiveText("Enviar")
                    .autoDismiss(false)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .input("Ingrese su correo electrónico", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                            // The two checks run in order, and either failure shows a warning
                            // without closing the dialog.
                            if (!StringConverter.isValid(input.toString())) {
                                Toasty.warning(v.getContext(), "Ingrese su dirección de correo electrónico", 2000, true).show();
                                return;
                            }
                            if (!input.toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                                Toasty.warning(v.getContext(), "Ingrese una dirección válida", 2000, true).show();
                                return;
                            }
                            // The dialog is passed on so it closes only after a user with that
                            // address is found.
                            buscarUsuario(input.toString().trim(), dialog);

                        }
                    }).show();
        } else {
            Toast.makeText(getApplicationContext(), "Debes estar conectado a internet para realizar esta accion", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the account on a worker thread. A user without idUsuario means no account, and a
     * warning is shown; a found user closes the dialog and starts solicitarCambioPass. Non-"OK"
     * replies and exceptions show nothing.
     */
    private void buscarUsuario(final String correo, final Dialog dialog) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    UsuarioManager um = new UsuarioManager();
                    Respuesta res = um.getUserByUsername(correo);

                    if (res.getEstado().equals("OK")) {
                        // The cast requires the reply data to be a UsuarioDTO; anything else
                        // throws and is caught below.
                        UsuarioDTO user = (UsuarioDTO) res.getDatos();

                        System.out.println(user.toString());

                        if (user.getIdUsuario() == null) {
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.warning(getApplicationContext(), "No existe usuario con ese correo electronico", 2000, true).show();
                                }
                            });
                        } else {
                            //Encontrado correctamente
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    solicitarCambioPass(correo);
                                }
                            });

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        t.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

}
