/*
 * Robolectric tests drive the home screen the way a user would: each test registers and logs in an
 * account through the base class helpers, taps cards, drawer items and dialog buttons, and then
 * checks the next started intent, the visible texts, the stored credentials or what the test
 * servers received. Most helpers poll: they idle the looper in short steps until a condition
 * holds, up to a fixed bound, and then assert, so a slow background reply ends in a clear
 * assertion instead of a hang. Started intents are consumed in order, so each lookup must follow
 * the action that starts its screen, and an intent read by one lookup cannot be seen by a later
 * one.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.notification.NotificationService;
import py.com.solumed.drclick.services.VerificarMedicosDisponiblesService;
import py.com.solumed.drclick.start.Host;
import py.com.solumed.drclick.utils.Utilities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, its menus and drawer, change password, rating, the doctor-count refresh and push. */
public class HomeTest extends AppTest {

    /**
     * Prefix that turns a short activity name such as "SubHomeActivity" into the full class name
     * that ComponentName.getClassName() returns.
     */
    private static final String A = "py.com.solumed.drclick.activities.";

    private Activity home(String email, String nombre) throws Exception {
        registrar(email, "clave123", String.valueOf(4000000 + email.length()), "+595981222333", nombre);
        return iniciarSesion(email, "clave123");
    }

    /** Scrolls the list to the card with this text and taps it. */
    private static void tocar(RecyclerView rv, String texto) {
        // Moves one position at a time because a RecyclerView only binds the rows near the screen,
        // so a card further down has no view to match until it is scrolled into place; an empty
        // adapter fails at once.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Host.idle(30);
            // The short idle lets the scroll lay out the newly bound rows before their texts are
            // read.
            if (Host.visibleTexts(rv).contains(texto)) {
                Host.tap(rv, texto);
                return;
            }
        }
        throw new AssertionError("No card " + texto);
    }

    /** The next started activity of that class name (other starts, e.g. the permission screen, skipped). */
    private static Intent abierta(String clase) {
        // Each wait allows up to 4 seconds, and the loop ends when no start arrives in that time;
        // intents without a component, such as a chooser, are passed over, and every skipped
        // intent is gone for later lookups.
        for (Intent i; (i = Host.nextStarted(4000)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase)) return i;
        }
        throw new AssertionError("Not opened: " + clase);
    }

    /**
     * Opens a home card, follows it into the sub menu and returns the texts visible after
     * scrolling to the last row, so the caller should only assert items that are visible at the
     * end of the list.
     */
    private static List<String> textosMenu(Activity desde, String item) {
        tocar(desde.findViewById(R.id.recycler_uno), item);
        Activity sub = Host.follow(abierta(A + "SubHomeActivity"));
        RecyclerView rv = sub.findViewById(R.id.recycler_uno);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.idle(200);
        return Host.visibleTexts(rv);
    }

    /**
     * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
     * view is not in the activity.
     */
    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Casting fails if the latest dialog is of another type, such as the rating dialog.
     */
    private static MaterialDialog dialogo() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the drawer with the toolbar's button, as a person would, and taps the item. */
    private static void drawer(Activity home, String item) {
        DrawerLayout dl = home.findViewById(R.id.drawerLayout);
        Toolbar tb = home.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is how the navigation button that opens
        // the drawer is reached.
        for (int i = 0; i < tb.getChildCount(); i++) {
            if (tb.getChildAt(i) instanceof ImageButton) tb.getChildAt(i).performClick();
        }
        // The drawer slides as frames are drawn, which Robolectric does not do by itself.
        View decor = home.getWindow().getDecorView();
        // The bitmap takes the size of the decor view, so the window must already be laid out with
        // a non-zero size or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // At most 100 rounds of a 20 ms idle and one drawn frame, about two seconds of looper
        // time, before the assertion below decides.
        for (int i = 0; i < 100 && !dl.isDrawerOpen(Gravity.START); i++) {
            Host.idle(20);
            decor.draw(new Canvas(b));
        }
        assertTrue(dl.isDrawerOpen(Gravity.START));
        Host.tap(home.findViewById(R.id.scrollViewNavigationDrawerContent), item);
    }

    @Test
    public void homeShowsGreetingDoctorsAndBalance() throws Exception {
        registrar("luis@correo.example", "clave123", "4445556", "+595981222333", "Luis Benítez Acosta");
        // The credit is added before login so the first load of Home already shows it, formatted
        // with a dot as thousands separator.
        servers.acreditar("luis@correo.example", 75000);
        Activity home = iniciarSesion("luis@correo.example", "clave123");
        List<String> t = Host.visibleTexts(home);
        assertTrue(t.toString(), t.containsAll(asList("Hola , Luis", "Hay 4 médico(s) disponible(s) para consultas", "75.000 Gs.", "Consultar ahora")));
        assertEquals("Luis Benítez Acosta", texto(home, R.id.textViewName));
        Host.tap(home.findViewById(R.id.layout_saldo), "75.000 Gs.");
        abierta(A + "CargaSaldoActivity");
        tocar(home.findViewById(R.id.recycler_uno), "Consultar ahora");
        abierta(A + "ConsultaStepperActivity");
        // Starting a consultation from the home card leaves partner id 1 in the stored
        // credentials.
        assertEquals(Long.valueOf(1), CredentialValues.getIdPartner());
    }

    @Test
    public void homeMenusOpenTheirSubMenusAndPartners() throws Exception {
        Activity home = home("marta@correo.example", "Marta Ruiz");
        assertTrue(textosMenu(home, "Pagos").containsAll(asList("Cargar saldo", "Mis tarjetas")));
        assertTrue(textosMenu(home, "Mi cuenta").containsAll(asList("Mis beneficiarios", "Mi ficha médica", "Mis recetas", "Mis cupones")));
        assertTrue(textosMenu(home, "Más sobre DrClick").containsAll(asList("Sobre nosotros", "Preguntas frecuentes", "Términos y condiciones", "Contáctanos")));
        tocar(home.findViewById(R.id.recycler_uno), "Aliados");
        Activity aliados = Host.follow(abierta(A + "SubHomeActivity"));
        // The partner list is compared as a whole, so any extra or missing text on that card fails
        // the check.
        assertEquals("[Sanatorio Central, Calle Palma 456, Asunción]", Host.visibleTexts(aliados.findViewById(R.id.recycler_uno)).toString());
        tocar(aliados.findViewById(R.id.recycler_uno), "Sanatorio Central");
        abierta(A + "ConsultaStepperActivity");
        // Choosing the partner from its list replaces the stored partner id with 3.
        assertEquals(Long.valueOf(3), CredentialValues.getIdPartner());
        tocar(home.findViewById(R.id.recycler_uno), "Plantel médico");
        abierta(A + "MedicosActivity");
    }

    @Test
    public void consultasRealizadasWithOneMemberAndWithSeveral() throws Exception {
        Activity home = home("pablo@correo.example", "Pablo Vera");
        tocar(home.findViewById(R.id.recycler_uno), "Consultas realizadas");
        Intent uno = abierta(A + "HistorialTurnosActivity");
        assertEquals("Pablo Vera", uno.getStringExtra("nombres_persona"));
        assertEquals("01/02/1990", uno.getStringExtra("fecha_persona"));
        // With a single member, the history opens directly for the logged-in person, and its id
        // must equal the one in the stored login data.
        assertEquals(CredentialValues.getLoginData().getUsuario().getPersona().getIdPersona().intValue(), uno.getIntExtra("id_persona", 0));

        registrar("rosa@correo.example", "clave123", "5556667", "+595981333444", "Rosa Vera");
        // The second account is set up through the managers rather than the screens: the manager
        // login happens first, then the beneficiary is added, and the later screen login finds two
        // members.
        assertEquals("OK", new LoginManager().login(new UsuarioDTO("rosa@correo.example", "clave123")).getEstado());
        PersonaDTO hijo = new PersonaDTO();
        hijo.setNombreapellido("Tomás Vera");
        hijo.setNrodoc("8889990");
        hijo.setFechaNacimiento(Utilities.toDateFromString("03/04/2015"));
        CuentaMiembroDTO m = new CuentaMiembroDTO();
        m.setPersona(hijo);
        assertEquals("OK", new CuentaManager().addBeneficiario(m).getEstado());
        home = iniciarSesion("rosa@correo.example", "clave123");
        tocar(home.findViewById(R.id.recycler_uno), "Consultas realizadas");
        // With several members, a member list opens first and carries the name of the screen it
        // should continue to.
        assertEquals("HistorialTurnosActivity", abierta(A + "ListMiembrosActivity").getStringExtra("activity"));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogOut() throws Exception {
        Activity home = home("nora@correo.example", "Nora Gill");
        // Pairs of drawer label and expected screen; "Inicio" opens Home again.
        String[][] pantallas = {{"Inicio", "HomeActivity"}, {"Mi perfil", "PerfilActivity"}, {"Medios de Pago", "MediosPagoActivity"},
                {"Ajustes de facturación", "DatosFacturacionActivity"}, {"Contactanos", "ContactoActivity"}, {"Sobre nosotros", "AboutActivity"}};
        for (String[] p : pantallas) {
            drawer(home, p[0]);
            abierta(A + p[1]);
        }
        drawer(home, "Desarrolladores");
        assertTrue(Host.visibleTexts(dialogo().getWindow().getDecorView()).contains("Desarrolladores"));
        // Dismissed so that later dialogs are not confused with this one.
        dialogo().dismiss();
        drawer(home, "Compartí la app");
        // Read directly rather than through the named lookup, because the chooser intent has no
        // component and that lookup would skip it.
        Intent share = Host.nextStarted(3000);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("id=py.com.solumed.drclick"));

        drawer(home, "Desconectarme");
        assertTrue(Host.visibleTexts(dialogo().getWindow().getDecorView()).contains("¿Desea desconectarse?"));
        dialogo().getActionButton(DialogAction.POSITIVE).performClick();
        abierta(A + "MainActivity");
        // After logout the stored token string is "error" and the login data is cleared.
        assertEquals("error", CredentialValues.getAccessTokenString());
        assertNull(CredentialValues.getLoginData());
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldThenTheNewOneLogsIn() throws Exception {
        Activity home = home("olga@correo.example", "Olga Díaz");
        drawer(home, "Cambiar mi Contraseña");
        MaterialDialog d = dialogo();
        View v = d.getCustomView();
        // The three fields are kept across attempts, so each attempt changes only what it needs.
        EditText anterior = v.findViewById(R.id.PwdAnterior), uno = v.findViewById(R.id.PwdUno), dos = v.findViewById(R.id.PwdDos);
        uno.setText("nueva456");
        dos.setText("nueva456");
        // The old password is still empty here, and the dialog must stay open.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(500);
        assertTrue(d.isShowing());
        anterior.setText("clave123");
        dos.setText("nueva457");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle(500);
        // Mismatched new passwords put an error on the second field and show no toast.
        assertEquals("No coinciden", String.valueOf(dos.getError()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The new passwords match again, but the old one is wrong, so the server refusal must show
        // a toast while the dialog stays open.
        anterior.setText("otra999");
        dos.setText("nueva456");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        esperarToast("La contraseña anterior no coincide");
        assertTrue(d.isShowing());
        anterior.setText("clave123");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        esperarToast("Contraseña cambiada correctamente");
        assertFalse(d.isShowing());
        // Direct logins confirm that the server now accepts only the new password.
        assertEquals("OK", new LoginManager().login(new UsuarioDTO("olga@correo.example", "nueva456")).getEstado());
        assertEquals("ERROR", new LoginManager().login(new UsuarioDTO("olga@correo.example", "clave123")).getEstado());
    }

    private static void esperarToast(String texto) {
        // Polls up to 100 times with 100 ms idles, about ten seconds, before the final check.
        for (int i = 0; i < 100 && !texto.equals(ShadowToast.getTextOfLatestToast()); i++) Host.idle(100);
        assertEquals(texto, ShadowToast.getTextOfLatestToast());
    }

    /** The rating dialog comes with the tenth start of Home. */
    private RatingDialog calificar(String email, float estrellas) throws Exception {
        home(email, "Iris Sosa");
        // Eight further starts must not show the rating dialog; the ninth start below must show
        // it.
        for (int i = 0; i < 8; i++) {
            Host.start(HomeActivity.class, null);
            assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        }
        Host.start(HomeActivity.class, null);
        RatingDialog r = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.visibleTexts(r.getWindow().getDecorView()).contains("Califique su experiencia con nosotros"));
        r.getRatingBarView().setRating(estrellas);
        // The idle gives the dialog time to react to the rating, either by showing its comment
        // form or by opening the store, as the two tests below check.
        Host.idle(300);
        return r;
    }

    @Test
    public void lowRatingMailsTheFeedbackForm() throws Exception {
        RatingDialog r = calificar("iris@correo.example", 2f);
        assertTrue(Host.visibleTexts(r.getWindow().getDecorView()).contains("Dejanos tus comentarios"));
        // The comment field is found by search, as the first shown EditText inside the dialog.
        buscarCampo(r.getWindow().getDecorView()).setText("La videollamada se cortó dos veces");
        r.getFormSumbitTextView().performClick();
        // Waits up to 15 seconds for exactly one received mail.
        assertTrue(servers.correo().waitForIncomingEmail(15000, 1));
        MimeMessage mail = servers.correo().getReceivedMessages()[0];
        assertEquals("feedback@clinic.example", mail.getAllRecipients()[0].toString());
        // The body must hold the account email followed by the typed comment.
        assertTrue(String.valueOf(mail.getContent()), String.valueOf(mail.getContent()).contains("iris@correo.example ha enviado el siguiente comentario: <br><br>La videollamada se cortó dos veces"));
    }

    @Test
    public void highRatingOpensTheStore() throws Exception {
        RatingDialog r = calificar("ines@correo.example", 5f);
        Intent tienda = Host.nextStarted(3000);
        while (tienda.getComponent() != null) tienda = Host.nextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=py.com.solumed.drclick", tienda.getDataString());
        assertFalse(r.isShowing());
        // A high rating must not send any mail.
        assertEquals(0, servers.correo().getReceivedMessages().length);
    }

    private static EditText buscarCampo(View v) {
        // Depth-first search in child order that returns the first EditText that isShown(), so
        // fields inside hidden containers are skipped; it returns null when none is visible.
        if (v instanceof EditText && v.isShown()) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = buscarCampo(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void doctorCountFollowsTheServerOnceHomeIsResumedAgain() throws Exception {
        home("raul@correo.example", "Raúl Paz");
        // A separate controller is built so the test can drive the lifecycle and bring Home back
        // to the resumed state.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        c.pause().stop().restart().start().resume();
        Intent servicio = null;
        // Drains every started service and keeps the last one, which must be the doctor-count
        // service started on resume.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) servicio = i;
        assertEquals(VerificarMedicosDisponiblesService.class.getName(), servicio.getComponent().getClassName());
        // Robolectric records the start without running it, so the service is created and given a
        // start command here.
        Robolectric.buildService(VerificarMedicosDisponiblesService.class, servicio).create().startCommand(0, 1);
        servers.medicoConexion(2, 1);
        servers.acreditar("raul@correo.example", 30000);
        // After the first server change the count must read 5, and the same refresh must also show
        // the new balance.
        esperarTexto(c.get(), "Hay 5 médico(s) disponible(s) para consultas");
        assertEquals("30.000 Gs.", texto(c.get(), R.id.text_menu_saldo));
        servers.medicoConexion(1, 5);
        servers.medicoConexion(3, 3);
        // Two more connection changes must bring the count to 3.
        esperarTexto(c.get(), "Hay 3 médico(s) disponible(s) para consultas");
    }

    /** Lets the service's 10-second timer tick until Home shows the text. */
    private static void esperarTexto(Activity a, String texto) throws Exception {
        // Up to six rounds: each advances the main looper clock ten seconds to fire the timer,
        // then idles up to 15 times 100 ms for the reply to reach the screen.
        for (int i = 0; i < 6 && !texto.equals(texto(a, R.id.text_medicos_conectados)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            for (int j = 0; j < 15 && !texto.equals(texto(a, R.id.text_medicos_conectados)); j++) Host.idle(100);
        }
        assertEquals(texto, texto(a, R.id.text_medicos_conectados));
    }

    @Test
    public void pushPostsANotificationThatOpensItsTextAndImage() throws Exception {
        home("eva@correo.example", "Eva Rojas");
        // The idle lets the device token reach the server before it is compared with the token
        // that Firebase reports.
        Host.idle(1000);
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), servers.dispositivo("eva@correo.example"));
        servers.imagenNotificacion("invierno.png");
        NotificationService s = Robolectric.setupService(NotificationService.class);
        // The data map names an image that the test server has just prepared, and the notification
        // part gives title and body.
        entregar(s, new RemoteMessage("drclick", Collections.singletonMap("image", "invierno.png"),
                new RemoteMessage.Notification("Promo de invierno", "Consultas a mitad de precio", null, null)));
        // The notification is read by its fixed id 101.
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Consultas a mitad de precio", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        Activity nota = Host.follow(shadowOf(n.contentIntent).getSavedIntent());
        // Waits up to ten seconds for the image view to become visible.
        for (int i = 0; i < 100 && !nota.findViewById(R.id.imagen).isShown(); i++) Host.idle(100);
        assertTrue(Host.visibleTexts(nota).containsAll(asList("Promo de invierno", "Consultas a mitad de precio")));
        assertTrue(nota.findViewById(R.id.imagen).isShown());
        nota.findViewById(R.id.imagen).performClick();
        Intent full = abierta(A + "FullScreenImageActivity");
        // Tapping the image opens the full-screen viewer with a URL that ends in the server's
        // notification image path.
        assertTrue(full.getStringExtra("url").endsWith("/AppServer/public/imagenes/notificacion/invierno.png"));

        // A data message with title "instalado" and no notification part must make the server
        // count one installation for the account.
        entregar(s, new RemoteMessage("drclick", Collections.singletonMap("title", "instalado"), null));
        // Polls up to ten seconds because the installation is recorded in the background.
        for (int i = 0; i < 100 && servers.instalaciones("eva@correo.example") == 0; i++) Host.idle(100);
        assertEquals(1, servers.instalaciones("eva@correo.example"));
    }

    /** Delivers a message as FCM does, off the main thread. */
    private static void entregar(NotificationService s, RemoteMessage m) throws Exception {
        Thread t = new Thread(() -> s.onMessageReceived(m));
        t.start();
        // Joining makes the notification exist before the test reads it; after 20 seconds the test
        // goes on anyway and the later checks fail.
        t.join(20000);
    }
}
