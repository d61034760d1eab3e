/*
 * Runs the home screen that a logged-in user lands on. inicializar builds the screen in order: it
 * checks the stored token, sets up the toolbar, the home item list and the two-list navigation
 * drawer, then fills the greeting and doctor count from the static LoginData and CredentialValues
 * state. It then shows the rating prompt, runs the version check, requests permissions and wires
 * the floating buttons. From the second resume on, it starts the doctor-availability service and
 * listens for its "CANTIDAD_MEDICOS" broadcasts, which refresh the count and balance. The static
 * fields first and servicioDe are shared by every instance of this screen.
 */
package py.com.solumed.drclick.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.DrawerAdapter;
import py.com.solumed.drclick.adapters.HomeAdapter;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.sistema.DrawerItem;
import py.com.solumed.drclick.models.sistema.HomeItem;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.repo.HomeItemRepo;
import py.com.solumed.drclick.services.VerificarMedicosDisponiblesService;
import py.com.solumed.drclick.utils.ItemClickSupport;
import py.com.solumed.drclick.utils.SendMail;
import py.com.solumed.drclick.utils.Utilities;
import py.com.solumed.drclick.utils.Validation;

public class HomeActivity extends BaseActivity {

    private static final long SPLASH_SCREEN_DELAY = 1000L;

    /**
     * Kept in a field by crearAdaptador, so it is the same instance that inicializarAdaptadorRV
     * attaches to recyclerUno.
     */
    HomeAdapter adaptador;
    @BindView(R.id.textViewName)
    TextView user;
    @BindView(R.id.text_saludo)
    TextView textSaludo;
    @BindView(R.id.recycler_uno)
    RecyclerView recyclerUno;
    @BindView(R.id.text_medicos_conectados)
    TextView textMedicosConectados;
    @BindView(R.id.imageViewPictureMain)
    ImageView imagenAvatar;
    private AlertDialog dialog;

    /**
     * Registered in onResume for "CANTIDAD_MEDICOS" broadcasts and unregistered in onDestroy. Each
     * broadcast overwrites both the doctor count label and the balance shown in the title view.
     */
    private BroadcastReceiver uiUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // getInt returns 0 when the key is absent, so a broadcast without "cantidad" shows
                // 0 doctors. If the broadcast carries no extras at all, getExtras() is null and
                // the exception is caught below. Example: cantidad 3 gives "Hay 3 médico(s)
                // disponible(s) para consultas".
                Integer cantidad = intent.getExtras().getInt("cantidad");
                textMedicosConectados.setText("Hay "+cantidad+" médico(s) disponible(s) para consultas");
                //Seteamos el saldo de la cuenta
                // The formatted balance is shown followed by " Gs.".
                title.setText(Utilities.toStringFromDoubleWithFormat(LoginData.getDashboard().getCuenta().getSaldo())+" Gs.");
            }catch (Exception e){
                // Any failure, such as a null dashboard or account, is only printed, and the
                // labels keep their previous text.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All screen setup happens in inicializar, which overrides the base class method.
        inicializar();
    }

    @Override
    public void inicializar() {

        // Progress indicator that cambiarPass passes to loading() while the password request runs.
        this.dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .build();

        // When the stored token string equals "error" in any letter case, the user is sent to the
        // splash screen. finish() only schedules the close, so the rest of this method still runs
        // for this instance.
        if (CredentialValues.getAccessTokenString().equalsIgnoreCase("error")) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }


        // initialize essentials
        toolbarConfig(null, null);

        // The layout manager is set before the adapter, and the items come from
        // HomeItemRepo.getListaUser.
        generarLineaLayoutVertical();
        inicializarAdaptadorRV(crearAdaptador(HomeItemRepo.getListaUser()));

        // setupNavigationDrawer uses mToolbar and the support action bar, so it runs after
        // toolbarConfig.
        setupNavigationDrawer();
        setUserNavigationDrawer();

        if (CredentialValues.getLoginData() != null) {
            // The greeting uses only the first space-separated word of the full name. For example,
            // "Ana María Pérez" gives "Hola , Ana". An empty name splits to [""] and gives "Hola ,
            // ".
            textSaludo.setText("Hola , " + LoginData.getUsuario().getPersona().getNombreapellido().split(" ")[0]);

            if (LoginData.getDashboard() != null) {
                // This is only the starting value; later broadcasts to uiUpdated overwrite it.
                textMedicosConectados.setText("Hay " + LoginData.getDashboard().getCantidadMedicosDisponibles() + " médico(s) disponible(s) para consultas");
            }
        }

        // Clears the static consulta held by ConsultaStepperActivity, so a consultation left from
        // a previous stepper session does not carry over when the user returns here.
        if (ConsultaStepperActivity.consulta != null) {
            ConsultaStepperActivity.consulta = null;
        }

        // The library shows this prompt according to its session counter (10 here). Ratings below
        // the threshold of 3 open the feedback form, and higher ratings go to the store listing at
        // playstoreUrl.
        new RatingDialog.Builder(this)
                .threshold(3F)
                .session(10)
                .title("Califique su experiencia con nosotros")
                .titleTextColor(R.color.colorPrimaryDark)
                .positiveButtonText("Quizás luego")
                .negativeButtonText("Nunca")
                .negativeButtonTextColor(R.color.grey_500)
                .formSubmitText("Enviar")
                .formCancelText("Cancelar")
                .formTitle("Dejanos tus comentarios")
                .formHint("Cuéntanos en qué podemos mejorar")
                .playstoreUrl("https://play.google.com/store/apps/details?id=py.com.solumed.drclick")
                .ratingBarColor(R.color.warning)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Toast.makeText(getApplicationContext(), "Su comentario fue enviado. ¡Gracias!", Toast.LENGTH_SHORT).show();
                        // The mail body is HTML-style: the username line, two <br> breaks, then
                        // the raw feedback text.
                        String cuerpo = "El usuario " + LoginData.getUsuario().getUsername() + " ha enviado el siguiente comentario: <br><br>" + feedback;
                        SendMail sm = new SendMail("Nueva calificación de la app | Dr Click", cuerpo, "feedback@clinic.example");
                        sm.execute();
                    }
                }).build().show();

        // Runs after the rating dialog is built, so an update dialog may stack over it.
        checkVersion();

        solictarPermisos();

        // setListeners needs the bound floating buttons, so it runs last.
        setListeners();
    }

    /**
     * Requests all listed permissions in one batch through Dexter. Install-time permissions such
     * as INTERNET are granted without a prompt, so only the runtime ones actually ask the user.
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
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {}

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing the user an
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Assigned in setupNavigationDrawerRecyclerViews. colorPrimary and textColorPrimary both get
     * colorPrimaryDark, so selected and unselected drawer titles differ only in their row
     * background.
     */
    int colorPrimary, colorBackground, colorControlHighlight, textColorPrimary;

    /**
     * Shows the update dialog only when Utilities.updateAvailable reports a newer version. The
     * dialog is not cancelable and does not auto-dismiss, so the only way out is the positive
     * button. Because inicializar already runs on the UI thread, runOnUiThread executes the
     * Runnable immediately.
     */
    public void checkVersion() {
        if (Utilities.updateAvailable(getApplicationContext())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    new MaterialDialog.Builder(HomeActivity.this)
                            .title(getResources().getString(R.string.version_antigua))
                            .content("Favor, actualice la aplicación.")
                            .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                            .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                            .positiveText("Actualizar")
                            .cancelable(false)
                            .autoDismiss(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    // Opens the app's store listing with ACTION_VIEW, then closes
                                    // the home screen so the outdated version cannot be used from
                                    // here.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=py.com.solumed.drclick"));
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Static, so it is shared by every instance. Only the very first onResume in the process skips
     * starting the service. Every later resume, of this or any new home, starts the service and
     * registers the receiver. Example: at launch nothing starts; after returning from another
     * screen, the service starts.
     */
    static boolean first = true;

    /** The home that started the service last; only it stops the service when destroyed. */
    private static HomeActivity servicioDe;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lifecycle logging only.
        System.out.println("ON RESTART DEL HOME");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("ON RESUME DEL HOME");

        if(!first){
            System.out.println("INICIANDO EL SERVICIO");
            try {
                // Calling startService while the service is already running just delivers another
                // start command. Recording this instance in servicioDe makes it the one whose
                // onDestroy stops the service.
                startService(new Intent(getApplicationContext(), VerificarMedicosDisponiblesService.class));
                servicioDe = this;
                // The action string must match the one the service broadcasts with, or uiUpdated
                // never fires. This runs on every resume after the first.
                registerReceiver(uiUpdated, new IntentFilter("CANTIDAD_MEDICOS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            first = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("ON PAUSE DEL HOME");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("ON DESTROY DEL HOME");
        try {
            System.out.println("Parando el servicio");
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when onResume never got past the first-run branch. The
            // catch absorbs that, but stopService shares the try and is then skipped. A newer home
            // (Inicio starts one before this one is destroyed) keeps the service it started.
            unregisterReceiver(uiUpdated);
            // servicioDe is cleared before stopping, so a later home must set it again in its own
            // onResume.
            if (servicioDe == this) {
                servicioDe = null;
                stopService(new Intent(getApplicationContext(), VerificarMedicosDisponiblesService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @BindView(R.id.fabWhatsapp)
    FloatingActionButton fabWhatsapp;

    @BindView(R.id.fabCovid)
    FloatingActionButton fabCovid;

    @Override
    public void setListeners() {
        // Builds a greeting with the user's full name and document number and opens it in the
        // WhatsApp app. setPackage restricts the intent to that app; when it is not installed,
        // resolveActivity returns null and the tap does nothing.
        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mensaje = "¡Hola, Dr. Click! Soy " + LoginData.getUsuario().getPersona().getNombreapellido();
                mensaje = mensaje + " con nro de cedula " + LoginData.getUsuario().getPersona().getNrodoc();
                PackageManager packageManager = v.getContext().getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {
                    // URLEncoder is needed so spaces and accented letters survive in the query
                    // string; for example, "Soy Ana" becomes "Soy+Ana". It declares a checked
                    // UnsupportedEncodingException, which is why this code sits in the try.
                    String url = "https://api.whatsapp.com/send?phone=" + "+595000000000" + "&text=" + URLEncoder.encode(mensaje, "UTF-8");
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a fixed public page in WebViewActivity, passing the address in the "url" extra.
        fabCovid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webViewIntent = new Intent(HomeActivity.this, WebViewActivity.class);
                webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webViewIntent.putExtra("url", "https://www.mspbs.gov.py/xweb/tableau-covid-reporte.php");
                startActivity(webViewIntent);
            }
        });
    }

    /**
     * The vertical layout manager must be set before the list can show the items from
     * crearAdaptador.
     */
    public void generarLineaLayoutVertical() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerUno.setLayoutManager(layoutManager);
    }

    public HomeAdapter crearAdaptador(List<HomeItem> sistemaStandardItems) {
        adaptador = new HomeAdapter(sistemaStandardItems, this, getApplicationContext());
        return adaptador;
    }

    public void inicializarAdaptadorRV(HomeAdapter adaptador) {
        recyclerUno.setAdapter(adaptador);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_usuario menu appear.
        getMenuInflater().inflate(R.menu.menu_usuario, menu);
        return true;
    }

    /**
     * Loads the avatar through Picasso from the source that Utilities.obtenerImagen builds out of
     * the user's img value. The same person icon is used while loading and on failure. Any
     * exception, such as null login data, leaves the default avatar and an empty name.
     */
    public void setUserNavigationDrawer() {

        try {
            Picasso.get().load(Utilities.
                    obtenerImagen(CredentialValues.getLoginData().getUsuario().getImg(), null)).
                    placeholder(R.drawable.icono_personas_04).
                    error(R.drawable.icono_personas_04).
                    into(imagenAvatar);

            user.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toggle and the layout are public and set up in setupNavigationDrawer. The toggle drives
     * the toolbar's drawer icon from the drawer's open and closed state.
     */
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    ScrollView scrollViewNavigationDrawerContent;
    RelativeLayout relativeLayoutScrollViewChild;
    float scrollViewHeight, drawerHeight;
    ViewTreeObserver viewTreeObserverNavigationDrawerScrollView;
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
    RecyclerView recyclerViewDrawer1, recyclerViewDrawerSettings;
    RecyclerView.Adapter drawerAdapter1, drawerAdapterSettings;
    LinearLayoutManager linearLayoutManager, linearLayoutManagerSettings, linearLayoutManager3;
    ArrayList<DrawerItem> drawerItems1, drawerItemsSettings;
    /**
     * itemClickSupport1 handles the first drawer list and itemClickSupport3 handles the settings
     * list.
     */
    ItemClickSupport itemClickSupport1, itemClickSupport3, itemClickSupportSettings;

    public void setupNavigationDrawer() {
        // Initializing NavigationDrawer
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                mToolbar, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as the drawer listener keeps the toolbar icon in step with drawer
        // slides.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Calling syncState() on drawerToggle will
        // reflect the state of the drawer based on
        // its drawerLayout states
        drawerToggle.syncState();

        // Wires the scroll behaviour first, then fills both drawer lists.
        hideNavigationDrawerSettingsAndFeedbackOnScroll();
        setupNavigationDrawerRecyclerViews();
    }

    /**
     * Records the drawer content height and the scroll view height after the first layout. It also
     * attaches touch handling that, on ACTION_MOVE or ACTION_UP, adds onScrollChangedListener to
     * the scroll view's observer.
     */
    private void hideNavigationDrawerSettingsAndFeedbackOnScroll() {
        // get a reference of the navigation drawer ScrollView & relative layout,
        // that is inside the scrollview
        scrollViewNavigationDrawerContent = findViewById(R.id.scrollViewNavigationDrawerContent);
        relativeLayoutScrollViewChild = findViewById(R.id.relativeLayoutScrollViewChild);
        // observer to the relativeLayoutScrollViewChild so we can access it when the view tree is drawn on screen
        viewTreeObserverNavigationDrawerScrollView = relativeLayoutScrollViewChild.getViewTreeObserver();

        // Adding a listener to an observer that is no longer alive throws, so the check guards the
        // registration.
        if (viewTreeObserverNavigationDrawerScrollView.isAlive()) {
            viewTreeObserverNavigationDrawerScrollView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // Both branches remove the listener so the heights are read only once.
                    // removeOnGlobalLayoutListener is used above JELLY_BEAN, and the older
                    // removeGlobalOnLayoutListener name otherwise.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        relativeLayoutScrollViewChild.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        relativeLayoutScrollViewChild.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // set height variables once the view tree is drawn on screen
                    drawerHeight = relativeLayoutScrollViewChild.getHeight();
                    scrollViewHeight = scrollViewNavigationDrawerContent.getHeight();
                }
            });
        }

        // setup an ScrollChangeListener to the ScrollView. The SCL is triggered when the ScrollView is scrolled.
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // On the first scroll change, the touch listener below is replaced by one that
                // does nothing, so later touches no longer add onScrollChangedListener.
                scrollViewNavigationDrawerContent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        return false;
                    }
                });
            }
        };

        // setup an on touch listener to the scroll view,
        // so we can know when the user stopped touching the screen
        scrollViewNavigationDrawerContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The user is no longer touching the screen
                        scrollViewNavigationDrawerContent.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // User is still touching the screen and moving his finger up or down
                        scrollViewNavigationDrawerContent.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        break;
                }

                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * Fills both drawer lists. Each DrawerItem's third argument is a "kind|target" string, and the
     * first list's click handler reads it back from the row's drawerActivity view to decide what
     * the row does.
     */
    private void setupNavigationDrawerRecyclerViews() {

        // (1) First RecyclerView

        // Get a reference to the first recyclerview
        recyclerViewDrawer1 = findViewById(R.id.recyclerViewDrawer1);
        // Set the layout for the first recyclerview
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewDrawer1.setLayoutManager(linearLayoutManager);
        // Defined Array values to show in first recyclerview
        drawerItems1 = new ArrayList<>();
        // Choosing "Inicio" starts a new HomeActivity and finishes this one. That is the case the
        // servicioDe ownership check in onDestroy handles.
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_home_dark_24dp), "Inicio", "A|HomeActivity"));
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_person_outline_dark_24dp), "Mi perfil", "A|PerfilActivity"));
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_lock_outline_dark_24dp), "Cambiar mi Contraseña", "pass|pass"));
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_credit_card_dark_24dp), "Medios de Pago", "A|MediosPagoActivity"));
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_filter_9_plus_dark_24dp), "Ajustes de facturación", "A|DatosFacturacionActivity"));
        drawerItems1.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_exit_to_app_dark_24dp), "Desconectarme", "logout|logout"));
        // Create an instance of the adapter
        drawerAdapter1 = new DrawerAdapter(drawerItems1);
        recyclerViewDrawer1.setAdapter(drawerAdapter1);
        // change height of recycler view
        recyclerViewDrawer1.setMinimumHeight(convertDpToPx(144));
        recyclerViewDrawer1.setHasFixedSize(true);

        //(2) Second RecyclerView

        // Get a reference to the second recyclerview
        recyclerViewDrawerSettings = findViewById(R.id.recyclerViewDrawerSettings);
        //Set the layout for the second recyclerview
        linearLayoutManagerSettings = new LinearLayoutManager(this);
        recyclerViewDrawerSettings.setLayoutManager(linearLayoutManagerSettings);
        // Defined Array values to show in second recyclerview
        drawerItemsSettings = new ArrayList<DrawerItem>();
        drawerItemsSettings.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_mail_outline_dark_48dp), "Contactanos", "A|ContactoActivity"));
        drawerItemsSettings.add(new DrawerItem(getResources().getDrawable(R.drawable.dr_nosostros), "Sobre nosotros", "A|AboutActivity"));
        drawerItemsSettings.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_computer_black_48dp), "Desarrolladores", "developer|developer"));
        drawerItemsSettings.add(new DrawerItem(getResources().getDrawable(R.drawable.ic_share_dark_24dp), "Compartí la app", "share|share"));
        // Create an instance of the adapter
        drawerAdapterSettings = new DrawerAdapter(drawerItemsSettings);
        recyclerViewDrawerSettings.setAdapter(drawerAdapterSettings);
        // change height of recycler view
        recyclerViewDrawerSettings.setMinimumHeight(convertDpToPx(96));
        recyclerViewDrawerSettings.setHasFixedSize(true);

        // Values for styling
        colorPrimary = getResources().getColor(R.color.colorPrimaryDark);
        textColorPrimary = getResources().getColor(R.color.colorPrimaryDark);
        colorControlHighlight = getResources().getColor(R.color.colorPrimaryLigth);

        // Runs 500 ms later because getChildCount() is 0 until the lists have laid out their rows.
        // It marks the first row ("Inicio") as the current screen. If layout is not done by then,
        // the loops find no children and change nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Child index i is used as the row position. Only rows currently attached as views
                // are visited.
                for (int i = 0; i < recyclerViewDrawer1.getChildCount(); i++) {
                    //get a handle to the item view
                    ImageView drawerItemIcon = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.imageViewDrawerItemIcon);
                    TextView drawerItemTitle = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle);
                    LinearLayout linearLayoutItem = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.linearLayoutItem);
                    // set color of item based on it's position in recyclerview. The first item in recyclerview will have a different color
                    if (i == 0) {
                        // MOdificar aca para mostrar uno seleccionado por defecto.
                        drawerItemTitle.setTextColor(colorPrimary);
                        linearLayoutItem.setBackgroundColor(colorControlHighlight);
                    } else {
                        drawerItemTitle.setTextColor(textColorPrimary);
                        linearLayoutItem.setBackgroundColor(colorBackground);
                    }
                }

                // The settings rows only get the title colour; no settings row is highlighted.
                for (int i = 0; i < recyclerViewDrawerSettings.getChildCount(); i++) {
                    //get a handle to the item view
                    ImageView drawerItemIcon = recyclerViewDrawerSettings.getChildAt(i).findViewById(R.id.imageViewDrawerItemIcon);
                    TextView drawerItemTitle = recyclerViewDrawerSettings.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle);
                    LinearLayout linearLayoutItem = recyclerViewDrawerSettings.getChildAt(i).findViewById(R.id.linearLayoutItem);
                    drawerItemTitle.setTextColor(textColorPrimary);
                }
            }
        }, 500);

        itemClickSupport1 = ItemClickSupport.addTo(recyclerViewDrawer1);
        // On a tap, this restyles every attached row: the tapped one is highlighted and the rest
        // reset. It then runs the action encoded in the tapped row's hidden text.
        itemClickSupport1.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {

                for (int i = 0; i < recyclerViewDrawer1.getChildCount(); i++) {
                    //get a handle to the item view
                    ImageView drawerItemIcon = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.imageViewDrawerItemIcon);
                    TextView drawerItemTitle = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle);
                    TextView drawerActivity = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.drawerActivity);
                    LinearLayout linearLayoutItem = recyclerViewDrawer1.getChildAt(i).findViewById(R.id.linearLayoutItem);
                    // highlight the clicked item and run its action
                    if (i == position) {
                        // setImageAlpha exists from API 16, the level after ICE_CREAM_SANDWICH_MR1.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            drawerItemIcon.setImageAlpha(255);
                        } else {
                            drawerItemIcon.setAlpha(255);
                        }

                        drawerItemTitle.setTextColor(colorPrimary);
                        linearLayoutItem.setBackgroundColor(colorControlHighlight);

                        drawerLayout.closeDrawer(Gravity.START);

                        // split takes a regex, and a bare "|" would mean alternation, so the pipe
                        // is escaped. Example: "A|PerfilActivity" gives ["A", "PerfilActivity"],
                        // which starts py.com.solumed.drclick.activities.PerfilActivity;
                        // "pass|pass" opens the password dialog.
                        String[] split = drawerActivity.getText().toString().trim().split("\\|");

                        if(split[0].equals("F")){

                            Fragment newFragment = android.support.v4.app.Fragment.instantiate(getApplicationContext(),"py.com.solumed.drclick.activities.fragemnts."+split[1]);
                            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.commit();

                        }else if (split[0].equals("A")){
                            // The class is resolved by name at runtime, so a misspelled target
                            // still compiles but fails with ActivityNotFoundException when
                            // started. The home screen is finished after the new screen starts.
                            Intent intent = new Intent();
                            intent.setClassName(getApplicationContext(),
                                    "py.com.solumed.drclick.activities."+split[1]);
                            startActivity(intent);
                            finish();
                        }else if(split[0].equals("logout")){
                            // logOut only asks for confirmation; the token is revoked only after
                            // the user confirms.
                            logOut();
                        }else if (split[0].equals("pass")){

                            drawerLayout.closeDrawer(Gravity.START);
                            // The tapped row view is passed so the password dialog can take its
                            // context from it.
                            cambiarPass(view);
                        }else if (split[0].equals("developer")){
                            drawerLayout.closeDrawer(Gravity.START);
                            new MaterialDialog.Builder(view.getContext())
                                    .customView(R.layout.layout_acercade, true)
                                    .positiveText("OK")
                                    .show();
                        }else if (split[0].equals("share")){
                            drawerLayout.closeDrawer(Gravity.START);
                            shareApp(HomeActivity.this);
                        }

                    } else {
                        drawerItemTitle.setTextColor(textColorPrimary);
                        linearLayoutItem.setBackgroundColor(colorBackground);
                    }
                }
            }
        });


        // This list dispatches on position, not on the encoded string, so cases 0 to 3 must follow
        // the order of drawerItemsSettings. Reordering that list means changing this switch too.
        itemClickSupport3 = ItemClickSupport.addTo(recyclerViewDrawerSettings);
        itemClickSupport3.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {

                switch (position) {
                    case 0:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent intent2 = new Intent();
                        intent2.setClassName(getApplicationContext(),
                                "py.com.solumed.drclick.activities.ContactoActivity");
                        startActivity(intent2);
                        // As in the first list, opening Contacto or About finishes the home
                        // screen.
                        finish();
                        break;
                    case 1:
                        drawerLayout.closeDrawer(Gravity.START);
                        Intent intent3 = new Intent();
                        intent3.setClassName(getApplicationContext(),
                                "py.com.solumed.drclick.activities.AboutActivity");
                        startActivity(intent3);
                        finish();
                        break;
                    case 2:
                        drawerLayout.closeDrawer(Gravity.START);
                        new MaterialDialog.Builder(view.getContext())
                                .customView(R.layout.layout_acercade,true)
                                .positiveText("OK")
                                .show();
                        break;
                    case 3:
                        drawerLayout.closeDrawer(Gravity.START);
                        shareApp(HomeActivity.this);

                        break;
                }
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel by adding 0.5 before truncating.
     * Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px; 144 dp at 1.5 gives 216.5, so
     * 216 px.
     */
    public int convertDpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void logOut() {

        new MaterialDialog.Builder(this)
                .title(R.string.desea_desconectarse)
                .positiveText(R.string.desconectarse)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        revokeToken();
                        FirebaseAuth.getInstance().signOut();
                    }
                })
                .negativeText(R.string.no)
                .show();
    }

    @Override
    public void revokeToken() {

        // The network logout runs off the main thread. Only on success does it switch to the UI
        // thread to open MainActivity. Any exception is only printed, and the user stays on the
        // home screen.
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

    private void irMain() {
        // Opens MainActivity and closes the home screen, ending the logged-in flow.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void irWebView(String url) {
        Intent webViewIntent = new Intent(this, WebViewActivity.class);
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webViewIntent.putExtra("url", url);
        startActivity(webViewIntent);
    }

    /**
     * Assigned each time cambiarPass builds its dialog. checkValidation and the worker thread read
     * them, so they always point at the most recent dialog's fields.
     */
    EditText passAnterior, pass1, pass2;

    /**
     * Checks connectivity before building the dialog and again when the user confirms.
     * autoDismiss(false) keeps the dialog open when validation fails. On valid input, the request
     * runs on a background thread and the result is shown as a toast.
     */
    private void cambiarPass(View view) {

        if (Utilities.isNetworkConnected(getApplicationContext())) {
            MaterialDialog md = new MaterialDialog.Builder(view.getContext())
                    .title("Cambiar contraseña")
                    .customView(R.layout.layout_cambiar_password, true)
                    .titleColor(view.getContext().getResources().getColor(R.color.colorPrimary))
                    .positiveText(view.getContext().getResources().getString(R.string.aceptar))
                    .negativeText(view.getContext().getResources().getString(R.string.cancelar))
                    .autoDismiss(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            if(checkValidation()){
                                if (Utilities.isNetworkConnected(getApplicationContext())){
                                    // loading(dialog) is called here and once more in each result
                                    // path below: success, server error or exception.
                                    loading(dialog);
                                    UsuarioDTO user = new UsuarioDTO();
                                    user.setUsername(LoginData.getUsuario().getUsername());
                                    user.setPassword(passAnterior.getText().toString());
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                UsuarioManager um = new UsuarioManager();
                                                // The request sends the trimmed old and new
                                                // passwords, while checkValidation compares the
                                                // untrimmed fields. For example, "abc " and "abc"
                                                // fail the match check even though both would be
                                                // sent as "abc".
                                                Respuesta res = um.updatePassword(passAnterior.getText().toString().trim(),pass1.getText().toString().trim());
                                                // Success is an estado of "OK" in any letter case;
                                                // only then is the password dialog dismissed.
                                                if(res.getEstado().equalsIgnoreCase("OK")){
                                                    materialDialog.dismiss();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loading(dialog);
                                                            Toasty.success(view.getContext(), "Contraseña cambiada correctamente", 2000, true).show();
                                                        }
                                                    });
                                                }else{
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loading(dialog);
                                                            // Shows the server's own error text from the
                                                            // Respuesta.
                                                            Toasty.error(view.getContext(), res.getError(), 2000, true).show();
                                                        }
                                                    });
                                                }

                                            }catch (Exception ex){
                                                ex.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loading(dialog);
                                                        // Covers any exception, including a null response,
                                                        // with a generic retry message; the dialog stays
                                                        // open.
                                                        Toasty.error(view.getContext(), "No se pudo cambiar la contraseña, favor vuelva a intentar", 2000, true).show();
                                                    }
                                                });
                                            }
                                        }
                                    }).start();
                                }else{
                                    Utilities.sendToast(getApplicationContext(),"Necesitas conexion a internet para realizar esta accion", "error");
                                }
                            }

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Needed because autoDismiss(false) also stops the negative button
                            // from closing the dialog on its own.
                            dialog.dismiss();
                        }
                    })
                    .build();

            // The custom view exists only after build(), so the fields are looked up here and
            // before show().
            View view1 = md.getCustomView();

            passAnterior = view1.findViewById(R.id.PwdAnterior);
            pass1 = view1.findViewById(R.id.PwdUno);
            pass2 = view1.findViewById(R.id.PwdDos);

            md.show();

        } else {
            Toast.makeText(getApplicationContext(), "Debes estar conectado a internet para realizar esta accion", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when any of the three fields is empty or when the two new passwords differ. A
     * mismatch puts "No coinciden" on both new-password fields, and a match clears those errors.
     * Example: "a1" and "a2" give errors on both and false; "a1" and "a1" with the old password
     * filled give true.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!Validation.hasText(pass1)) ret = false;
        if (!Validation.hasText(pass2)) ret = false;
        if (!Validation.hasText(passAnterior)) ret = false;

        if(Validation.hasText(pass1) && Validation.hasText(pass2)){
            if(!pass1.getText().toString().equals(pass2.getText().toString())){
                pass1.setError("No coinciden");
                pass2.setError("No coinciden");
                ret = false;
            }else{
                pass1.setError(null);
                pass2.setError(null);
            }
        }

        return ret;
    }
}
