/*
 * Second step of a registration stepper: it collects login credentials and writes them into the
 * shared user held by LoginData. onCreateView inflates and binds the layout, and onSelected sets
 * the toolbar title, gets FirebaseAuth and wires the field listeners. verifyStep runs
 * checkValidation to block or allow moving on, and onNextClicked then copies the username and
 * password into LoginData.getUsuario() and advances. The unico flag is set in the background by
 * buscarUsuario after the first email field loses focus, and the validation reads it. A checkbox
 * switches the username between the typed email and the document number already stored on
 * LoginData's person.
 */
package py.com.solumed.drclick.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.StringConverter;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class Registro2Fragment extends Fragment implements BlockingStep {
  private Unbinder unbinder;
  private Toolbar mToolbar;
  private TextView toolbarTitle;

  private AlertDialog dialog;
  private FirebaseAuth mAuth;

  @BindView(R.id.textFieldBoxesPass1)
  TextFieldBoxes textFieldBoxes1;

  @BindView(R.id.textFieldBoxesPass2)
  TextFieldBoxes textFieldBoxes2;

  @BindView(R.id.textFieldBoxesCorreo1)
  TextFieldBoxes textFieldBoxesCorreo1;

  @BindView(R.id.textFieldBoxesCorreo2)
  TextFieldBoxes textFieldBoxesCorreo2;

  @BindView(R.id.checkCorreo)
  CheckBox checkCorreo;

  @BindView(R.id.edittext_documento)
  EditText cedula;

  @BindView(R.id.textFieldBoxesCedula)
  TextFieldBoxes textFieldBoxesCedula;

  @BindView(R.id.edittext_correo)
  EditText correo1;

  @BindView(R.id.edittext_confirm_correo)
  EditText correo2;

  @BindView(R.id.text_pass)
  EditText pass1;

  @BindView(R.id.text_confirm_pass)
  EditText pass2;
  /**
   * Read and inverted by both password end-icon listeners, so a single flag serves both fields.
   */
  private Boolean isVisible = false;
  /**
   * Starts true, so validation passes until a lookup reports an existing user; only buscarUsuario
   * changes it, always on the UI thread.
   */
  Boolean unico = true;

  public Registro2Fragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_registro2, container, false);
    // Binding must come before any @BindView field is used; onSelected and checkValidation depend
    // on these fields.
    unbinder = ButterKnife.bind(this, view);

    // The toolbar belongs to the hosting activity, not this layout, so the activity must contain a
    // toolbar view with a text_titulo_toolbar child, or the next line throws.
    mToolbar = getActivity().findViewById(R.id.toolbar);
    toolbarTitle = mToolbar.findViewById(R.id.text_titulo_toolbar);

    // Progress dialog built once per view; crearUsuarioFirebase shows it and dismisses it on
    // either outcome.
    dialog = new SpotsDialog.Builder()
      .setContext(view.getContext())
      .setTheme(R.style.spots)
      .build();

    return view;
  }

  @Override
  public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
    UsuarioDTO usuario = new UsuarioDTO();
    // With the checkbox on, the username is the document number from LoginData's person; otherwise
    // it is the confirmation email, which validation requires to equal the first one.
    if (checkCorreo.isChecked()) {
      usuario.setUsername(LoginData.getUsuario().getPersona().getNrodoc());
    } else {
      usuario.setUsername(correo2.getText().toString());
    }
    // Only the confirmation password is read, which relies on checkValidation having required
    // pass1 and pass2 to be equal.
    usuario.setPassword(pass2.getText().toString());
    usuario.setEnabled(true);


    // The values land on the shared LoginData user so later steps read them from there; the local
    // UsuarioDTO only carries them across.
    LoginData.getUsuario().setUsername(usuario.getUsername());
    LoginData.getUsuario().setPassword(usuario.getPassword());
    LoginData.getUsuario().setEnabled(true);
    System.out.println(LoginData.getUsuario());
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
    // checkValidation returns true on failure, so a non-null error keeps the stepper on this step,
    // while null lets it advance.
    if (checkValidation()) {
      return new VerificationError("Verifique los campos");
    } else {
      return null;
    }
  }

  @Override
  public void onSelected() {
    toolbarTitle.setText(R.string.registro2_titulo);
    // onSelected runs each time the step becomes current, so the listeners below are set again
    // each time; each setter replaces the previous listener instead of adding another.
    mAuth = FirebaseAuth.getInstance();
    mAuth.setLanguageCode("es");


    correo1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          if (correo1 != null && correo1.getText().toString().length() > 6) {
            buscarUsuario(correo1.getText().toString().trim());
          }
        }
      }
    });

    textFieldBoxes1.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isVisible) {
          // HideReturnsTransformationMethod shows the password as plain text, and the end icon
          // switches to the "visibility off" drawable so the next click hides it again.
          pass1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          textFieldBoxes1.setEndIcon(R.drawable.ic_visibility_off_white_24dp);
          isVisible = true;
        } else {
          pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
          textFieldBoxes1.setEndIcon(R.drawable.ic_visibility_white_24dp);
          isVisible = false;
        }
      }
    });


    textFieldBoxes2.getEndIconImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isVisible) {
          pass2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          textFieldBoxes2.setEndIcon(R.drawable.ic_visibility_off_white_24dp);
          isVisible = true;
        } else {
          pass2.setTransformationMethod(PasswordTransformationMethod.getInstance());
          textFieldBoxes2.setEndIcon(R.drawable.ic_visibility_white_24dp);
          isVisible = false;
        }

      }
    });

    checkCorreo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
        System.out.println("CHECK CEDULA >>>>>> " + ischecked);
        // When checked, the document field shows LoginData's document number and both email boxes
        // are hidden; when unchecked, only the visibility flips back and the cedula text stays.
        if (ischecked) {
          textFieldBoxesCedula.setVisibility(View.VISIBLE);
          textFieldBoxesCorreo1.setVisibility(View.GONE);
          textFieldBoxesCorreo2.setVisibility(View.GONE);
          cedula.setText(LoginData.getUsuario().getPersona().getNrodoc());
        } else {
          textFieldBoxesCedula.setVisibility(View.GONE);
          textFieldBoxesCorreo1.setVisibility(View.VISIBLE);
          textFieldBoxesCorreo2.setVisibility(View.VISIBLE);
        }
      }
    });


  }

  /**
   * Validates the form fields; returns true when there are errors.
   */
  public Boolean checkValidation() {
    // valid starts true and any failed rule sets it false; every rule still runs, so all fields
    // get their error marks in one pass.
    Boolean valid = true;
    // Email rules apply only when the checkbox is off, matching onNextClicked's choice of
    // username.
    if (!checkCorreo.isChecked()) {
      String vCorreo1 = correo1.getText().toString();
      String vCorreo2 = correo2.getText().toString();
      // Each email field ends in one of three states: required error, format error, or error
      // cleared.
      if (!StringConverter.isValid(vCorreo1)) {
        correo1.setError(getResources().getString(R.string.requerido));
        valid = false;
      } else if (StringConverter.isValid(vCorreo1) && !StringConverter.validateEmail(vCorreo1)) {
        correo1.setError("Not valid email.");
        valid = false;
      } else {
        correo1.setError(null);
      }

      if (!StringConverter.isValid(vCorreo2)) {
        correo2.setError(getResources().getString(R.string.requerido));
        valid = false;
      } else if (StringConverter.isValid(vCorreo2) && !StringConverter.validateEmail(vCorreo2)) {
        correo2.setError("Not valid email.");
        valid = false;
      } else {
        correo2.setError(null);
      }
    }

    // TextUtils.isEmpty rejects only zero-length text, so a password made of spaces passes this
    // check.
    if (TextUtils.isEmpty(pass1.getText().toString())) {
      pass1.setError(getResources().getString(R.string.requerido));
      valid = false;
    } else {
      pass1.setError(null);
    }
    if (TextUtils.isEmpty(pass2.getText().toString())) {
      pass2.setError(getResources().getString(R.string.requerido));
      valid = false;
    } else {
      pass2.setError(null);
    }

    if (!checkCorreo.isChecked()) {
      if (!correo1.getText().toString().equals(correo2.getText().toString())) {
        // The Snackbar attaches to the fragment's root view, so getView() must be non-null when
        // validation runs.
        Snackbar.make(getView(), R.string.error_emails, Snackbar.LENGTH_SHORT).show();
        valid = false;
      }
    }
    if (!pass1.getText().toString().equals(pass2.getText().toString())) {
      Snackbar.make(getView(), R.string.error_pwds, Snackbar.LENGTH_SHORT).show();
      valid = false;

    }
    // unico reflects the last lookup that finished; if a lookup is still running, the previous
    // value decides.
    if (!unico) {
      Toasty.error(getContext(), "El usuario ya existe", 3000, true).show();
      valid = false;
    }


    // Inverted so that callers get true when something failed.
    return !valid;
  }


  private void crearUsuarioFirebase(final StepperLayout.OnNextClickedCallback callback) {
    // The account is created from the username and password already stored on LoginData, so they
    // must be set before this runs; both outcomes dismiss the progress dialog first.
    dialog.show();
    createUserOnFirebaseAuthentication(LoginData.getUsuario().getUsername(), LoginData.getUsuario().getPassword(),
      new OnUserCreatedOnFirebaseCallback() {
        @Override
        public void onUserCreatedSuccess(String firebaseUserId) {
          dialog.dismiss();
          callback.goToNextStep();
        }

        @Override
        public void onUserCreatedError(Exception exception) {
          dialog.dismiss();
          new MaterialDialog.Builder(Registro2Fragment.this.getContext())
            .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
            .title(getString(R.string.no_se_registro_usuario))
            .content(Html.fromHtml(getString(R.string.mensaje_usuario_existente, "usuario@correo.example")))
            .positiveText(getString(R.string.intentar_nuevamente))
            .negativeText(getString(R.string.ingresar))
            .show();
        }
      });


  }

  private void createUserOnFirebaseAuthentication(String username, String password, final OnUserCreatedOnFirebaseCallback onUserCreatedOnFirebaseCallback) {

    // Firebase requires an email-form username here; the listener is registered against the
    // activity, so it is dropped when that activity stops.
    mAuth.createUserWithEmailAndPassword(username, password)
      .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(Task<AuthResult> task) {

          if (!task.isSuccessful()) {
            onUserCreatedOnFirebaseCallback.onUserCreatedError(task.getException());
          } else {
            // After a successful creation, FirebaseAuth's current user is the newly created
            // account, and its uid is passed on.
            FirebaseUser firebaseUser = mAuth.getCurrentUser();
            onUserCreatedOnFirebaseCallback.onUserCreatedSuccess(firebaseUser.getUid());
          }
        }
      });


  }


  @Override
  public void onError(VerificationError error) {

  }

  /**
   * Two-outcome result of a Firebase account creation; exactly one method runs per attempt.
   */
  private interface OnUserCreatedOnFirebaseCallback {
    void onUserCreatedSuccess(String firebaseUserId);

    void onUserCreatedError(Exception exception);
  }

  private void buscarUsuario(final String correo) {

    // The network lookup runs on a plain background thread, and view changes go back through
    // runOnUiThread because views may be touched only on the UI thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Respuesta respuesta = new UsuarioManager().getUserByUsername(correo);
          // Only an "OK" status changes anything; any other status leaves unico and the field
          // errors as they were.
          if (respuesta.getEstado().equals("OK")) {
            UsuarioDTO usuario = (UsuarioDTO) respuesta.getDatos();
            // A non-null id means the username is taken, so unico becomes false and both email
            // fields show the error; a null id marks it free and clears them.
            if (usuario.getIdUsuario() != null) {
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  unico = false;
                  System.out.println("El usuario ya existe");
                  correo1.setError("El usuario ya existe");
                  correo2.setError("El usuario ya existe");
                }
              });
            } else {
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  unico = true;
                  correo1.setError(null);
                  correo2.setError(null);
                }
              });
            }
          }
        } catch (Exception ex) {
          // Any failure, including a null response or a detached activity, is only printed, and
          // unico keeps its last value.
          ex.printStackTrace();
        }
      }
    }).start();
  }


}
