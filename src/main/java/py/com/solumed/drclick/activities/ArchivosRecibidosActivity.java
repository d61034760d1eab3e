/*
 * Shows the current consultation's multimedia split into two three-column grids: items the
 * logged-in user sent go to recycler, and all others go to recycler2. It reads and rewrites the
 * static list ConsultaStepperActivity.multimedia, so that list and
 * ConsultaStepperActivity.consulta must be set before this screen opens. inicializar draws the
 * cached list at once. A background thread then fetches a fresh list and posts a rebuild of both
 * grids to the UI thread.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ArchivosRecibidosAdapter;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class ArchivosRecibidosActivity extends BaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.recycler2)
    RecyclerView recycler2;

    /**
     * Reassigned by crearAdaptador and crearAdaptador2 on each rebuild, so each field holds the
     * adapter most recently created for its grid.
     */
    ArchivosRecibidosAdapter adaptador;
    ArchivosRecibidosAdapter adaptador2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_archivos_recibidos;
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void inicializar() {
        generarLineaLayoutVertical();
        generarLineaLayoutVertical2();
        ArrayList<HistoricoPacienteMultimediaDTO> enviados = new ArrayList<HistoricoPacienteMultimediaDTO>();
        ArrayList<HistoricoPacienteMultimediaDTO> recibidos = new ArrayList<HistoricoPacienteMultimediaDTO>();
        // Items with no remitente are left out of both lists. Otherwise a sender id equal to the
        // user's id, for example 7 against user 7, lands in enviados, while 12 lands in recibidos.
        for (HistoricoPacienteMultimediaDTO mu:ConsultaStepperActivity.multimedia) {
            if(mu.getRemitente() != null) {
                if(mu.getIdRemitente() == LoginData.getUsuario().getIdUsuario().intValue())
                    enviados.add(mu);
                else
                    recibidos.add(mu);
            }
        }
        inicializarAdaptadorRV(crearAdaptador(enviados));
        inicializarAdaptadorRV2(crearAdaptador2(recibidos));
        // The network call runs off the main thread, and getData hands its UI work back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * GridLayoutManager is already vertical by default; the call makes the scroll direction
     * explicit.
     */
    public void generarLineaLayoutVertical(){
        GridLayoutManager llm = new GridLayoutManager(getApplicationContext(),3);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    public ArchivosRecibidosAdapter crearAdaptador(ArrayList<HistoricoPacienteMultimediaDTO> archivos){
        adaptador = new ArchivosRecibidosAdapter(archivos,getApplicationContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(ArchivosRecibidosAdapter adaptador){
        recycler.setAdapter(adaptador);
    }

    public void generarLineaLayoutVertical2(){
        GridLayoutManager llm = new GridLayoutManager(getApplicationContext(),3);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler2.setLayoutManager(llm);
    }

    public ArchivosRecibidosAdapter crearAdaptador2(ArrayList<HistoricoPacienteMultimediaDTO> archivos){
        adaptador2 = new ArchivosRecibidosAdapter(archivos,getApplicationContext());
        return adaptador2;
    }

    public void inicializarAdaptadorRV2(ArchivosRecibidosAdapter adaptador2){
        recycler2.setAdapter(adaptador2);
    }

    private void getData() {
        try {
            ConsultaManager consultaManager = new ConsultaManager();
            // Any exception here, including a failed fetch, is caught below and ignored, leaving
            // the grids as inicializar built them.
            final Respuesta respuesta = consultaManager.getMultimedia(ConsultaStepperActivity.consulta.getIdConsultaMedica());
            if (respuesta.getEstado().equals("OK")) {
                // Only an "OK" estado replaces the shared cached list; any other estado leaves
                // both the cache and the grids unchanged.
                ConsultaStepperActivity.multimedia = (List<HistoricoPacienteMultimediaDTO>)respuesta.getDatos();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Rebuilds both layout managers and adapters from scratch with the fresh
                        // list rather than updating the existing adapters.
                        generarLineaLayoutVertical();
                        generarLineaLayoutVertical2();
                        ArrayList<HistoricoPacienteMultimediaDTO> recibidos = new ArrayList<HistoricoPacienteMultimediaDTO>();
                        ArrayList<HistoricoPacienteMultimediaDTO> enviados = new ArrayList<HistoricoPacienteMultimediaDTO>();
                        for (HistoricoPacienteMultimediaDTO multi:ConsultaStepperActivity.multimedia) {
                            int idRemitente = multi.getIdRemitente().intValue();
                            if(idRemitente == LoginData.getUsuario().getIdUsuario().intValue())
                                enviados.add(multi);
                            else
                                recibidos.add(multi);
                        }
                        inicializarAdaptadorRV(crearAdaptador(enviados));
                        inicializarAdaptadorRV2(crearAdaptador2(recibidos));
                    }
                });
            }
        } catch (Exception e) {
        }
    }

}
