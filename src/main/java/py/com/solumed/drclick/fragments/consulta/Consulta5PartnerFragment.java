/*
 * Drives the last step of a stepper-based medical consultation, working on the consultation kept
 * in the static ConsultaStepperActivity.consulta and the static metodoPago. When the step is
 * shown, onSelected fills the summary, prefills a partner coupon and asks the server to start the
 * consultation; only an OK reply starts the Count timer. A coupon accepted by validarCupon or a
 * uiUpdated broadcast marks the consultation paid. Confirming then sends it to verificarConsulta,
 * which opens chat or video; back, timeout or refusal go through cancelarConsulta. Each network
 * call runs on its own thread and posts its UI work back to the main thread.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.CuponManager;
import py.com.solumed.drclick.network.manager.PartnerManager;
import py.com.solumed.drclick.network.manager.VideoManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.services.VerificarPagoConsultaService;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

import static py.com.solumed.drclick.activities.ConsultaStepperActivity.consulta;

/**
 * As a BlockingStep, the stepper calls verifyStep before moving on and hands completion to
 * onCompleteClicked. Several fields are static and outlive any one instance, so metodoPago and
 * hash keep their values across recreations of this step within the same process.
 */
public class Consulta5PartnerFragment extends Fragment implements BlockingStep {

    private Unbinder unbinder;

    @BindView(R.id.medico)
    TextView medico;
    @BindView(R.id.especialidad)
    TextView especialidad;
    @BindView(R.id.paciente)
    TextView paciente;
    @BindView(R.id.medio)
    TextView medio;
    @BindView(R.id.imagen_perfil)
    ImageView perfil;

    @BindView(R.id.btnVoucher)
    ActionProcessButton btnVoucher;
    @BindView(R.id.checkVoucher)
    Button checkVoucher;
    @BindView(R.id.codigo)
    EditText codigo;

    /**
     * Inflated root, also used by the countdown's ticks as the Context for warning toasts.
     */
    View view;
    /**
     * The 240-second countdown built in onSelected and started only after iniciandoConsulta gets
     * an OK reply. It is null until onSelected runs, which is why cancelarConsulta checks it.
     * Calling cancel then start on it runs a full 240 seconds again.
     */
    CountDownTimer Count;
    /**
     * Three rounded shapes (corner radius 12) in primary, accent and iron colors, built in
     * onCreateView.
     */
    GradientDrawable shape;
    GradientDrawable shapeAccent;
    GradientDrawable shapeDisabled;
    /**
     * True while the first run of Count is going. onFinish sets it to false before offering more
     * time, so the next finish of Count takes the cancel path and ticks in the last 20 seconds
     * start showing warnings.
     */
    Boolean firstCounter;

    private String tipoPago="Checkout";

    /**
     * Static payment method read by verifyStep and onCompleteClicked; validarCupon sets it to id
     * 98 when a coupon is accepted. Id 99 is treated apart: verifyStep lets it through without the
     * paid flag, and onCompleteClicked marks it paid when the account balance covers the price.
     */
    public static MetodoPagoDTO metodoPago;
    public static int idMetodoSeleccionado;
    /**
     * First coupon returned by getCuponesByPartner; its code is copied into the codigo field.
     */
    CuponDTO cupon;
    public static String hash="";

    @BindView(R.id.textFieldBoxes3)
    TextInputLayout textFieldBoxes3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout and the drawables are prepared here. Consultation data is loaded in
        // onSelected, which the stepper calls when this step becomes the visible one.
        view = inflater.inflate(R.layout.fragment_consulta5_1, container, false);
        unbinder = ButterKnife.bind(this, view);
        shape = new GradientDrawable();
        shape.setCornerRadius( 12 );
        shape.setColor(getContext().getResources().getColor(R.color.colorPrimary));

        shapeAccent = new GradientDrawable();
        shapeAccent.setCornerRadius( 12 );
        shapeAccent.setColor(getContext().getResources().getColor(R.color.colorAccent));

        shapeDisabled = new GradientDrawable();
        shapeDisabled.setCornerRadius( 12 );
        shapeDisabled.setColor(getContext().getResources().getColor(R.color.iron));

        return view;
    }

    /**
     * Never calls the callback, so the stepper does not advance from here; the step is finished
     * through onCompleteClicked.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * Asks for confirmation, then decides whether the consultation counts as paid and, if so,
     * verifies it with the server. Example: method 99, balance 150000 and price 120000 give 150000
     * >= 120000, so pagado becomes true and verificarConsulta runs; with a balance of 100000 the
     * flag stays as it was and, if false, a warning asks for a coupon code. The callback is never
     * invoked; navigation happens in irConsultaMedica.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        new MaterialDialog.Builder(getContext())
                .title("¿Consultar ahora?")
                .positiveText("Si, Consultar.")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        System.out.println("METODO PAGO: "+metodoPago.getIdMetodoPago());
                        System.out.println("PAGADO: "+consulta.getPagado());
                        // Balance and price are both turned into int values, so any fractional
                        // parts are dropped before the comparison.
                        if (metodoPago.getIdMetodoPago()==99){
                            if (LoginData.getDashboard().getCuenta().getSaldo().intValue()>=consulta.getPrecio().intValue()){
                                consulta.setPagado(true);
                            }
                        }
                        // The payment method is attached to the consultation before the paid
                        // check, so it is part of what verificarConsulta sends.
                        consulta.setMetodoPago(metodoPago);
                        if (consulta.getPagado()){
                            verificarConsulta(consulta);
                        }else{
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText( "la consulta no fue abonada" )
                                    .setContentText( "Ingrese su codigo de cupon ")
                                    .setConfirmText( getResources().getString( R.string.aceptar) )
                                    .show();
                        }
                    }
                })
                .negativeText(R.string.no)
                .show();
    }

    /**
     * Accepting cancels the consultation on the server and returns to home; declining only
     * dismisses the dialog. The callback is never called, so the stepper does not go back a step.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        new MaterialDialog.Builder(getContext())
                .title( getResources().getString(R.string.atencion) )
                .content("¿Desea cancelar la consulta?")
                .titleColor( getResources().getColor(R.color.colorPrimaryDark) )
                .alwaysCallSingleChoiceCallback()
                .positiveText( getResources().getString(R.string.aceptar))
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
                        cancelarConsulta(consulta);
                    }
                })
                .show();
    }

    /**
     * Returns null to allow the step, or a VerificationError together with a toast asking for
     * payment. Cases: no method or a null id gives an error; id 99 is allowed whatever pagado
     * says; any other id is allowed only when consulta.getPagado() is true, for example id 98
     * after a valid coupon.
     */
    @Override
    public VerificationError verifyStep() {
        System.out.println("PAGADO: "+consulta.getPagado());
        if (metodoPago == null || metodoPago.getIdMetodoPago()==null){
            Toasty.warning( getContext(), "Favor, abone la consulta mediante tarjetas de credito o debito", 2000, true).show();
            VerificationError error = new VerificationError("Elija un metodo de pago");
            return error;
        }else{
            System.out.println("METODO PAGO: "+metodoPago.getIdMetodoPago());
            if (metodoPago.getIdMetodoPago()!=99 && !consulta.getPagado()){
                Toasty.warning( getContext(), "Favor, abone la consulta para continuar", 2000, true).show();
                VerificationError error = new VerificationError("Favor abone la consulta para continuar");
                return error;
            }else{
                return null;
            }
        }

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Runs each time the step is shown: fetches a coupon, fills the summary views, wires both
     * voucher buttons, starts server setup and builds a new Count. iniciandoConsulta posts its
     * Count.start to the main thread's queue, and that queue cannot run until this method returns,
     * so by then Count already holds the timer built below.
     */
    @Override
    public void onSelected() {

        getCuponesByPartner();

        // The medio text set here is replaced a few lines down by the partner description, so the
        // partner name is what the user finally sees.
        paciente.setText(consulta.getPersona().getNombreapellido());
        medico.setText(consulta.getMedico().getTratamiento()+" "+consulta.getMedico().getPersona().getNombreapellido());
        especialidad.setText(consulta.getEspecialidad().getDescripcion());
        medio.setText(consulta.getMedioConsulta().getDescripcion());
        // On ActionProcessButton, progress 0 shows the idle state, values from 1 to 99 show
        // progress, 100 shows complete and -1 shows the error state.
        btnVoucher.setMode(ActionProcessButton.Mode.ENDLESS);
        btnVoucher.setProgress(0);

        // Picasso loads the patient photo asynchronously from the URL built by
        // Utilities.obtenerImagen, using the same person icon as the placeholder and on error.
        Picasso.get()
                .load(Utilities.obtenerImagen(consulta.getPersona().getImg(), null))
                .placeholder(R.drawable.icono_personas_04)
                .error(R.drawable.icono_personas_04)
                .into(perfil);

        // The partner is looked up by the id held in CredentialValues, while the coupon lookup
        // uses consulta.getPartner().
        medio.setText(PartnerManager.getByID(CredentialValues.getIdPartner()).getDescripcion());

        // Re-runs the coupon lookup, which refills codigo with the first available coupon code.
        checkVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getCuponesByPartner();


            }
        });

        // Acts only when the field has text. validarCupon returns as soon as its thread starts, so
        // the -1 set right after is what shows until the server reply sets 100 or -1.
        btnVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation.hasText(codigo)){
                    btnVoucher.setProgress(1);

                    validarCupon(codigo.getText().toString().trim());

                    btnVoucher.setProgress(-1);
                }
            }
        });

        // Count only starts if this server call answers OK; otherwise the user is sent home.
        iniciandoConsulta();

        /*
        Ahora habilitar un timer que controla el tiempo del chat, para que cuando expire y no tenga pago
        lo mande a la pantalla anterior pues no hay forma de que continue.
         */

        // * Dos timer consecutivos


        firstCounter = true;
        // 240000 ms is four minutes, with a tick every second. The two consecutive timers in the
        // comment above are this one object run twice, with firstCounter telling the runs apart.
        Count = new CountDownTimer(240000, 1000) {

            // Warnings appear only in the second run, only in its last 20 seconds and only while
            // unpaid; at 15000 ms left the toast reads 15 segundos. Exceptions are swallowed so a
            // detached view cannot stop the ticking.
            public void onTick(long millisUntilFinished) {

                System.out.println(firstCounter+" - "+millisUntilFinished);

                if (!firstCounter){
                    if (millisUntilFinished<20000){
                        try {
                            if (!consulta.getPagado()){
                                Toasty.warning( view.getContext(), "Esta pantalla se cerrara en "+(millisUntilFinished/1000)+""+" segundos", 1000, true).show();
                            }
                        }catch (Exception e){
                            // Nothing
                        }
                    }
                }
            }

            // An unpaid consultation at the end of the second run is cancelled; at the end of the
            // first run the user is asked whether more time is needed.
            public void onFinish() {

                if (consulta == null){
                    return;
                }

                if (!consulta.getPagado()){
                    if (!firstCounter){
                        // ES EL SEGUNDO COUNTDOWNTIMER
                        System.out.println("Termino el segundo conteo...");
                        cancelarConsulta(consulta);
                    }else{
                        //ES EL PRIMER COUNTDOWNTIMER
                        System.out.println("Mostrando el dialog de esperar mas....");
                        // Set before the dialog, so any restart of Count counts as the second run.
                        firstCounter = false;

                        try {

                            // Si restarts Count for another 240 seconds; No, salir cancels at
                            // once. setCancelable(false) keeps the back key from closing the
                            // dialog without a choice.
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Estás tardando demasiado")
                                    .setContentText("¿Necesitás más tiempo?")
                                    .setConfirmText("Si")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {

                                            sDialog.dismiss();
                                            Count.cancel();
                                            Count.start();
                                        }
                                    })
                                    .setCancelButton("No, salir", new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            cancelarConsulta(consulta);
                                        }
                                    });
                            pDialog.setCancelable(false);

                            // show can throw when the window is gone; that failure is ignored and
                            // the timing logic below still runs.
                            try{
                                pDialog.show();
                            }catch (Exception e){}

                            // With a method id below 99, Count restarts at once without waiting
                            // for an answer. Otherwise, for example when metodoPago is null, a
                            // 10-second timer cancels the consultation if the dialog is still
                            // open.
                            if (consulta!=null && metodoPago!=null && metodoPago.getIdMetodoPago()<99){
                                Count.cancel();
                                Count.start();
                            }else{
                                // Si el metodo de Pago no fue utilizado entonces cancelar en 10 segundos por falta de tiempo
                                new CountDownTimer(10000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        // Nothing, just wait
                                    }

                                    public void onFinish() {
                                        // Either button dismisses the dialog, so once the user has
                                        // answered, this check leaves the timer with nothing to
                                        // do.
                                        if (pDialog.isShowing()){
                                            cancelarConsulta(consulta);
                                            pDialog.dismiss();
                                        }

                                    }
                                }.start();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * The parameter shadows the static import of the same name. On OK the shared consultation is
     * replaced with the server's copy and irConsultaMedica follows; any other state shows
     * respuesta.getError(). An exception shows a retry message, but only while the fragment still
     * has an activity.
     */
    private void verificarConsulta(ConsultaMedicaDTO consulta) {

        AlertDialog loading = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Iniciando la consulta....")
                .build();

        loading.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    ConsultaManager cManager = new ConsultaManager();
                    Respuesta respuesta = cManager.verificacionPreConsulta(consulta);

                    // Dialogs and views may only be touched on the main thread, so the reply is
                    // handled there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            loading.dismiss();

                            if (respuesta.getEstado().equals("OK")){

                                // Writing the static field lets irConsultaMedica and the next
                                // screens read the server's version of the consultation.
                                ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();

                                irConsultaMedica();

                            }else{
                                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText( getResources().getString(R.string.dialog_atention))
                                        .setContentText( respuesta.getError() )
                                        .setConfirmText( getResources().getString( R.string.aceptar) )
                                        .show();
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText( getResources().getString(R.string.dialog_atention))
                                    .setContentText( "No se pudo iniciar la consulta, favor vuelva a intentar" )
                                    .setConfirmText( getResources().getString( R.string.aceptar) )
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stops payment tracking before leaving: cancels Count, unregisters uiUpdated and stops
     * VerificarPagoConsultaService. unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, and the empty catch swallows that. The exception also skips
     * any remaining steps in the try.
     */
    private void irConsultaMedica() {
        try {
            Count.cancel();
            getActivity().unregisterReceiver(uiUpdated);
            getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
        }catch (Exception e){}
        // Medium id 2 first needs a video session from getSessionId. Any other id opens
        // ChatActivity in a new task and finishes this activity.
        if (consulta.getMedioConsulta().getIdMedioConsulta()==2){
            getSessionId();
        }else{
            Intent mIntent = new Intent(getContext(), ChatActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            getActivity().finish();
        }
    }

    /**
     * Requests a session for the consultation id on a background thread and dismisses the spinner
     * on the main thread once the reply arrives. On OK the session goes into the static
     * VideoActivity.mySession before that activity is started; otherwise a toast reports the
     * error. Exceptions are only logged.
     */
    private void getSessionId(){
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Obteniendo session....")
                .build();

        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    VideoManager videoManager = new VideoManager();
                    Respuesta respuesta = videoManager.getSessionId(consulta.getIdConsultaMedica());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }
                    });

                    // Compared without regard to case, unlike the equals("OK") checks in
                    // verificarConsulta and the coupon methods.
                    if (respuesta.getEstado().equalsIgnoreCase("OK")){
                        System.out.println(respuesta.getDatos());
                        VideoActivity.mySession = (SessionOpentokDTO) respuesta.getDatos();
                        Intent openTokIntent = new Intent(getContext(), VideoActivity.class);
                        openTokIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( openTokIntent );
                        getActivity().finish();
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Error al conectar el opentok", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Registers the start of the consultation under a spinner that cannot be cancelled. Any non-OK
     * state is shown to the user as the doctor being busy, with a single button that goes to
     * HomeActivity and finishes this activity. An exception does the same with a retry message.
     */
    private void iniciandoConsulta(){
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Configurando...")
                .setCancelable(false)
                .build();

        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ConsultaManager manager = new ConsultaManager();
                    Respuesta respuesta = manager.iniciandoConsulta(consulta);
                    if (respuesta.getEstado().equalsIgnoreCase("OK")){
                        // Because of the static import, this writes
                        // ConsultaStepperActivity.consulta on the background thread, before the UI
                        // work is posted.
                        consulta = (ConsultaMedicaDTO) respuesta.getDatos();

                        // runOnUiThread called from the main thread runs its action at once, so
                        // the inner block runs directly inside the outer one.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Starting the timer here makes the four minutes count
                                        // from the server's confirmation, not from when the step
                                        // was shown.
                                        Count.start();

                                        if (dialog.isShowing()){
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (dialog.isShowing()){
                                            dialog.dismiss();
                                        }

                                        SweetAlertDialog alerta = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                                        alerta.setTitleText( getContext().getResources().getString(R.string.atencion) )
                                                .setContentText( "El médico no está disponible, otro paciente está en proceso de consulta. Favor, intente más tarde" )
                                                .setConfirmText( "Aceptar" )
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                        sweetAlertDialog.dismiss();
                                                        Intent home = new Intent(getActivity(), HomeActivity.class);
                                                        startActivity(home);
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
                }catch (Exception e){
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }

                            SweetAlertDialog alerta = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                            alerta.setTitleText( getContext().getResources().getString(R.string.atencion) )
                                    .setContentText( "No se pudo iniciar la consulta, favor vuelva a intentar" )
                                    .setConfirmText( "Aceptar" )
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            sweetAlertDialog.dismiss();
                                            Intent home = new Intent(getActivity(), HomeActivity.class);
                                            startActivity(home);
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
     * Looks up coupons for the consultation's partner and specialty. On OK with a non-empty list,
     * the first coupon is kept and its code prefilled in codigo; an empty list, a null list and a
     * non-OK state all show the same info toast. Nothing is validated or applied here; that takes
     * validarCupon. Exceptions are only logged.
     */
    private void getCuponesByPartner(){
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Obteniendo el informacion del cupón....")
                .build();

        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    CuponManager manager = new CuponManager();
                    Respuesta respuesta = manager.getCuponesByPartner(consulta.getPartner().getIdPartner(),
                            consulta.getEspecialidad().getIdEspecialidad());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")){
                                // Unchecked cast: with state OK, getDatos is taken to hold a List
                                // of CuponDTO.
                                List<CuponDTO> list = (List<CuponDTO>) respuesta.getDatos();
                                if (list != null && !list.isEmpty()){
                                    cupon = list.get(0);
                                    codigo.setText(cupon.getCodigoCupon());
                                }else{
                                    Toasty.info(getContext(),
                                            "No tienes cupones disponibles para este aliado y/o especialidad",
                                            Toast.LENGTH_LONG, true).show();
                                }
                            }else{
                                Toasty.info(getContext(),
                                        "No tienes cupones disponibles para este aliado y/o especialidad",
                                        Toast.LENGTH_LONG, true).show();
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Validates the entered code against the consultation id. A reply of OK with true marks the
     * consultation paid, attaches the code, sets metodoPago to id 98, locks the inputs and shows
     * the button as complete. A false result or a non-OK state shows an invalid-code warning and
     * the error state.
     */
    private void validarCupon(String textCodigo){
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .setTheme(R.style.spots)
                .setMessage("Validando el cupón...")
                .build();

        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    CuponManager manager = new CuponManager();
                    Respuesta respuesta = manager.validarCupon(textCodigo, consulta.getIdConsultaMedica());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            if (respuesta.getEstado().equals("OK")){
                                if ((boolean)respuesta.getDatos()){
                                    consulta.setPagado(true);

                                    // Id 98 passes verifyStep because it is not 99 and pagado has
                                    // just been set to true.
                                    metodoPago = new MetodoPagoDTO(new Long(98));
                                    consulta.setCodigoCupon(textCodigo);
                                    checkVoucher.setClickable(false);
                                    checkVoucher.setFocusable(false);
                                    codigo.setClickable(false);
                                    codigo.setFocusable(false);
                                    btnVoucher.setClickable(false);
                                    btnVoucher.setProgress(100);
                                    btnVoucher.setText("OK");
                                    consulta.setPagado(true);


                                    Toasty.success(getContext(), "¡Cupón válido! Ya puedes consultar con tu médico.", Toast.LENGTH_LONG, true).show();

                                    // Two seconds later the paid flag and method are written again
                                    // on the Timer's own thread. They therefore end up set even if
                                    // something in between changed them, such as a uiUpdated
                                    // broadcast carrying pagado false.
                                    TimerTask tarea = new TimerTask() {
                                        @Override
                                        public void run() {
                                            consulta.setPagado(true);
                                            metodoPago = new MetodoPagoDTO(new Long(98));
                                        }
                                    };

                                    new Timer().schedule(tarea, 2000);

                                }else{
                                    Toasty.warning(getContext(), "Número de cupón erróneo o no válido", Toast.LENGTH_LONG, true).show();
                                    btnVoucher.setProgress(-1);
                                }
                            }else{
                                Toasty.warning(getContext(), "Número de cupón erróneo o no válido", Toast.LENGTH_LONG, true).show();
                                btnVoucher.setProgress(-1);
                            }
                        }
                    });


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Receives payment status broadcasts and copies the pagado extra into the consultation.
     * Bundle.getBoolean returns false when the extra is missing, and getExtras must not be null.
     * When pagado is true it stops Count, unregisters itself, stops VerificarPagoConsultaService
     * and disables the voucher controls, so no coupon can be entered after payment.
     */
    private BroadcastReceiver uiUpdated= new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean pagado = intent.getExtras().getBoolean("pagado");
            System.out.println("Esta pagado "+pagado);

            if (consulta!=null){
                consulta.setPagado(pagado);
            }
            if (pagado){

                // With Count cancelled, no further warnings appear and no automatic cancellation
                // happens once payment has arrived.
                Count.cancel();
                Toasty.success( getContext(), "La consulta fue abonada", 2000, true).show();
                getActivity().unregisterReceiver(uiUpdated);
                getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Cancels Count, shows a spinner, clears ConsultaStepperActivity.activo and stops payment
     * tracking, then sets status id 5 for the consultation on the server from a background thread.
     * On success the user goes to HomeActivity and this activity finishes; on failure an error
     * toast asks to retry and the user stays on this step. The outer try keeps setup errors from
     * reaching callers such as the timer's onFinish.
     */
    private void cancelarConsulta(ConsultaMedicaDTO consulta){
        try {

            if (Count != null){
                Count.cancel();
            }

            AlertDialog dialog = new SpotsDialog.Builder()
                    .setContext(getContext())
                    .setTheme(R.style.spots)
                    .setMessage("Cancelando la consulta....")
                    .build();

            dialog.show();

            System.out.println("Cancelando la consulta...");
            ConsultaStepperActivity.activo = false;

            // Cancellation can follow an earlier self-unregister by uiUpdated, so the exception
            // from a second unregister is expected here and swallowed.
            try {
                getActivity().unregisterReceiver(uiUpdated);
                getActivity().stopService(new Intent(getContext(), VerificarPagoConsultaService.class));
            }catch (Exception e){

            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{

                        ConsultaManager manager = new ConsultaManager();
                        manager.actualizarEstadoConsulta(consulta.getIdConsultaMedica(), new Long(5));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toasty.info( getContext(), "La consulta fue cancelada", 3000, true).show();
                                // A fresh empty DTO keeps the static field non-null for whatever
                                // reads it next.
                                ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
                                Intent mIntent = new Intent(getContext(), HomeActivity.class);
                                startActivity(mIntent);
                                getActivity().finish();
                            }
                        });

                    }catch (Exception e){
                        e.printStackTrace();
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toasty.error( getContext(), "No se pudo cancelar la consulta, favor vuelva a intentar", 2000, true).show();
                            }
                        });
                    }
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
