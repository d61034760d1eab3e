/*
 * Tests the information screens in a simulated Android runtime. Each test reaches a screen either
 * from the visitor home through desdeInicio, or after registering and signing in with the AppTest
 * helpers. It then taps items by their visible text and checks what the screen shows, which intent
 * it starts, or what mail the test mail server receives. correo always returns the first message
 * received, so each test that calls it expects one mail. Two tests change process-wide state, the
 * security manager or the SMTP port system property, and restore it in a finally block.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.mail.internet.MimeMessage;

import py.com.solumed.drclick.activities.ContactoActivity;
import py.com.solumed.drclick.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static py.com.solumed.drclick.EntryTest.abierta;
import static py.com.solumed.drclick.EntryTest.escribir;
import static py.com.solumed.drclick.EntryTest.esperarToast;
import static py.com.solumed.drclick.EntryTest.tocar;

/** Info: FAQ, About, Contact form, Terms, web page viewer, crash report. */
public class InfoTest extends AppTest {

    /** From the visitor home, the screen its item at that position opens. */
    private static Activity desdeInicio(int posicion, String item, String actividad) {
        // The visitor home is opened fresh on each call, so every screen is reached from the same
        // starting list.
        Activity main = EntryTest.inicio();
        ((RecyclerView) main.findViewById(R.id.recycler_uno)).scrollToPosition(posicion);
        // Scrolling only asks for the position; idling lets the RecyclerView lay out that row, or
        // tocar may not find the item's text.
        Host.idle(100);
        tocar(main, item);
        // abierta finds the intent that started the named activity, and Host.follow builds that
        // activity from it.
        return Host.follow(abierta(actividad));
    }

    /**
     * Advances the main looper by one simulated second, so expand and collapse animations finish
     * before visible texts are read.
     */
    private static void animar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MimeMessage correo(AppTest t) {
        // Waits up to 10000 ms for at least one incoming message and fails the test if none
        // arrives.
        assertTrue(t.servers.correo().waitForIncomingEmail(10000, 1));
        return t.servers.correo().getReceivedMessages()[0];
    }

    @Test
    public void faqOpensOneAnswerAtATime() {
        Activity faq = desdeInicio(4, "Preguntas frecuentes", "FaqActivity");
        String r1 = "Las consultas tienen un costo de 55.000 GS IVA incluído.";
        String r2 = "Podés cargar crédito con tu número de cédula en las bocas de cobranzas de Aquí Pago y Pago Express.";
        // Answers start collapsed, so the first answer's text must not be visible yet.
        assertFalse(Host.visibleTexts(faq).contains(r1));
        tocar(faq, "1. ¿Cuál es el costo aproximado de cada consulta?");
        animar();
        assertTrue(Host.visibleTexts(faq).contains(r1));
        tocar(faq, "2. ¿Cómo cargo crédito en mi cuenta?");
        animar();
        List<String> t = Host.visibleTexts(faq);
        // Opening question 2 must also close answer 1, which proves that only one answer stays
        // open.
        assertTrue(t.contains(r2) && !t.contains(r1));
        // Tapping the open question a second time collapses it.
        tocar(faq, "2. ¿Cómo cargo crédito en mi cuenta?");
        animar();
        assertFalse(Host.visibleTexts(faq).contains(r2));
    }

    @Test
    public void aboutOpensEachNetworkInItsAppOrOnTheWeb() {
        Activity about = desdeInicio(5, "Más sobre DrClick", "AboutActivity");
        RecyclerView grilla = about.findViewById(R.id.rvSocial);
        // The social networks are laid out in a grid of three columns.
        assertEquals(3, ((GridLayoutManager) grilla.getLayoutManager()).getSpanCount());
        assertTrue(Host.visibleTexts(about).containsAll(Arrays.asList("/exampleapp", "@exampleapp")));
        String[] web = {"https://www.facebook.com/clinicapp", "https://www.twitter.com/clinicapp", "https://www.instagram.com/clinicapp/"};
        // No network app is installed yet, so each of the three items, at positions 0 to 2, starts
        // ACTION_VIEW with its web URL in that order.
        for (int i = 0; i < 3; i++) {
            grilla.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent ver = Host.nextStarted(1000);
            assertEquals(Intent.ACTION_VIEW, ver.getAction());
            assertEquals(web[i], ver.getDataString());
        }
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once a package with that name is in the shadow package manager, the first item opens the
        // app's own URI instead of the web page.
        shadowOf(about.getPackageManager()).installPackage(facebook);
        grilla.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("fb://page/100000000000001", Host.nextStarted(1000).getDataString());
    }

    @Test
    public void contactFormRefusesEmptyFieldsAndMailsTheMessage() throws Exception {
        Activity contacto = desdeInicio(3, "Contáctanos", "ContactoActivity");
        tocar(contacto, "Enviar");
        // An empty submit gives both a toast and a field error on the name.
        esperarToast("Complete los campos");
        assertEquals("Campo requerido", String.valueOf(((EditText) contacto.findViewById(R.id.nombre)).getError()));
        escribir(contacto, R.id.nombre, "Carmen Villalba");
        escribir(contacto, R.id.correo, "carmen@correo.example");
        escribir(contacto, R.id.asunto, "Horarios");
        // With the message still empty, four filled fields out of five are still refused.
        tocar(contacto, "Enviar");
        esperarToast("Complete los campos");
        escribir(contacto, R.id.mensaje, "¿Atienden los domingos?");
        escribir(contacto, R.id.celular, "0981555666");
        tocar(contacto, "Enviar");
        // The success shows once the mail has gone.
        for (int i = 0; i < 100 && ((EditText) contacto.findViewById(R.id.mensaje)).length() > 0; i++) Host.idle(100);
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Mensaje enviado, pronto nos cominicaremos con Ud."));
        // A sent message clears the message field, which is also what the wait loop above polls
        // for.
        assertEquals("", ((EditText) contacto.findViewById(R.id.mensaje)).getText().toString());
        MimeMessage mail = correo(this);
        assertEquals("Dr. Click App - Formulario de Contacto", mail.getSubject());
        assertEquals("contact@support.example", mail.getAllRecipients()[0].toString());
        String cuerpo = mail.getContent().toString();
        // Every typed value, including the optional phone, must appear in the mail body.
        for (String s : new String[]{"Horarios", "Carmen Villalba", "carmen@correo.example", "0981555666", "¿Atienden los domingos?"}) {
            assertTrue(cuerpo, cuerpo.contains(s));
        }
    }

    @Test
    public void contactFormFillsInTheLoggedInUser() throws Exception {
        registrar("hugo@correo.example", "clave123", "8400001", "+595984000001", "Hugo Cáceres");
        iniciarSesion("hugo@correo.example", "clave123");
        // The screen is started directly with no extras, so the name and phone can only come from
        // the signed-in session.
        Activity contacto = Host.start(ContactoActivity.class, null);
        EditText nombre = contacto.findViewById(R.id.nombre);
        assertEquals("Hugo Cáceres", nombre.getText().toString());
        // The name taken from the session cannot take focus, so the user cannot edit it.
        assertFalse(nombre.isFocusable());
        assertEquals("+595984000001", ((EditText) contacto.findViewById(R.id.celular)).getText().toString());
        escribir(contacto, R.id.asunto, "Factura");
        escribir(contacto, R.id.mensaje, "Necesito mi factura de mayo.");
        tocar(contacto, "Enviar");
        // No email was typed, yet the body holds the login email, which shows that the form takes
        // it from the session.
        String cuerpo = correo(this).getContent().toString();
        assertTrue(cuerpo, cuerpo.contains("hugo@correo.example") && cuerpo.contains("Necesito mi factura de mayo."));
    }

    @Test
    public void termsShowFromTheMoreInfoMenuOfHome() throws Exception {
        registrar("iris@correo.example", "clave123", "8400002", "+595984000002", "Iris Ledesma");
        Activity home = iniciarSesion("iris@correo.example", "clave123");
        RecyclerView lista = home.findViewById(R.id.recycler_uno);
        // The more-info item is the last one in the list, so the list is scrolled to its end
        // before the tap.
        lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
        Host.idle(100);
        tocar(home, "Más sobre DrClick");
        Activity mas = Host.follow(abierta("SubHomeActivity"));
        tocar(mas, "Términos y condiciones");
        Activity terminos = Host.follow(abierta("TerminosActivity"));
        String texto = Host.visibleTexts(terminos).toString();
        assertTrue(texto, texto.contains("Bienvenido a la plataforma (Dr.Click)"));
        // Going back from the terms must land on the signed-in home, not on the visitor screen.
        terminos.onBackPressed();
        assertNotNull(abierta("HomeActivity"));
    }

    @Test
    public void webViewerOpensTheCovidPageAndTheTermsLink() {
        Activity covid = desdeInicio(2, "Covid-19 en Paraguay", "WebViewActivity");
        // The Covid item loads its page into the screen's WebView, and the shadow records the last
        // URL loaded.
        assertEquals("https://www.mspbs.gov.py/xweb/tableau-covid-reporte.php",
                shadowOf((WebView) covid.findViewById(R.id.webview)).getLastLoadedUrl());

        // The terms link is only reachable after the personal data, phone validation, email and
        // password steps of registration.
        Activity reg = EntryTest.registro();
        EntryTest.datosPersonales(reg, "8400003", "Olga Benítez", "84000003", "04/04/1994");
        EntryTest.esperar("Validación de número", () -> EntryTest.titulo(reg));
        tocar(reg, "Siguiente");
        escribir(reg, R.id.edittext_correo, "olga@correo.example");
        escribir(reg, R.id.edittext_confirm_correo, "olga@correo.example");
        escribir(reg, R.id.text_pass, "clave123");
        escribir(reg, R.id.text_confirm_pass, "clave123");
        tocar(reg, "Siguiente");
        tocar(reg, "Acepto los Términos y condiciones");
        // The same viewer screen is reused for the terms link, now with the terms URL.
        Activity terminos = Host.follow(abierta("WebViewActivity"));
        assertEquals("http://www.medical-portal.example/#/terms", shadowOf((WebView) terminos.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aCrashOpensTheErrorScreenWhichMailsTheReport() throws Exception {
        Activity main = EntryTest.inicio();
        // The previous manager is kept so that the finally block can restore it; otherwise later
        // tests would run with exit refused.
        SecurityManager antes = System.getSecurityManager();
        // The handler ends the process after opening the error screen; here the end is refused.
        System.setSecurityManager(new SecurityManager() {
            // Accepting every permission check lets the test keep running normally while only exit
            // is intercepted.
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // Turning exit into an exception keeps the test JVM alive after the handler has
                // opened the error screen.
                throw new SecurityException("exit " + status);
            }
        });
        Intent error;
        try {
            // The exception is uncaught on its own thread, so it reaches the default
            // uncaught-exception handler; join makes sure the handler has finished before the
            // intent is looked up.
            Thread hilo = new Thread(() -> {
                throw new IllegalStateException("Falla de prueba en un hilo");
            });
            hilo.start();
            hilo.join();
            error = abierta("ErrorActivity");
        } finally {
            System.setSecurityManager(antes);
        }
        // The handler also finishes the activity that was open when the crash happened.
        assertTrue(main.isFinishing());
        assertTrue(error.getStringExtra("error").contains("Falla de prueba en un hilo"));
        Activity pantalla = Host.follow(error);
        // Opening the error screen sends the report mail on its own, with no tap needed.
        MimeMessage mail = correo(this);
        assertEquals("DrClick App - Error", mail.getSubject());
        assertEquals("soporte@mail.example", mail.getAllRecipients()[0].toString());
        assertTrue(mail.getContent().toString().contains("IllegalStateException: Falla de prueba en un hilo"));
        tocar(pantalla, "Volver a la aplicación");
        // Returning from the error screen restarts the app at the splash screen and closes the
        // error screen.
        assertNotNull(abierta("SplashActivity"));
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void contactFormKeepsTheMessageWhenTheMailCannotBeSent() throws Exception {
        Activity contacto = desdeInicio(3, "Contáctanos", "ContactoActivity");
        escribir(contacto, R.id.nombre, "Carmen Villalba");
        escribir(contacto, R.id.correo, "carmen@correo.example");
        escribir(contacto, R.id.asunto, "Horarios");
        escribir(contacto, R.id.mensaje, "¿Atienden los domingos?");
        // The current port is saved so that the finally block can put it back for later tests.
        String puerto = System.getProperty("drclick.smtp.port");
        // With the SMTP port set to 1 the send fails, so the failure toast is expected.
        System.setProperty("drclick.smtp.port", "1");
        try {
            tocar(contacto, "Enviar");
            esperarToast("No se pudo enviar el mensaje, favor vuelva a intentar");
        } finally {
            System.setProperty("drclick.smtp.port", puerto);
        }
        assertFalse(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Mensaje enviado, pronto nos cominicaremos con Ud."));
        // On failure the message field keeps its text, unlike a successful send, which clears it.
        assertEquals("¿Atienden los domingos?", ((EditText) contacto.findViewById(R.id.mensaje)).getText().toString());
    }
}
