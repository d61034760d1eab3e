/*
 * Shows the account's beneficiaries in a two-column grid followed by an extra "Agregar" entry.
 * getData loads them from CuentaManager.getCuentaMiembros on a background thread and applies the
 * result on the UI thread. The result is kept in a static list, so a new instance with a non-empty
 * list shows it without a request. Swipe-to-refresh and onRestart both reload; the up button goes
 * to HomeActivity, while back simply finishes.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.BeneficiariosAdapter;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;

public class BeneficiariosActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private BeneficiariosAdapter adaptador;
    private SweetAlertDialog pDialog;

    /**
     * Static, so it is shared by every instance and survives recreation within the process; it
     * holds the last fetch plus the appended "Agregar" item.
     */
    public static ArrayList<CuentaMiembroDTO> listBeneficiarios = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout and binds the toolbar, which inicializar needs before it looks up
        // views.
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_beneficiarios;
    }

    @Override
    public void inicializar() {

        // Passing a title hides the toolbar image and shows the text instead.
        toolbarConfig("Beneficiarios",null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        refreshLayout = findViewById(R.id.refresDashboard);
        recyclerView = findViewById(R.id.rv_beneficiarios);

        //Progress Dialog Swal
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        // The user can dismiss the spinner, but the fetch keeps running and still updates the
        // grid.
        pDialog.setCancelable(true);

        //Agregar data a la lista y salto2 al metodo a partir de la cantidad en la lista
        if(listBeneficiarios.isEmpty()){

            getData();

        } else {
            generarLineaLayoutVertical();
            inicializarAdaptadorRV(crearAdaptador(listBeneficiarios));
        }

    }

    @Override
    public void setListeners() {

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe indicator is stopped at once rather than when the fetch ends; the
                // progress dialog from getData covers the wait.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    public void generarLineaLayoutVertical(){
        // Two columns, so for example five items fill three rows.
        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(), 2);
        glm.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(glm);
    }

    public BeneficiariosAdapter crearAdaptador(ArrayList<CuentaMiembroDTO> Beneficiarios){
        // The new adapter is also kept in the adaptador field.
        adaptador = new BeneficiariosAdapter(this,getApplicationContext(),Beneficiarios);
        return adaptador;
    }

    public void inicializarAdaptadorRV(BeneficiariosAdapter adaptador){
        recyclerView.setAdapter(adaptador);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up opens HomeActivity explicitly instead of returning to the previous screen.
        startActivity(new Intent(this,HomeActivity.class));
        finish();
        return true;
    }

    //Obtencion de datos del servidor
    private void getData(){
        // The dialog is shown before the thread starts and dismissed when the result or an
        // exception comes back.
        pDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final CuentaManager cuentaManager = new CuentaManager();
                    final List < CuentaMiembroDTO > list = cuentaManager.getCuentaMiembros();

                    // A null result counts as failure. An empty list is still shown, containing
                    // only the "Agregar" cell.
                    if (list != null){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                // The manager's list becomes the shared list and is then appended
                                // to.
                                listBeneficiarios = (ArrayList<CuentaMiembroDTO>) list;

                                //  Agregar en la lista el item de AGGREGAR
                                CuentaMiembroDTO aggregar = new CuentaMiembroDTO();
                                PersonaDTO personaDTO = new PersonaDTO();
                                personaDTO.setNombreapellido("Agregar");
                                aggregar.setPersona(personaDTO);
                                listBeneficiarios.add(aggregar);

                                generarLineaLayoutVertical();
                                // Each load builds a new adapter rather than updating the existing
                                // one.
                                inicializarAdaptadorRV(crearAdaptador(listBeneficiarios));

                            }
                        });

                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Toast.makeText(BeneficiariosActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception, including a network failure, dismisses the dialog and shows
                    // the same message as a null result.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(BeneficiariosActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, unlike up, which opens HomeActivity.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads every time the screen returns from the stopped state, so the grid reflects
        // changes made in other screens.
        getData();
    }
}
