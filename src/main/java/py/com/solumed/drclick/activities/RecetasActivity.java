/*
 * Shows the signed-in account's prescriptions in a pull-to-refresh list. getData fetches
 * consultations on a background thread through ConsultaManager. It then filters them on the UI
 * thread to those whose history has at least one detail, and stores them in the static lista.
 * Because lista outlives the activity, a later opening shows it without a new request. First load
 * and each swipe both go through getData, which then rebuilds the layout manager and adapter from
 * lista.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.BindView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.RecetaAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class RecetasActivity extends BaseActivity {
    /**
     * Static, so every instance shares it and it survives finish(); inicializar fetches only when
     * it is empty, so a fetch that keeps nothing is repeated on the next opening.
     */
    public static ArrayList<ConsultaMedicaDTO> lista = new ArrayList<>();
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recetas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Mis Recetas",null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Example: on first launch lista is empty and getData runs; on a later launch with 3
        // cached prescriptions, they are shown at once with no request.
        if (lista.isEmpty()){
            getData();
        }else {
            generarLineaLayoutVertical();
            inicializarAdaptadorRV(crearAdaptador(lista));
        }
        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void setListeners() {
        // Each swipe starts a new fetch; the swipe spinner is stopped at once, and progress is
        // shown by the dialog that getData opens.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh.setRefreshing(false);
                getData();
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    public void generarLineaLayoutVertical() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    RecetaAdapter adaptador;
    public RecetaAdapter crearAdaptador(ArrayList<ConsultaMedicaDTO> list) {
        adaptador = new RecetaAdapter(list, getApplicationContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(RecetaAdapter adaptador) {
        recycler.setAdapter(adaptador);
    }

    private void getData() {

        // Shown on the UI thread before the worker starts; each outcome below dismisses it: the OK
        // branch, the non-OK branch and the exception handler.
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Obteniendo Recetas....")
                .build();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConsultaManager cm = new ConsultaManager();
                    // The request runs off the UI thread; its result is only used inside
                    // runOnUiThread, because widgets may be touched only from the UI thread.
                    final Respuesta respuesta = cm.getConsultasByCuenta();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")) {
                                ArrayList<ConsultaMedicaDTO> lst = (ArrayList<ConsultaMedicaDTO>) respuesta.getDatos();
                                lista = new ArrayList<>();
                                for (ConsultaMedicaDTO c : lst){

                                    // Consultations with no history, or with a null or empty
                                    // detail list, are dropped: if 5 are returned and only 2 carry
                                    // details, lista ends with 2.
                                    if (c.getHistorico() != null
                                            && c.getHistorico().getDetalles() != null
                                            && !c.getHistorico().getDetalles().isEmpty()){
                                        lista.add(c);
                                    }
                                }

                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(lista));
                                System.out.println(lista.size());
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

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen, whatever screen opened it.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
