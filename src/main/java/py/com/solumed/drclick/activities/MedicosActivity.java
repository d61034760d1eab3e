package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.FiltroEspecialidadAdapter;
import py.com.solumed.drclick.adapters.ListMedicosAdapter;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.network.manager.MedicoManager;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.repo.EspecialidadRepo;

public class MedicosActivity extends BaseActivity {
    
    /**
     * Static cache shared across instances of this screen; inicializar checks it to decide whether
     * to fetch.
     */
    public static ArrayList<MedicoDTO> listaMedicos = new ArrayList<>();
    
    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;
    
    @BindView(R.id.recycler)
    RecyclerView recycler;
    
    @BindView(R.id.recycler_especialidades)
    RecyclerView recyclerEspecialidades;
    
    @BindView(R.id.resultado)
    TextView resultado;
    
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    
    /**
     * Null until the doctors are loaded. The search listeners check it, or catch the failure,
     * before filtering.
     */
    ListMedicosAdapter adaptador;
    
    /**
     * Always created right after adaptador, in inicializarAdaptadorRV.
     */
    FiltroEspecialidadAdapter filtroAdaptador;
    
    ArrayList<EspecialidadDTO> especialidades = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }
    
    @Override
    public void inicializar() {
        toolbarConfig("Plantel médico", null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The new ArrayList takes the insert at index 0 without changing the repo's list object,
        // but it holds the same EspecialidadDTO objects.
        especialidades = new ArrayList<>(EspecialidadRepo.getEspecialidades());
        especialidades.add(0, new EspecialidadDTO(new Long(0), "TODOS", true, true));
        if (listaMedicos.isEmpty()) {
            getData();
        } else {
            System.out.println();
            for (int i = 0; i < especialidades.size(); i++) {
                especialidades.get(i).setTouched(false);
            }
            especialidades.get(0).setTouched(true);
            generarLineaLayoutVertical();
            inicializarAdaptadorRV(crearAdaptador(listaMedicos));
        }
        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }
    
    @Override
    public void setListeners() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once, because getData shows its own progress
                // dialog.
                refresh.setRefreshing(false);
                getData();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // An empty query removes the text filter. A null adaptador (list not loaded yet) is
                // skipped in both cases.
                if (newQuery.length() == 0) {
                    if (adaptador != null) {
                        adaptador.filter(null);
                        mSearchView.hideProgress();
                        mSearchView.clearSuggestions();
                    }
                } else if (adaptador != null) {
                    mSearchView.showProgress();
                    // Clearing before applying means the new text replaces the previous filter
                    // instead of adding to it.
                    adaptador.filter(null);
                    adaptador.filter(newQuery);
                    for (int i = 0; i < especialidades.size(); i++) {
                        especialidades.get(i).setTouched(false);
                    }
                    especialidades.get(0).setTouched(true);
                    filtroAdaptador.notifyDataSetChanged();
                    mSearchView.hideProgress();
                }
            }
        });
        mSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
                // Nothing to clear before the list has loaded.
                if (adaptador == null) {
                    return;
                }
                mSearchView.showProgress();
                adaptador.filter(null);
                mSearchView.hideProgress();
                for (int i = 0; i < especialidades.size(); i++) {
                    especialidades.get(i).setTouched(false);
                }
                especialidades.get(0).setTouched(true);
                filtroAdaptador.notifyDataSetChanged();
                mSearchView.clearSuggestions();
                mSearchView.clearSearchFocus();
            }
        });
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                System.out.println("onSuggestionClicked");
            }
            
            @Override
            public void onSearchAction(String query) {
                // If the list has not loaded yet, adaptador is null. The resulting
                // NullPointerException is caught and printed, so submitting a search does nothing.
                try {
                    mSearchView.showProgress();
                    adaptador.filter(query);
                    mSearchView.hideProgress();
                    mSearchView.clearSuggestions();
                    for (int i = 0; i < especialidades.size(); i++) {
                        especialidades.get(i).setTouched(false);
                    }
                    especialidades.get(0).setTouched(true);
                    filtroAdaptador.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_medicos;
    }
    
    public void generarLineaLayoutVertical() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }
    
    /**
     * The adapter gets its own ArrayList holding the same MedicoDTO entries, not the static list
     * object itself.
     */
    public ListMedicosAdapter crearAdaptador(ArrayList<MedicoDTO> lista) {
        adaptador = new ListMedicosAdapter(new ArrayList<>(lista), getApplicationContext());
        return adaptador;
    }
    
    public void inicializarAdaptadorRV(ListMedicosAdapter adaptador) {
        recycler.setAdapter(adaptador);
        generarLineaLayoutHorizontal();
        // crearAdaptador2 hands the current adaptador to the filter adapter, so this must run
        // after crearAdaptador. Each call rebuilds and reattaches the specialty row as well.
        inicializarAdaptadorRV2(crearAdaptador2(especialidades));
    }
    
    public void generarLineaLayoutHorizontal() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerEspecialidades.setLayoutManager(llm);
    }
    
    public FiltroEspecialidadAdapter crearAdaptador2(ArrayList<EspecialidadDTO> lista) {
        // The filter adapter receives especialidades itself, not a copy, so the touched changes
        // made in this activity show after notifyDataSetChanged.
        filtroAdaptador = new FiltroEspecialidadAdapter(lista, getApplicationContext(), adaptador);
        return filtroAdaptador;
    }
    
    public void inicializarAdaptadorRV2(FiltroEspecialidadAdapter adaptador) {
        recyclerEspecialidades.setAdapter(adaptador);
    }
    
    @Override
    public void onBackPressed() {
        // Back only finishes. listaMedicos stays filled for the next visit.
        finish();
    }
    
    /**
     * The dialog is shown on the UI thread, the request runs on a worker thread, and results come
     * back through runOnUiThread. The partner id is always 1. If getAllByPartner throws, the
     * dialog is dismissed and the same error toast is shown.
     */
    private void getData() {
        AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).setMessage("Obteniendo medicos....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MedicoManager mm = new MedicoManager();
                    Respuesta resp = mm.getAllByPartner(new Long(1));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Any estado other than "OK" only shows the error toast, and the
                            // current list and adapters are left as they were.
                            if (resp.getEstado().equals("OK")) {
                                // The cast is unchecked. The result replaces the static cache,
                                // which is why a refresh also changes what later instances show.
                                listaMedicos = (ArrayList<MedicoDTO>) resp.getDatos();
                                for (int i = 0; i < especialidades.size(); i++) {
                                    especialidades.get(i).setTouched(false);
                                }
                                especialidades.get(0).setTouched(true);
                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(listaMedicos));
                            } else {
                                Toast.makeText(getApplicationContext(), "Ocurrio un error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Ocurrio un error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
    
}
