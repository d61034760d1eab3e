/*
 * Lists the user's coupons. getData shows a progress dialog and asks CuponManager for the coupons
 * on a worker thread. Back on the UI thread, it either fills the RecyclerView and toggles the
 * empty-state text or shows an error. Back always goes to HomeActivity.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.CuponesAdapter;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.network.manager.CuponManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class CuponesActivity extends BaseActivity {

    /**
     * Static, so the last fetched list outlives this activity; it is replaced on each OK response.
     */
    public static ArrayList<CuponDTO> lista = new ArrayList<>();
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.text_cupones)
    TextView textCupones;
    CuponesAdapter adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inicializar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cupones;
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void inicializar() {
        toolbarConfig("Mis Cupones", null);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Coupons are fetched once per activity creation; nothing here refreshes them later.
        getData();

    }


    public void generarLineaLayoutVertical() {
        LinearLayoutManager llm = new LinearLayoutManager(this.getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    public CuponesAdapter crearAdaptador(ArrayList<CuponDTO> lista) {
        adaptador = new CuponesAdapter(lista, getApplicationContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(CuponesAdapter adaptador) {
        recycler.setAdapter(adaptador);
    }

    private void getData() {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).setMessage("Obteniendo cupones....").build();
        // The dialog is dismissed only inside the UI runnable, so if getCupones throws, the
        // exception is printed and the dialog stays shown.
        dialog.show();
        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    final Respuesta respuesta = new CuponManager().getCupones();

                    // Views may only be touched on the main thread, hence the hand-off; respuesta
                    // is final so the runnable can read it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (respuesta.getEstado().equals("OK")) {
                                // A null data payload becomes an empty list; otherwise the payload
                                // is cast, unchecked, to ArrayList<CuponDTO>.
                                lista = respuesta.getDatos() == null ? new ArrayList<CuponDTO>() : (ArrayList<CuponDTO>) respuesta.getDatos();
                                // A null or empty result shows the empty-state text. The adapter
                                // is still built from the result (an empty list for null).
                                if (lista == null || lista.isEmpty()) {
                                    textCupones.setVisibility(View.VISIBLE);
                                    Toasty.info(getApplicationContext(), "No tenés cupones disponibles", Toast.LENGTH_SHORT, true).show();
                                } else {
                                    textCupones.setVisibility(View.INVISIBLE);
                                }
                                // The layout manager and a fresh adapter are set for every OK
                                // response, empty ones included.
                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(lista));
                                System.out.println(lista.size());

                            } else {

                                // Any estado other than "OK" shows the empty-state text and an
                                // error toast, leaving lista and the recycler unchanged.
                                textCupones.setVisibility(View.VISIBLE);
                                Toasty.error(getApplicationContext(), "ocurrio un error", Toast.LENGTH_SHORT, true).show();


                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        hilo.start();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: it starts HomeActivity and finishes this
        // one.
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
        finish();
    }
}
