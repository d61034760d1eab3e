/*
 * Shows the specialties a patient can choose in the consultation stepper. Each time the step is
 * selected, it fetches the available and the busy specialties for the current partner on a
 * background thread. It fills two lists: a selectable one, and a second one that is shown only
 * when busy entries exist. All step state lives in the static ConsultaStepperActivity.consulta,
 * which onCreateView seeds and verifyStep checks for a specialty. Network calls run on plain
 * threads, and view updates are posted back with runOnUiThread; consultarGuardia and getSessionId
 * chain a consultation request into a chat or video screen.
 */
package py.com.solumed.drclick.fragments.consulta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ChatActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.adapters.consulta.EspecialidadAdapter;
import py.com.solumed.drclick.adapters.consulta.EspecialidadOcupadaAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.EspecialidadManager;
import py.com.solumed.drclick.network.manager.VideoManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.repo.MiembroRepo;

/**
 * As a BlockingStep, the stepper hands this fragment a callback on next and back clicks, and it
 * changes step only when that callback is invoked.
 */
public class Consulta3Fragment extends Fragment implements BlockingStep {

    /**
     * Root view kept from onCreateView because both adapter factories pass it to their adapters.
     */
    private View view;
    private Unbinder unbinder;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.recycler1)
    RecyclerView recycler1;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.refreshHelper)
    LinearLayout refreshHelper;
    @BindView(R.id.text_titulo_ocupado)
    TextView textTituloOcupado;
    @BindView(R.id.text_descripcion_ocupado)
    TextView textDescripcionOcupado;

    EspecialidadAdapter adaptador;
    Button btnRefrescar;
    /**
     * Backs the available-specialty adapter; getData replaces it with a fresh ArrayList on each
     * load instead of clearing it, so an adapter built earlier keeps its own old list.
     */
    ArrayList<EspecialidadDTO> lista = new ArrayList<>();

    EspecialidadOcupadaAdapter adaptadorOcupadas;
    /**
     * Assigned straight from the server payload by a cast, so after a load it can be null.
     */
    ArrayList<EspecialidadDTO> listaOcupadas = new ArrayList<>();

    public Consulta3Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_consulta3, container, false);
        // Binding must happen before the next line, because refreshHelper is one of the injected
        // fields.
        unbinder = ButterKnife.bind(this, view);
        btnRefrescar = refreshHelper.findViewById(R.id.btn_refrescar);
        // Each time the view is created, the medium is set to video call (id 2) when none was chosen
        // yet, and the partner is set to the current one, overwriting any earlier value. Id 2 is the
        // same value consultarGuardia checks to choose video over chat.
        if (ConsultaStepperActivity.consulta.getMedioConsulta() == null)
            ConsultaStepperActivity.consulta.setMedioConsulta(new MedioConsultaDTO(2l, "Videollamada", R.drawable.icons8_video_call_40, false));
        ConsultaStepperActivity.consulta.setPartner(new PartnerDTO(CredentialValues.getIdPartner()));
        // Debug output of the member count that decides the two branches below and in
        // onBackClicked.
        System.out.println(" Miembros " + MiembroRepo.getMiembros().size());
        // With exactly one member, the person is filled from the logged-in user, so no member
        // choice is needed; with more members the person is left as it was.
        if (MiembroRepo.getMiembros().size() == 1) {
            ConsultaStepperActivity.consulta.setPersona(CredentialValues.getLoginData().getUsuario().getPersona());
        }
        return view;
    }

    /**
     * Builds a new vertical layout manager on every call; getData calls it on each load before
     * setting a new adapter.
     */
    public void generarLineaLayoutVertical() {
        LinearLayoutManager lnlManager = new LinearLayoutManager(getContext());
        lnlManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(lnlManager);
    }

    /**
     * Stores the new adapter in the field as well as returning it, so later code can reach the
     * adapter currently on screen.
     */
    public EspecialidadAdapter crearAdaptador(List<EspecialidadDTO> list) {
        return adaptador = new EspecialidadAdapter(list, view);
    }

    public void inicializarAdaptadorRV(EspecialidadAdapter adaptador) {
        recycler.setAdapter(adaptador);
    }


    public void generarLineaLayoutVertical1() {
        LinearLayoutManager lnlManager = new LinearLayoutManager(getContext());
        lnlManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler1.setLayoutManager(lnlManager);
    }

    /**
     * Same pattern as crearAdaptador, for the busy list shown in recycler1.
     */
    public EspecialidadOcupadaAdapter crearAdaptador1(List<EspecialidadDTO> list) {
        return adaptadorOcupadas = new EspecialidadOcupadaAdapter(list, view);
    }

    public void inicializarAdaptadorRV1(EspecialidadOcupadaAdapter adaptador) {
        recycler1.setAdapter(adaptador);
    }


    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // Posting with a zero delay on the calling thread's looper runs goToNextStep after the
        // current click handling has returned, not inside it.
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
        // A single member means no earlier choice step is offered: back asks for confirmation and,
        // on accept, opens HomeActivity and finishes this activity; otherwise it simply goes to
        // the previous step.
        if (MiembroRepo.getMiembros().size() == 1) {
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
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent home = new Intent(Consulta3Fragment.this.getActivity(), HomeActivity.class);
                            startActivity(home);
                            Consulta3Fragment.this.getActivity().finish();
                        }
                    })
                    .show();
        } else {
            callback.goToPrevStep();
        }
    }

    @Override
    public VerificationError verifyStep() {
        // A null return lets the stepper advance, so the step passes only once a specialty has
        // been stored on the shared consulta.
        if (ConsultaStepperActivity.consulta.getEspecialidad() == null) {
            return new VerificationError("Elija una opcion");
        }
        return null;
    }

    @Override
    public void onSelected() {
        // Loads data on every selection rather than in onCreateView, so returning to this step
        // refetches both lists.
        getData();
        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Registering again on each selection replaces the earlier listener instead of stacking
        // another one.
        refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is turned off before the load starts; getData only starts a
                        // thread and returns, so the check after it runs before any result
                        // arrives.
                        refresh.setRefreshing(false);
                        getData();
                        if(refresh.isRefreshing()) refresh.setRefreshing(false);
                    }
                }
        );
        btnRefrescar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh.setRefreshing(true);
                getData();
                if(refresh.isRefreshing()) refresh.setRefreshing(false);
            }
        });
    }


    @Override
    public void onError(VerificationError error) {
        Toast.makeText(getContext(), "Selecciones una opcion", Toast.LENGTH_LONG).show();
    }

    private void getData() {
        // The loading dialog is created on the calling (UI) thread and dismissed from whichever
        // result runnable is posted back.
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(getContext()).setTheme(R.style.spots).setMessage("Obteniendo las especialidades disponibles...").build();

        // Any exception from show is swallowed so that the fetch below still starts.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    EspecialidadManager manager = new EspecialidadManager();
                    final Respuesta res = manager.getEspecialidadesDisponibles(CredentialValues.getIdPartner());
                    // The busy list is requested only when the available list came back OK, and
                    // both requests finish on this thread before any UI work is posted.
                    if (res.getEstado().equalsIgnoreCase("OK")) {


                        final Respuesta resOcupadas = manager.getEspecialidadesOcupadas(CredentialValues.getIdPartner());


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The payload is cast unchecked; for example, a null or empty list
                                // takes the warning branch, while three items take the else branch
                                // and fill lista with those three.
                                List<EspecialidadDTO> listaActual = (List<EspecialidadDTO>) res.getDatos();
                                System.out.println("Lista de especialidades disponibles " + (listaActual == null ? 0 : listaActual.size()));
                                if (listaActual == null || listaActual.size() == 0) {

                                    // Shows the retry panel whose button calls getData again.
                                    refreshHelper.setVisibility(View.VISIBLE);
                                    lista = new ArrayList<>();

                                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Nuestros médicos están ocupados en estos momentos")
                                            .setContentText("Favor, refresque la listaMedicos en unos minutos")
                                            .setConfirmText("Aceptar")
                                            .showCancelButton(true)
                                            .show();

                                } else {
                                    refreshHelper.setVisibility(View.GONE);
                                    lista = new ArrayList<>();
                                    for (EspecialidadDTO e : listaActual) {
                                        // Clears any earlier selection mark on each item before it
                                        // is shown.
                                        e.setTouched(false);
                                        lista.add(e);
                                    }
                                }
                                // Runs in both branches, so an empty result replaces any earlier
                                // items with an empty adapter.
                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(lista));

                            }
                        });
                        // Runs on the background thread right after the first runnable is posted;
                        // when the status is not OK, the busy views keep whatever state they had
                        // before.
                        if (resOcupadas.getEstado().equalsIgnoreCase("OK")) {
                            // Assigned off the UI thread; the posted runnable below reads the
                            // field, not a local copy.
                            listaOcupadas = (ArrayList<EspecialidadDTO>) resOcupadas.getDatos();
                            System.out.println("Lista de especialidades ocupadas " + listaOcupadas);
                            if (listaOcupadas != null && !listaOcupadas.isEmpty()) {
                                System.out.println("Mostrar ocupadas");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textDescripcionOcupado.setVisibility(View.VISIBLE);
                                        textTituloOcupado.setVisibility(View.VISIBLE);
                                        recycler1.setVisibility(View.VISIBLE);
                                        generarLineaLayoutVertical1();
                                        inicializarAdaptadorRV1(crearAdaptador1(listaOcupadas));
                                    }
                                });
                            } else {
                                System.out.println("Ocultando especialidades ocupadas");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textDescripcionOcupado.setVisibility(View.GONE);
                                        textTituloOcupado.setVisibility(View.GONE);
                                        recycler1.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    } else {

                        // When the available list fails with a non-OK status, the retry panel and
                        // a warning appear, while both lists keep their previous contents.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                                refreshHelper.setVisibility(View.VISIBLE);


                                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Nuestros médicos estan en consultorio en estos momentos")
                                        .setContentText("Favor, refresque la listaMedicos en unos minutos")
                                        .setConfirmText("Aceptar")
                                        .showCancelButton(true)
                                        .show();

                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity returns null once the fragment is detached, so posting is
                    // skipped in that case.
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            refreshHelper.setVisibility(View.VISIBLE);

                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("No se pudo obtener las especialidades")
                                    .setContentText("Favor, vuelva a intentar")
                                    .setConfirmText("Aceptar")
                                    .showCancelButton(true)
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the assembled consultation to the server; context must be a ConsultaStepperActivity,
     * because results are posted through it.
     */
    private void consultarGuardia(final ConsultaMedicaDTO consulta, final Context context) {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(context).setTheme(R.style.spots).setMessage("Iniciando la consulta....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsultaManager consultaManager = new ConsultaManager();
                    final Respuesta respuesta = consultaManager.consultarGuardia(consulta);
                    ((ConsultaStepperActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")) {
                                // Replaces the shared consulta with the server's copy, so
                                // getSessionId below reads the id the server returned.
                                ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                                // Medium id 2 is the video choice seeded in onCreateView and leads
                                // to getSessionId; any other id opens the chat screen.
                                if (ConsultaStepperActivity.consulta.getMedioConsulta().getIdMedioConsulta() == 2) {
                                    getSessionId(context);
                                } else {
                                    Intent chat = new Intent(context, ChatActivity.class);
                                    chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(chat);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(context, "No hay medicos de guardia disponibles", Toast.LENGTH_SHORT).show();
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
     * Asks for a video session for the current consulta id, then opens VideoActivity or shows an
     * error toast.
     */
    private void getSessionId(final Context context) {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(context).setTheme(R.style.spots).setMessage("Obteniendo session....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoManager videoManager = new VideoManager();
                    final Respuesta sessionId = videoManager.getSessionId(ConsultaStepperActivity.consulta.getIdConsultaMedica());
                    ((ConsultaStepperActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guarded because the dialog may already have been dismissed before
                            // this runnable runs.
                            if (dialog.isShowing()) dialog.dismiss();
                        }
                    });
                    if (sessionId.getEstado().equalsIgnoreCase("OK")) {
                        System.out.println(sessionId.getDatos());
                        // The session is placed in a static field of VideoActivity before the
                        // intent is sent, so it is set by the time that activity starts.
                        VideoActivity.mySession = (SessionOpentokDTO) sessionId.getDatos();
                        Intent video = new Intent(context, VideoActivity.class);
                        video.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(video);
                        getActivity().finish();
                    } else {
                        ((ConsultaStepperActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Error al conectar el opentok", Toast.LENGTH_LONG).show();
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
