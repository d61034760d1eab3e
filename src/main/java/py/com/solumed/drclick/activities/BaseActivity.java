/*
 * Shared base for the app's screens: onCreate inflates the layout from getLayoutId, binds views,
 * locks portrait orientation and sets up the toolbar, including a balance row shown only while a
 * usable access token is held. It also creates the location client, checks the storage directory,
 * installs the crash handler and configures Toasty. When no device id is cached it fetches a
 * Firebase instance token and sends it to the server on a background thread. Menu handling covers
 * back, logout, exit, login and sharing, and logout revokes the token off the UI thread before
 * returning to MainActivity. BaseActivity never calls inicializar or setListeners itself, so
 * subclasses call them after super.onCreate.
 */
package py.com.solumed.drclick.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.leakcanary.LeakCanary;

import es.dmoral.toasty.Toasty;

import icepick.Icepick;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.services.VerificarMedicosDisponiblesService;
import py.com.solumed.drclick.utils.ExceptionHandler;
import py.com.solumed.drclick.utils.FileStorage;
import py.com.solumed.drclick.utils.Utilities;

public abstract class BaseActivity extends AppCompatActivity {

    ImageView imageToolbar;
    TextView titleToolbar, title;
    /**
     * Name of the private SharedPreferences file whose "token" entry logOut blanks.
     */
    public static final String MY_PREFS_NAME = "drclick_user";
    /**
     * Set by toolbarConfig only when non-null; the home button finishes the activity whether or
     * not it is set.
     */
    String urlBack;



    /**
     * Filled by ButterKnife.bind in onCreate through BaseActivity_ViewBinding; the layout from
     * getLayoutId must contain R.id.toolbar or binding fails.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    // Tap -> help to location device
    public FusedLocationProviderClient mFusedLocationClient;
    // END TAP

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before bind so the toolbar exists when ButterKnife looks it up.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // Restores Icepick-annotated fields of the subclass, pairing with the save in
        // onSaveInstanceState.
        Icepick.restoreInstanceState(this, savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Inside LeakCanary's analyzer process the rest of the setup is skipped, so the toolbar
        // views and location client stay unset there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imageToolbar = mToolbar.findViewById(R.id.image_toolbar);
        titleToolbar = mToolbar.findViewById(R.id.text_titulo_toolbar);

        // Saldo
        title = mToolbar.findViewById(R.id.text_menu_saldo);
        LinearLayout layoutSaldo = mToolbar.findViewById(R.id.layout_saldo);

        // The balance row shows only for a non-empty token that is not the word "error" in any
        // letter case. The text is set only when login data has a dashboard: "--" when the
        // dashboard has no account, otherwise the label keeps its layout text.
        if (!CredentialValues.getAccessTokenString().isEmpty() && !CredentialValues.getAccessTokenString().equalsIgnoreCase("error")) {

            layoutSaldo.setVisibility(View.VISIBLE);

            if (CredentialValues.getLoginData().getDashboard() != null){
                if(CredentialValues.getLoginData().getDashboard().getCuenta() != null){
                    // The balance is formatted by Utilities and followed by the currency label.
                    this.title.setText(Utilities.toStringFromDoubleWithFormat(CredentialValues.getLoginData().getDashboard().getCuenta().getSaldo()) + " Gs.");
                } else {
                    this.title.setText("--");
                }
            }
        } else {
            layoutSaldo.setVisibility(View.GONE);
        }

        // The listener is attached even when the row is hidden; tapping it opens
        // CargaSaldoActivity.
        layoutSaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(BaseActivity.this, CargaSaldoActivity.class);
                BaseActivity.this.startActivity(mainIntent);
            }
        });
        //Fin Saldo


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        FileStorage.checkDir(this);
        // Each subclass creation replaces the process-wide default handler for uncaught
        // exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The global Toasty style is reapplied on every activity creation.
        Toasty.Config.getInstance()
            .tintIcon(true) // optional (apply textColor also to the icon)
            .setTextSize(18) // optional
            .allowQueue(true) // optional (lets several Toastys queue)
            .apply(); // required

        // The token is requested only when no device id is cached, so later screens skip the
        // Firebase call.
        if (CredentialValues.getIdDevice() == null || CredentialValues.getIdDevice().isEmpty()){
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure only a log line is printed and the id stays unset, so the next
                    // activity creation tries again.
                    if (!task.isSuccessful()) {
                        System.out.println( "getInstanceId failed " + task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Log
                    String msg = "El token del device es:  "+ token;
                    System.out.println(msg);

                    // Stored at once, so later activities skip the request even if the server
                    // update below throws.
                    CredentialValues.setIdDevice(token);

                    // Only a non-empty token is sent to the server.
                    if (token != null && token.length() > 0){
                        actualizarDevice(token);
                    }

                }
            });
        }

    }

    /**
     * Runs the UsuarioManager call on a new thread so network work stays off the UI thread; errors
     * are only printed, with no retry.
     */
    private void actualizarDevice(String token){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new UsuarioManager().updateDevice(token);

                    CredentialValues.setIdDevice(token);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves Icepick-annotated fields for restoration in onCreate.
        Icepick.saveInstanceState(this, outState);
    }

    public abstract int getLayoutId();
    public abstract void inicializar();
    public abstract void setListeners();

    /**
     * A non-null title hides the toolbar image and shows the text instead; null arguments leave
     * the current toolbar and urlBack untouched.
     */
    public void toolbarConfig(String titulo, String urlBack){

        if (titulo != null) {
            imageToolbar.setVisibility(View.GONE);
            titleToolbar.setText(titulo);
        }

        if (urlBack != null) {
            this.urlBack = urlBack;
        }
    }

    /**
     * Toggles the dialog: a visible one is dismissed and a hidden one shown, so calls must
     * alternate to pair show and hide; null is ignored.
     */
    public void loading(Dialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()){
                dialog.dismiss();
            } else {
                dialog.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the activity in both branches.
            case android.R.id.home:
                if (urlBack == null) {
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.menu_item_desconectarme:
                logOut();
                break;
            case R.id.menu_item_salir:
                // After confirmation the whole process is killed, not just this activity.
                new MaterialDialog.Builder(this)
                    .title("¿Desea salir de la aplicación?")
                    .positiveText("Sí, salir.")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog , @NonNull DialogAction which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).negativeText(R.string.no)
                    .show();
                break;
            // Opens the registration screen and removes this one from the back stack.
            case R.id.menu_item_ingresar:
                startActivity(new Intent(this, RegistroActivity.class));
                finish();
                break;
            case R.id.menu_item_share:
                shareApp(this);
                break;
            default:
                break;
        }

        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text ACTION_SEND with the app name as subject and a recommendation plus a
     * Google Play link for the package id as body, then shows it through a chooser. Any exception
     * is swallowed.
     */
    public static void shareApp( Activity actividad ){

        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String nombreApp = "Dr Click - Conectate a tu salud";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, nombreApp);

            String texto = "\nTe recomiendo que descargues Dr Click y disfrutes de la primera aplicación de telemedicina del país.\n\n";
            String linkHplay = "py.com.solumed.drclick";

            String urlLinkHplay = "https://play.google.com/store/apps/details?id="+linkHplay;

            sharingIntent.putExtra(Intent.EXTRA_TEXT, texto + urlLinkHplay + "\n\n");

            actividad.startActivity(Intent.createChooser(sharingIntent, "Compartir por"));

        }catch (Exception e){}

    }

    /**
     * Nothing happens until the user confirms. The server token is then revoked in the background
     * while the local login data and the stored "token" preference are cleared immediately on the
     * UI thread.
     */
    public void logOut(){
        new MaterialDialog.Builder(this)
                .title(R.string.desea_desconectarse)
                .positiveText(R.string.desconectarse)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        revokeToken();
                        Utilities.deleteLoginData();
                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putString("token", "");
                        editor.apply();
                    }
                }).negativeText(R.string.no)
                .show();
    }

    /**
     * Navigation to MainActivity happens only after LoginManager.logOut returns without an
     * exception. If it throws, the user stays on this screen with the local data already cleared.
     */
    public void revokeToken(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new LoginManager().logOut();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            irMain();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    /**
     * Finishing after the start removes this screen from the back stack.
     */
    private void irMain() {

        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    private void irHome(){
        startActivity(new Intent(this,HomeActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("BASE_ACTIVITY -> ONRESUME");
    }

    /**
     * VerificarMedicosDisponiblesService is stopped whenever any screen stops, including moves
     * between screens of the app.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            System.out.println("Parando el servicio");
            stopService(new Intent(getApplicationContext(), VerificarMedicosDisponiblesService.class));
        } catch (Exception e){
            e.printStackTrace();
        }

        System.out.println("BASE_ACTIVITY -> ONSTOP");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("BASE_ACTIVITY -> ONRESTART");
    }

    /**
     * Hides the keyboard using the focused view's window token and does nothing when no view has
     * focus. HIDE_NOT_ALWAYS leaves a keyboard that was explicitly forced open.
     */
    public static void hideKeyboardwithoutPopulate(Activity activity){
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(view!=null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS );

    }

}
