/*
 * Runs one blocking step of a StepperLayout that confirms the logged-in user's mobile number with
 * a Firebase SMS code. onCreateView must come first: it binds the views and finds the toolbar
 * title that onSelected later uses. Each selection requests a code for the stored number, and the
 * returned verification id is kept in mVerificationId. A code typed in or auto-detected is turned
 * into a credential and used to sign in, and the outcome is recorded in exito and shown on screen.
 * A timer shows the "not received" layout after ten seconds if neither a code nor a success has
 * appeared by then.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.BaseActivity;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;

/**
 * As a BlockingStep, the stepper hands navigation to the on*Clicked methods instead of moving on
 * by itself.
 */
public class RegistroValidarNumero extends Fragment implements BlockingStep {

    /**
     * Bound views are package-private because the binding class assigns them directly; they are
     * non-null only between onCreateView and unbind.
     */
    @BindView(R.id.textCode)
    EditText textCode;



    @BindView(R.id.numero)
    TextView numero;


    /**
     * Shown only after a successful sign-in and hidden again on failure.
     */
    @BindView(R.id.lExito)
    LinearLayout lExito;

    @BindView(R.id.bValidar)
    Button bValidar;

    /**
     * Starts out as layout-defined and is made visible by the ten-second timer, then hidden once a
     * code is verified.
     */
    @BindView(R.id.lNollega)
    LinearLayout lNollega;

    @BindView(R.id.bReenviar)
    Button bReenviar;



    private Unbinder unbinder;

    private AlertDialog dialog;

    private Toolbar mToolbar;
    private TextView toolbarTitle;
    //the auth variables
    private FirebaseAuth mAuth;

    //we will store the verification id that we received in this string
    private String mVerificationId;

    /**
     * Last code passed to verifyVerificationCode; it stays null until then, and the timer treats
     * non-null as "a code arrived".
     */
    String codigo;

    /**
     * Set to false in onSelected before the timer is scheduled, so the timer's unboxing of it
     * never meets null; true only after a successful sign-in.
     */
    Boolean exito;

    public RegistroValidarNumero() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registro_validar_numero, container, false);
        // Binding must happen before onSelected runs, since every listener there touches these
        // fields.
        unbinder = ButterKnife.bind(this, view);
        // The toolbar belongs to the host activity, which must contain both ids, or the title
        // lookup fails.
        mToolbar = getActivity().findViewById(R.id.toolbar);
        toolbarTitle = mToolbar.findViewById(R.id.text_titulo_toolbar);

        dialog = new SpotsDialog.Builder()
                .setContext(view.getContext())
                .setTheme(R.style.spots)
                .build();

        return view;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Moves on whenever Next is pressed; nothing here checks exito first.
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public VerificationError verifyStep() {
        // A null result tells the stepper the step is valid, so verification never blocks
        // navigation by itself.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {
        toolbarTitle.setText("Validación de número");

        // FirebaseAuth is fetched on each selection, and the language code makes Firebase send its
        // SMS text in Spanish.
        mAuth = FirebaseAuth.getInstance();
        mAuth.setLanguageCode("es");

        exito = false;

        LoginData data = CredentialValues.getLoginData();
        String phoneNumber = data.getUsuario().getPersona().getCelular();
        // Every selection starts a fresh verification for the stored mobile number, so returning
        // to this step sends another SMS.
        sendVerificationCode(phoneNumber);

        bValidar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String code = textCode.getText().toString().trim();

                        // The text watcher enables the button only at exactly six raw characters,
                        // but this check uses the trimmed text: "12345 " enables the button, trims
                        // to "12345" and is rejected here.
                        if (code.isEmpty() || code.length() < 6) {
                            textCode.setError("Ingrese un codigo de 6 caracteres");
                            textCode.requestFocus();
                            return;
                        }
                        verifyVerificationCode(code);
                    }
                });

        // Resending asks Firebase again for the same stored number, which replaces mVerificationId
        // when onCodeSent fires.
        bReenviar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginData data = CredentialValues.getLoginData();
                        String phoneNumber = data.getUsuario().getPersona().getCelular();
                        sendVerificationCode(phoneNumber);
                    }
                });

        textCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks apply the same rule, so the button is enabled exactly when the
                // field holds six characters, whatever they are.
                if (textCode.getText().toString().length() == 6) {
                    bValidar.setEnabled(true);
                    bValidar.setFocusable(true);
                } else {
                    bValidar.setEnabled(false);
                    bValidar.setFocusable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textCode.getText().toString().length() == 6) {
                    bValidar.setEnabled(true);
                    bValidar.setFocusable(true);
                } else {
                    bValidar.setEnabled(false);
                    bValidar.setFocusable(false);
                }
            }
        });

        // Show the "code not received" hint if nothing arrived after a while
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view change is posted to
                // the UI thread; a step whose screen has closed by then has nothing to show.
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The hint appears only if no code reached verifyVerificationCode and
                        // sign-in has not succeeded within the ten seconds.
                        if(codigo==null && !exito){
                            lNollega.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        Timer timer = new Timer();
        // 10000 ms gives the SMS ten seconds to arrive before the fallback hint is offered; the
        // timer runs once and is not cancelled here.
        long delay = 10000L;
        timer.schedule(timerTask, delay);

    }


    private void sendVerificationCode(String numero) {

        // The field name numero is shadowed by the parameter, so this.numero is the label and
        // numero is the phone string.
        this.numero.setText(numero);


        System.out.println("Enviado al numero "+numero);


        // Firebase waits up to 60 seconds for auto-retrieval and delivers the callbacks on the
        // main thread, so they may touch views directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                numero,

                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);
    }

    /**
     * Created with the fragment and reused by every send, so callbacks from an earlier request
     * update the same fields.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    //Getting the code sent by SMS
                    String code = credential.getSmsCode();

                    //sometime the code is not detected automatically
                    //in this case the code will be null
                    //so user has to manually enter the code
                    if (code != null) {
                        // An auto-detected SMS code goes through the same path as a typed one,
                        // filling the field and signing in.
                        verifyVerificationCode(code);
                    }

                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    // The failure message is shown as is; no state changes, so the user can press
                    // resend.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    // The id received here is what getCredential pairs with the code; until it
                    // arrives, mVerificationId is null.
                    super.onCodeSent(s, forceResendingToken);
                    //storing the verification id that is sent to the user
                    mVerificationId = s;
                }
            };


    /**
     * Builds the credential and records the code before signing in. Any exception from Firebase is
     * caught and shown as a connection error toast instead of crashing.
     */
    private void verifyVerificationCode(String code) {
        //creating the credential
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            // Setting codigo here stops a pending timer from showing the "not received" hint.
            codigo = code;
            // Writing the code into the field also fires the text watcher, so an auto-detected
            // six-digit code enables the validate button.
            textCode.setText(code);
            lNollega.setVisibility(View.GONE);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(getContext(), "No se pudo conectar a firebase", 2000, true).show();
        }

    }


    /**
     * Signs in with the credential; passing the activity ties the listener to that activity's
     * lifecycle.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // On success the validate button is hidden and exito becomes true,
                            // which also suppresses the timer's hint.
                            bValidar.setVisibility(View.GONE);
                            exito = true;
                            lExito.setVisibility(View.VISIBLE);
                            Toasty.success(getContext(), "Numero validado").show();

                            // Hiding the soft keyboard through the window input mode covers the
                            // immediate state; the delayed call below repeats it after the UI
                            // settles.
                            getActivity().getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            getActivity().getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            // After 500 ms the app's keyboard helper runs against whatever
                            // activity is attached at that moment.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    BaseActivity.hideKeyboardwithoutPopulate(getActivity());
                                }
                            }, 500);
                        } else {
                            // Any failed sign-in, wrong code included, resets exito and shows one
                            // generic error on the field and as a toast.
                            exito = false;
                            //verifying the code is wrong
                            lExito.setVisibility(View.GONE);
                            textCode.setError("Algo salió mal, intente mas tarde.");
                            Toasty.error(getContext(), "Algo salió mal, intente mas tarde.").show();
                        }
                    }
                });
    }

}
