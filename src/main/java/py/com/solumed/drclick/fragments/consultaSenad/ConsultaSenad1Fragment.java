/*
 * First step of a stepper flow that asks whether the consultation is for the logged-in user or for
 * someone else. Two buttons set the yo and otro flags, recolor themselves and show or hide a
 * relationship dropdown. verifyStep checks those flags through checkValidation. onNextClicked then
 * copies the choice into the consulta object that ConsultaStepperActivity holds statically, and
 * advances the stepper, while back asks for confirmation before closing the activity.
 */
package py.com.solumed.drclick.fragments.consultaSenad;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.network.pojo.CredentialValues;

public class ConsultaSenad1Fragment extends Fragment implements BlockingStep {

    /**
     * Handle returned by ButterKnife.bind; its unbind nulls the bound view fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.selectParentezco)
    MaterialBetterSpinner selectParentezco;
    @BindView(R.id.text_parentezco)
    TextView textParentezco;
    @BindView(R.id.frameParentezco)
    FrameLayout frameParentezco;
    @BindView(R.id.botonYo)
    Button botonYo;
    @BindView(R.id.botonOtro)
    Button botonOtro;

    /**
     * Dropdown entries, filled from the parentezco string array resource.
     */
    ArrayAdapter<String> pAdapter;

    /**
     * Both flags are false until a button is pressed, so checkValidation fails at first; each
     * click sets one flag true and the other false.
     */
    private boolean yo = false, otro = false;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_consulta_senad1, container, false);
        // Binding must happen before any annotated view field is used below, since they are null
        // until then.
        unbinder = ButterKnife.bind(this, rootView);

        pAdapter = new ArrayAdapter<>(rootView.getContext(),
                android.R.layout.simple_dropdown_item_1line,
                getContext().getResources().getStringArray(R.array.parentezco));
        selectParentezco.setAdapter(pAdapter);

        botonOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yo = false;
                otro = true;
                // The chosen button takes the accent color and the other reverts to primary, so
                // the current choice stays visible.
                botonOtro.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorAccent));
                botonYo.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorPrimary));

                // The relationship dropdown, its label and its frame are shown only for the
                // other-person choice, the only case that stores a relationship.
                selectParentezco.setVisibility(View.VISIBLE);
                textParentezco.setVisibility(View.VISIBLE);
                frameParentezco.setVisibility(View.VISIBLE);
            }
        });

        botonYo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                yo = true;
                otro = false;
                botonYo.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorAccent));
                botonOtro.setBackgroundColor(view.getContext().getResources().getColor(R.color.colorPrimary));

                // GONE rather than INVISIBLE, so the hidden relationship block takes no layout
                // space.
                selectParentezco.setVisibility(View.GONE);
                textParentezco.setVisibility(View.GONE);
                frameParentezco.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // For yo the logged-in user's persona is stored; otherwise only the relationship text is
        // stored, and persona is not set in this method.
        if (yo) {
            ConsultaStepperActivity.consulta.setPersona(CredentialValues.getLoginData().getUsuario().getPersona());
        } else {
            ConsultaStepperActivity.consulta.setParentezco(selectParentezco.getText().toString());
        }

        // Posting with a zero delay runs goToNextStep on a later pass of the current thread's
        // message loop, not inside this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.goToNextStep();
            }
        }, 0L);

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // Negative only dismisses the dialog and stays on this step; positive finishes the hosting
        // activity, leaving the whole flow.
        new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.atencion))
                .content(getResources().getString(R.string.mensaje_salida))
                .titleColor(getContext().getResources().getColor(R.color.colorPrimaryDark))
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
                        getActivity().finish();
                    }
                }).show();
    }

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        if (!checkValidation()) {
            // A non-null error keeps the stepper on this step; onError then shows its own toast
            // text rather than this message.
            return new VerificationError("Elija una opcion");
        }
        return null;
    }

    @Override
    public void onSelected() {
        //update UI when this page is the next which is selected,
        // optional, depending of use the callbacks
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        // Shows a warning toast for 2000 ms with its icon.
        Toasty.warning(getContext(), "Seleccione una opcion", 2000, true).show();
    }

    //region Validaciones

    public boolean checkValidation() {

        // Passes when yo is chosen, or when otro is chosen and the dropdown text is non-empty; for
        // example, otro with nothing selected gives false, and neither button pressed gives false.
        if (yo || otro) {
            if (yo) {
                return true;
            } else {
                if (selectParentezco.getText().toString().length() != 0) {
                    return true;

                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    //endregion
}
