/*
 * Second step of the consultation stepper: it lists the account members from MiembroRepo in a
 * two-column grid, so the patient can be picked. It works on the same static
 * ConsultaStepperActivity.consulta as the first step, fills in a medium when none is set, and
 * verifyStep lets the user go on only after a person has been set there. Next and Back behave as
 * in the first step: Next advances, Back asks before leaving to HomeActivity.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.adapters.consulta.PacienteAdapter;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.repo.MiembroRepo;

public class Consulta2Fragment extends Fragment implements BlockingStep {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    PacienteAdapter adaptador;


    private Unbinder unbinder;

    public Consulta2Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consulta2, container, false);
        unbinder = ButterKnife.bind(this, view);

        generarLineaLayoutVertical();
        // The member list is taken once, when the view is created; later changes in MiembroRepo
        // appear only after the view is built again.
        inicializarAdaptadorRV(crearAdaptador(MiembroRepo.getMiembros()));

        // When no medium was chosen yet, this view sets id 2, "Videollamada"; a medium the first
        // step stored is kept.
        if (ConsultaStepperActivity.consulta.getMedioConsulta() == null)
            ConsultaStepperActivity.consulta.setMedioConsulta((new MedioConsultaDTO(new Long(2), "Videollamada", R.drawable.icons8_video_call_40, false)));

        return view;
    }


    /**
     * Two columns, so for example four members fill two rows.
     */
    public void generarLineaLayoutVertical() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        recycler.setLayoutManager(glm);
    }

    /**
     * Stores the adapter in adaptador as well as returning it.
     */
    public PacienteAdapter crearAdaptador(List<CuentaMiembroDTO> miembroList){
        adaptador = new PacienteAdapter(miembroList, getContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(PacienteAdapter adaptador){
        recycler.setAdapter(adaptador);

    }

    /**
     * Left empty, so the list is not reloaded when the step is shown again.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Passes once the shared consulta has a person, however it got there.
     */
    @Override
    public VerificationError verifyStep() {

        if(ConsultaStepperActivity.consulta.getPersona() == null) {
            VerificationError error = new VerificationError("Elija una opcion");
            return error;
        }  else {

            return null;
        }
    }


    /**
     * Shows a fixed message and ignores the text of the error from verifyStep.
     */
    @Override
    public void onError(VerificationError error) {

        Toast.makeText(getContext(), "Selecciones una opcion", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // Posting with 0 ms moves to the next step after the current click event has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.goToNextStep();
            }
        }, 0L);
    }

    /**
     * Left empty because completion is handled by a later step.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Does not go back to the medium step: confirming leaves the consultation for HomeActivity and
     * finishes the host, while Cancel only closes the dialog.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.atencion))
                .content(getResources().getString(R.string.mensaje_salida))
                .titleColor(getContext().getResources().getColor(R.color.colorPrimaryDark))
                .alwaysCallSingleChoiceCallback()
                .positiveText(getResources().getString(R.string.aceptar))
                .negativeText(getResources().getString(R.string.cancelar))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }).show();
    }
}
