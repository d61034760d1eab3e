/*
 * Shows a single call button only inside fixed hours and, when it is tapped, asks SenadManager for
 * the doctors currently available before letting the user start a consultation. onCreate sets up
 * the toolbar and a spinner dialog, applies the hour check once through inicializar, and then
 * attaches the click listener. getData makes the request on a new background thread and dismisses
 * the spinner when an answer or a failure arrives. The result is either
 * ConsultaSenadStepperActivity or a SweetAlert warning or error dialog posted to the UI thread.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import dmax.dialog.SpotsDialog;

import java.util.Calendar;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.manager.SenadManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class SenadActivity extends BaseActivity{

    /**
     * Spinner built in inicializar and passed to loading before each request. Every path of
     * getData dismisses it: on the worker thread after a response, or on the UI thread after an
     * exception.
     */
    private AlertDialog dialog;

    @BindView(R.id.llamar)
    Button llamar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_senad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Senad", null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialog   = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).build();
        // The hour check runs once here, so the button keeps the visibility it had when the screen
        // was created, even if the allowed window ends while the screen stays open.
        horarioDisponible();
    }

    /**
     * Uses the device's local calendar. Only HOUR_OF_DAY is compared, so the last allowed hour
     * counts in full: a Saturday at 19:59 gives hora 19 and shows the button, while 20:00 gives 20
     * and hides it. GONE also removes the button's space from the layout.
     */
    public void horarioDisponible(){

        Calendar cal = Calendar.getInstance();
        int dia = cal.get(Calendar.DAY_OF_WEEK);
        int hora = cal.get(Calendar.HOUR_OF_DAY);

        if (dia == Calendar.SUNDAY || dia == Calendar.SATURDAY){
            //Sábados y domingos de 07 a 19 hs
            if (hora >= 7 && hora <= 19) {
                llamar.setVisibility(View.VISIBLE);
            } else {
                llamar.setVisibility(View.GONE);
            }
        } //Lunes a viernes de 08 a 21 hs
        else{
            if (hora >= 8 && hora <= 21) {
                llamar.setVisibility(View.VISIBLE);
            } else {
                llamar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setListeners() {

        llamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

    }

    /**
     * Called from the button. The manager call runs on a new thread rather than the UI thread, and
     * all dialog work goes back through runOnUiThread.
     */
    private void getData() {
        loading(dialog);
        Thread nt = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SenadManager senadManager = new SenadManager();
                    Respuesta respuesta = senadManager.getMedicosDisponibles();
                    dialog.dismiss();
                    // The status is compared ignoring case. datos is read as a raw List, and an
                    // empty list means no doctor is free. An exception in this block closes the
                    // dialog and shows the same error as a failed status.
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        if (((List) respuesta.getDatos()).isEmpty()) {

                            //Cargamos el dialogo de informacion
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new SweetAlertDialog(SenadActivity.this, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Nuestros operadores están ocupados en estos momentos")
                                            .setContentText("Favor, intente dentro de unos minutos")
                                            .setConfirmText("Aceptar")
                                            .showCancelButton(true)
                                            .show();
                                }
                            });
                        } else {
                            // A non-empty list of free doctors leads straight to
                            // ConsultaSenadStepperActivity; the list itself is not put in the
                            // intent.
                            Intent i = new Intent(SenadActivity.this, ConsultaSenadStepperActivity.class);
                            startActivity(i);
                        }
                    } else {
                        // Any status other than OK gets the same error dialog as the exception
                        // path; the spinner was already dismissed above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(SenadActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Ah ocurrido un error")
                                        .setContentText("Favor, refresque la listaMedicos en unos minutos")
                                        .setConfirmText("Aceptar")
                                        .showCancelButton(true)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Reached for network errors and also for a null status or a datos that is not
                    // a List. The spinner is dismissed again here because the failure may come
                    // before the dismissal above.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            new SweetAlertDialog(SenadActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Ah ocurrido un error")
                                    .setContentText("Favor, refresque la listaMedicos en unos minutos")
                                    .setConfirmText("Aceptar")
                                    .showCancelButton(true)
                                    .show();
                        }
                    });
                }
            }
        });
        nt.start();
    }
}
