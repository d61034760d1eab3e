/*
 * Exercises the app's entry flows through Robolectric against the test servers: the visitor home
 * and its links, the forced update, login by email or document, password reset by mail, the
 * three-step registration with SMS code, Google sign-in, log out and exit. Small static helpers
 * type into fields, tap by visible text, read field errors and the drclick_user preferences, and
 * wait on a value by idling the looper in 100 ms steps. abierta drains started intents until one
 * names the wanted activity, and inicio and registro build on it to reach a screen in a known
 * state. Tests that change process-wide values, such as the time zone, restore them in finally
 * blocks.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Supplier;

import javax.mail.internet.MimeMessage;

import py.com.solumed.drclick.activities.LoginActivity;
import py.com.solumed.drclick.activities.MainActivity;
import py.com.solumed.drclick.activities.SplashActivity;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.start.Host;
import py.com.solumed.drclick.utils.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entry: visitor home, log in, password reset, registration with SMS check, Google sign-in, log out. */
public class EntryTest extends AppTest {

    /**
     * Taps the view whose visible text matches, searching the activity's whole window.
     */
    static void tocar(Activity a, String texto) {
        Host.tap(a.getWindow().getDecorView(), texto);
    }

    /**
     * Same as tocar but inside the newest dialog, for buttons of confirmations and alerts.
     */
    static void tocarDialogo(String texto) {
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texto);
    }

    /**
     * Sets the text without moving focus, so the field's focus-loss checks do not run;
     * escribirYSeguir is used where they must.
     */
    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * The field's error text, or null when none is set, so tests can also assert that an error was
     * cleared.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Reads a string from the app's drclick_user preferences, null when the key is absent.
     */
    static String prefs(String clave) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("drclick_user", Context.MODE_PRIVATE).getString(clave, null);
    }

    /** The next screen of the app that the app opened, passing over others (Dexter's permission screen). */
    static Intent abierta(String actividad) {
        // Each wait lasts up to 10 s. It returns null once no further start arrives, so callers
        // assert non-null to check the screen opened. The match is on the class name after a dot,
        // so a name must not be a suffix of another.
        for (Intent n = Host.nextStarted(10000); n != null; n = Host.nextStarted(10000)) {
            if (n.getComponent() != null && n.getComponent().getClassName().endsWith("." + actividad)) return n;
        }
        return null;
    }

    /** Lets the app run (up to 10 s) until the value is the expected one, then checks it. */
    static void esperar(Object esperado, Supplier<Object> valor) {
        // Up to 100 rounds of 100 ms, stopping early once equal; the final assert reports the last
        // value seen if it never matched.
        for (int i = 0; i < 100 && !Objects.equals(esperado, valor.get()); i++) Host.idle(100);
        assertEquals(esperado, valor.get());
    }

    static void esperarToast(String texto) {
        esperar(texto, ShadowToast::getTextOfLatestToast);
    }

    /** The visitor home, with the permission screen it asks for already passed. */
    static Activity inicio() {
        // Drains each start that arrives within 50 ms of the previous one, so later abierta calls
        // see only new screens.
        Activity main = Host.start(MainActivity.class, null);
        while (Host.nextStarted(50) != null) ;
        return main;
    }

    /** Registration from the visitor home, with its terms accepted. */
    static Activity registro() {
        Activity main = inicio();
        // The registration link of the visitor home opens the stepper.
        tocar(main, "Aún no tengo cuenta. Registrarme como usuario");
        Activity reg = Host.follow(abierta("RegistroStepperActivity"));
        // Accepts the terms dialog that the stepper shows on entry.
        tocarDialogo("Aceptar");
        return reg;
    }

    /** Types into a field, then moves the focus on (to the next field), as a person does. */
    static void escribirYSeguir(Activity a, int id, String texto, int siguiente) {
        // Focus goes into the field and then leaves it, so the field's focus-loss handler runs;
        // the 500 ms idle lets its server lookup answer.
        a.findViewById(id).requestFocus();
        escribir(a, id, texto);
        a.findViewById(siguiente).requestFocus();
        Host.idle(500);
    }

    /** Fills step 1 (the document is looked up when the focus leaves it) and taps "Siguiente". */
    static void datosPersonales(Activity reg, String doc, String nombre, String nro, String fecha) {
        // Only the document needs the focus movement for its lookup; the other fields are set
        // directly.
        escribirYSeguir(reg, R.id.edittext_documento, doc, R.id.edittext_nombres);
        escribir(reg, R.id.edittext_nombres, nombre);
        escribir(reg, R.id.edittext_nro, nro);
        escribir(reg, R.id.edittext_fecha_nacimiento, fecha);
        ((RadioButton) reg.findViewById(R.id.radio_femenino)).setChecked(true);
        tocar(reg, "Siguiente");
        Host.idle(500);
    }

    static String titulo(Activity a) {
        return ((TextView) a.findViewById(R.id.text_titulo_toolbar)).getText().toString();
    }

    /**
     * Today's date moved back that many years and then by dias days. For example (18, 1) gives a
     * birthday one day short of 18 years, and (18, 0) exactly 18.
     */
    static String haceAnios(int anios, int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -anios);
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Formats as dd/MM/yyyy with Locale.US, so the digits do not depend on the default locale.
        return String.format(Locale.US, "%02d/%02d/%04d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Test
    public void visitorHomeOpensItsScreensWhatsappAndTheSignInChoice() throws Exception {
        Activity main = inicio();
        // Pairs of visible item text and the screen that item must open.
        String[][] items = {{"Aún no tengo cuenta. Registrarme como usuario", "RegistroStepperActivity"},
                {"Ya tengo cuenta. Consultar ahora", "LoginActivity"}, {"Covid-19 en Paraguay", "WebViewActivity"},
                {"Contáctanos", "ContactoActivity"}, {"Preguntas frecuentes", "FaqActivity"}, {"Más sobre DrClick", "AboutActivity"}};
        for (int n = 0; n < items.length; n++) {
            String[] item = items[n];
            ((RecyclerView) main.findViewById(R.id.recycler_uno)).scrollToPosition(n);
            Host.idle(100);
            tocar(main, item[0]);
            Intent i = abierta(item[1]);
            assertNotNull(item[0], i);
            // The web item must pass a url on the expected site as its extra.
            if (item[1].equals("WebViewActivity")) assertTrue(i.getStringExtra("url").startsWith("https://www.mspbs.gov.py/"));
        }
        // After these screens the visitor home is finishing.
        assertTrue(main.isFinishing());

        main = inicio();
        main.findViewById(R.id.fabWhatsapp).performClick();
        // With no app that can handle the link, the tap starts nothing.
        assertNull(Host.nextStarted(300));
        ComponentName wa = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Registers an activity of that package with a filter for https view intents on its api
        // host, so the link now resolves.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(wa);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataScheme("https");
        filtro.addDataAuthority("api.whatsapp.com", null);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(wa, filtro);
        main.findViewById(R.id.fabWhatsapp).performClick();
        Intent w = Host.nextStarted(1000);
        // The intent names the package directly, with the phone and text in the link.
        assertEquals("com.whatsapp", w.getPackage());
        assertTrue(w.getDataString().startsWith("https://api.whatsapp.com/send?phone=+595900000000&text="));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_ingresar).getActionView().performClick();
        // The sign-in action in the toolbar opens the choice screen and finishes the home.
        Activity elegir = Host.follow(abierta("RegistroActivity"));
        assertTrue(main.isFinishing());
        tocar(elegir, "Ya tengo cuenta. Ingresar");
        assertNotNull(abierta("LoginActivity"));
    }

    @Test
    public void aNewerVersionOnTheServerForcesTheUpdate() {
        // The server advertises version 33, which the test expects the splash to treat as newer
        // than the installed build.
        servers.publicarVersion(33);
        try {
            Host.start(SplashActivity.class, null);
            Activity main = Host.follow(abierta("MainActivity"));
            List<String> textos = Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Versión antigua", "Favor, actualice la aplicación.")));
            // The dialog cannot be cancelled, only answered.
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            tocarDialogo("Actualizar");
            // Update opens the store page for the app's package.
            assertEquals("https://play.google.com/store/apps/details?id=py.com.solumed.drclick", Host.nextStarted(1000).getDataString());
            assertTrue(main.isFinishing());
        } finally {
            // Utilities.version_code is static and would carry the fetched version into other
            // tests, so it is reset whatever the outcome.
            Utilities.version_code = null;
        }
    }

    @Test
    public void loginWithEmailOrDocumentRefusesEmptyFieldsAndWrongPasswords() throws Exception {
        registrar("luis@correo.example", "secreta1", "2345601", "+595982222222", "Luis Benítez");
        // A second user whose username is the document number, used for a document login.
        registrar("2345602", "secreta2", "2345602", "+595982222223", "Elena Duarte");
        Activity login = Host.start(LoginActivity.class, null);
        login.findViewById(R.id.login).performClick();
        // Each empty field gets its own error text, with different wording per field.
        assertEquals("Campo requerido", error(login, R.id.email));
        assertEquals("Required.", error(login, R.id.password));

        escribir(login, R.id.email, "luis@correo.example");
        escribir(login, R.id.password, "otra");
        login.findViewById(R.id.login).performClick();
        // A wrong password answers with HTTP 400, shown as a toast, while the screen shows the
        // login error.
        esperarToast("El codigo del error es: 400");
        assertTrue(Host.visibleTexts(login).contains("Error al ingresar"));

        EditText pass = login.findViewById(R.id.password);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((studio.carbonylgroup.textfieldboxes.TextFieldBoxes) login.findViewById(R.id.textFieldBoxes2)).getEndIconImageButton().performClick();
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        escribir(login, R.id.password, "secreta1");
        ((CheckBox) login.findViewById(R.id.recordarme)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        assertNotNull(abierta("HomeActivity"));
        // With remember-me checked, the session token is stored in the preferences.
        assertEquals(CredentialValues.getAccessTokenString(), prefs("token"));
        assertEquals("Luis Benítez", CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());

        login = Host.start(LoginActivity.class, null);
        // The remembered address is filled in on the next login screen.
        assertEquals("luis@correo.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        ((CheckBox) login.findViewById(R.id.recordarme)).setChecked(false);
        // Unchecking remember-me empties the email field.
        assertEquals("", ((EditText) login.findViewById(R.id.email)).getText().toString());
        escribir(login, R.id.email, "2345602");
        escribir(login, R.id.password, "secreta2");
        login.findViewById(R.id.login).performClick();
        assertNotNull(abierta("HomeActivity"));
        assertEquals("Elena Duarte", CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
        // A login without remember-me leaves no stored email.
        assertNull(prefs("email"));
    }

    @Test
    public void forgottenPasswordChecksTheAddressAndMailsANewOne() throws Exception {
        registrar("nora@correo.example", "vieja123", "2345603", "+595982222224", "Nora Paredes");
        Activity login = Host.start(LoginActivity.class, null);
        tocar(login, "¿Olvidaste tu contraseña?");
        // The text input of the reset dialog.
        EditText correo = ShadowDialog.getLatestDialog().findViewById(android.R.id.input);
        // Empty, malformed and unknown addresses each get their own toast, checked in this order.
        for (String[] caso : new String[][]{{"", "Ingrese su dirección de correo electrónico"}, {"nora@correo", "Ingrese una dirección válida"},
                {"nadie@correo.example", "No existe usuario con ese correo electronico"}}) {
            correo.setText(caso[0]);
            tocarDialogo("Enviar");
            esperarToast(caso[1]);
        }
        correo.setText("nora@correo.example");
        tocarDialogo("Enviar");
        esperar(true, () -> Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¡Enviado correctamente!"));
        // The test mail server must receive one message within 5 s.
        assertTrue(servers.correo().waitForIncomingEmail(5000, 1));
        MimeMessage mail = servers.correo().getReceivedMessages()[0];
        assertEquals("nora@correo.example", mail.getAllRecipients()[0].toString());
        // Takes the first run of non-space characters after "es: " in the body as the new
        // password.
        String clave = mail.getContent().toString().replaceAll("(?s).*es: (\\S+).*", "$1");
        // The old password no longer works and the mailed one does.
        assertEquals("ERROR", new LoginManager().login(new UsuarioDTO("nora@correo.example", "vieja123")).getEstado());
        assertEquals("OK", new LoginManager().login(new UsuarioDTO("nora@correo.example", clave)).getEstado());
    }

    @Test
    public void registrationCreatesTheAccountKeepsTheSessionAndUploadsThePhoto() throws Exception {
        Robolectric.setupContentProvider(AccountTest.Galeria.class, "media");
        Activity reg = registro();
        reg.findViewById(R.id.image_foto_perfil).performClick();
        // Item 0 of the photo choice starts the camera; its result returns a 160 by 120 bitmap in
        // the data extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camara = shadowOf(reg).getNextStartedActivityForResult();
        Bitmap foto = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        foto.eraseColor(0xff3366cc);
        shadowOf(reg).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        // The birth date is typed without slashes and later shown as "15/03/1990".
        datosPersonales(reg, "8123456", "Marta Ríos", "81234567", "15031990");

        // Waits until the stepper title shows the phone check step.
        esperar("Validación de número", () -> titulo(reg));
        // The number is shown with the +595 prefix added to the typed digits.
        assertTrue(Host.visibleTexts(reg).contains("+595981234567"));
        // Reads the code sent to that number, so the check can pass.
        escribir(reg, R.id.textCode, PhoneAuthProvider.getSentCode("+595981234567"));
        reg.findViewById(R.id.bValidar).performClick();
        esperarToast("Numero validado");
        assertTrue(Host.visibleTexts(reg).contains("¡Número validado correctamente!"));
        tocar(reg, "Siguiente");

        escribir(reg, R.id.edittext_correo, "marta@correo.example");
        escribir(reg, R.id.edittext_confirm_correo, "marta@correo.example");
        escribir(reg, R.id.text_pass, "clave123");
        escribir(reg, R.id.text_confirm_pass, "clave123");
        tocar(reg, "Siguiente");
        // The summary shows the name in upper case along with the other entered data.
        assertTrue(Host.visibleTexts(reg).containsAll(Arrays.asList("marta@correo.example", "8123456", "MARTA RÍOS", "Femenino",
                "15/03/1990", "+595981234567")));
        ((CheckBox) reg.findViewById(R.id.checkTerminos)).setChecked(true);
        tocar(reg, "Finalizar");
        assertNotNull(abierta("HomeActivity"));
        assertEquals(CredentialValues.getAccessTokenString(), prefs("token"));
        // The photo upload ends after the home opens, so its stored path, named after the address,
        // is awaited.
        esperar("usuario/marta@correo.example.jpg", () -> CredentialValues.getLoginData().getUsuario().getImg());
        // The uploaded image is fetched back through its public URL.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(Utilities.obtenerImagen("usuario/marta@correo.example.jpg", null))
                .openConnection()).getResponseCode());
        // A device record exists for the new user.
        assertNotNull(servers.dispositivo("marta@correo.example"));

        // After the in-memory login data is cleared, a new splash start still reaches home with
        // the same person.
        Utilities.deleteLoginData();
        Host.start(SplashActivity.class, null);
        assertNotNull(abierta("HomeActivity"));
        assertEquals("MARTA RÍOS", CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
    }

    @Test
    public void personalDataStepRefusesEmptyFieldsMinorsAndTakenDocumentsOrPhones() throws Exception {
        registrar("teo@correo.example", "clave123", "8300001", "+595983000001", "Teodoro Sosa");
        // Age checks depend on today's date in the default zone, so the zone is fixed here and put
        // back afterwards.
        TimeZone zona = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Asuncion"));
        try {
            Activity reg = registro();
            // Next on an empty step flags all four fields and the sex choice.
            tocar(reg, "Siguiente");
            for (int id : new int[]{R.id.edittext_documento, R.id.edittext_nombres, R.id.edittext_nro, R.id.edittext_fecha_nacimiento}) {
                assertEquals("Campo requerido", error(reg, id));
            }
            assertTrue(Host.visibleTexts(reg).contains("Seleccione el sexo"));

            escribirYSeguir(reg, R.id.edittext_documento, "8300001", R.id.edittext_nombres);
            // Leaving the document field runs the lookup, which flags a document already taken.
            esperar("El numero de documento ya se encuentra registrado", () -> error(reg, R.id.edittext_documento));
            // Short name, short number and 18 years minus one day each fail; the taken document
            // also brings a toast.
            datosPersonales(reg, "8300001", "Ana", "8300", haceAnios(18, 1));
            esperarToast("Este usuario ya fue registrado");
            // Names need at least 7 characters and phone numbers 8.
            assertEquals("Debe tener al menos 7 caracteres", error(reg, R.id.edittext_nombres));
            assertEquals("Debe tener al menos 8 caracteres", error(reg, R.id.edittext_nro));
            assertEquals("Debes ser mayor de edad", error(reg, R.id.edittext_fecha_nacimiento));

            // 101 years is refused as an invalid age; the new document clears the earlier error.
            datosPersonales(reg, "8300002", "Ana Cabrera", "83000001", haceAnios(101, 0));
            esperar(null, () -> error(reg, R.id.edittext_documento));
            assertEquals("Edad invalida", error(reg, R.id.edittext_fecha_nacimiento));
            // A year alone is not a valid date.
            datosPersonales(reg, "8300002", "Ana Cabrera", "83000001", "1990");
            assertEquals("Fecha invalida", error(reg, R.id.edittext_fecha_nacimiento));

            // Exactly 18 today passes the age check, but the phone is already taken, so the step
            // does not change.
            datosPersonales(reg, "8300002", "Ana Cabrera", "83000001", haceAnios(18, 0));
            esperarToast("Este numero de celular ya fue registrado");
            assertEquals("Datos personales", titulo(reg));
            // A free number moves on to the phone step.
            datosPersonales(reg, "8300002", "Ana Cabrera", "83000002", haceAnios(18, 0));
            esperar("Validación de número", () -> titulo(reg));
        } finally {
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void aKnownPersonsDocumentFillsInTheirPhoneDigitsAndTheStepAcceptsThem() {
        Activity reg = registro();
        // Document 3456789 is known to the served lookup, which fills the phone digits in.
        escribirYSeguir(reg, R.id.edittext_documento, "3456789", R.id.edittext_nombres);
        esperar("81100002", () -> ((EditText) reg.findViewById(R.id.edittext_nro)).getText().toString());
        tocar(reg, "Siguiente");
        esperar("Validación de número", () -> titulo(reg));
        // The filled digits get the +595 prefix.
        assertTrue(Host.visibleTexts(reg).contains("+595981100002"));
    }

    @Test
    public void smsCheckRefusesShortOrWrongCodes() {
        Activity reg = registro();
        datosPersonales(reg, "8300003", "Lucas Mendoza", "83000003", "02/02/1992");
        esperar("Validación de número", () -> titulo(reg));
        // Three digits fail the length rule before any check is sent.
        escribir(reg, R.id.textCode, "123");
        reg.findViewById(R.id.bValidar).performClick();
        assertEquals("Ingrese un codigo de 6 caracteres", error(reg, R.id.textCode));
        String codigo = PhoneAuthProvider.getSentCode("+595983000003");
        // A six-digit code that differs from the sent one: 111111 if the sent code happens to be
        // 000000, else 000000.
        escribir(reg, R.id.textCode, codigo.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.bValidar).performClick();
        esperarToast("Algo salió mal, intente mas tarde.");
        // The success layout stays hidden after a wrong code.
        assertEquals(View.GONE, reg.findViewById(R.id.lExito).getVisibility());
        escribir(reg, R.id.textCode, codigo);
        reg.findViewById(R.id.bValidar).performClick();
        esperarToast("Numero validado");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.lExito).getVisibility());
    }

    @Test
    public void accessAndSummaryStepsRefuseTakenUsersMismatchesAndUnacceptedTerms() throws Exception {
        registrar("vera@correo.example", "clave123", "8300004", "+595983000004", "Vera Insfrán");
        Activity reg = registro();
        datosPersonales(reg, "8300005", "Julia Amarilla", "83000005", "03/03/1993");
        esperar("Validación de número", () -> titulo(reg));
        tocar(reg, "Siguiente");
        // The taken address is flagged when focus leaves the field.
        escribirYSeguir(reg, R.id.edittext_correo, "vera@correo.example", R.id.edittext_confirm_correo);
        esperar("El usuario ya existe", () -> error(reg, R.id.edittext_correo));
        escribir(reg, R.id.edittext_confirm_correo, "vera@correo.example");
        escribir(reg, R.id.text_pass, "clave123");
        // The passwords differ on purpose.
        escribir(reg, R.id.text_confirm_pass, "clave124");
        tocar(reg, "Siguiente");
        // Next shows both the taken-user toast and the password mismatch.
        esperarToast("El usuario ya existe");
        assertTrue(Host.visibleTexts(reg).contains("Las contraseñas no coinciden"));

        EditText correo = reg.findViewById(R.id.edittext_correo);
        correo.requestFocus();
        correo.setText("julia@correo.example");
        // An error is set by hand; the focus change must clear it once the new address is found
        // free.
        correo.setError("?");
        reg.findViewById(R.id.edittext_confirm_correo).requestFocus();
        esperar(null, () -> error(reg, R.id.edittext_correo));
        escribir(reg, R.id.text_confirm_pass, "clave123");
        tocar(reg, "Siguiente");
        // The confirmation still holds the old address.
        assertTrue(Host.visibleTexts(reg).contains("Los correos no coinciden"));
        escribir(reg, R.id.edittext_confirm_correo, "julia@correo.example");
        tocar(reg, "Siguiente");
        tocar(reg, "Finalizar");
        // Finishing without the terms does not create the account, as the failed login shows.
        esperarToast("Debes aceptar los terminos");
        assertEquals("ERROR", new LoginManager().login(new UsuarioDTO("julia@correo.example", "clave123")).getEstado());
    }

    @Test
    public void googleSignInSendsANewUserToRegistrationAndAKnownOneHome() throws Exception {
        // A new address for each run, so the first pass meets an unknown user.
        String correo = "pablo" + System.nanoTime() + "@gmail.example";
        // The first pass signs up; the second, with the same account, goes home.
        for (int vez = 0; vez < 2; vez++) {
            Activity main = inicio();
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_ingresar).getActionView().performClick();
            Activity elegir = Host.follow(abierta("RegistroActivity"));
            tocar(elegir, "Ingresar con Google");
            ShadowActivity.IntentForResult google = shadowOf(elegir).getNextStartedActivityForResult();
            // The claims carry the address and name; the token places them as its middle part, in
            // URL-safe base64 without padding or wrapping.
            String claims = "{\"email\":\"" + correo + "\",\"name\":\"Pablo Gómez\"}";
            String idToken = "e30." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".firma";
            // Builds the account from JSON through the library's static factory, with the token
            // and address above.
            GoogleSignInAccount cuenta = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"" + idToken + "\",\"email\":\"" + correo + "\","
                    + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"p\",\"grantedScopes\":[]}");
            shadowOf(elegir).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", cuenta));
            // The first pass opens registration, the second the home.
            assertNotNull(abierta(vez == 0 ? "RegistroStepperActivity" : "HomeActivity"));
            // Both passes leave login data with the Google address as username and the claimed
            // name.
            UsuarioDTO u = CredentialValues.getLoginData().getUsuario();
            assertEquals(correo, u.getUsername());
            assertEquals("Pablo Gómez", u.getPersona().getNombreapellido());
        }
    }

    @Test
    public void logoutRevokesTheTokenAndShowsTheVisitorHome() throws Exception {
        registrar("rosa@correo.example", "clave123", "8300006", "+595983000006", "Rosa Vera");
        Activity home = iniciarSesion("rosa@correo.example", "clave123");
        String token = CredentialValues.getAccessTokenString();
        // Log out asks for confirmation first.
        shadowOf(home).clickMenuItem(R.id.menu_item_desconectarme);
        tocarDialogo("Desconectarse");
        assertNotNull(abierta("MainActivity"));
        assertTrue(home.isFinishing());
        // The token becomes "error" and the login data is cleared.
        assertEquals("error", CredentialValues.getAccessTokenString());
        assertNull(CredentialValues.getLoginData());
        // Putting the old token back lets the verification send it; the server refuses it, so it
        // was revoked.
        CredentialValues.setAccessTokenString(token);
        assertEquals("ERROR", new LoginManager().verificarSesion(token).getEstado());
        // Without a session the splash goes to the visitor home.
        Host.start(SplashActivity.class, null);
        assertNotNull(abierta("MainActivity"));
    }

    @Test
    public void menuSharesTheAppAndExits() throws Exception {
        registrar("gala@correo.example", "clave123", "8300007", "+595983000007", "Gala Núñez");
        Activity home = iniciarSesion("gala@correo.example", "clave123");
        shadowOf(home).clickMenuItem(R.id.menu_item_share);
        // Share opens a chooser whose text holds the store link.
        Intent elegir = Host.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent compartir = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=py.com.solumed.drclick"));
        shadowOf(home).clickMenuItem(R.id.menu_item_salir);
        // Exit asks first; the process is killed only after the confirmation.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        tocarDialogo("Sí, salir.");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rememberMeKeepsTheEmailButNotThePassword() throws Exception {
        registrar("luis@correo.example", "secreta1", "2345601", "+595982222222", "Luis Benítez");
        Activity login = Host.start(LoginActivity.class, null);
        escribir(login, R.id.email, "luis@correo.example");
        escribir(login, R.id.password, "secreta1");
        ((CheckBox) login.findViewById(R.id.recordarme)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        assertNotNull(abierta("HomeActivity"));
        // Only the address is stored; the password key stays absent.
        assertEquals("luis@correo.example", prefs("email"));
        assertNull(prefs("password"));
        login = Host.start(LoginActivity.class, null);
        assertEquals("luis@correo.example", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void aGoogleSignInThatFirebaseRefusesShowsTheFailure() throws Exception {
        Activity main = inicio();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_ingresar).getActionView().performClick();
        Activity elegir = Host.follow(abierta("RegistroActivity"));
        tocar(elegir, "Ingresar con Google");
        ShadowActivity.IntentForResult google = shadowOf(elegir).getNextStartedActivityForResult();
        // An invalid token, so the sign-in that follows is refused.
        GoogleSignInAccount cuenta = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"ilegible\",\"email\":\"pablo@gmail.example\","
                + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"p\",\"grantedScopes\":[]}");
        shadowOf(elegir).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", cuenta));
        Host.idle(500);
        // The failure shows as a snackbar; the spinner is closed and the choice screen stays open.
        List<String> snackbars = Host.snackbars();
        assertTrue(snackbars.toString(), snackbars.contains("Authentication Failed."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(elegir.isFinishing());
    }

    @Test
    public void aGalleryPhotoWithoutAFilePathStillLetsTheRegistrationGoOn() throws Exception {
        Activity reg = registro();
        // A picker whose provider has no file path column (here the app's own file provider).
        android.net.Uri foto = android.net.Uri.parse("content://py.com.solumed.drclick.provider/files/foto.png");
        // A small PNG served from memory for that uri.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(reg.getContentResolver()).registerInputStreamSupplier(foto, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        reg.findViewById(R.id.image_foto_perfil).performClick();
        // Item 1 of the photo choice opens the gallery; its result carries the uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult galeria = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(foto));
        // The registration still reaches the phone step.
        datosPersonales(reg, "8123457", "Marta Ríos", "81234568", "15031990");
        esperar("Validación de número", () -> titulo(reg));
    }

    /** Without the server, log-out still clears the session and shows the visitor home. */
    @Test
    public void logoutWithoutTheServerStillShowsTheVisitorHome() throws Exception {
        registrar("rosa@correo.example", "clave123", "8300006", "+595983000006", "Rosa Vera");
        Activity home = iniciarSesion("rosa@correo.example", "clave123");
        // No server answers here, so the revoke call fails, yet log out still completes.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        shadowOf(home).clickMenuItem(R.id.menu_item_desconectarme);
        tocarDialogo("Desconectarse");
        assertNotNull(abierta("MainActivity"));
        assertNull(CredentialValues.getLoginData());
    }

    /** When the server refuses the account at the last step (the address was taken meanwhile), its reason is shown. */
    @Test
    public void registrationRefusedByTheServerShowsItsReason() throws Exception {
        Activity reg = registro();
        datosPersonales(reg, "8300008", "Nora Paz", "83000008", "03/03/1993");
        esperar("Validación de número", () -> titulo(reg));
        tocar(reg, "Siguiente");
        escribir(reg, R.id.edittext_correo, "nora@correo.example");
        escribir(reg, R.id.edittext_confirm_correo, "nora@correo.example");
        escribir(reg, R.id.text_pass, "clave123");
        escribir(reg, R.id.text_confirm_pass, "clave123");
        tocar(reg, "Siguiente");
        // The same address is registered by another account after the access step, so the final
        // request is refused.
        registrar("nora@correo.example", "clave123", "8300009", "+595983000009", "Nora Otra");
        ((CheckBox) reg.findViewById(R.id.checkTerminos)).setChecked(true);
        tocar(reg, "Finalizar");
        // The server's reason appears in a dialog, which may take a moment to show.
        esperar(true, () -> ShadowDialog.getLatestDialog() != null && BookingTest.textos(BookingTest.raiz(ShadowDialog.getLatestDialog()))
                .toString().contains("El usuario nora@correo.example ya existe"));
    }
}
