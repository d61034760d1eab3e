/*
 * Final step of a registration stepper: it shows the user data held in the shared CredentialValues
 * session, requires the terms checkbox, and on completion creates the account and signs in.
 * Control runs through worker threads in a fixed chain. grabar sends the session user to
 * UsuarioManager.addUsuario and, on "OK", calls loginServer on the UI thread; loginServer logs in,
 * stores the token and registers the device, then starts getUserInfo and, when a photo path
 * exists, subirFoto in parallel. getUserInfo loads the dashboard, runs the initial sync and opens
 * HomeActivity. One progress dialog, pDialog, is shared by grabar and loginServer.
 */
package py.com.solumed.drclick.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.BaseActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.WebViewActivity;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.DashboardManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Blocking step, so the stepper asks this fragment what to do on Next, Complete and Back instead
 * of moving on by itself.
 */
public class Registro3Fragment extends Fragment implements BlockingStep {

    /**
     * Holds the ButterKnife binding made in onCreateView.
     */
    private Unbinder unbinder;
    private FirebaseAuth mAuth;
    /**
     * Progress dialog built once in onCreateView and shown again by each save or login attempt; it
     * can be cancelled by the user without stopping the work behind it.
     */
    private SweetAlertDialog pDialog;
    private static final String TAG = Registro3Fragment.class.getSimpleName();
    /**
     * Toolbar of the host activity, not of this fragment; onSelected changes its title.
     */
    private Toolbar mToolbar;
    private TextView toolbarTitle;

    /**
     * Read-only summary views, filled by setDatos from the session user.
     */
    @BindView(R.id.image_foto_perfil) ImageView fotoPerfil;
    @BindView(R.id.text_usuario) TextView usuario;
    @BindView(R.id.text_documento) TextView documento;
    @BindView(R.id.text_nombres) TextView nombre;
    @BindView(R.id.text_sexo) TextView sexo;
    @BindView(R.id.text_fecha_nacimiento) TextView fecha_nacimiento;
    @BindView(R.id.text_nro) TextView nro;
    /**
     * Only input on this step; checkValidation reads it.
     */
    @BindView(R.id.checkTerminos) CheckBox checkTerminos;
    @BindView(R.id.text_terminos) TextView textTerminos;

    public Registro3Fragment() {
        // Required empty public constructor
    }



    /**
     * Binds the views, finds the host toolbar and prepares the progress dialog without showing it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registro3, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The host activity's layout must already contain R.id.toolbar with a text_titulo_toolbar
        // child, or the next line gets a null toolbar.
        mToolbar = getActivity().findViewById(R.id.toolbar);
        toolbarTitle = mToolbar.findViewById(R.id.text_titulo_toolbar);

        pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);


        return  view;
    }


    /**
     * Called by the stepper on Complete; a non-null result blocks the step.
     */
    @Override
    public VerificationError verifyStep() {


        //return null if everything is ok, a VerificationError otherwise

        if(checkValidation()) {
            VerificationError error = new VerificationError("Debe aceptar los terminos");
            // The warning toast is the only feedback, because onError does nothing.
            Toasty.warning(getContext(), "Debes aceptar los terminos", 2000, true).show();
            return error;
        }
        else
            return null;

    }

    /**
     * Runs each time this step becomes visible, so the summary is refreshed with whatever the
     * earlier steps put into the session.
     */
    @Override
    public void onSelected() {
        //update UI when selected
        toolbarTitle.setText(R.string.esta_cuenta_es_usuario);
        // Html.fromHtml renders the link words underlined and bold.
        textTerminos.setText(Html.fromHtml("Acepto los <u><b> Términos y condiciones</b></u>"));
        textTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // WebViewActivity receives the page to open in the "url" extra.
                intent.putExtra("url", "http://www.medical-portal.example/#/terms");
                v.getContext().startActivity(intent);
            }
        });



        setDatos();
    }

    /**
     * Left empty: the warning is already shown in verifyStep.
     */
    @Override
    public void onError(VerificationError error) {

    }

    /**
     * The callback is never called, so Next does not advance from here; this is the last step and
     * the flow ends through onCompleteClicked.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * The callback is never called either; leaving the stepper happens only through irHome after a
     * successful login.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {


        // Catches only what grabar throws on this thread; failures on its worker thread are
        // handled inside grabar.
        try {
            grabar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Goes back right away; no running save or login is stopped.
        Toast.makeText(getContext(),"Your custom back action. Here you should cancel currently running operations", Toast.LENGTH_SHORT).show();
        callback.goToPrevStep();
    }


    /**
     * Every value comes from CredentialValues.getLoginData().getUsuario(); one exception stops the
     * rest. For example, a null sex leaves the date, phone and photo unset, while username,
     * document and name stay filled.
     */
    public void setDatos(){
        try {
            usuario.setText(CredentialValues.getLoginData().getUsuario().getUsername());
            documento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc());
            nombre.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido().toUpperCase());
            // Only "F", in either case, shows "Femenino"; any other value, such as "M" or "X",
            // shows "Masculino".
            if (CredentialValues.getLoginData().getUsuario().getPersona().getSexo().equalsIgnoreCase("F")){
                sexo.setText("Femenino");
            } else {
                sexo.setText("Masculino");
            }

            fecha_nacimiento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getFechaNacimiento2());
            nro.setText(CredentialValues.getLoginData().getUsuario().getPersona().getCelular());
            Picasso.get().load("file://"+CredentialValues.getLoginData().getUsuario().getImg())
                    .error(R.drawable.ic_person_add_white_96dp) // optional
                    .into(fotoPerfil);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads on its own thread; errors are only printed, so a failed upload leaves the account
     * without a photo and the user is not told.
     */
    public void subirFoto(final String foto) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    UsuarioManager usuarioManager = new UsuarioManager();

                    usuarioManager.uploadImage(foto, getContext());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Shows the dialog on the calling UI thread, then creates the account on a worker thread.
     */
    public void grabar() {
        pDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    UsuarioManager usuarioManager = new UsuarioManager();

                    final Respuesta respuesta;

                    // The name is upper-cased in the shared session user before sending, with the
                    // default locale; for example "ana pérez" becomes "ANA PÉREZ".
                    LoginData.getUsuario().getPersona().setNombreapellido(LoginData.getUsuario().getPersona().getNombreapellido().toUpperCase());
                    // Blocking network call, which is why it runs off the UI thread.
                    respuesta = usuarioManager.addUsuario(LoginData.getUsuario());
                    pDialog.dismiss();
                    // The match is exact and case-sensitive: "ok" goes to the error branch, and a
                    // null state throws into the catch below.
                    if (respuesta.getEstado().equals("OK")) {

                        // loginServer is called on the UI thread because it starts by showing
                        // pDialog.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("Se crea usuario en servidor");
                                loginServer(CredentialValues.getLoginData().getUsuario().getUsername(), CredentialValues.getLoginData().getUsuario().getPassword());
                            }
                        });



                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server's error text under the title "error" with an OK
                                // button.
                                new MaterialDialog.Builder(getContext())
                                        .title("error")
                                        .content(respuesta.getError().toString())
                                        .titleColor(getContext().getResources().getColor(R.color.colorPrimary))
                                        .content(respuesta.getError())
                                        .positiveText("OK")
                                        .show();
                            }
                        });


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The null check skips the UI work when the fragment is no longer attached;
                    // the dialog is dismissed here because the dismiss after addUsuario may not
                    // have run.
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(getContext())
                                    .title("error")
                                    .titleColor(getContext().getResources().getColor(R.color.colorPrimary))
                                    .content("No se pudo crear la cuenta, favor vuelva a intentar")
                                    .positiveText("OK")
                                    .show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Signs in with the credentials just registered; all network work runs on a new worker thread.
     */
    private void loginServer(final String email, final String password) {
        pDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    UsuarioDTO usuario = new UsuarioDTO(email, password);
                    // login replaces the session user, so the local path of the step-1 photo is kept first.
                    final String foto = LoginData.getUsuario().getImg();
                    LoginManager loginManager = new LoginManager();
                    final Respuesta respuesta;
                    respuesta = loginManager.login(usuario);
                    pDialog.dismiss();
                    if (respuesta.getEstado().equals("OK"))
                    {
                        // The session is kept like LoginActivity keeps it: the stored token and the device.
                        getActivity().getSharedPreferences(BaseActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("token", CredentialValues.getAccessTokenString()).apply();
                        // Runs on this worker thread before anything else; if it throws,
                        // getUserInfo and the photo upload are both skipped.
                        new UsuarioManager().updateDevice(CredentialValues.getIdDevice());
                        // getUserInfo starts its own thread, so the photo upload below begins
                        // without waiting for the dashboard or the sync.
                        getUserInfo();
                        // A null path means no photo was chosen, so nothing is uploaded.
                        if( foto!= null){

                            subirFoto(foto);
                        }

                    }
                    else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown when the server answers with any state other than exactly
                                // "OK".
                                Toast.makeText(getContext(),"Credenciales invalidas",Toast.LENGTH_SHORT).show();

                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(getContext(),"No se pudo iniciar sesión, favor vuelva a intentar",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Loads the dashboard on a worker thread; HomeActivity opens only when it is non-null. A null
     * result or an exception leaves the user on this step with no message.
     */
    private void getUserInfo(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DashboardManager dashManager = new DashboardManager();

                    if (dashManager.getUserDashboard() != null) {
                        // The initial sync runs on this worker thread and must finish before
                        // irHome is reached.
                        Utilities.sincronizacionInicial(getContext());

                        irHome();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Returns true when the terms checkbox is not checked.
     */
    public Boolean checkValidation() {
        Boolean error = false;

        // Only the checkbox is checked; the other views on this step are display-only.
        if (!checkTerminos.isChecked()) {
            return true;
        }

        return error;
    }

    /**
     * Reached from a worker thread in getUserInfo. Finishing the host activity keeps the back
     * button from returning to registration.
     */
    private void irHome(){
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

}
