/*
 * Home screen: on creation it requests a fixed set of runtime permissions, checks for a newer app
 * version, and fills a vertical RecyclerView with the items from HomeItemRepo through a
 * HomeAdapter. The work runs after super.onCreate and uses the @BindView fields, with inicializar
 * followed by setListeners. A floating button opens a WhatsApp chat with a preset greeting. The
 * options menu's action view leads to the registration screen and finishes this activity.
 */
package py.com.solumed.drclick.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.net.URLEncoder;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.HomeAdapter;
import py.com.solumed.drclick.models.sistema.HomeItem;
import py.com.solumed.drclick.repo.HomeItemRepo;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Supplies BaseActivity with the layout id and the inicializar/setListeners hooks, which onCreate
 * calls in that order.
 */
public class MainActivity extends BaseActivity {
    
    @BindView(R.id.recycler_uno)
    RecyclerView recyclerUno;
    
    @BindView(R.id.fabWhatsapp)
    FloatingActionButton fabWhatsapp;
    
    /**
     * Last HomeAdapter built by crearAdaptador. It is kept in this field as well as being attached
     * to recyclerUno.
     */
    HomeAdapter adaptador;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }
    
    @Override
    public void inicializar() {
        // Dexter's check() does not wait for the user's answers, so the version check and the list
        // setup run right away.
        solictarPermisos();
        checkVersion();
        generarLineaLayoutVertical();
        // The layout manager is set before the adapter, so recyclerUno can lay out its rows as
        // soon as it has data.
        inicializarAdaptadorRV(crearAdaptador(HomeItemRepo.getLista()));
    }
    
    @Override
    public void setListeners() {
        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package manager is used to check that an activity resolves the intent before
                // starting it, so a device without WhatsApp does nothing instead of throwing
                // ActivityNotFoundException.
                PackageManager packageManager = view.getContext().getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    String text = "¡Hola, Dr. Click!";
                    // URLEncoder keeps only letters, digits and . - * _ as they are, so the
                    // greeting becomes "%C2%A1Hola%2C+Dr.+Click%21": the inverted mark is UTF-8 C2
                    // A1, the comma and exclamation mark are escaped, and spaces become '+'.
                    String url = "https://api.whatsapp.com/send?phone=+595900000000&text=" + URLEncoder.encode(text, "UTF-8");
                    // Restricting the intent to the WhatsApp package stops the link from opening
                    // in a browser or any other handler.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // URLEncoder.encode declares UnsupportedEncodingException, and any failure
                    // here is only printed, so the tap silently does nothing.
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    
    /**
     * Runs only when Utilities.updateAvailable returns true. Called from onCreate on the main
     * thread, runOnUiThread runs the body at once. The dialog is non-cancelable and does not
     * auto-dismiss, so back, an outside tap and the button itself all leave it on screen.
     */
    public void checkVersion() {
        if (Utilities.updateAvailable(getApplicationContext())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(MainActivity.this)
                            .title(getResources().getString(R.string.version_antigua))
                            .content("Favor, actualice la aplicación.")
                            .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                            .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                            .positiveText("Actualizar")
                            .cancelable(false)
                            .autoDismiss(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent =
                                            new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=py.com.solumed.drclick"));
                                    startActivity(intent);
                                    // Finishing after starting the store removes this instance, so
                                    // coming back from the store does not show the outdated home
                                    // screen again.
                                    finish();
                                }
                            }).show();
                }
            });
        }
    }
    
    public void generarLineaLayoutVertical() {
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerUno.setLayoutManager(llm);
    }
    
    /**
     * Keeps the new adapter in adaptador and returns it, so it can be passed straight into
     * inicializarAdaptadorRV. The adapter receives both this activity and the application context.
     */
    public HomeAdapter crearAdaptador(List<HomeItem> listaCompletaAvisos) {
        adaptador = new HomeAdapter(listaCompletaAvisos, this, getApplicationContext());
        return adaptador;
    }
    
    public void inicializarAdaptadorRV(HomeAdapter adaptador) {
        recyclerUno.setAdapter(adaptador);
    }
    
    /**
     * A custom action view's clicks do not reach onOptionsItemSelected, so the listener is set on
     * the view itself. The cast requires the layout's action view to be a LinearLayout; any other
     * type throws ClassCastException.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_visitante, menu);
        MenuItem menuItemRegister = menu.findItem(R.id.menu_item_ingresar);
        LinearLayout itemLayout = (LinearLayout) menuItemRegister.getActionView();
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As BaseActivity does for this item: the screen to sign in with Google, with the
                // app's account, or to register.
                irARegistrarUsuario();
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Finishes after starting RegistroActivity, so back from registration does not return to this
     * instance.
     */
    private void irARegistrarUsuario() {
        Intent i = new Intent(MainActivity.this, RegistroActivity.class);
        startActivity(i);
        finish();
    }
    
    private void irALogin() {
        Intent i = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }
    
    /**
     * Ten permissions are requested in one call. Only the dangerous ones (camera, storage,
     * location, microphone) produce a prompt; the rest are normal permissions that are granted at
     * install.
     */
    private void solictarPermisos() {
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
                        Manifest.permission.ACCESS_WIFI_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
            
            }
            
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
            
            }
        }).check();
        
        
    }
    
}
