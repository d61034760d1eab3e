/*
 * Lets the user add money to their account balance using one of their stored cards. On creation it
 * shows the balance held in the shared login data, formats the amount field as the user types, and
 * loads the card list in the background into the recycler; the list is loaded again whenever the
 * screen restarts. Pressing continue validates the input and asks for confirmation. It then takes
 * the default card's token, falling back to the first card, and sends the charge on a worker
 * thread. On success the balance in the shared login data is raised by the amount, so any screen
 * reading it later sees the new value.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.consulta.MediosPagoAdapter;
import py.com.solumed.drclick.bancard.model.CardDTO;
import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.network.manager.BancardManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Utilities;

public class CargaSaldoActivity extends BaseActivity {
    /**
     * Cards shown in the recycler. Each successful load in getData replaces the whole list, and
     * the confirm handler reads it on the UI thread to pick the token.
     */
    ArrayList<CardDTO> lista = new ArrayList<>();
    MediosPagoAdapter adaptador;
    /**
     * These views are filled by CargaSaldoActivity_ViewBinding from the layout ids given here.
     */
    @BindView(R.id.button_continuar) Button cargar;
    @BindView(R.id.recycler) RecyclerView recycler;
    @BindView(R.id.monto) EditText monto;
    @BindView(R.id.agregar) TextView agregar;
    @BindView(R.id.saldo) TextView saldo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_carga_saldo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Cargar saldo", null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The balance is read from the shared login data, not fetched, so it shows whatever
        // cargarSaldo last wrote there.
        saldo.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
        // The formatting watcher can put dots into the text, as in 55.000, which is why every
        // parse of this field strips them before calling Integer.parseInt.
        monto.addTextChangedListener(Utilities.numberFormat(monto));
        getData();
    }

    @Override
    public void setListeners() {
        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(CargaSaldoActivity.this, MediosPagoActivity.class);
                startActivity(myIntent);
            }
        });
        cargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkValidation returns true for invalid input, so the confirmation dialog opens
                // only when it returns false.
                if(!checkValidation()){
                    new MaterialDialog.Builder(CargaSaldoActivity.this)
                            .title("Carga de saldo")
                            .titleColor(CargaSaldoActivity.this.getResources().getColor(R.color.colorPrimaryDark))
                            .content("Monto: " + monto.getText().toString() + " Gs.")
                            .positiveText("Aceptar")
                            .negativeText("Cancelar")
                            .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Dots are removed before parsing, so 100.000 becomes 100000.
                                    // This is the same text that just passed checkValidation.
                                    Integer montoInt = Integer.parseInt(monto.getText().toString().replace(".", ""));
                                    // The token starts as the first card's; the list cannot be
                                    // empty here because checkValidation rejects an empty list.
                                    String alias_token = lista.get(0).getAlias_token();
                                    // Any card marked predeterminado overrides the first card; if
                                    // several are marked, the last one in the list wins.
                                    for(CardDTO card : lista){
                                        if(card.getPredeterminado()){
                                            alias_token = card.getAlias_token();
                                        }
                                    }
                                    if(alias_token.isEmpty()){
                                        Toasty.warning(getApplicationContext(),"Seleccione su tarjeta", 2000,true).show();
                                    }
                                    cargarSaldo(alias_token,montoInt);

                                }
                            })
                            .show();
                }
            }
        });
    }

    // Returns true when the amount is missing or too low, or there are no payment methods.
    public Boolean checkValidation() {
        Boolean invalid = false;
        // An empty field is reported as required and skips the parse, since Integer.parseInt
        // throws on an empty string.
        if (String.valueOf(monto.getText()).length() == 0) {
            monto.setError(getResources().getString(R.string.requerido));
            invalid = true;
        } else{
            Integer montoInt = Integer.parseInt(monto.getText().toString().replace(".", ""));
            // The minimum is compared after the dots are stripped, so 54.999 is rejected and
            // 55.000 passes.
            if(montoInt < 55000){
                monto.setError("El monto minimo es de 55.000 Gs.");
                invalid = true;
            }
        }

        // This is checked regardless of the amount, so both problems are reported in a single
        // press.
        if(lista.isEmpty()){
            Toasty.warning(getApplicationContext(),"No tiene medios de pago resgistrado",2000,true).show();
            invalid = true;
        }
        return invalid;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // Back from "agregar" (MediosPagoActivity), the list shows the cards added there.
    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    public void generarLineaLayoutVertical(){
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    public MediosPagoAdapter crearAdaptador(ArrayList<CardDTO> tarjetas){
        adaptador = new MediosPagoAdapter(tarjetas, getApplicationContext(), false,true);
        return adaptador;
    }

    public void inicializarAdaptadorRV(MediosPagoAdapter adapter){
        recycler.setAdapter(adapter);
    }



    /**
     * Loads the stored cards on a worker thread while a spinner is shown. The list and adapter are
     * replaced only inside runOnUiThread. An exception from the call ends the spinner with an error.
     */
    private void getData() {
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Obteniendo medios de pago....")
                .build();
        dialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BancardManager manager = new BancardManager();
                    final Respuesta respuesta = manager.getTarjetasBancard();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Only an estado of exactly OK counts as success; any other state
                            // keeps the previous list and adapter in place.
                            if (respuesta.getEstado().equals("OK")) {
                                RespuestaBancard datos = (RespuestaBancard) respuesta.getDatos();
                                // The field is reassigned rather than filled, so the confirm
                                // handler and crearAdaptador both work on the newest list object.
                                lista = (ArrayList<CardDTO>) datos.getCards();
                                // A new layout manager and a new adapter are set on every load,
                                // including the reloads from onRestart.
                                generarLineaLayoutVertical();
                                inicializarAdaptadorRV(crearAdaptador(lista));
                            }else{
                                Toasty.error(getApplicationContext(), "No se pudo obtener las tarjetas" , 2000, true).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener las tarjetas" , 2000, true).show();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Charges mMonto to the card identified by token on a worker thread and shows the outcome in a
     * dialog. Three paths end in the same error dialog: an estado other than OK, a
     * RespuestaBancard whose status is error (compared case-insensitively), or any exception. Each
     * path dismisses the spinner only if it is still showing, and it does so before opening its
     * own dialog.
     */
    private void cargarSaldo(final String token, final Integer mMonto) {
        final AlertDialog processDialog = new SpotsDialog.Builder()
                .setContext(CargaSaldoActivity.this)
                .setTheme(R.style.spots)
                .setMessage("Procesando. Aguarde...")
                .build();
        processDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BancardManager manager = new BancardManager();
                    Respuesta respuesta = manager.cargarSaldo(token,mMonto);
                    // Success is checked on two levels: first the estado of the response, then the
                    // status inside the RespuestaBancard it carries.
                    if(respuesta.getEstado().equalsIgnoreCase("OK")){
                        System.out.println(respuesta.getDatos().toString());
                        RespuestaBancard rb = (RespuestaBancard) respuesta.getDatos();
                        if(rb.getStatus().equalsIgnoreCase("error")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(processDialog.isShowing()){
                                        processDialog.dismiss();
                                    }
                                    new SweetAlertDialog(CargaSaldoActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("No se realizó la transacción")
                                            .setContentText("Favor, intentelo más tarde")
                                            .setConfirmText(CargaSaldoActivity.this.getResources().getString(R.string.aceptar))
                                            .show();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(processDialog.isShowing()){
                                        processDialog.dismiss();
                                    }
                                    // Clearing the field makes a repeated press fail validation
                                    // until a new amount is entered.
                                    monto.setText(null);
                                    // The balance is updated locally by adding the charged amount
                                    // rather than reloading it. For example, a balance of 100000
                                    // plus a charge of 55000 becomes 155000.
                                    Double nuevoSaldo = CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo() + mMonto;
                                    CredentialValues.getLoginData().getDashboard().getCuenta().setSaldo(nuevoSaldo);
                                    saldo.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
                                    // title is a view from the superclass, and it receives the
                                    // same formatted balance as saldo.
                                    title.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
                                    new SweetAlertDialog(CargaSaldoActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("¡Carga exitosa!")
                                            .setContentText("Gracias.")
                                            .show();
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(processDialog.isShowing()){
                                    processDialog.dismiss();
                                }
                                new SweetAlertDialog(CargaSaldoActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("No se realizó la transacción")
                                        .setContentText("Favor, intentelo más tarde")
                                        .setConfirmText(CargaSaldoActivity.this.getResources().getString(R.string.aceptar))
                                        .show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(processDialog.isShowing()){
                                processDialog.dismiss();
                            }
                            new SweetAlertDialog(CargaSaldoActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("No se realizó la transacción")
                                    .setContentText("Favor, intentelo más tarde")
                                    .setConfirmText(CargaSaldoActivity.this.getResources().getString(R.string.aceptar))
                                    .show();
                        }
                    });
                }
            }
        });
        thread.start();
    }

}
