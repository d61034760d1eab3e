package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.fragments.consulta.Consulta2Fragment;
import py.com.solumed.drclick.fragments.consulta.Consulta3Fragment;
import py.com.solumed.drclick.fragments.consulta.Consulta4Fragment;
import py.com.solumed.drclick.fragments.consulta.Consulta5Fragment;
import py.com.solumed.drclick.fragments.consulta.Consulta5PartnerFragment;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.repo.MiembroRepo;

/**
 * Steps of a consultation: patient (only when the account has more than one member; with one,
 * Consulta3Fragment takes the user as patient and its back leaves the flow), specialty, doctor,
 * and payment. The payment step is Consulta5Fragment for the default partner (id 1, or none) and
 * Consulta5PartnerFragment, which takes coupons only, for any other partner.
 * The steps are chosen once, when the adapter is built.
 */
public class ConsultaStepperAdapter extends AbstractFragmentStepAdapter {

    private static final int PACIENTE = 0;
    private static final int ESPECIALIDAD = 1;
    private static final int MEDICO = 2;
    private static final int PAGO = 3;

    private final List<Integer> pasos = new ArrayList<>();
    private final boolean partner;

    public ConsultaStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        if (MiembroRepo.getMiembros().size() > 1) {
            pasos.add(PACIENTE);
        }
        pasos.add(ESPECIALIDAD);
        pasos.add(MEDICO);
        pasos.add(PAGO);
        Long idPartner = CredentialValues.getIdPartner();
        partner = idPartner != null && idPartner.intValue() != 1;
    }

    @Override
    public Step createStep(int position) {
        switch (pasos.get(position)) {
            case PACIENTE:
                return new Consulta2Fragment();
            case ESPECIALIDAD:
                return new Consulta3Fragment();
            case MEDICO:
                return new Consulta4Fragment();
            default:
                return partner ? new Consulta5PartnerFragment() : new Consulta5Fragment();
        }
    }

    @Override
    public int getCount() {
        return pasos.size();
    }

    @Override
    public StepViewModel getViewModel(int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        if (position == 0) {
            builder.setBackButtonLabel(R.string.cancelar)
                    .setBackButtonStartDrawableResId(R.drawable.ic_close_primary_24dp);
        } else {
            builder.setBackButtonLabel(R.string.atras);
        }
        if (position == getCount() - 1) {
            // On the payment step the end button starts the consultation.
            builder.setEndButtonLabel("Consultar").setNextButtonEndDrawableResId(R.drawable.ic_check_white_24dp);
        } else {
            builder.setEndButtonLabel(R.string.siguiente);
        }
        return builder.create();
    }
}
