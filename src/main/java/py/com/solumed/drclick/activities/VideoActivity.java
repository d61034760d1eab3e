/*
 * Runs a patient's side of a video consultation over OpenTok. On creation it checks camera and
 * microphone permissions and, if they are held, connects a session built from the static mySession
 * data. Once connected it publishes the local camera, and it subscribes to the first remote
 * stream, which marks the doctor as connected and starts the chronometer. Alongside this, a
 * polling service and a broadcast receiver watch the consultation status: an inactive status tears
 * the call down, and an active status with no session also counts as the doctor being connected.
 * Finishing, cancelling or a dropped stream all disconnect the session, and onDisconnected then
 * opens HomeActivity or ConsultaActivity according to irHome; the static consulta and
 * ConsultaStepperActivity.activo are shared with other screens.
 */
package py.com.solumed.drclick.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener;
import com.hlab.fabrevealmenu.model.FABMenuItem;
import com.hlab.fabrevealmenu.view.FABRevealMenu;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.services.VerificarConsultaActivaService;
import py.com.solumed.drclick.utils.Cronometro;
import py.com.solumed.drclick.utils.Utilities;

import ru.nikartm.support.ImageBadgeView;

import static py.com.solumed.drclick.activities.ConsultaStepperActivity.consulta;

/**
 * Acts as its own listener for session events, publisher events, subscriber reconnection,
 * EasyPermissions results and the FAB reveal menu, so every callback below lands on this one
 * instance and its fields.
 */
public class VideoActivity extends BaseActivity implements Session.SessionListener,
        SubscriberKit.StreamListener, Session.ReconnectionListener,
        EasyPermissions.PermissionCallbacks,
        PublisherKit.PublisherListener, OnFABMenuSelectedListener{


    Executor pool = Executors.newSingleThreadExecutor();
    private static final String LOG_TAG = VideoActivity.class.getSimpleName();
    private SweetAlertDialog mSessionDialog;
    private SweetAlertDialog mSubscriberDialog;
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;

    /**
     * Static so other screens can reach it; it shows the number of chat messages, refreshed from
     * consulta in onRestart, and clicking it opens the chat.
     */
    public static ImageBadgeView badge;

    private static final String LOG_TOKBOX = "TOKBOX";

    /**
     * Read by requestPermissions for the API key, session id and token, so it must be filled
     * before this screen is created; a missing config ends in the catch there and leaves mSession
     * null.
     */
    public static SessionOpentokDTO mySession =new SessionOpentokDTO();

    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    /**
     * Boxed Boolean that the finish button and back press unbox, so inicializar sets it to false
     * before setListeners attaches those handlers; setMedicoConectado flips it to true.
     */
    public Boolean medicoConectado;
    /**
     * Chooses the destination in onDisconnected: true leads to HomeActivity, false to
     * ConsultaActivity with a rating request. setMedicoConectado clears it for partners other than
     * id 2, and cancelarConsulta sets it back to true.
     */
    private boolean irHome = true;

    @BindView(R.id.subscriber_container) FrameLayout mSubscriberViewContainer;
    @BindView(R.id.publisher_container) FrameLayout mPublisherViewContainer;

    @BindView(R.id.btn_finalizar) Button btnFinalizar;

    @BindView(R.id.text_crono) TextView crono;

    @BindView(R.id.fab) FloatingActionButton fab;

    @BindView(R.id.fab2) FloatingActionButton fab2;

    @BindView(R.id.audio) FloatingActionButton audio;
    @BindView(R.id.video) FloatingActionButton video;

    @BindView(R.id.fabMenu) FABRevealMenu fabMenu;
    private ArrayList<FABMenuItem> items;
    private Cronometro cronometro;

    @BindView(R.id.text_conectando) TextView conectando;

    @BindView(R.id.image_video) ImageView imageVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inicializar must come first because it assigns badge through findViewById, and
        // setListeners attaches a click listener to badge.
        inicializar();
        setListeners();
    }

    @SuppressLint("ResourceType")
    @Override
    public void inicializar(){

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        badge = (ImageBadgeView) findViewById(R.id.chat_badge);
        // requestPermissions connects the video session only when the three call permissions are
        // already granted; solictarPermisos then runs a separate, broader Dexter check whose
        // result is ignored.
        requestPermissions();
        solictarPermisos();
        fabMenuItem();
        medicoConectado=false;
        // The chronometer writes into the crono view and runs on its own thread, which is only
        // started in setMedicoConectado.
        cronometro = new Cronometro("Nombre del cronómetro", crono);

        // The chat badge stays hidden while waiting and is shown again by setMedicoConectado.
        badge.setVisibility(View.INVISIBLE);
        fab2.setVisibility(View.INVISIBLE);

        // The service polls the consultation status and answers with "CONSULTA_ACTIVA" broadcasts.
        // Both the service and the receiver are stopped once the doctor connects, the
        // consultation is reported over, or the screen is destroyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
                registerReceiver(uiUpdated, new IntentFilter("CONSULTA_ACTIVA"));
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("ON STOP");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("ON RESTART");
        // The badge shows the size of the message list, or 0 when there is none; three messages
        // give a badge of 3.
        if (consulta.getMensajes() == null) {
            badge.setBadgeValue(0);
        } else {
            badge.setBadgeValue(consulta.getMensajes().size());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the doctor connects (cancelling, say) still holds the receiver and the
        // polling service. The catch absorbs a receiver already unregistered, as in
        // setMedicoConectado.
        try {
            unregisterReceiver(uiUpdated);
            stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
        } catch (Exception e) {
        }
    }

    @Override
    public void setListeners(){
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button has two meanings: once the doctor is connected it ends the
                // consultation, and before that it offers to cancel the wait at no cost.
                if (medicoConectado) {
                    new MaterialDialog.Builder(VideoActivity.this)
                            .title("¿Finalizar y esperar las indicaciones?")
                            .positiveText("Sus indicaciones llegarán al correo electrónico.")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The chronometer is reset before the session is
                                                // torn down, in both the finish path and the cancel
                                                // path.
                                                cronometro.reiniciar();
                                                finalizarConsulta(consulta);
                                            }
                                        }
                            )
                            .negativeText(R.string.no)
                            .show();

                } else {
                    new MaterialDialog.Builder(VideoActivity.this)
                            .title("¿Ya no quieres esperar?")
                            .content("Sentimos la demora.Esta consulta no tendrá costo.")
                            .positiveText("Terminar")
                            .negativeText("Esperar")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    cronometro.reiniciar();
                                    cancelarConsulta(consulta);
                                }
                            })
                            .show();
                }
            }
        });
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irChat();
            }
        });

        // Both toggles do nothing until onConnected has built the publisher; each one flips the
        // published track and swaps the icon to match the new state.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisher != null) {
                    if (mPublisher.getPublishAudio()) {
                        mPublisher.setPublishAudio(false);
                        audio.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_off_white_24dp));
                    } else {
                        mPublisher.setPublishAudio(true);
                        audio.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_white_24dp));
                    }
                }
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPublisher != null) {
                    if (mPublisher.getPublishVideo()) {
                        mPublisher.setPublishVideo(false);
                        video.setImageDrawable(getResources().getDrawable(R.drawable.ic_videocam_off_white_24dp));
                    } else {
                        mPublisher.setPublishVideo(true);
                        video.setImageDrawable(getResources().getDrawable(R.drawable.ic_videocam_white_24dp));
                    }
                }
            }
        });
    }


    /**
     * The menu is bound only if both views exist, and any exception from the menu library is
     * logged rather than allowed to stop onCreate.
     */
    public void fabMenuItem() {
        initItems();

        try {
            if (fab != null && fabMenu != null) {
                fabMenu.setMenuItems(items);
                fabMenu.bindAnchorView(fab);
                fabMenu.setOnFABMenuSelectedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initItems() {
        items = new ArrayList<FABMenuItem>();
        // The only item sits at position 0, which onMenuItemSelected maps to irEnviarMultimedia.
        items.add(new FABMenuItem("Enviar archivos", AppCompatResources.getDrawable(this, R.drawable.ic_attach_file_white_24dp)));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handing the results to EasyPermissions leads to the onPermissionsGranted or
        // onPermissionsDenied callbacks and, through the annotation below, reruns
        // requestPermissions once every permission in request code 124 is granted, which is how
        // the session gets connected after a first-time grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @AfterPermissionGranted(RC_VIDEO_APP_PERM)

    private void requestPermissions() {
        // Only these three permissions gate the video session; any one of them missing sends the
        // code to the request branch instead of connecting.
        String[] perms = { Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Initialize and connect to the session
            try {
                Log.i(LOG_TOKBOX, "Conectando video...");
                // The session is keyed by the API key and session id, and connect takes the token;
                // the outcome arrives asynchronously in onConnected, onError or the reconnection
                // callbacks.
                mSession =
                        new Session.Builder(this, mySession.getConfigOpentok().getApiKey(), mySession.getSessionId())
                                .build();
                mSession.setSessionListener(this);
                mSession.setReconnectionListener(this);
                mSession.connect(mySession.getToken());
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            Toasty.warning(VideoActivity.this, "Necesitas habilitar los permisos de la camara y el video", 2000, true).show();
            // Both the platform request and the EasyPermissions request use code 124, so either
            // result comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, perms, RC_VIDEO_APP_PERM);
            EasyPermissions.requestPermissions(this, "Necesita habilitar la camara", RC_VIDEO_APP_PERM, perms);
        }
    }

    private void solictarPermisos(){

        // Both listener methods are empty, so this check never affects the flow; the video session
        // depends only on requestPermissions.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.ACCESS_WIFI_STATE).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
            }
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            }
        }).check();
    }


    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TOKBOX, "Publisher onStreamCreated");
    }


    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.i(LOG_TOKBOX, "Publisher onStreamDestroyed");
    }


    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TOKBOX, "Publisher error: " + opentokError.getMessage());
    }


    // SessionListener methods
    @Override
    public void onConnected(Session session) {
        Log.i(LOG_TOKBOX, "Session Connected");

        // On Wi-Fi the camera publishes at 15 fps, otherwise at 30 fps; both branches use medium
        // resolution.
        if(Utilities.isWifiConnected(getApplicationContext())){

            mPublisher = new Publisher.Builder(this)
                    .resolution(Publisher.CameraCaptureResolution.MEDIUM)
                    .frameRate(Publisher.CameraCaptureFrameRate.FPS_15)
                    .build();
        }else{

            mPublisher = new Publisher.Builder(this)
                    .resolution(Publisher.CameraCaptureResolution.MEDIUM)
                    .frameRate(Publisher.CameraCaptureFrameRate.FPS_30)
                    .build();
        }

        mPublisher.setPublisherListener(this);

        // The fill style scales the frames to cover the container, cropping rather than
        // letterboxing.
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                BaseVideoRenderer.STYLE_VIDEO_FILL);

        mPublisherViewContainer.addView(mPublisher.getView());

        // A GLSurfaceView is drawn in its own surface, so raising the preview's z-order keeps the
        // local camera visible above the remote video.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }

        // Publishing only after the session is connected matters, since onConnected is the first
        // point at which publish can succeed.
        mSession.publish(mPublisher);
    }

    /**
     * Passing false dismisses the dialog created by an earlier true call, so this depends on
     * onReconnecting always coming before onReconnected.
     */
    private void showReconnectionDialog(boolean show) {
        if (show) {
            mSessionDialog = new SweetAlertDialog(VideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            mSessionDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
            mSessionDialog.setTitleText("Señal de internet debil. Reconectando video..");
            mSessionDialog.setCancelable(false);
            mSessionDialog.show();
        } else {
            mSessionDialog.dismiss();
            Toasty.success(this, "Session reconectado", 2000, true).show();
        }
    }

    private void showSubscriberReconnectionDialog(boolean show) {
        if (show) {
            mSubscriberDialog = new SweetAlertDialog(VideoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            mSubscriberDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
            mSubscriberDialog.setTitleText("Reconectando video. Favor espere....");
            mSubscriberDialog.setCancelable(false);
            mSubscriberDialog.show();

        } else {
            mSubscriberDialog.dismiss();
            Toasty.success(this, "Video reconectado", 2000, true).show();
        }
    }

    /**
     * Reached either from the first received stream or from a status broadcast that reports the
     * doctor present while there is no session. Either way it reveals the call controls, starts
     * the chronometer thread, stops the status polling and shows the finish button again after 60
     * seconds.
     */
    private void setMedicoConectado(){
        medicoConectado=true;
        // With no session, as on the broadcast path, the button is left visible so the user can
        // still leave.
        if(mSession != null){
            btnFinalizar.setVisibility(View.GONE);
        }
        conectando.setVisibility(View.GONE);
        imageVideo.setVisibility(View.GONE);
        video.setVisibility(View.VISIBLE);
        audio.setVisibility(View.VISIBLE);
        badge.setVisibility(View.VISIBLE);
        new Thread(cronometro).start();
        // For partner id 2, irHome stays true, so the end of the call goes home; every other
        // partner goes to ConsultaActivity with rate set to true.
        if(consulta.getPartner().getIdPartner()!=2) {
            irHome =false;
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver is already gone, and
        // the empty catch absorbs this.
        try {
            unregisterReceiver(uiUpdated);
            stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
        }catch(Exception e){
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view changes are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnFinalizar.setText("Finalizar");
                        btnFinalizar.setVisibility(View.VISIBLE);
                        //Aqui tengo acceso a las vistas
                    }
                });
            }
        };

        Timer timer = new Timer();
        // A delay of 60000 ms, meaning the finish button reappears one minute after the doctor
        // connects.
        timer.schedule(timerTask, 60000);
    }

    @Override
    public void onDisconnected(Session session) {
        Log.i(LOG_TOKBOX, "Session Disconnected");
       // The single place that leaves the screen after a call. It is reached from the session's
       // disconnect callback, or called directly by finalizarConsulta when there is no session.
       if(irHome){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }else{
            Intent intent = new Intent(this, ConsultaActivity.class);
            intent.putExtra("rate",true);
            startActivity(intent);
           finish();
        }
    }


    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Log.i(LOG_TOKBOX, "Stream Received");

        // Here we stablish that we only want to subscribe to one of the streams

        if (mSubscriber == null) {
            // Only the first stream is subscribed; later streams are ignored while mSubscriber is
            // set, and onStreamDropped clears it.
            mSubscriber = new Subscriber.Builder(this, stream).build();
            mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL);

            mSession.subscribe(mSubscriber);
            mSubscriberViewContainer.addView(mSubscriber.getView());
            mSubscriber.setSubscribeToAudio(true);
            // The first remote stream is taken as the doctor joining.
            setMedicoConectado();
        }
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {

        Log.i(LOG_TOKBOX, "Stream Dropped");
        // Clearing the subscriber lets a later stream be subscribed, although the lines after this
        // end the call anyway.
        if (mSubscriber != null) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
       // Any dropped remote stream ends the consultation; the disconnect leads to onDisconnected,
       // which chooses where to go next.
       mSession.disconnect();
       mPublisher.destroy();
    }


    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TOKBOX, "Session error: " + opentokError.getMessage());
    }

    @Override
    public void onReconnecting(Session session) {
        Log.i(LOG_TOKBOX, "Reconnecting the session " + session.getSessionId());
        showReconnectionDialog(true);
    }

    @Override
    public void onReconnected(Session session) {
        Log.i(LOG_TOKBOX, "Session has been reconnected");
        showReconnectionDialog(false);
    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");

        super.onPause();

        // If the session exists but no stream has arrived yet, mSubscriber is null, and the
        // resulting NullPointerException is swallowed here after the session has already been
        // paused.
        try{
            if (mSession != null) {
                mSession.onPause();
                mSubscriber.setSubscribeToAudio(false);
            }
        }catch(Exception e){

        }
    }

    @Override
    protected void onResume() {
       Log.d(LOG_TAG, "onResume");

        super.onResume();
        try {
            // This mirrors onPause: remote audio is restored once the session resumes, and the
            // same missing-subscriber case is absorbed.
            if (mSession != null) {
                mSession.onResume();
                mSubscriber.setSubscribeToAudio(true);
            }
        }catch(Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Because super is never called, back does nothing once the doctor is connected; before
        // that it only offers cancellation.
        if (!medicoConectado) {
            new MaterialDialog.Builder(this)
                    .title("¿Ya no quieres esperar?")
                    .content("Sentimos la demora.Esta consulta no tendrá costo.")
                    .positiveText("No, terminar")
                    .negativeText("Si, esperar")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        cronometro.reiniciar();
                                        cancelarConsulta(consulta);
                                    }
                                }
                    )
                    .show();
        }
    }

    @Override
    public void onMenuItemSelected(View view, int position) {
        // Positions are indexes into items, so 0 is the "Enviar archivos" entry.
        switch (position) {
            case 1:
                try {
                    irListaMultimedia();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                try {
                    irEnviarMultimedia();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void irChat(){
        // The chat screen opens on top of this one, and returning triggers onRestart, which
        // refreshes the badge count.
        startActivity(new Intent(this, SmallChatActivity.class));
    }

    public void irListaMultimedia() {
        startActivity(new Intent(this, ArchivosRecibidosActivity.class));
    }

    public void irEnviarMultimedia() {
        startActivity(new Intent(this, SubirArchivosActivity.class));
    }

    /**
     * Leaving the screen is left to onDisconnected, which uses irHome as setMedicoConectado left
     * it; with no session (the doctor reported by the status broadcast) it is called here. No
     * status update is sent from here.
     */
    private void finalizarConsulta(ConsultaMedicaDTO consultaMedicaDTO){
        try {
            // The flag is cleared first so it is reset even if the teardown below throws.
            ConsultaStepperActivity.activo=false;
            mSession.disconnect();
            mPublisher.destroy();
            mPublisher.destroy();
        }catch(Exception e){}
        // This path covers a session that was never connected, such as when the doctor was
        // detected by the status broadcast, because there is then no disconnect callback to
        // trigger the navigation.
        if (mSession == null) {
            onDisconnected(mSession);
        }

        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Finalizando consulta....")
                .build();
        dialog.show();
       dialog.dismiss();
    }

    private void cancelarConsulta(final ConsultaMedicaDTO consultaMedicaDTO) {
        System.out.println("<<<<< Cancelando la consulta >>>>>>");
        System.out.println(consulta.toString());
        // This is forced to true so that a disconnect callback racing with the request below also
        // leads home.
        irHome =true;

        try {
            ConsultaStepperActivity.activo=false;
            mSession.disconnect();
            mPublisher.destroy();
            mPublisher.destroy();
        }catch(Exception e){}

        final AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Cancelando la consulta....")
                .build();
        dialog.show();

        // The status update is a network call and so runs off the main thread; the UI changes go
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //Actualiza la consulta al estado 7 (cancelada), enviando el
                    //id de la consulta
                    ConsultaManager consultaManager = new ConsultaManager();
                    // For example, a consultation with id 42 is sent with state 7, and only an
                    // "OK" estado counts as success.
                    Respuesta respuesta = consultaManager.actualizarEstadoConsulta(consultaMedicaDTO.getIdConsultaMedica(), new Long(7));
                    // A request that did not reach the server (no network, say) ends in the
                    // catch, as an exception does.
                    if (!respuesta.getEstado().equals("OK")) {
                        throw new Exception(respuesta.getError());
                    }
                    //actualiza la interfaz de usuario, debe ser modificado en el hilo principal
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!VideoActivity.this.isFinishing() && dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Clearing the shared consulta tells the other screens that no
                            // consultation is active any longer.
                            consulta = null;
                            Intent goHome = new Intent(VideoActivity.this, HomeActivity.class);
                            VideoActivity.this.startActivity(goHome);
                            VideoActivity.this.finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the spinner is closed and an error toast is shown, so the
                            // user can press the button again.
                            if (!VideoActivity.this.isFinishing()) {
                                dialog.dismiss();
                            }
                            Toasty.error(VideoActivity.this, "No se pudo cancelar la consulta, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Receives the service's "CONSULTA_ACTIVA" broadcasts. While the consultation is reported
     * active it only checks whether the doctor has joined without a video session; once it is
     * reported inactive it stops listening and polling and disconnects the call.
     */
    private BroadcastReceiver uiUpdated = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            // Bundle.getBoolean returns false for a missing key, so a broadcast without "activo"
            // is handled as an ended consultation.
            boolean activo = intent.getExtras().getBoolean("activo");
            System.out.println("onReceive " + activo);
            if(!activo){
                System.out.println("Entra aca? Pues si");
                Toast.makeText(context, "La consulta ya culmino", Toast.LENGTH_SHORT).show();
                // Unregistering inside onReceive stops further broadcasts, and once the session is
                // disconnected, onDisconnected performs the navigation.
                unregisterReceiver(uiUpdated);
                stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
                ConsultaStepperActivity.activo = false;
                try {
                    if(mSession != null) {
                        mSession.disconnect();
                        mPublisher.destroy();
                    }

                }catch(Exception e){}
                try{
                    ConsultaStepperActivity.activo = false;
                    mSession.disconnect();
                    mPublisher.destroy();
                    mPublisher.destroy();
                }catch(Exception e){

                }
            }else{
                try{
                    // State id 2 with no session means the server sees the doctor while this
                    // device has no video session, for example after a failed connect. The catch
                    // absorbs a consulta that was already cleared.
                    if(consulta.getEstadoConsulta().getIdEstadoConsulta() == 2 && mSession == null) {
                        setMedicoConectado();
                        conectando.setText("Su médico ya está conectado. Compruebe el ancho de banda de su móvil o utilice wifi");
                    }
                }catch(Exception e){
                }
            }
        }
    };

    /* Callback methods for permission requests */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(LOG_TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(LOG_TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Only a permanent denial leads to the settings dialog, with request code 123; an ordinary
        // denial is just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setRationale(getString(R.string.rationale_ask_again))
                    .setPositiveButton("Ajustes")
                    .setNegativeButton("Cancelar")
                    .setRequestCode(RC_SETTINGS_SCREEN_PERM)
                    .build()
                    .show();
        }
    }


    @Override
    public void onReconnected(SubscriberKit subscriberKit) {
        Log.i(LOG_TAG, "Subscriber has been reconnected");
        // This closes the dialog opened in onDisconnected(SubscriberKit) and confirms to the user
        // that the video is back.
        showSubscriberReconnectionDialog(false);
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.i(LOG_TAG, "Subscriber has been disconnected by connection error");
        // A subscriber drop caused by a connection error shows a non-cancelable progress dialog
        // until onReconnected(SubscriberKit) dismisses it.
        showSubscriberReconnectionDialog(true);
    }

    @Override
    public int getLayoutId() {
        // Returns the activity_video layout, which holds the two video containers and all the
        // bound controls.
        return R.layout.activity_video;
    }
}
