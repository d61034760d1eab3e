/*
 * Shows the logged-in user's account members in a two-column grid, with the account holder added
 * as the first entry. On create, the toolbar and a progress dialog are set up. getData then
 * fetches the members on a worker thread and stores them in MiembroRepo. Back on the UI thread it
 * builds an adapter from that list and attaches it. The optional "activity" extra picks the class
 * path handed to the adapter, and swipe-to-refresh repeats the whole fetch.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ListMiembrosAdapter;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.repo.MiembroRepo;
import es.dmoral.toasty.Toasty;

public class ListMiembrosActivity extends BaseActivity {

    @BindView(R.id.rv_beneficiarios)
    RecyclerView recyclerView;

    @BindView(R.id.refresDashboard)
    SwipeRefreshLayout refreshLayout;

    /**
     * Fully qualified activity class name passed to every adapter; it defaults to
     * HistorialTurnosActivity and is replaced in inicializar when the "activity" extra is present.
     */
    String pathActivity = "py.com.solumed.drclick.activities.HistorialTurnosActivity";
    private SweetAlertDialog pDialog;
    /**
     * Last adapter built by crearAdaptador; each successful fetch replaces it.
     */
    private ListMiembrosAdapter adaptador;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Mis Consultas",null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // One progress dialog shared by every getData call; it is cancelable, so the user can hide
        // it while the request keeps running.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);
        // getData starts before pathActivity is resolved below, but this still works: the adapter
        // is only built in a UI-thread task posted after the network call, which cannot run until
        // inicializar has returned.
        getData();

        Bundle bundle = getIntent().getExtras();
        // Example: extra "Foo" gives "py.com.solumed.drclick.activities.Foo"; a missing, null or
        // empty extra keeps the default.
        if (bundle != null && bundle.getString("activity") != null && !bundle.getString("activity").isEmpty()) {
            pathActivity = "py.com.solumed.drclick.activities." + bundle.getString("activity");
        }


    }

    @Override
    public void setListeners() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is stopped at once because getData shows pDialog for the
                // loading state instead.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public void generarLineaLayoutVertical() {
        // Span count 2 makes two columns; with vertical orientation the rows scroll downward.
        GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 2);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    public ListMiembrosAdapter crearAdaptador(ArrayList<CuentaMiembroDTO> items) {
        ListMiembrosAdapter adapter = new ListMiembrosAdapter(this, getApplicationContext(), items, pathActivity);
        adaptador = adapter;
        return adapter;
    }

    public void inicializarAdaptadorRV(ListMiembrosAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_miembros;
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds a pseudo-member for the logged-in user with id 0 so it fits the same list type; name
     * data and image come from CredentialValues, so login data must already be set.
     */
    private CuentaMiembroDTO cuentaPrincipal() {
        CuentaMiembroDTO cp = new CuentaMiembroDTO();
        cp.setIdCuentaMiembros(new Long(0));
        cp.setPersona(CredentialValues.getLoginData().getUsuario().getPersona());
        cp.setImg(CredentialValues.getLoginData().getUsuario().getImg());
        return cp;
    }

    private void getData() {
        pDialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    CuentaManager cm = new CuentaManager();

                    // The request runs off the UI thread, and its result becomes the list shared
                    // through MiembroRepo.
                    MiembroRepo.setMiembros(cm.getCuentaMiembros());

                    // Posts to the main thread run in order, so the dialog is dismissed before the
                    // list below is built.
                    ListMiembrosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });

                    ListMiembrosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The account holder is shown first in the list
                            CuentaMiembroDTO cp = cuentaPrincipal();
                            MiembroRepo.getMiembros().add(0, cp);

                            generarLineaLayoutVertical();

                            // The cast requires the repo to hold an ArrayList; any other List type
                            // would throw here.
                            ListMiembrosAdapter madapter = crearAdaptador((ArrayList<CuentaMiembroDTO>) MiembroRepo.getMiembros());

                            inicializarAdaptadorRV(madapter);
                        }
                    });

                } catch (Exception e) {
                    // Failures from the request or from storing its result land here: the dialog
                    // is closed and an error toast shows for two seconds, leaving the previous
                    // list on screen.
                    e.printStackTrace();
                    ListMiembrosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener los miembros, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        });
        t.start();
    }

}
