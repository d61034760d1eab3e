/*
 * Shows one person's consultation history. inicializar reads the person's id, name, birth date and
 * image from the launching intent, fills the header views, and then loads the list. getData runs
 * the query on a worker thread; on the UI thread it rebuilds the RecyclerView's layout manager and
 * adapter and updates the count text. The list field carries data between the first load and each
 * pull-to-refresh, and each successful fetch replaces it with the returned list.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;

import java.sql.Date;
import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.HistorialTurnosAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Fecha;
import py.com.solumed.drclick.utils.Utilities;

public class HistorialTurnosActivity extends BaseActivity {

    @BindView(R.id.rv_beneficiarios)
    RecyclerView recyclerView;
    @BindView(R.id.refresDashboard)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.image_avatar)
    ImageView imagenAvatar;
    @BindView(R.id.text_nombres)
    TextView nombres;
    @BindView(R.id.text_total)
    TextView total;
    @BindView(R.id.text_edad)
    TextView edad;


    /**
     * Read from the "id_persona" int extra and passed to the query unchanged, so a missing extra
     * queries id 0.
     */
    private Long idpersona;
    private HistorialTurnosAdapter adaptador;
    private SweetAlertDialog pDialog;
    /**
     * Holds the most recent successful result; it is reassigned to the list returned by the query
     * and never appended to.
     */
    private ArrayList<ConsultaMedicaDTO> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_historial_turnos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();

    }

    @Override
    public void inicializar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every getData call reuses this dialog. It is cancelable, so the user can close it while
        // a query runs, and the result is still applied when it arrives.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);

        // getIntExtra returns an int that is widened to Long; an absent extra gives 0L.
        idpersona = new Long(getIntent().getIntExtra("id_persona", 0));
        nombres.setText(getIntent().getStringExtra("nombres_persona"));

        System.out.println("Fecha "+getIntent().getStringExtra("fecha_persona"));

        Date fecha = Utilities.toDateFromString(getIntent().getStringExtra("fecha_persona"));

        edad.setText(Fecha.getAge(fecha));


        // Picasso loads asynchronously: the person icon shows while the image loads and stays
        // there if loading fails.
        Picasso.get()
                .load(Utilities.obtenerImagen(getIntent().getStringExtra("img_cuenta"), null))
                .placeholder(R.drawable.icono_personas_04)
                .error(R.drawable.icono_personas_04)
                .into(imagenAvatar);

        // An empty list starts a fetch. Otherwise the held list and its count are shown directly,
        // without a query.
        if (list.isEmpty()) {
            getData();
        } else {
            total.setText(Html.fromHtml("<b>Cantidad de consultas: </b> " + list.size()));

            generarLineaLayoutVertical();
            inicializarAdaptadorRV(crearAdaptador(list));

        }

    }

    @Override
    public void setListeners() {

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Each pull starts a new getData and hides the swipe spinner at once, so the progress
        // dialog is the only sign that the query is running.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void generarLineaLayoutVertical() {
        // A GridLayoutManager with one column in vertical orientation shows the items as a single
        // vertical list.
        GridLayoutManager lManager = new GridLayoutManager(getApplicationContext(), 1);
        lManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lManager);
    }

    public HistorialTurnosAdapter crearAdaptador(ArrayList<ConsultaMedicaDTO> datos) {
        // Also stores the adapter in the field, so the field refers to the adapter created most
        // recently.
        adaptador = new HistorialTurnosAdapter(datos, this, getApplicationContext());
        return adaptador;

    }

    public void inicializarAdaptadorRV(HistorialTurnosAdapter adaptador) {
        recyclerView.setAdapter(adaptador);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Queries on a worker thread, then posts the result back with runOnUiThread because views may
     * only be changed on the UI thread. If the query throws, the dialog is dismissed and the same
     * toast as for a refused query is shown.
     */
    private void getData() {

        pDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    final Respuesta respuesta = new ConsultaManager().getConsultaByIdPersona(idpersona);
                    runOnUiThread(new Runnable() {
                        public void run() {

                            pDialog.dismiss();

                            // Only the exact state "OK" counts as success; any other state keeps
                            // the previous list on screen and shows the error toast.
                            if (respuesta.getEstado().equals("OK")) {
                                // getDatos must hold an ArrayList of ConsultaMedicaDTO for this
                                // unchecked cast to succeed.
                                list = (ArrayList<ConsultaMedicaDTO>) respuesta.getDatos();
                                // Each success sets a new layout manager and adapter, so a refresh
                                // replaces the whole list rather than updating the old adapter.
                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(list));

                                // For example, three consultations show the bold label "Cantidad
                                // de consultas:" followed by 3.
                                total.setText(Html.fromHtml("<b>Cantidad de consultas: </b> " + list.size()));

                            } else {
                                Toast.makeText(getApplicationContext(), "Ocurrio un error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Ocurrio un error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
