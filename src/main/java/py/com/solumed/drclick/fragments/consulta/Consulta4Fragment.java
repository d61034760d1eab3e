/*
 * Shows the doctors available for the specialty and medium chosen in earlier steps, and stores the
 * doctor choice on the shared ConsultaStepperActivity.consulta. Each time the step is selected, it
 * starts two independent background threads. One fills the doctor list, and the other fetches the
 * service price for the specialty and partner, writing the price and service onto consulta.
 * verifyStep blocks progress until a doctor is set.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.adapters.consulta.MedicoAdapter;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.transaccion.ServicioDTO;
import py.com.solumed.drclick.network.manager.MedicoManager;
import py.com.solumed.drclick.network.manager.ServiciosManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class Consulta4Fragment extends Fragment implements BlockingStep {

    private Unbinder unbinder;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    MedicoAdapter adaptador;
    ArrayList<MedicoDTO> lista = new ArrayList<>();

    public Consulta4Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_consulta4, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void generarLineaLayoutVertical() {
        LinearLayoutManager lnlManager = new LinearLayoutManager(getContext());
        // LinearLayoutManager is vertical by default, so no orientation is set here.
        recycler.setLayoutManager(lnlManager);
    }

    public MedicoAdapter crearAdaptador(List<MedicoDTO> list) {
        // Stores the new adapter in the field and passes the context, not a view, to it.
        return adaptador = new MedicoAdapter(list, getContext());
    }

    public void inicializarAdaptadorRV(MedicoAdapter adaptador) {
        recycler.setAdapter(adaptador);
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.goToNextStep();
                    }
                }, 0);
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Unlike the specialty step, back always returns to the previous step.
        callback.goToPrevStep();
    }

    @Override
    public VerificationError verifyStep() {
        // A null return lets the stepper advance; the step passes only when consulta holds a
        // doctor.
        if (ConsultaStepperActivity.consulta.getMedico() == null) {
            return new VerificationError("Elija una opcion");
        }
        return null;
    }

    @Override
    public void onSelected() {
        // Both loads run concurrently with no ordering between them, and only getData shows a
        // loading dialog.
        getData();
        obtenerPrecio();
        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // The spinner is switched off before getData starts its thread, so the
                        // check below finds it already off.
                        refresh.setRefreshing(false);
                        getData();
                        if(refresh.isRefreshing()) refresh.setRefreshing(false);
                    }
                }
        );
    }


    @Override
    public void onError(VerificationError error) {
        Toast.makeText(getContext(), "Selecciones una opcion", Toast.LENGTH_LONG).show();
    }

    private void getData() {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Obteniendo los medicos disponibles...").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MedicoManager manager = new MedicoManager();
                    // Reads the specialty and medium from consulta, so both must be set by earlier
                    // steps; a null in either throws, and the catch then shows an error toast.
                    lista = (ArrayList<MedicoDTO>) manager.getMedicosDisponibles(ConsultaStepperActivity.consulta.getEspecialidad().getIdEspecialidad(), ConsultaStepperActivity.consulta.getMedioConsulta().getIdMedioConsulta());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            List<MedicoDTO> listaActual = lista;
                            // An empty result only shows a toast and leaves any adapter from an
                            // earlier load in place.
                            if (listaActual.size() == 0) {
                                Toast.makeText(getContext(), "No hay ningun médico disponible", Toast.LENGTH_SHORT).show();
                            } else {
                                // Copies each doctor into a fresh list with its selection mark
                                // cleared; for example, two doctors returned yield an adapter over
                                // those two, both unmarked.
                                lista = new ArrayList<>();
                                for (MedicoDTO e : listaActual) {
                                    e.setTouched(false);
                                    lista.add(e);
                                }

                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(lista));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getContext(), "No se pudo obtener los médicos, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }


            }
        }).start();
    }

    /**
     * Failures are reported with a toast only for a non-OK status; exceptions are only printed,
     * and consulta then keeps its earlier price and service.
     */
    private void obtenerPrecio() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServiciosManager serviciosManager = new ServiciosManager();
                    Respuesta respuesta = serviciosManager.getServicioByEspecialidad(ConsultaStepperActivity.consulta.getEspecialidad().getIdEspecialidad(), CredentialValues.getIdPartner());
                    if (respuesta.getEstado().equals("OK")) {
                        ServicioDTO servicioDTO = (ServicioDTO) respuesta.getDatos();
                        // Written from the background thread into the shared consulta,
                        // independently of which doctor is chosen.
                        ConsultaStepperActivity.consulta.setPrecio(servicioDTO.getPrecioUnitario());
                        ConsultaStepperActivity.consulta.setServicio(servicioDTO);
                    } else {
                        // Toasts must be shown from the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Ocurrio un error al recuperar el precio", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
