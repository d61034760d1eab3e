/*
 * Shows the account statement: the zero-padded account number, the balance cached in the login
 * data and a list of movements fetched through CuentaManager. The movements live in a static list
 * shared by every instance, so a new screen reuses a non-empty list and only fetches when it is
 * empty, while a swipe refresh always fetches again. getData loads on a worker thread, then
 * rebuilds the layout manager and adapter on the UI thread. The recharge button opens
 * CargaSaldoActivity, and back returns to HomeActivity.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.MovimientoAdapter;
import py.com.solumed.drclick.models.transaccion.MovimientoCuentaDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.utils.Utilities;
import es.dmoral.toasty.Toasty;

public class EstadoCuentaActivity extends BaseActivity {

    @BindView(R.id.recycler)        RecyclerView recycler;
    @BindView(R.id.text_cuenta)     TextView cuenta;
    @BindView(R.id.text_monto)      TextView monto;
    @BindView(R.id.button_recargar) Button recargar;
    @BindView(R.id.refresh)         SwipeRefreshLayout refresh;

    /**
     * Static, so it outlives this activity; getData is the only place here that replaces it.
     */
    public static ArrayList<MovimientoCuentaDTO> lista = new ArrayList<MovimientoCuentaDTO>();
    MovimientoAdapter adaptador;

    @Override
    public int getLayoutId() {
        return R.layout.activity_estado_cuenta;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar(){
        toolbarConfig("Estado de cuenta", null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An empty list, as on first start or after a fetch that returned nothing, triggers a
        // fetch; otherwise the cached list is shown at once.
        if(lista.isEmpty()){
            getData();
        }else {
            generarLineaLayoutVertical();
            inicializarAdaptadorRV( crearAdaptador(lista) );
        }
        // The account number string is parsed as an int and padded to five digits, e.g. "42"
        // becomes "00042"; a longer number keeps all its digits and a non-numeric one throws
        // NumberFormatException.
        DecimalFormat df = new DecimalFormat("00000");
        cuenta.setText(df.format( Integer.parseInt(CredentialValues.getLoginData().getDashboard().getCuenta().getNroCuenta())) );
        monto.setText( Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void setListeners(){
        recargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EstadoCuentaActivity.this, CargaSaldoActivity.class);
                startActivity(intent);
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once because getData shows its own dialog;
                // getData only starts a thread and returns, so the check below runs before the
                // fetch ends.
                refresh.setRefreshing(false);
                // The balance is re-read from the cached login data, not fetched.
                monto.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
                getData();
                if (refresh.isRefreshing()){
                    refresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("resume");
        title.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("restart");
        title.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
    }

    //RECYCLERVIEW VERTICAL CONFIGURACION
    public void generarLineaLayoutVertical(){
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    //RECYCLERVIEW ADAPTADOR
    public MovimientoAdapter crearAdaptador(ArrayList<MovimientoCuentaDTO> lista){
        // A new adapter is built over the given list on every call and kept in the field.
        adaptador = new MovimientoAdapter(lista, getApplicationContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(MovimientoAdapter adaptador){
        recycler.setAdapter(adaptador);
    }

    /**
     * Fetches the movements on a worker thread, then builds a new adapter on the UI thread. An
     * exception closes the dialog and shows an error.
     */
    private void getData(){
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).setMessage("Obteniendo movimientos....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The cast requires getMovimientos to return an ArrayList; a failure here,
                    // like a network error, lands in the catch and shows the error toast.
                    lista = (ArrayList<MovimientoCuentaDTO>) new CuentaManager().getMovimientos();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            generarLineaLayoutVertical();
                            inicializarAdaptadorRV( crearAdaptador(lista) );
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener los movimientos, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
