/*
 * Lists the user's saved payment cards and starts the registration of a new one. getData asks
 * BancardManager for the cards on a worker thread while a spinner dialog shows. On the UI thread
 * it then sets a vertical layout and a new MediosPagoAdapter on the list. inicializar, every
 * onResume and the pull-to-refresh gesture all call it. The floating button asks BancardManager to
 * start a card registration on another worker thread and opens NewCardActivity with the returned
 * process id unless the reply's status is "error". The estaEnConsulta flag comes from
 * ConsultaStepperActivity's static consulta; it hides the up navigation, shows the title view and
 * is passed to the adapter.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.consulta.MediosPagoAdapter;
import py.com.solumed.drclick.bancard.NewCardActivity;
import py.com.solumed.drclick.bancard.model.CardDTO;
import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.network.manager.BancardManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class MediosPagoActivity extends BaseActivity {


    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.titulo)
    TextView titulo;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    MediosPagoAdapter adaptador;
    /**
     * Set to true at most once, in inicializar, and only while a consultation with an id is in
     * progress; crearAdaptador passes it as both of the adapter's boolean arguments.
     */
    boolean estaEnConsulta=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medios_pago;
    }

    @Override
    public void inicializar() {
        toolbarConfig("Medios de pago",null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This fetch reads estaEnConsulta only when its result is posted back to the UI thread,
        // which happens after inicializar has returned and the flag below has been set.
        getData();

        refresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        //CHEQUEA SI EL USUARIO ESTA EN UN CONSULTA.
        if(ConsultaStepperActivity.consulta !=null && ConsultaStepperActivity.consulta.getIdConsultaMedica()!=null){
            // Both the consultation object and its id must be non-null; a consultation without an
            // id leaves the flag false.
            estaEnConsulta=true;
        }
        // During a consultation the up arrow is removed and the titulo view is made visible, so
        // the screen can only be left through onBackPressed.
        if(estaEnConsulta){
            titulo.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void setListeners() {

        // The swipe spinner is cleared at once, and getData's own dialog shows the progress
        // instead.
        refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh.setRefreshing(false);
                        getData();

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                    }
                }
        );
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The worker thread's callbacks capture this dialog, and each branch below
                // dismisses it on the UI thread, including the catch for exceptions.
                AlertDialog dialog = new SpotsDialog.Builder()
                        .setContext(MediosPagoActivity.this)
                        .setTheme(R.style.spots)
                        .setMessage("Aguarde...")
                        .build();
                dialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try{
                            // The registration request runs on this worker thread; its reply
                            // carries an estado string and a datos payload.
                            Respuesta respuesta = new BancardManager().registrarTarjeta();
                            // equalsIgnoreCase lets "ok" in any case pass; a null estado throws
                            // NullPointerException, and the catch below turns that into the error
                            // toast.
                            if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                                System.out.println(respuesta.getDatos().toString());
                                // The payload must be a RespuestaBancard; any other type throws
                                // ClassCastException, which the catch below reports as an error.
                                final RespuestaBancard respuestaBancard = (RespuestaBancard) respuesta.getDatos();
                                // Only the status "error", in any case, shows the warning dialog;
                                // any other non-null status goes on to NewCardActivity.
                                if (respuestaBancard.getStatus().equalsIgnoreCase("error")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new MaterialDialog.Builder(MediosPagoActivity.this)
                                                    .icon(getResources().getDrawable(R.drawable.warning_circle))
                                                    .title("Ah ocurrido un error")

                                                    .content("Favor, cancele esta consulta y vuelva a intentarlo")

                                                    .titleColor(getApplication().getResources().getColor(R.color.colorPrimaryDark))
                                                    .positiveText("Aceptar")
                                                    .show();
                                            if (dialog.isShowing())
                                                dialog.dismiss();

                                        }
                                    });
                                } else {
                                    // NewCardActivity receives the process id under the
                                    // "process_id" extra. The activity is started straight from
                                    // the worker thread, and only the dismissal of the dialog is
                                    // posted to the UI thread.
                                    Intent intent = new Intent(MediosPagoActivity.this, NewCardActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("process_id", respuestaBancard.getProcess_id());
                                    startActivity(intent);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (dialog.isShowing())
                                                dialog.dismiss();
                                        }
                                    });
                                }
                            }else {
                                // A reply whose estado is not OK shows a short error toast instead
                                // of the warning dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toasty.error(MediosPagoActivity.this, "Error al registrar la tarjeta", 2000, true).show();
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    }
                                });

                            }

                        }catch (Exception e){
                            // Any exception ends here with the same toast as a non-OK reply, for
                            // example a failed network call, a null field or a failed cast.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.error(MediosPagoActivity.this, "Error al registrar la tarjeta", 2000, true).show();
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * Sets a new vertical layout manager on each successful fetch; getData calls it just before it
     * sets the adapter.
     */
    public void generarLineaLayoutVertical() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
    }

    /**
     * Each call replaces the stored adapter with a new one built from the given list; the same
     * flag fills both boolean parameters.
     */
    public MediosPagoAdapter crearAdaptador(ArrayList<CardDTO> cardDTOS) {
       adaptador = new MediosPagoAdapter(cardDTOS, getApplicationContext(),estaEnConsulta,estaEnConsulta);
       return adaptador;
    }


    public void inicializarAdaptadorRV(MediosPagoAdapter adaptador) {
        recycler.setAdapter(adaptador);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate, so a new activity starts two fetches, each with
        // its own dialog. On return from NewCardActivity this reloads the list.
        getData();
    }

    private void getData() {
        // The dialog is dismissed on the UI thread on every path: a successful reply, an error
        // reply or an exception.
        final AlertDialog dialog= new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Obteniendo medios de pago....")
                .build();
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                try{
                    final Respuesta respuesta=new BancardManager().getTarjetasBancard();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // This check uses equals and is case-sensitive, unlike the one in the
                            // registration flow. When getCards is null the list keeps its previous
                            // contents and no message is shown.
                            if (respuesta.getEstado().equals("OK")) {
                                RespuestaBancard respuestaBancard =(RespuestaBancard) respuesta.getDatos();
                                if (respuestaBancard.getCards() != null) {
                                    generarLineaLayoutVertical();
                                    // The cast requires getCards to return an ArrayList of
                                    // CardDTO.
                                    inicializarAdaptadorRV(crearAdaptador( (ArrayList<CardDTO>)respuestaBancard.getCards()));
                                }
                            }else{
                                Toasty.error(getApplicationContext(), "No se pudo obtener las tarjetas", 2000, true).show();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener las tarjetas", 2000, true).show();
                        }
                    });
                }
            }
        }).start();


    }

    @Override
    public void onBackPressed() {

        // Both branches call finish, so the back key always closes this screen, whatever the
        // consultation state.
        if(estaEnConsulta) {
            finish();
        }else {
            finish();

        }
    }
}
