package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.start.Host;
import py.com.solumed.drclick.stubs.StubServers;
import py.com.solumed.drclick.utils.Utilities;

import static org.junit.Assert.assertEquals;

/** Tests run the app under Robolectric against the stand-in servers, started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start(0);
        Host.startProcess();
        Utilities.deleteLoginData();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Creates an account through the app's own manager, as registration's last step does. */
    protected static void registrar(String email, String password, String nrodoc, String celular, String nombre) throws Exception {
        PersonaDTO persona = new PersonaDTO();
        persona.setNrodoc(nrodoc);
        persona.setNombreapellido(nombre);
        persona.setCelular(celular);
        persona.setSexo("F");
        persona.setFechaNacimiento(Utilities.toDateFromString("01/02/1990"));
        persona.setFechaNacimiento2("01/02/1990");
        UsuarioDTO usuario = new UsuarioDTO(email, password);
        usuario.setEnabled(true);
        usuario.setPersona(persona);
        assertEquals("OK", new UsuarioManager().addUsuario(usuario).getEstado());
    }

    /**
     * Logs in through the app's LoginManager and keeps the token as LoginActivity does, then starts
     * the app from the splash, which resumes the session and opens the screen it leads to.
     */
    protected static Activity iniciarSesion(String email, String password) throws Exception {
        assertEquals("OK", new LoginManager().login(new UsuarioDTO(email, password)).getEstado());
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("token", CredentialValues.getAccessTokenString()).commit();
        Host.start(SplashActivity.class, null);
        Intent next = Host.nextStarted(10000);
        Activity home = Host.follow(next);
        Host.idle(500);
        return home;
    }
}
