/*
 * Start screen that shows the app version and then routes the user according to the session token
 * saved in shared preferences. onCreate installs an app-wide uncaught exception handler, starts a
 * version request in the background when the network is up, and calls obtenerLogin. A non-empty
 * token is checked on a worker thread. An OK answer fills CredentialValues with the token and
 * login data, reports the device id, runs the initial sync and opens HomeActivity; any other
 * status wipes the login data and the token and opens MainActivity. With no token, or on failure,
 * the shared TimerTask wipes the same data and opens MainActivity.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.UsuarioSessionDTO;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.network.pojo.Token;
import py.com.solumed.drclick.utils.ExceptionHandler;
import py.com.solumed.drclick.utils.Utilities;

public class SplashActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    public static final String TAG = "StompClient";

    /**
     * Used only when no token is stored or reading it fails; a stored token goes straight to the
     * check with no wait.
     */
    private static final long SPLASH_SCREEN_DELAY = 2000;
    /**
     * Preferences file holding the session token under the key "token". It is read in obtenerLogin
     * and cleared on every path that leads to MainActivity.
     */
    public static final String MY_PREFS_NAME = "drclick_user";
    private SharedPreferences prefs;
    private static final int LOGIN_REQUEST = 0;

    private static final String VERSION_NAME = "1.4.2";

    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Set before any worker thread here starts, so crashes on those threads also reach
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(SplashActivity.this));

        Calendar cal = Calendar.getInstance();
        System.out.println(cal.getTime());
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        System.out.println("Dia de la semana: "+dayOfWeek);
        int hora = cal.get(Calendar.HOUR_OF_DAY);
        System.out.println("hour: "+hora);

        version = (TextView) findViewById(R.id.version);

        // Shown with a "v" prefix and taken from the constant.
        version.setText("v"+ VERSION_NAME);

        // The version request runs only when connected. Its result is not kept in this class and
        // errors are only printed, so the splash flow does not depend on it.
        if (Utilities.isNetworkConnected(getApplicationContext())) {
            Thread nt = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //Obtener la versión del sistema
                        LoginManager loginManager = new LoginManager();
                        loginManager.getVersion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nt.start();
        }

        // Autenticacion de Firebase
        mAuth = FirebaseAuth.getInstance();

        //Obtenemos el token de shared preferences
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        //Obteniendo el login
        obtenerLogin();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Verificamos si el usuario está registrado al ingresar
        currentUser = mAuth.getCurrentUser();
    }

    private void obtenerLogin() {

        //Una tarea para la ejecución de la pantalla
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                    //No hay datos de usuario en el token
                    System.out.println("Sesion | Ingresando al main");

                    Utilities.deleteLoginData();
                    //Borramos todos los rastros anteriores de usuario
                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    // Writing "" here, or null on the invalid-token path (a null value removes the
                    // key), leaves getString("token", "") returning "". The next start therefore
                    // takes the empty-token branch.
                    editor.putString("token", "");
                    editor.apply();


                    Intent mainIntent = new Intent().setClass(
                            SplashActivity.this, MainActivity.class);

                    startActivity(mainIntent);
                    finish();
            }
        };

        //Obtenemos los datos del shared prefercent token
        System.out.println("Sesion |Obteniendo la informacion del token");
        try {

            // The default "" makes a missing key count as no session.
            String token = prefs.getString("token", "");
            System.out.println("Sesion | Token obtenido");

            // Si hay token, verificamos la sesion
            if (!token.isEmpty()) {
                Thread nt = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            LoginManager loginManager = new LoginManager();
                            Token access_token = new Token();
                            // The token goes into CredentialValues before verificarSesion is
                            // called, and is set again after an OK answer.
                            access_token.setAccess_token(token);

                            CredentialValues.setAccessToken(access_token);
                            CredentialValues.setAccessTokenString(token);

                            Respuesta respuesta = loginManager.verificarSesion(token);
                            System.out.println(respuesta.toString());
                            // Compared case-sensitively, so "ok" counts as a failed check.
                            if (respuesta.getEstado().equals("OK")) {

                                try {
                                    // A wrong data type, a missing user or a failing updateDevice
                                    // is caught right here and printed, and the flow still
                                    // continues to HomeActivity.
                                    UsuarioSessionDTO usuariodash = (UsuarioSessionDTO) respuesta.getDatos();
                                    Token atoken = new Token();
                                    atoken.setAccess_token(token);
                                    CredentialValues.setAccessToken(atoken);

                                    //Guardamos los datos del usuario
                                    LoginData loginData = new LoginData();
                                    loginData.setUsuario(usuariodash.getUsuario());
                                    loginData.setDashboard(usuariodash.getDashboard());

                                    CredentialValues.setLoginData(loginData);
                                    System.out.println("El usuario del login es : "+CredentialValues.getLoginData().getUsuario().toString());

                                    //Luego de logear al usuario en el sistema, enviamos el id de device
                                    UsuarioManager usuarioManager = new UsuarioManager();
                                    usuarioManager.updateDevice(CredentialValues.getIdDevice());

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //El token es valido
                                        System.out.println("Sesion | Tiene token valido");

                                        // The initial sync starts from the UI thread before
                                        // HomeActivity opens.
                                        Utilities.sincronizacionInicial(getApplicationContext());

                                        Intent mainIntent = new Intent().setClass(
                                                SplashActivity.this, HomeActivity.class);

                                        startActivity(mainIntent);
                                        finish();

                                    }
                                });


                            } else {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        //Sí no tiene un token válido, se borra los datos de usuario
                                        Utilities.deleteLoginData();

                                        //Codigo para borrar los datos de sesion.
                                        System.out.println("Sesion | No tiene token valido");
                                        SharedPreferences pref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("token", null);
                                        editor.apply();
                                        Intent mainIntent = new Intent().setClass(
                                                SplashActivity.this, MainActivity.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A check that fails outright ends like an invalid token: the visitor
                            // home, on the UI thread.
                            runOnUiThread(task);
                        }
                    }
                });
                nt.start();
            } else {
                System.out.println("Sesion | Token vacio");
                Timer timer = new Timer();
                // With no token, the user waits SPLASH_SCREEN_DELAY, 2000 ms, before the task
                // opens MainActivity.
                timer.schedule(task, SPLASH_SCREEN_DELAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading the preferences falls back to the same delayed task.
            Timer timer = new Timer();
            timer.schedule(task, SPLASH_SCREEN_DELAY);
        }
    }
}
