/*
 * Runs the last, blocking step of a consultation wizard, working on the consultation shared
 * through ConsultaStepperActivity.consulta. It shows a summary and lets the user pay from the
 * account balance, through an electronic payment method or with a coupon, and then opens the chat
 * or video session. onSelected wires the cards and voucher controls, registers the consultation
 * with the server through iniciandoConsulta and builds a 240-second countdown that offers more
 * time once and then cancels. Payment state lives in the static metodoPago, the consultation's
 * pagado flag and a receiver for the CONSULTA_PAGADA action that is registered while
 * VerificarPagoConsultaService runs. Every server call runs on a new Thread and comes back to the
 * UI with runOnUiThread; onCompleteClicked calls verificarConsulta, which leads to
 * irConsultaMedica.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.squareup.picasso.Picasso;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ChatActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.MediosPagoActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.adapters.MetodosPagoPagoparAdapter;
import py.com.solumed.drclick.bancard.SingleBuyActivity;
import py.com.solumed.drclick.bancard.model.MessageBancardDTO;
import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.manager.BancardManager;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.CuponManager;
import py.com.solumed.drclick.network.manager.VideoManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.repo.MetodoPagoRepo;
import py.com.solumed.drclick.services.VerificarPagoConsultaService;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

/**
 * A simple {@link Fragment} subclass.
 */
public class Consulta5Fragment extends Fragment implements BlockingStep {

    /**
     * Holds the ButterKnife binding created in onCreateView for the annotated view fields below.
     */
    private Unbinder unbinder;
    @BindView(R.id.paciente)
    TextView paciente;
    @BindView(R.id.medico)
    TextView medico;
    @BindView(R.id.especialidad)
    TextView especialidad;
    @BindView(R.id.medio)
    TextView medio;
    @BindView(R.id.valor)
    TextView valor;
    /**
     * Bound to R.id.text; the payment receiver looks up the same id again through view and sets
     * its text to "¡Abonado!".
     */
    @BindView(R.id.text)
    TextView textCard1;
    /**
     * Card for electronic payment: tapping it asks for confirmation and then opens the method
     * picker in modalFormaPago.
     */
    @BindView(R.id.card1)
    CardView card1;
    /**
     * Card for paying from the account balance; onSelected enables it only when the balance covers
     * the consultation price.
     */
    @BindView(R.id.card2)
    CardView card2;
    /**
     * Coupon code input. getCupones fills it with the first coupon's code, and btnVoucher sends
     * its trimmed text to validarCupon.
     */
    @BindView(R.id.codigo)
    EditText codigo;
    @BindView(R.id.btnVoucher)
    ActionProcessButton btnVoucher;
    /**
     * Checking it shows textFieldBoxes3 and btnVoucher and fetches coupons; unchecking hides both
     * and does not clear codigo.
     */
    @BindView(R.id.checkVoucher)
    CheckBox checkVoucher;
    @BindView(R.id.textFieldBoxes3)
    TextInputLayout textFieldBoxes3;
    /**
     * Profile picture of the patient, loaded with Picasso in onSelected and using a placeholder on
     * error.
     */
    @BindView(R.id.imagen_perfil)
    ImageView perfil;

    /**
     * The selected payment method. It is static, so it outlives this fragment instance and keeps
     * the last value until something assigns it again. It is null until chosen: id 99 is assigned
     * when the balance covers the price, 98 after a valid coupon, and the picker's id otherwise.
     * verifyStep, onCompleteClicked and the countdown all read it.
     */
    public static MetodoPagoDTO metodoPago;

    /**
     * Root of the inflated layout; the receiver searches it for views and the countdown uses its
     * context for toasts.
     */
    View view;

    /**
     * First coupon returned by getCupones; only its code is used, copied into codigo.
     */
    CuponDTO cupon;

    /**
     * Static id read by the picker's Seleccionar button in modalFormaPago; a value of 0 or less is
     * treated as no selection.
     */
    public static int idMetodoSeleccionado;

    /**
     * Rounded background in the primary colour, used for a card that is not selected.
     */
    GradientDrawable shape;
    /**
     * Rounded background in the accent colour, marking the selected or paid card.
     */
    GradientDrawable shapeAccent;
    /**
     * Rounded grey background for a card that can no longer be used.
     */
    GradientDrawable shapeDisabled;
    /**
     * Countdown of 240 s built in onSelected and started only when iniciandoConsulta succeeds. It
     * is cancelled on payment, on cancellation, before opening the consultation and in onDestroy;
     * the "Si" answer in its dialog restarts it from full length.
     */
    CountDownTimer Count;


    /**
     * True during the first countdown run. The first expiry sets it false and shows the "need more
     * time" dialog, so the next expiry cancels the consultation. The last-20-seconds warnings in
     * onTick also appear only while it is false.
     */
    Boolean firstCounter;
    public static String hash = "";
    /**
     * Sent as the "tipo" extra to SingleBuyActivity. The picker sets it to "Checkout" for id 9 and
     * to a different label for id 16; otherwise it keeps the default "Checkout".
     */
    private String tipoPago = "Checkout";


    public Consulta5Fragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, binds the annotated fields and prepares the three card backgrounds,
     * each with corner radius 12. It needs an attached context, because getContext() is
     * dereferenced for the colours.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_consulta5, container, false);
        // Binding has to happen before onSelected touches any annotated field; otherwise those
        // fields are still null.
        unbinder = ButterKnife.bind(this, view);
        shape = new GradientDrawable();
        shape.setCornerRadius(12);
        shape.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        shapeAccent = new GradientDrawable();
        shapeAccent.setCornerRadius(12);
        shapeAccent.setColor(getContext().getResources().getColor(R.color.colorAccent));
        shapeDisabled = new GradientDrawable();
        shapeDisabled.setCornerRadius(12);
        shapeDisabled.setColor(getContext().getResources().getColor(R.color.iron));
        return view;
    }

    /**
     * Called by the stepper before it moves on. A null metodoPago or one without an id returns an
     * error asking for card payment. Id 99 passes whatever pagado says, and any other id passes
     * only when the consultation is marked paid. Example: id 9 with pagado false gives a warning
     * and an error, while id 99 with pagado false returns null.
     */
    @Override
    public VerificationError verifyStep() {
        System.out.println("PAGADO: " + ConsultaStepperActivity.consulta.getPagado());
        if (metodoPago==null||metodoPago.getIdMetodoPago()==null) {
            Toasty.warning(getContext(), "Favor, abone la consulta mediante tarjetas de credito o debito", 2000, true).show();
            return new VerificationError("Elija un metodo de pago");
        } else {
            System.out.println("METODO PAGO: " + metodoPago.getIdMetodoPago());
            // The two conditions are nested, so the pagado check is skipped for id 99 only.
            if (metodoPago.getIdMetodoPago() != 99) if (!ConsultaStepperActivity.consulta.getPagado()) {
                Toasty.warning(getContext(), "Favor, abone la consulta para continuar", 2000, true).show();
                return new VerificationError("Favor abone la consulta para continuar");
            }
        }
        return null;
    }

    /**
     * Runs each time the stepper shows this step. It fills the summary from the shared
     * consultation, picks between balance payment and payment polling, attaches all listeners,
     * registers the consultation with the server and builds the countdown. Each call attaches
     * fresh listeners and creates a new CountDownTimer in Count.
     */
    @Override
    public void onSelected() {
        paciente.setText(ConsultaStepperActivity.consulta.getPersona().getNombreapellido());
        medico.setText(ConsultaStepperActivity.consulta.getMedico().getTratamiento() + " " +
                ConsultaStepperActivity.consulta.getMedico().getPersona().getNombreapellido());
        especialidad.setText(ConsultaStepperActivity.consulta.getEspecialidad().getDescripcion());
        medio.setText(ConsultaStepperActivity.consulta.getMedioConsulta().getDescripcion());
        valor.setText(Utilities.toStringFromDoubleWithFormat(ConsultaStepperActivity.consulta.getPrecio()) + " Gs.");
        btnVoucher.setMode(ActionProcessButton.Mode.ENDLESS);
        btnVoucher.setProgress(0);


        // Both amounts are truncated with intValue before the comparison. Example: balance
        // 150000.9 and price 150000 compare as 150000 >= 150000, so balance payment is
        // preselected; balance 100000 against price 150000 takes the else branch.
        if (LoginData.getDashboard().getCuenta().getSaldo().intValue() >= ConsultaStepperActivity.consulta.getPrecio().intValue()) {
          //si el saldo alcanza para el precio de la consulta
            metodoPago = new MetodoPagoDTO(99l);
            ConsultaStepperActivity.consulta.setPagado(true);
            card2.setCardElevation(8);
            card2.setBackground(shapeAccent);
        } else {
            System.out.println("INICIANDO EL SERVICIO");
            try {
                // With too little balance, the polling service is started and the receiver listens
                // for CONSULTA_PAGADA. A failure here is only printed and the screen carries on.
                getActivity().startService(new Intent(getContext(), VerificarPagoConsultaService.class));
                getActivity().registerReceiver(uiUpdated, new IntentFilter("CONSULTA_PAGADA"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Picasso.get()
                .load(Utilities.obtenerImagen(ConsultaStepperActivity.consulta.getPersona().getImg(), null))
                .placeholder(R.drawable.icono_personas_04)
                .error(R.drawable.icono_personas_04)
                .into(perfil);

        // The same truncated comparison decides how card2 behaves. setOnClickListener makes a view
        // clickable again, so tapping the greyed card still shows the "no balance" warning.
        if (LoginData.getDashboard().getCuenta().getSaldo().intValue() < ConsultaStepperActivity.consulta.getPrecio().intValue()) {
            card2.setClickable(false);
            card2.setFocusable(false);
            card2.setCardElevation(8);
            card2.setBackground(shapeDisabled);
            card2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toasty.warning(getContext(), "No tienes saldo suficiente", 2000, true).show();
                }
            });
        } else {
            card2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changes the id of the existing metodoPago object instead of creating a new
                    // one. In this branch onSelected assigned a balance method above, or the
                    // picker has replaced it since, in which case its id is switched back to 99.
                    metodoPago.setIdMetodoPago(99l);
                    ConsultaStepperActivity.consulta.setPagado(true);
                    System.out.println("Cambiando el color ... ");
                    card1.setBackground(shape);
                    card1.setCardElevation(8);
                    card2.setBackground(shapeAccent);
                    card2.setCardElevation(8);
                }
            });
        }

        // Electronic payment needs a confirmation first. The positive answer highlights card1,
        // returns card2 to the primary colour and opens the method picker.
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getContext())
                        .title("¿Abonar consulta?")
                        .content("Abonar en linea con medios de pagos electónicos: Tarjeta de débito o crédito")
                        .positiveText("Si, abonar")
                        .negativeText("No, cancelar")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                System.out.println("Cambiando el color ... ");
                                card1.setBackground(shapeAccent);
                                card1.setCardElevation(8);
                                card2.setBackground(shape);
                                card2.setCardElevation(8);
                                modalFormaPago();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Each check starts a new server lookup in getCupones, which overwrites codigo with the
        // first coupon found.
        checkVoucher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    textFieldBoxes3.setVisibility(View.VISIBLE);
                    btnVoucher.setVisibility(View.VISIBLE);
                    getCupones();
                } else {
                    textFieldBoxes3.setVisibility(View.GONE);
                    btnVoucher.setVisibility(View.GONE);
                }
            }
        });

        // Does nothing while codigo is empty. validarCupon only starts a thread, so both progress
        // calls here run before the server answers; the final state, 100 or -1, is set in
        // validarCupon's UI callback.
        btnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation.hasText(codigo)) {
                    btnVoucher.setProgress(1);
                    validarCupon(codigo.getText().toString().trim());
                    btnVoucher.setProgress(-1);
                }
            }
        });

        // Count is assigned a few lines below, after this call returns. That order still works
        // because the success path starts Count through runOnUiThread from a worker thread, and
        // that action is queued on the main thread behind the rest of this method.
        iniciandoConsulta();

        firstCounter = true;
        // 240000 ms in total with a tick every 1000 ms, so onTick runs about once per second for
        // four minutes.
        Count = new CountDownTimer(240000, 1000) {
           public void onTick(long millisUntilFinished) {
               System.out.println(firstCounter + " - " + millisUntilFinished);
               if (!firstCounter) {
                   // Warns only in the second run, below 20000 ms, while the consultation is
                   // unpaid. The seconds come from integer division: 15400 ms shows "15 segundos".
                   // Any exception, for example a missing context, is ignored.
                   if (Integer.valueOf(String.valueOf(millisUntilFinished)) < 20000) {
                       try {
                           if (ConsultaStepperActivity.consulta.getPagado() != true) {
                               Toasty.warning(view.getContext(), "Esta pantalla se cerrara en " + millisUntilFinished / 1000 + " segundos", 1000, true).show();
                           }
                       } catch (Exception e) {
                            // no importa
                       }
                   }
               }
           }

           // On expiry with an unpaid consultation, the second run cancels it, and the first run
           // flips firstCounter and asks whether the user needs more time. A null shared
           // consultation or a paid one ends the timer silently.
           public void onFinish() {
               if(ConsultaStepperActivity.consulta!=null)
               if (ConsultaStepperActivity.consulta.getPagado() == false) {
                   if (!firstCounter) {
                       System.out.println("Termino el segundo conteo...");
                       cancelarConsulta(ConsultaStepperActivity.consulta);
                   } else {
                       System.out.println("Mostrando el dialog de esperar mas....");
                       firstCounter = false;
                       try {
                           // The dialog cannot be dismissed by back or outside touch. "Si"
                           // restarts the full 240 s countdown and "No, salir" cancels the
                           // consultation.
                           SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                   .setTitleText("Estás tardando demasiado")
                                   .setContentText("¿Necesitás más tiempo?")
                                   .setConfirmText("Si")
                                   .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                       @Override
                                       public void onClick(SweetAlertDialog sDialog) {
                                           sDialog.dismiss();
                                           // cancel followed by start restarts the timer from
                                           // 240000 ms.
                                           Count.cancel();
                                           Count.start();
                                       }
                                   })
                                   .setCancelButton("No, salir", new SweetAlertDialog.OnSweetClickListener() {
                                       @Override
                                       public void onClick(SweetAlertDialog sDialog) {
                                           sDialog.dismiss();
                                           cancelarConsulta(ConsultaStepperActivity.consulta);
                                       }
                                   });
                           dialog.setCancelable(false);
                           try {
                               dialog.show();
                           } catch (Exception e) {

                           }
                           // If the user picked an electronic method (id below 99), the countdown
                           // restarts at once while the dialog stays open. Otherwise, including
                           // metodoPago null or id 99, a 10 s timer cancels the consultation if
                           // the dialog is still unanswered. Example: metodoPago null leads to
                           // cancellation ten seconds after the dialog appears unless the user
                           // taps a button.
                           if (ConsultaStepperActivity.consulta != null  && metodoPago != null && metodoPago.getIdMetodoPago() != null && metodoPago.getIdMetodoPago() < 99) {
                               Count.cancel();
                               Count.start();
                           } else {
                               new CountDownTimer(10000, 1000) {
                                   public void onTick(long millisUntilFinished) {

                                   }

                                   public void onFinish() {
                                       // isShowing is false once the user has answered, so an
                                       // answered dialog is never cancelled by this timer.
                                       if (dialog.isShowing()) {
                                           cancelarConsulta(ConsultaStepperActivity.consulta);
                                           dialog.dismiss();

                                       }
                                   }
                               }.start();
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               }
           }
       };
    }

    /**
     * Stops the countdown, shows a progress dialog, sets ConsultaStepperActivity.activo to false
     * and releases the receiver and polling service. It then asks the server to set the
     * consultation's state to 5. On success it resets the shared consultation and goes to
     * HomeActivity. On failure it shows an error and stays on this screen with the countdown
     * already stopped.
     */
    private void cancelarConsulta(ConsultaMedicaDTO consulta) {
        try {
            if (Count != null)
                Count.cancel();
            AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Cancelando la consulta....").build();
            dialog.show();
            System.out.println("Cancelando la consulta...");
            ConsultaStepperActivity.activo = false;
            // unregisterReceiver throws when the receiver is not registered, for example after
            // payment or when the balance covered the price. The empty catch lets the cancellation
            // go on.
            try {
                getActivity().unregisterReceiver(uiUpdated);
                getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
            } catch (Exception e) {

            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ConsultaManager consultaManager = new ConsultaManager();
                        // Runs on the worker thread. The consultation id is read from the argument
                        // passed in, not from the static field, which is replaced a few lines
                        // later.
                        consultaManager.actualizarEstadoConsulta(consulta.getIdConsultaMedica(), 5l);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toasty.info(getContext(), "La consulta fue cancelada", 3000, true).show();
                                // Replaces the shared consultation with an empty object, so later
                                // readers of the static field no longer see this consultation.
                                ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
                                Intent intent = new Intent(getContext(), HomeActivity.class);
                                startActivity(intent);
                                getActivity().finish();

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toasty.error(getContext(), "No se pudo cancelar la consulta, favor vuelva a intentar", 2000, true).show();
                            }
                        });
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Left empty; verifyStep already shows the warning toast for each error it returns.
     */
    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Precondition: onCompleteClicked calls this only when the consultation is marked paid. It
     * sends the consultation to verificacionPreConsulta on a worker thread. An "OK" answer
     * replaces the shared consultation with the server's copy and opens the session. Any other
     * answer shows the server's error text, and an exception shows a generic retry message.
     */
    private void verificarConsulta(ConsultaMedicaDTO consulta) {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Iniciando la consulta....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsultaManager consultaManager = new ConsultaManager();
                    final Respuesta respuesta = consultaManager.verificacionPreConsulta(consulta);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Uses a case-sensitive equals, so only the exact string "OK" counts
                            // as success here.
                            if (respuesta.getEstado().equals("OK")) {
                                ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                                irConsultaMedica();
                            } else {
                                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getResources().getString(R.string.dialog_atention))
                                        .setContentText(respuesta.getError()).setConfirmText(getResources().getString(R.string.aceptar)).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.dialog_atention))
                                    .setContentText("No se pudo iniciar la consulta, favor vuelva a intentar").setConfirmText(getResources().getString(R.string.aceptar)).show();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Stops the countdown, the receiver and the polling service; exceptions are ignored because
     * any of them may already be released. A consultation medium with id 2 goes through
     * getSessionId to video, and any other id opens ChatActivity in a new task and finishes this
     * activity.
     */
    private void irConsultaMedica() {
        try {
            Count.cancel();
            getActivity().unregisterReceiver(uiUpdated);
            getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
        } catch (Exception e) {

        }
        // Reads the consultation that verificarConsulta just replaced with the server's copy.
        if (ConsultaStepperActivity.consulta.getMedioConsulta().getIdMedioConsulta() == 2) {
            getSessionId();
        } else {
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Fetches the session for the consultation id on a worker thread and dismisses the progress
     * dialog on the UI thread once the call returns. On "OK" (any case) it opens VideoActivity;
     * otherwise it shows a connection error toast. Exceptions are only printed.
     */
    private void getSessionId() {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Obteniendo session....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoManager videoManager = new VideoManager();
                    final Respuesta respuesta = videoManager.getSessionId(ConsultaStepperActivity.consulta.getIdConsultaMedica());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    });

                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        System.out.println(respuesta.getDatos());
                        // The session goes into VideoActivity's static field before startActivity,
                        // so it is already set when that activity starts.
                        VideoActivity.mySession = (SessionOpentokDTO) respuesta.getDatos();
                        Intent intent = new Intent(getContext(), VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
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
     * Lists the methods from MetodoPagoRepo.getMetodosPagoBancard. With autoDismiss and cancelable
     * both false, only explicit dismiss calls close the dialog. Seleccionar needs a positive id.
     * It then sets metodoPago, starts polling and branches: 17 opens MediosPagoActivity, 9 starts
     * the checkout flow and 16 asks for a phone number. Any other positive id sets the method and
     * starts polling but leaves the dialog open.
     */
    private void modalFormaPago(){
        new MaterialDialog.Builder(getContext())
                .title("Seleccione el método")
                .titleColor(getContext().getResources().getColor(R.color.colorPrimaryDark))
                .adapter(new MetodosPagoPagoparAdapter(MetodoPagoRepo.getMetodosPagoBancard(), getView()), null)
                .positiveText("Seleccionar")
                .negativeText("Cancelar")
                .autoDismiss(false)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        if (idMetodoSeleccionado > 0) {
                            System.out.println("INICIANDO EL SERVICIO 2");
                            try {
                                metodoPago = new MetodoPagoDTO(new Long(idMetodoSeleccionado));
                                // The service is started and the receiver registered on every
                                // accepted selection, even if onSelected already did it.
                                getActivity().startService(new Intent(getContext(), VerificarPagoConsultaService.class));
                                getActivity().registerReceiver(uiUpdated, new IntentFilter("CONSULTA_PAGADA"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (idMetodoSeleccionado == 17) {
                                dialog.dismiss();
                                Intent intent = new Intent(getContext(), MediosPagoActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } else if (idMetodoSeleccionado == 9) {
                                tipoPago = "Checkout";
                                portalPago(idMetodoSeleccionado);

                                dialog.dismiss();

                            } else if (idMetodoSeleccionado == 16) {
                                // The picker closes before the phone dialog opens. The phone
                                // dialog also uses autoDismiss false, so it stays open until a
                                // valid number is entered or the user cancels.
                                tipoPago = "Zimple";
                                dialog.dismiss();
                                new MaterialDialog.Builder(getContext())
                                        .title("Billetera zimple")
                                        .content("Ingrese el numero de celular vinculado a su billetera Zimple.")
                                        .negativeText(R.string.cancelar)
                                        .positiveText("Aceptar")
                                        .autoDismiss(false)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .inputType(InputType.TYPE_CLASS_NUMBER)
                                        .input("Numero de celular(09xxxxx)", "", new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                // The number must be exactly 10 characters:
                                                // "0981123456" passes, while a 9-digit entry shows a
                                                // warning and leaves the dialog open.
                                                if (input.length() != 10) {
                                                    Toasty.warning(getContext(), "La longitud es invalida", 2000, true).show();
                                                    return;
                                                }
                                                // The phone number travels to the server in
                                                // comprobantePago through portalPago's
                                                // actualizarConsulta call. It is cleared again after
                                                // a successful payment request or a failed save.
                                                ConsultaStepperActivity.consulta.setComprobantePago(input.toString());
                                                System.out.println("Comprabante: " + ConsultaStepperActivity.consulta.getComprobantePago());
                                                System.out.println("Id metodo " + idMetodoSeleccionado);
                                                portalPago(idMetodoSeleccionado);
                                                dialog.dismiss();
                                            }
                                        }).show();

                            }
                        } else {
                            Toast.makeText(getContext(), "Seleccione un metodo de pago", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // Cancel closes the picker. If the balance covers the price, balance payment is
            // selected again and marked paid. In every case card1 gets a flat primary colour,
            // which replaces its rounded background.
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                if (LoginData.getDashboard().getCuenta().getSaldo().intValue() >= ConsultaStepperActivity.consulta.getPrecio().intValue()) {
                    metodoPago = new MetodoPagoDTO(99l);
                    ConsultaStepperActivity.consulta.setPagado(true);
                    card2.setBackground(shapeAccent);
                    card2.setCardElevation(8);
                }
                card1.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
            }

        }).show();
    }

    /**
     * Saves the current consultation with actualizarConsulta on a worker thread. On "OK" it copies
     * only the returned id into the shared consultation, then on the UI thread closes the spinner
     * and starts the payment request. On failure it clears comprobantePago and shows "Error al
     * grabar la consulta". Exceptions are only printed.
     */
    private void portalPago(final Integer idmetodo) {

        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Aguarde...").build();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsultaManager consultaManager = new ConsultaManager();
                    // dto points to the same object as the static field at this moment. The later
                    // setComprobantePago(dto.getComprobantePago()) changes something only if the
                    // static field was replaced in between.
                    final ConsultaMedicaDTO dto = ConsultaStepperActivity.consulta;
                    final Respuesta respuesta = consultaManager.actualizarConsulta(dto);
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        ConsultaMedicaDTO datos = (ConsultaMedicaDTO) respuesta.getDatos();
                        ConsultaStepperActivity.consulta.setIdConsultaMedica(datos.getIdConsultaMedica());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });
                                ConsultaStepperActivity.consulta.setComprobantePago(dto.getComprobantePago());
                                pagarConsultaBancard(idmetodo);
                            }
                        });
                    } else {
                        // Clearing the phone number stops a failed attempt from carrying it into
                        // the next save.
                        ConsultaStepperActivity.consulta.setComprobantePago(null);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Error al grabar la consulta", Toast.LENGTH_LONG).show();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });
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
     * Handles CONSULTA_PAGADA broadcasts. The intent must carry extras, because getExtras() is
     * dereferenced before the boolean "pagado" is read. The value is copied to the shared
     * consultation even when false. When true, it stops the countdown, unregisters itself, stops
     * polling and locks the cards and voucher controls so no further payment can be started.
     */
    private BroadcastReceiver uiUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean pagado = intent.getExtras().getBoolean("pagado");
            System.out.println("Esta pagado " + pagado);
            if (ConsultaStepperActivity.consulta != null)
                ConsultaStepperActivity.consulta.setPagado(pagado);
            if (pagado) {
                Count.cancel();
                Toasty.success(getContext(), "La consulta fue abonada", 2000, true).show();
                // After this, the unregister calls in cancelarConsulta, irConsultaMedica and
                // onDestroy throw, and each swallows the exception in its try block.
                getActivity().unregisterReceiver(uiUpdated);
                getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));

                card2.setClickable(false);
                card2.setFocusable(false);
                card2.setCardElevation(8);
                card2.setBackground(shapeDisabled);
                // Looks up the icon and label inside card1 through the root view; R.id.text is the
                // same view as textCard1.
                ImageView check = view.findViewById(R.id.image_avatar);
                TextView t = view.findViewById(R.id.text);
                check.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_white_24dp));
                t.setText("¡Abonado!");

                card1.setClickable(false);
                card1.setFocusable(false);
                card1.setEnabled(false);
                card1.setBackground(shapeAccent);

                //Voucher
                btnVoucher.setFocusable(false);
                btnVoucher.setClickable(false);
                btnVoucher.setEnabled(false);
                checkVoucher.setEnabled(false);
                checkVoucher.setClickable(false);
                checkVoucher.setFocusable(false);
                codigo.setEnabled(false);
                codigo.setFocusable(false);

            }
        }
    };

    /**
     * Uses a non-cancelable spinner while the consultation is sent to iniciandoConsulta. On "OK"
     * it stores the server's copy and starts the countdown, so the countdown only runs for a
     * consultation the server accepted. A refusal or an exception shows a non-cancelable alert
     * whose only button goes to HomeActivity and finishes this activity.
     */
    private void iniciandoConsulta() {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Configurando...").setCancelable(false).build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Respuesta respuesta = new ConsultaManager().iniciandoConsulta(ConsultaStepperActivity.consulta);
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        // Assigned on the worker thread before anything is posted, so the UI
                        // action below already sees the new consultation.
                        ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Called from the UI thread, the inner runOnUiThread runs its
                                // action at once.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Count.start();
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing()) dialog.dismiss();
                                        SweetAlertDialog alerta = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText(getContext().getResources().getString(R.string.atencion))
                                                .setContentText("El médico no está disponible, otro paciente está en proceso de consulta. Favor, intente más tarde")
                                                .setConfirmText("Aceptar")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                });
                                        alerta.setCancelable(false);
                                        alerta.show();
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) dialog.dismiss();
                            SweetAlertDialog alerta = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getContext().getResources().getString(R.string.atencion))
                                    .setContentText("No se pudo iniciar la consulta, favor vuelva a intentar")
                                    .setConfirmText("Aceptar")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                            alerta.setCancelable(false);
                            alerta.show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Looks up coupons on a worker thread for the partner from CredentialValues and the
     * consultation's speciality. On "OK" with a non-empty list, the first coupon's code goes into
     * codigo. A null or empty list and a non-"OK" answer both show the same "no coupons" toast.
     * Exceptions are only printed.
     */
    private void getCupones() {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Obteniendo el informacion del cupón....").build();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CuponManager manager = new CuponManager();
                    final Respuesta respuesta = manager.getCuponesByPartner(CredentialValues.getIdPartner(), ConsultaStepperActivity.consulta.getEspecialidad().getIdEspecialidad());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")) {
                                List<CuponDTO> cupones = (List<CuponDTO>) respuesta.getDatos();
                                if (cupones != null && !cupones.isEmpty()) {
                                    cupon = cupones.get(0);
                                    // lo agregamos al texto
                                    codigo.setText(cupon.getCodigoCupon());
                                } else {
                                    Toasty.info(getContext(), "No tienes cupones disponibles para este aliado y/o especialidad", Toast.LENGTH_LONG, true).show();
                                }
                            } else {
                                Toasty.info(getContext(), "No tienes cupones disponibles para este aliado y/o especialidad", Toast.LENGTH_LONG, true).show();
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
     * Checks the code against the consultation id on the server. A true result marks the
     * consultation paid with method 98, stores the code and disables the coupon controls and both
     * cards. A false result or a non-"OK" answer shows a warning and sets the button to -1, its
     * error state.
     */
    private void validarCupon(final String textCodigo) {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Validando el cupón...").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CuponManager manager = new CuponManager();
                    // Needs the consultation id that iniciandoConsulta stored, so a coupon can
                    // only be validated after the server has registered the consultation.
                    final Respuesta respuesta = manager.validarCupon(textCodigo, ConsultaStepperActivity.consulta.getIdConsultaMedica());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")) {
                                boolean valido = (Boolean) respuesta.getDatos();
                                if (valido) {
                                    ConsultaStepperActivity.consulta.setPagado(true);
                                    metodoPago = new MetodoPagoDTO(98l);
                                    ConsultaStepperActivity.consulta.setCodigoCupon(textCodigo);
                                    checkVoucher.setClickable(false);
                                    checkVoucher.setFocusable(false);
                                    codigo.setClickable(false);
                                    codigo.setFocusable(false);
                                    btnVoucher.setClickable(false);
                                    btnVoucher.setProgress(100);
                                    btnVoucher.setText("OK");

                                    card1.setClickable(false);
                                    card2.setClickable(false);
                                    card1.setEnabled(false);
                                    card2.setEnabled(false);
                                    card2.setCardElevation(8);
                                    card2.setBackground(shapeDisabled);
                                    card1.setCardElevation(8);
                                    card1.setBackground(shapeDisabled);
                                    ConsultaStepperActivity.consulta.setPagado(true);
                                    Toasty.success(getContext(), "¡Cupón válido! Ya puedes consultar con tu médico.", Toast.LENGTH_LONG, true).show();
                                    // After 2000 ms, on the Timer's own thread, pagado and method
                                    // 98 are assigned again. Both therefore hold the coupon result
                                    // two seconds later, even if something changed them in that
                                    // window.
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            ConsultaStepperActivity.consulta.setPagado(true);
                                            metodoPago = new MetodoPagoDTO(98l);
                                        }
                                    };
                                    new Timer().schedule(task, 2000);
                                } else {
                                    Toasty.warning(getContext(), "Número de cupón erróneo o no válido", Toast.LENGTH_LONG, true).show();
                                    btnVoucher.setProgress(-1);
                                }
                            } else {
                                Toasty.warning(getContext(), "Número de cupón erróneo o no válido", Toast.LENGTH_LONG, true).show();
                                btnVoucher.setProgress(-1);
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
     * Requests a payment for the consultation and the chosen method id on a worker thread. On "OK"
     * it clears comprobantePago and reads the payment reply: status "error" shows a message, and
     * any other status opens SingleBuyActivity. A non-"OK" answer shows "Error al pagar la
     * consulta". Exceptions are only printed.
     */
    private void pagarConsultaBancard(final Integer idmetodo) {

        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Aguarde...").build();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BancardManager bm = new BancardManager();
                    Respuesta respuesta = bm.pagarConsultaOcasional(ConsultaStepperActivity.consulta, new Long(idmetodo));
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        ConsultaStepperActivity.consulta.setComprobantePago(null);
                        System.out.println(respuesta.getDatos().toString());
                        RespuestaBancard datos = (RespuestaBancard) respuesta.getDatos();
                        if (datos.getStatus().equalsIgnoreCase("error")) {
                            // An error status must carry at least one message; only the first
                            // one's key is checked, without regard to case.
                            MessageBancardDTO msgBancard = datos.getMessages().get(0);
                            if (msgBancard.getKey().equalsIgnoreCase("InvalidOperationError")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new MaterialDialog.Builder(getContext())
                                                .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                                                .title("No se puede repetir esta accion")
                                                .content("Favor, cancele esta consulta y vuelva a intentarlo")
                                                .titleColor(getContext().getResources().getColor(R.color.colorPrimaryDark))
                                                .positiveText("Aceptar")
                                                .show();
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });

                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.error(getContext(), "Error al pagar la consulta", 2000, true).show();
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });

                            }
                        } else {
                            // Started from the worker thread with FLAG_ACTIVITY_NEW_TASK. It
                            // passes the reply's process_id and the tipoPago chosen in the picker.
                            Intent intent = new Intent(getContext(), SingleBuyActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("process_id", datos.getProcess_id());
                            intent.putExtra("tipo", tipoPago);
                            startActivity(intent);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.error(getContext(), "Error al pagar la consulta", 2000, true).show();
                                if (dialog.isShowing())
                                    dialog.dismiss();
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
     * Never calls callback.goToNextStep, so the stepper does not advance from this step by itself.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * The stepper library calls this only after verifyStep returned null, so metodoPago has an id
     * here. For id 99 it checks the balance again and marks the consultation paid. It then stores
     * the method in the consultation and calls verificarConsulta if paid, or shows a "not paid"
     * alert. negativeText is set twice, and the later R.string.no is the one shown.
     */
    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        new MaterialDialog.Builder(getContext())
                .title("¿Consultar ahora?")
                .positiveText("Si, Consultar.")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        System.out.println("METODO PAGO: " + metodoPago.getIdMetodoPago());
                        System.out.println("PAGADO: " + ConsultaStepperActivity.consulta.getPagado());
                        if (metodoPago.getIdMetodoPago() == 99) {

                            // Example: balance 200000 and price 150000 mark the consultation paid.
                            // Balance 100000 leaves pagado unchanged, and the alert follows if it
                            // was false.
                            if (LoginData.getDashboard().getCuenta().getSaldo().intValue() >= ConsultaStepperActivity.consulta.getPrecio().intValue())
                                ConsultaStepperActivity.consulta.setPagado(true);
                        }
                        ConsultaStepperActivity.consulta.setMetodoPago(metodoPago);
                        if (ConsultaStepperActivity.consulta.getPagado())
                            verificarConsulta(ConsultaStepperActivity.consulta);
                        else {
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("la consulta no fue abonada")
                                    .setContentText("Abone en linea mediante tarjeta de credito o debito ")
                                    .setConfirmText(getResources().getString(R.string.aceptar))
                                    .show();
                        }
                    }
                })
                .negativeText(R.string.no)
                .show();
    }

    /**
     * Back does not go to the previous step, because the callback is never called. Confirming
     * cancels the whole consultation through cancelarConsulta, and declining just closes the
     * dialog.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.atencion))
                .content("¿Desea cancelar la consulta?")
                .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                .alwaysCallSingleChoiceCallback()
                .positiveText(getResources().getString(R.string.aceptar))
                .negativeText(getResources().getString(R.string.cancelar))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cancelarConsulta(ConsultaStepperActivity.consulta);
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen releases the countdown, the payment receiver and the polling service.
        if (Count != null)
            Count.cancel();
        // unregisterReceiver throws if the receiver was already removed after payment or never
        // registered; the empty catch keeps onDestroy going.
        try {
            getActivity().unregisterReceiver(uiUpdated);
        } catch (Exception e) {

        }
        // stopService does nothing when the service is not running, so this line can run whether
        // or not polling ever started.
        getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
    }
}
