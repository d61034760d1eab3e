/*
 * Second step of a blocking stepper: it collects a patient's document number, name, phone, sex,
 * birth date and schooling into the static ConsultaStepperActivity.consulta, and then starts a
 * consultation. onSelected fills the form from any persona already on the consulta, sets up a
 * lookup by document number when that field loses focus, and starts an inactivity timer.
 * verifyStep lets the step finish only when checkValidation finds nothing missing.
 * onCompleteClicked builds a persona when needed and, once confirmed, runs verificarConsulta; an
 * OK answer goes on through irConsultaMedica and getSessionId to VideoActivity. Going back, the
 * timer's second expiry or an unanswered prompt call cancelarConsulta instead, and network calls
 * run on plain threads that post UI changes through runOnUiThread.
 */
package py.com.solumed.drclick.fragments.consultaSenad;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.PersonaManager;
import py.com.solumed.drclick.network.manager.SenadManager;
import py.com.solumed.drclick.network.manager.VideoManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

public class ConsultaSenad2Fragment extends Fragment implements BlockingStep {

    /**
     * Schooling spinner backed by eAdapter. Its text is read into the persona and may be preset
     * from the logged-in user's value.
     */
    @BindView(R.id.escolaridad)
    MaterialBetterSpinner escolaridad;

    @BindView(R.id.edittext_documento)
    EditText cedula;

    @BindView(R.id.edittext_nombres)
    EditText nombres;

    @BindView(R.id.edittext_nro)
    EditText nro;

    @BindView(R.id.radiogroup_sexo)
    RadioGroup sexo;

    @BindView(R.id.radio_masculino)
    RadioButton radioMasculino;

    @BindView(R.id.radio_femenino)
    RadioButton radioFemenino;

    @BindView(R.id.edittext_fecha_nacimiento)
    EditText fecha;

    /**
     * Decides what the inactivity timer does when it finishes: true shows the "need more time?"
     * dialog, false cancels the consultation. It is unboxed in onTick and onFinish, and set to true
     * when the timer is created.
     */
    Boolean firstCounter;

    /**
     * Root view inflated in onCreateView. onCompleteClicked looks up the checked sex button in it,
     * and the timer's toasts use its context.
     */
    View view;

    /**
     * Progress dialog built once in onCreateView and shown and dismissed around each document
     * lookup.
     */
    private SweetAlertDialog pDialog;
    /**
     * Result of ButterKnife.bind; its unbind clears the bound view fields.
     */
    private Unbinder unbinder;
    /**
     * Adapter over the R.array.escolaridad strings. onCompleteClicked searches it for the user's
     * stored schooling.
     */
    ArrayAdapter<String> eAdapter;

    /**
     * Only inflates, binds and prepares the adapter and dialog here; listeners, prefill and the
     * timer are set up in onSelected each time the step is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consulta_senad2, container, false);

        // Binding must come before the adapter is set, because escolaridad is null until
        // ButterKnife assigns it.
        unbinder = ButterKnife.bind(this, view);

        //ADAPTER EscolaridadAdapter
        eAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, getContext().getResources().getStringArray(R.array.escolaridad));
        escolaridad.setAdapter(eAdapter);

        pDialog = new SweetAlertDialog(view.getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);

        return view;
    }

    /**
     * Leaves callback uncalled, so this step never moves forward through it; the flow continues
     * only from onCompleteClicked.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
    }

    /**
     * A persona is built from the form only when the shared consulta has none or has one without
     * an id. A persona loaded with an id is kept as it is, so later edits in the form are not
     * copied into it.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
            System.out.println("COMPLETE CLICK");
        if (ConsultaStepperActivity.consulta.getPersona() == null || ConsultaStepperActivity.consulta.getPersona().getIdPersona() == null) {
            PersonaDTO p = new PersonaDTO();
            p.setNrodoc(cedula.getText().toString());
            p.setNombreapellido(nombres.getText().toString());

            // aux stays null when the phone field is empty, so the prefix is never sent alone;
            // "81123456" becomes "+595981123456".
            String aux = null;
            if (nro.getText().toString().length() > 0) {
                aux = "+5959" + nro.getText().toString();
            }

            p.setCelular(aux);

            // The checked button is looked up in the root view, and its label text, not the button
            // id, is stored as sexo.
            int selectedId = sexo.getCheckedRadioButtonId();
            RadioButton seleccionado = view.findViewById(selectedId);
            p.setSexo(seleccionado.getText().toString());

            // The birth date is stored twice: once parsed by Utilities.toDateFromString and once
            // as the raw field text.
            p.setFechaNacimiento(Utilities.toDateFromString(fecha.getText().toString()));
            p.setFechaNacimiento2(fecha.getText().toString());
            p.setEscolaridad(escolaridad.getText().toString());

            // Preselects the spinner with the logged-in user's escolaridad when none was chosen, but
            // only when its trimmed value equals an entry exactly.
            if (escolaridad.getText().length() == 0 && LoginData.getUsuario().getPersona().getEscolaridad() != null) {
                // A match changes only the spinner text; p already holds the value read above.
                for (int i = 0; i < eAdapter.getCount(); i++) {
                    if (LoginData.getUsuario().getPersona().getEscolaridad().trim().equals(eAdapter.getItem(i).toString())) {
                        escolaridad.setText(eAdapter.getItem(i).toString());
                        break;
                    }
                }
            }


            System.out.println("Persona " + p.toString());

            // The new persona goes on the shared consulta, which is the object verificarConsulta
            // sends.
            ConsultaStepperActivity.consulta.setPersona(p);
        }
        System.out.println("consulta >>> " + ConsultaStepperActivity.consulta.toString());

        // Only the positive button continues; "No" just closes the dialog and leaves the step
        // open.
        new MaterialDialog.Builder(this.getContext())
                .title("¿Llamar ahora?")
                .positiveText("Si, Llamar.")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        verificarConsulta(ConsultaStepperActivity.consulta);
                    }
                })
                .negativeText(R.string.no)
                .show();

    }

    /**
     * Asks before leaving and never calls callback, so the stepper does not go back. Accepting
     * cancels the consultation and returns to HomeActivity.
     */
    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        new MaterialDialog.Builder(this.getContext()).title(getResources().getString(R.string.atencion))
                .content("¿Desea cancelar la consulta?")
                .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                .alwaysCallSingleChoiceCallback()
                .positiveText(getResources().getString(R.string.aceptar))
                .negativeText(getResources().getString(R.string.cancelar))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        //CANCELAR LA CONSULTA
                        cancelarConsulta(ConsultaStepperActivity.consulta);
                    }
                }).show();

    }

    /**
     * checkValidation returns true when something is missing, so true here means failure and
     * yields a VerificationError; null lets the stepper accept the step.
     */
    @Override
    public VerificationError verifyStep() {

        if (checkValidation()) {
            Toasty.warning(getContext(), "Favor, complete los datos", 2000, true).show();
            return new VerificationError("Favor, complete los datos");
        }
        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    /**
     * Checks every field instead of stopping at the first error, so all missing fields are marked
     * at once. nro and escolaridad are not required.
     */
    private boolean checkValidation() {
        Boolean error = false;

        if (cedula.getText().length() == 0) {
            cedula.setError(getResources().getString(R.string.requerido));
            error = true;
        }
        if (nombres.getText().length() == 0) {
            nombres.setError(getResources().getString(R.string.requerido));
            error = true;
        } else {
            // A non-empty name must also pass Validation.minLenght with 7; a failing check counts
            // as an error.
            if (!Validation.minLenght(nombres, 7, getContext())) {
                error = true;
            }
        }

        // getCheckedRadioButtonId returns -1 when no button is checked. The message goes through a
        // Snackbar because a RadioGroup has no error text of its own.
        if (sexo.getCheckedRadioButtonId() == -1) {
            Snackbar.make(getView(), R.string.sexo_req, Snackbar.LENGTH_SHORT).show();
            error = true;
        }

        if (fecha.getText().length() == 0) {
            fecha.setError(getResources().getString(R.string.requerido));
            error = true;
        }

        return error;
    }

    /**
     * Runs on every visit to this step, so the focus listener and the timer are set up again each
     * time.
     */
    @Override
    public void onSelected() {
        Utilities.maskDate(fecha);

        // Prefills the form when an earlier visit or lookup already put a persona on the consulta.
        if (ConsultaStepperActivity.consulta.getPersona() != null) {
            setPersona(ConsultaStepperActivity.consulta.getPersona());
        }

        // The lookup runs only on focus loss and only for more than five characters: "123456"
        // triggers it, while "12345" does not.
        cedula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (cedula.getText() != null && cedula.getText().toString().length() > 5){
                        buscarPersonaByNrodoc(cedula.getText().toString());
                    }
                }
            }
        });

        // Inactivity timer of 240 s with 1 s ticks, started at the end of this method. During the
        // second run (firstCounter false), every tick in the last 20 s shows a countdown toast. A
        // timer from an earlier visit to this step is stopped first.
        if (Count != null) {
            Count.cancel();
        }
        firstCounter = true;
        // Count is a field so that the dialog's confirm button, irConsultaMedica, cancelarConsulta
        // and onDestroy can stop or restart this same timer.
        Count = new CountDownTimer(240000, 1000) {
            public void onTick(long millisUntilFinished) {
                System.out.println(firstCounter + " - " + millisUntilFinished);

                // With 1 s ticks, the second run shows about twenty toasts counting down 19, 18, …
                // seconds. Any exception from showing a toast is ignored.
                if (!firstCounter) {
                    if (millisUntilFinished < 20000) {
                        try {
                            Toasty.warning(view.getContext(), "Esta pantalla se cerrara en " + String.valueOf(millisUntilFinished / 1000) + " segundos", 1000, true).show();
                        } catch (Exception e) {

                        }

                    }
                }
            }

            public void onFinish() {
                // The timer never closes a consultation whose getPagado is true.
                if (ConsultaStepperActivity.consulta != null) {
                    if (!ConsultaStepperActivity.consulta.getPagado()) {
                        if (!firstCounter) {
                            System.out.println("Termino el segundo conteo...");
                            cancelarConsulta(ConsultaStepperActivity.consulta);
                        } else {
                            System.out.println("Mostrando el dialog de esperar mas....");
                            // Cleared before the dialog appears, so a restarted timer runs its
                            // second pass with countdown toasts and then cancels.
                            firstCounter = false;
                            try {
                                final SweetAlertDialog alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Estás tardando demasiado")
                                        .setContentText("¿Necesitás más tiempo?")
                                        .setConfirmText("Si")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Restarting the same timer gives another 240 s, now
                                                // with firstCounter false.
                                                sweetAlertDialog.dismiss();
                                                Count.cancel();
                                                Count.start();
                                            }
                                        })
                                        .setCancelButton("No, salir", new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                cancelarConsulta(ConsultaStepperActivity.consulta);
                                            }
                                        });
                                alertDialog.setCancelable(false);
                                try {
                                    alertDialog.show();
                                } catch (Exception e) {

                                }

                                // Closes the consultation if the dialog is left unanswered
                                new CountDownTimer(10000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                    }

                                    // If the user answered within the 10 s, the dialog is already
                                    // dismissed and nothing happens.
                                    public void onFinish() {
                                        if (alertDialog.isShowing()) {
                                            cancelarConsulta(ConsultaStepperActivity.consulta);

                                            alertDialog.dismiss();
                                        }
                                    }
                                }.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        };
        Count.start();
    }

    /**
     * Copies a persona into the form and makes it the shared consulta's persona. It expects
     * non-null nombreapellido and sexo, since both are dereferenced.
     */
    private void setPersona(PersonaDTO p) {
        cedula.setText(p.getNrodoc());
        nombres.setText(p.getNombreapellido().toUpperCase());
        // Any sexo other than exactly "M" checks the female button.
        if (p.getSexo().equals("M")) {
            sexo.check(R.id.radio_masculino);
        } else {
            sexo.check(R.id.radio_femenino);
        }
        // Converts the stored Date back to text with Utilities.toStringFromDate and masks the
        // field again.
        fecha.setText(Utilities.toStringFromDate(p.getFechaNacimiento()));
        Utilities.maskDate(fecha);
        // Undoes the prefix added in onCompleteClicked: a leading "+5959" or "09" is removed, so
        // "+595981123456" becomes "81123456". The character class also strips '-', ' ', '+', '.',
        // '^', ':' and ','. A persona saved without a phone leaves the field empty.
        String cel = p.getCelular() == null ? null : p.getCelular().replaceFirst("^(\\+5959|09)", "").replaceAll("[- +. ^ :,]", "");
        System.out.println("El celular es " + cel);
        nro.setText(cel);
        escolaridad.setText(p.getEscolaridad());

        ConsultaStepperActivity.consulta.setPersona(p);

    }

    /**
     * Sends the consulta to SenadManager.verificacionPreConsulta on a worker thread. An OK answer
     * replaces the shared consulta with the returned one, whose id getSessionId then uses; any
     * other answer shows respuesta.getError in a warning.
     */
    private void verificarConsulta(final ConsultaMedicaDTO consulta) {
        final AlertDialog loading = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Iniciando la consulta....")
                .build();

        loading.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    SenadManager manager = new SenadManager();
                    final Respuesta respuesta = manager.verificacionPreConsulta(consulta);

                    // The dialog and navigation work is posted to the UI thread because the answer
                    // arrives on the worker thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            loading.dismiss();

                            if (respuesta.getEstado().equals("OK")) {
                                ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                                System.out.println(ConsultaStepperActivity.consulta.getEstadoConsulta().toString());
                                irConsultaMedica();
                            } else {
                                SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE).setTitleText("Atencion").setContentText(respuesta.getError()).setConfirmText(getResources().getString(R.string.aceptar));
                                dialog.show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Stops the inactivity timer before opening the video session, so the timer cannot cancel the
     * consultation in the background.
     */
    private void irConsultaMedica() {
        try {
            Count.cancel();
        } catch (Exception e) {

        }
        getSessionId();
    }

    /**
     * Asks VideoManager for a session for the current consulta id. On OK it opens VideoActivity in
     * a new task and finishes this activity; otherwise it shows a toast.
     */
    private void getSessionId() {
        final AlertDialog loading = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Obteniendo session....")
                .build();

        loading.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    VideoManager manager = new VideoManager();

                    final Respuesta respuesta = manager.getSessionId(ConsultaStepperActivity.consulta.getIdConsultaMedica());

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (loading.isShowing()) {
                                loading.dismiss();
                            }
                        }
                    });

                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        System.out.println(respuesta.getDatos());
                        // The session is handed over through the static mySession field, so it
                        // must be set before the activity starts.
                        VideoActivity.mySession = (SessionOpentokDTO) respuesta.getDatos();
                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getContext(), "Error al conectar el opentok", Toast.LENGTH_LONG).show();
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
     * Single inactivity timer shared by onSelected, its own dialog, irConsultaMedica,
     * cancelarConsulta and onDestroy; it is null until the step is first selected.
     */
    CountDownTimer Count;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops the inactivity timer.
        if (Count != null) {
            Count.cancel();
        }
    }

    /**
     * Stops the timer, sets ConsultaStepperActivity.activo to false, and asks ConsultaManager on a
     * worker thread to set the consulta's state to 5. It opens HomeActivity and finishes this
     * activity without waiting for that call; when the call returns, the shared consulta is reset
     * to a new empty ConsultaMedicaDTO.
     */
    private void cancelarConsulta(final ConsultaMedicaDTO consulta) {
        try {
            if (Count != null) {
                Count.cancel();
            }

            final AlertDialog loading = new SpotsDialog.Builder()
                    .setContext(getContext())
                    .setTheme(R.style.spots)
                    .setMessage("Cancelando la consulta....")
                    .build();

            loading.show();
            System.out.println("Cancelando la consulta...");
            ConsultaStepperActivity.activo = false;
            new Thread(new Runnable() {
                public void run() {
                    try {

                        ConsultaManager manager = new ConsultaManager();
                        manager.actualizarEstadoConsulta(consulta.getIdConsultaMedica(), 5l);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toasty.info(getContext(), "La consulta fue cancelada", 2000, true).show();
                                ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // Dismissed as soon as the thread starts, not when the request ends.
            loading.dismiss();
            startActivity(new Intent(getContext(), HomeActivity.class));
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a persona by the trimmed document number. A result with an id fills the form
     * through setPersona. A result without an id clears name, phone and date and gives the
     * consulta a new empty PersonaDTO. A non-OK answer changes nothing.
     */
    private void buscarPersonaByNrodoc(final String nrodoc) {
        pDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    PersonaManager manager = new PersonaManager();

                    final Respuesta respuesta = manager.getByNroDoc(nrodoc.trim());
                    pDialog.dismiss();
                    if (respuesta.getEstado().equals("OK")) {
                        PersonaDTO dato = (PersonaDTO) respuesta.getDatos();
                        // Field updates for either case are posted to the UI thread, since this
                        // code runs on the worker thread.
                        if (dato.getIdPersona() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    setPersona(dato);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ConsultaStepperActivity.consulta.setPersona(new PersonaDTO());
                                    nombres.setText(null);
                                    nro.setText(null);
                                    fecha.setText(null);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
