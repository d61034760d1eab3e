/*
 * Starts a new SENAD consultation flow in a stepper. inicializar wires the stepper adapter and
 * cancels any consultation with a server id left in the shared ConsultaStepperActivity.consulta.
 * It then replaces that consultation with a fresh, prepaid DTO that has a default account,
 * partner, state and video call medium, and resets the shared multimedia list. Both statics are
 * public, so other screens see these values. Leaving with back asks for confirmation, then cancels
 * the current consultation on the server and returns home.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stepstone.stepper.StepperLayout;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ConsultaSenadStepperAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EstadoConsultaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;

public class ConsultaSenadStepperActivity extends BaseActivity {

    @BindView(R.id.stepperLayout)
    StepperLayout mStepperLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Static and shared across the flow; inicializar swaps in a new empty list each time the
     * screen starts.
     */
    public static List<HistoricoPacienteMultimediaDTO> multimedia = new ArrayList<>();
    private ConsultaSenadStepperAdapter mStepperAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Llamame - SENAD", null);
        mStepperAdapter = new ConsultaSenadStepperAdapter(getSupportFragmentManager(), this);
        mStepperLayout.setAdapter(mStepperAdapter);
        // Only a consultation that already has a server id is cancelled; a DTO that was never
        // saved is simply dropped. The old object goes to cancelarConsulta before the static is
        // replaced, so the background identity check later sees a different object and leaves the
        // new DTO in place.
        if (ConsultaStepperActivity.consulta != null && ConsultaStepperActivity.consulta.getIdConsultaMedica() != null) {
            cancelarConsulta(ConsultaStepperActivity.consulta);
        }
        ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
        ConsultaStepperActivity.consulta.setPagado(true);
        ConsultaSenadStepperActivity.multimedia = new ArrayList<>();
        // Must come after the cancelarConsulta call above, which sets activo to false.
        ConsultaStepperActivity.activo = true;
        // This state of 6 is overwritten by the setEstadoConsulta call with 1 below, so the DTO
        // ends with state 1.
        ConsultaStepperActivity.consulta.setEstadoConsulta(new EstadoConsultaDTO(new Long(6L)));
        ConsultaStepperActivity.consulta.setCuenta(CredentialValues.getLoginData().getDashboard().getCuenta());
        ConsultaStepperActivity.consulta.setPartner(new PartnerDTO(new Long(2L))); // partner por defecto
        ConsultaStepperActivity.consulta.setEstadoConsulta(new EstadoConsultaDTO(new Long(1L)));
        ConsultaStepperActivity.consulta.setMedioConsulta(new MedioConsultaDTO(new Long(2L), "Videollamada", R.drawable.icons8_video_call_40, false)); // por defecto
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulta_senad_stepper;
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onBackPressed() {
        // Cancel only dismisses the dialog. Accept cancels the current consultation in the
        // background and goes home without waiting for the server.
        new MaterialDialog.Builder(ConsultaSenadStepperActivity.this)
                .title(getResources().getString(R.string.atencion))
                .content(getResources().getString(R.string.mensaje_salida))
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
                        Intent intent = new Intent(ConsultaSenadStepperActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Marks the flow inactive at once, then asks the server on a new thread to set the
     * consultation's state to 5. Errors are only printed, and the caller does not wait for the
     * request.
     */
    private void cancelarConsulta(final ConsultaMedicaDTO consulta) {
        System.out.println("Cancelando la consulta...");
        ConsultaStepperActivity.activo = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsultaManager consultaManager = new ConsultaManager();
                    consultaManager.actualizarEstadoConsulta(consulta.getIdConsultaMedica(), new Long(5L));
                    // The shared consulta is reset only after the status update returns without an
                    // exception, and only if it still holds the cancelled one (not a new one set up
                    // meanwhile).
                    if (ConsultaStepperActivity.consulta == consulta) ConsultaStepperActivity.consulta = new ConsultaMedicaDTO();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
