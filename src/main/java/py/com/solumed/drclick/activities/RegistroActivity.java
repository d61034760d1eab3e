/*
 * Lets a user start an account. Three cards open Google sign-in, the app's login screen or a
 * new-account stepper. Google sign-in is a chain of callbacks: the account picker returns in
 * onActivityResult, and isCheckEmail asks Firebase whether the email already has sign-in methods.
 * Then firebaseAuthWithGoogle signs in with the account's ID token and stores a UsuarioDTO in
 * CredentialValues. It opens HomeActivity for a known email and RegistroStepperActivity for a new
 * one. Every navigation out of this screen finishes it.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;

import dmax.dialog.SpotsDialog;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;

public class RegistroActivity extends BaseActivity {

    @BindView(R.id.card_regitro_facebook)
    CardView cardRegitroFacebook;
    @BindView(R.id.card_registro_gmail)
    CardView cardRegistroGmail;
    @BindView(R.id.card_regitro_app)
    CardView cardRegitroApp;
    @BindView(R.id.card_nuevo_registro)
    CardView cardNuevoRegistro;


    private static final String TAG = "RegistroActivity";
    /**
     * Ties the sign-in intent to its result; onActivityResult ignores any other request code.
     */
    private static final int RC_SIGN_IN = 123;

    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    /**
     * Built once in inicializar and reused for the whole Google flow. loading is called with it
     * once when the Gmail card is tapped, then once on each path that ends the flow, whether it
     * succeeds or fails.
     */
    private AlertDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_registro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inicializar runs before setListeners, so the dialog and sign-in client that the click
        // handlers use already exist.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inicializar();
        setListeners();
    }

    private void signInGmail() {
        // The outcome arrives later in onActivityResult under RC_SIGN_IN; mGoogleSignInClient must
        // already have been built by inicializar.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void setListeners() {

        cardRegitroFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        cardRegistroGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading(dialog);
                signInGmail();
            }
        });

        cardRegitroApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irLogin();
            }
        });

        cardNuevoRegistro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                irRegistroStepper();
            }
        });
    }

    /**
     * Set by the email-check callback just before firebaseAuthWithGoogle is called, so it already
     * holds a value when that method's success branch reads it.
     */
    private Boolean isRegistered;

    @Override
    public void inicializar() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // The ID token requested with the web client id is what firebaseAuthWithGoogle turns into
        // a Firebase credential; the requested email is what isCheckEmail looks up.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mAuth = FirebaseAuth.getInstance();

        dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Example: if the user cancels the picker, getResult throws ApiException and the catch
            // below ends the loading state with only a stack trace.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                final GoogleSignInAccount account = task.getResult(ApiException.class);

                if (!task.isSuccessful()) {
                    loading(dialog);
                    Toast.makeText(this, "La autentificacion fallo." + task.getException(), Toast.LENGTH_SHORT).show();
                } else {
                    //Preguntar si el email ya fue registrado en firebase
                    isCheckEmail(account.getEmail(), new OnEmailCheckListener() {
                        @Override
                        public void onSucess(boolean isRegistered) {
                            RegistroActivity.this.isRegistered = isRegistered;
                            firebaseAuthWithGoogle(account);
                        }
                    });
                }
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                loading(dialog);
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow opens MainActivity and finishes this screen; the event is still passed
            // on to super afterwards.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and irMain then opens MainActivity
        // explicitly, so back lands there whatever screen opened this one.
        super.onBackPressed();
        finish();
        irMain();
    }
    private void irRegistroStepper() {
        startActivity(new Intent(this, RegistroStepperActivity.class));
        finish();
    }


    /**
     * Google sign in method
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The user record comes only from the Firebase user: display name as
                            // the person's name, email as username, and the Firebase uid. The
                            // image is the path part of the photo URL, or null when there is no
                            // photo.
                            UsuarioDTO usuario = new UsuarioDTO();
                            PersonaDTO persona = new PersonaDTO();
                            persona.setNombreapellido(mAuth.getCurrentUser().getDisplayName());
                            usuario.setPersona(persona);
                            usuario.setGoogle(true);
                            usuario.setEnabled(true);
                            LoginData loginData = new LoginData();
                            usuario.setUsername(mAuth.getCurrentUser().getEmail());
                            usuario.setImg(mAuth.getCurrentUser().getPhotoUrl() != null
                                    ? mAuth.getCurrentUser().getPhotoUrl().getPath() : null);
                            usuario.setUid(mAuth.getUid());
                            loginData.setUsuario(usuario);
                            // Stored before either next screen is opened, and before the loading
                            // state is ended.
                            CredentialValues.setLoginData(loginData);
                            loading(dialog);
                            // True when Firebase already had sign-in methods for this email, which
                            // sends the user home; otherwise RegistroStepperActivity opens.
                            if (isRegistered) {
                                irHome();
                            } else {
                                irRegistroStepper();
                            }

                        } else {
                            loading(dialog);
                            //show error message
                            Snackbar.make(findViewById(android.R.id.content), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * An email counts as registered when it has at least one sign-in method: for example
     * ["google.com"] gives true and leads home, and an empty list gives false and leads to the
     * stepper. The listener is called only when the lookup succeeds.
     */
    private void isCheckEmail(String email, final OnEmailCheckListener listener) {
        mAuth.fetchSignInMethodsForEmail(email)
                .addOnCompleteListener(new OnCompleteListener<SignInMethodQueryResult>() {
                    @Override
                    public void onComplete(Task<SignInMethodQueryResult> task) {
                        // A failed look-up (no network, say) has no result: it ends like a failed
                        // sign-in.
                        if (!task.isSuccessful()) {
                            loading(dialog);
                            Toast.makeText(RegistroActivity.this, "La autentificacion fallo." + task.getException(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SignInMethodQueryResult result = task.getResult();

                        listener.onSucess(!result.getSignInMethods().isEmpty());
                    }
                });
    }

    private void irHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void irLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void irMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Callback through which isCheckEmail reports whether the email already has Firebase sign-in
     * methods.
     */
    private interface OnEmailCheckListener {
        void onSucess(boolean isRegistered);
    }
}
