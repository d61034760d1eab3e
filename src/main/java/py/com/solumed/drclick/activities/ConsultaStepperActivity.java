/*
 * Runs the medical-consultation booking stepper and keeps the booking being built, its multimedia
 * list and an active flag in public static fields. inicializar wires the adapter and resets that
 * shared state, first moving a leftover booking from state 6 to state 5. Leaving through the back
 * button asks for confirmation. It then sends the same state change for the current booking on a
 * worker thread and returns to HomeActivity.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ConsultaStepperAdapter;
import py.com.solumed.drclick.fragments.consulta.Consulta5Fragment;
import py.com.solumed.drclick.fragments.consulta.Consulta5PartnerFragment;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EstadoConsultaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;

public class ConsultaStepperActivity extends BaseActivity {


    /**
     * Shared booking state: consulta is replaced on every inicializar and may also be replaced by
     * the cancellation thread, so readers should fetch it again instead of holding on to an old
     * reference.
     */
    public static ConsultaMedicaDTO consulta;
    public static List<HistoricoPacienteMultimediaDTO> multimedia = new ArrayList<>();
    /**
     * Turns true at the end of inicializar and false as soon as cancelarConsulta starts, before
     * the server call has finished.
     */
    public static boolean activo;
    private ConsultaStepperAdapter mStepperAdapter;

    @BindView(R.id.stepperLayout)
    StepperLayout mStepperLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulta_stepper;
    }


    @Override
    public void inicializar() {
        toolbarConfig("Consulta médica", null);
        mStepperAdapter = new ConsultaStepperAdapter(getSupportFragmentManager(), this);
        mStepperLayout.setAdapter(mStepperAdapter);
        // A booking left over from an earlier run that already has a server id and is still
        // being set up (state 6) is set to state 5 before a fresh one is created; a consultation
        // already started or past (opened from the history) is left as it is.
        if (consulta != null && consulta.getIdConsultaMedica() != null && consulta.getEstadoConsulta() != null
                && new Long(6).equals(consulta.getEstadoConsulta().getIdEstadoConsulta())) {
            cancelarConsulta(consulta);
        }
        // The payment choices held statically by Consulta5Fragment and Consulta5PartnerFragment
        // are cleared so the new booking starts without one.
        Consulta5Fragment.metodoPago = null;
        Consulta5PartnerFragment.metodoPago = null;
        // The new booking starts unpaid, in state 6 and tied to the logged-in account; this state
        // 6 is what the check above looks for on the next inicializar.
        consulta = new ConsultaMedicaDTO();
        consulta.setPagado(false);
        multimedia = new ArrayList<>();
        activo = true;
        consulta.setEstadoConsulta(new EstadoConsultaDTO(new Long(6)));
        // Needs login data with a dashboard to be present; nothing in this chain of calls is
        // checked for null.
        consulta.setCuenta(CredentialValues.getLoginData().getDashboard().getCuenta());
    }


    @Override
    public void setListeners() {

    }

    @Override
    public void onBackPressed() {


        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.atencion))
                .content(getResources().getString(R.string.mensaje_salida))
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
                        // The booking is cancelled before HomeActivity starts, but the server
                        // update runs in the background and is not waited for.
                        cancelarConsulta(consulta);
                        Intent i = new Intent(ConsultaStepperActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                })
                .show();

    }

    /**
     * Marks the activity inactive right away, then sends state 5 for the given booking's id on a
     * new thread so the UI is not blocked. The parameter is final, so the thread compares against
     * the booking it cancelled rather than whatever the static field holds later.
     */
    private void cancelarConsulta(final ConsultaMedicaDTO consulta) {
        System.out.println("Cancelando la consulta...");
        activo = false;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    new ConsultaManager().actualizarEstadoConsulta(consulta.getIdConsultaMedica(), new Long(5));
                    // The static consultation is replaced only if the state update returned
                    // without throwing and it still holds the cancelled one (a new booking may
                    // have been set up meanwhile). Failures are just printed.
                    if (ConsultaStepperActivity.consulta == consulta) ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
