/*
 * First step of the consultation stepper: it offers two fixed ways to consult, "Mensajeria" and
 * "Videollamada", in a two-column grid. The choice lives in the static
 * ConsultaStepperActivity.consulta shared by the steps, and verifyStep lets the user go on only
 * after a medium has been set there. Next advances through the callback, and Back asks for
 * confirmation before leaving to HomeActivity.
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

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.adapters.consulta.MedioConsultaAdapter;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;

public class Consulta1Fragment extends Fragment implements BlockingStep {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * Kept by crearAdaptador and then attached by inicializarAdaptadorRV.
     */
    MedioConsultaAdapter adaptador;

    private Unbinder unbinder;

    public Consulta1Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consulta1, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The options are built here, not loaded: id 1 "Mensajeria" and id 2 "Videollamada", each
        // with its icon and the flag false.
        List<MedioConsultaDTO> medioConsultaList = new ArrayList<>();
        medioConsultaList.add(new MedioConsultaDTO(new Long(1), "Mensajeria", R.drawable.icons8_chat_filled_50, false));
        medioConsultaList.add(new MedioConsultaDTO(new Long(2), "Videollamada", R.drawable.icons8_video_call_40, false));

        // With two columns both options sit side by side in a single row.
        generarLineaLayoutVertical();
        inicializarAdaptadorRV(crearAdaptador(medioConsultaList));

        return view;
    }


    /**
     * Despite the name, the layout is a grid of two columns.
     */
    public void generarLineaLayoutVertical() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        recycler.setLayoutManager(glm);
    }

    public MedioConsultaAdapter crearAdaptador(List<MedioConsultaDTO> medioConsultaList){
        adaptador = new MedioConsultaAdapter(medioConsultaList, getContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(MedioConsultaAdapter adaptador){
        recycler.setAdapter(adaptador);

    }

    /**
     * Left empty, so coming back to this step does not rebuild the options.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Reads the shared static consulta, so a medium set by any step counts, not only a tap in this
     * list.
     */
    @Override
    public VerificationError verifyStep() {

        if(ConsultaStepperActivity.consulta.getMedioConsulta() == null) {
            VerificationError error = new VerificationError("Elija una opcion");
            return error;
        } else {

            return null;
        }

    }


    /**
     * Called by the stepper when verifyStep returns an error; it always shows its own fixed text,
     * not the error's message.
     */
    @Override
    public void onError(VerificationError error) {

        Toast.makeText(getContext(), "Selecciones una opcion", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // A 0 ms delay still posts the step change to the message queue, so it runs after the
        // current click handling ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.goToNextStep();
            }
        }, 0L);
    }

    /**
     * Left empty because this is not the last step.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Never calls goToPrevStep: back from the first step means leaving the consultation, and it
     * happens only if the user confirms.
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
                        // On confirm it opens HomeActivity and finishes the host activity; Cancel
                        // only closes the dialog and keeps the user on this step.
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }).show();
    }
}
