/*
 * Robolectric tests drive the consultation-booking flow from the home screen to the video screen.
 * Each test registers and logs in a patient through the AppTest helpers, then taps through
 * ConsultaStepperActivity by visible text. It checks both what the screen shows (texts, toasts,
 * dialogs, started activities) and what the server stored, read back through ConsultaManager. The
 * helpers poll by idling Host in 100 ms steps up to a cap and then assert, so a slow step fails
 * with a message instead of hanging. Across steps the tests share the static
 * ConsultaStepperActivity.consulta, which they read for the booking id and sometimes set by hand.
 * The stub servers are shaped per test with acreditar and medicoConexion.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.SubHomeActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.manager.DashboardManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.MensajeManager;
import py.com.solumed.drclick.repo.MiembroRepo;
import py.com.solumed.drclick.services.VerificarPagoConsultaService;
import py.com.solumed.drclick.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Booking a consultation (issue 9): patient, specialty, doctor, payment, start, cancel, waiting list, partner, timers. */
public class BookingTest extends AppTest {

    /**
     * Every test registers this same address, so the stub servers must come up empty for each
     * test.
     */
    private static final String EVA = "eva@correo.example";

    /**
     * Registers Picasso's content provider before the screens load images, so Picasso has its
     * context under Robolectric.
     */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @Test
    public void consultaConSaldoYOtraConCuponParaUnFamiliar() throws Exception {
        registrar(EVA, "clave123", "5550001", "+595981500001", "Eva Ruiz");
        // Logs in through the manager before the app starts, so that addBeneficiario runs under
        // Eva's session.
        new LoginManager().login(new UsuarioDTO(EVA, "clave123"));
        CuentaMiembroDTO leo = new CuentaMiembroDTO();
        leo.setPersona(new PersonaDTO());
        leo.getPersona().setNrodoc("5550002");
        leo.getPersona().setNombreapellido("Leo Ruiz");
        assertEquals("OK", new CuentaManager().addBeneficiario(leo).getEstado());
        // Credits 100000 to Eva's account. The 60.000 Gs. fee asserted below leaves the 40000
        // balance checked after each booking.
        servers.acreditar(EVA, 100000);

        // The patient list loads asynchronously, so the test waits for Leo's row before tapping
        // Eva.
        Activity s = consultar(iniciarSesion(EVA, "clave123"));
        esperar(s, "Leo Ruiz");
        Host.tap(raiz(s), "Eva Ruiz");
        Host.tap(raiz(s), "Siguiente");
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        assertTrue(textos(raiz(s)).contains("60.000 Gs."));
        confirmar(s);
        abierta(VideoActivity.class);
        ConsultaMedicaDTO primera = ConsultaStepperActivity.consulta;
        assertEquals("En espera", primera.getEstadoConsulta().getDescripcion());
        // The video session id is derived from the consultation id, for example "consulta-7" for
        // id 7.
        assertEquals("consulta-" + primera.getIdConsultaMedica(), VideoActivity.mySession.getSessionId());
        // The estado string reads "description|paid|payment method id|patient". After paying with
        // balance, the method id is 99.
        assertEquals("En espera|true|99|Eva Ruiz", estado(primera.getIdConsultaMedica()));
        assertEquals(40000.0, new DashboardManager().getUserDashboard().getCuenta().getSaldo(), 0.1);

        // The patient reopens that consultation from the history (which keeps it in the shared static) and books again.
        Activity home = Host.start(HomeActivity.class, null);
        // The static is set only after HomeActivity has started, which puts the first booking in
        // the slot the history leaves it in.
        ConsultaStepperActivity.consulta = primera;
        s = consultar(home);
        esperar(s, "Leo Ruiz");
        Host.tap(raiz(s), "Leo Ruiz");
        Host.tap(raiz(s), "Siguiente");
        elegir(s, "Pediatría", "Dra. LAURA GIMENEZ");
        // Tapping Consultar before choosing a way to pay only raises the toast, so the coupon path
        // has to be opened explicitly.
        Host.tap(raiz(s), "Consultar");
        esperarToast("Favor, abone la consulta mediante tarjetas de credito o debito");
        Host.tap(raiz(s), "Tengo un cupón");
        esperar(s, "BIENVENIDA");
        Host.tap(raiz(s), "Validar cupón");
        cuponValido();
        confirmar(s);
        abierta(VideoActivity.class);
        // The second booking is Leo's, paid by coupon (method 98). The first booking keeps its
        // state and the balance stays at 40000, so the coupon charged nothing.
        assertEquals("En espera|true|98|Leo Ruiz", estado(ConsultaStepperActivity.consulta.getIdConsultaMedica()));
        assertEquals("En espera|true|99|Eva Ruiz", estado(primera.getIdConsultaMedica()));
        assertEquals(40000.0, new DashboardManager().getUserDashboard().getCuenta().getSaldo(), 0.1);
    }

    @Test
    public void especialidadOcupadaAnotaEnListaDeEspera() throws Exception {
        Activity s = consultar(nuevoUsuario(0));
        esperar(s, "Especialidades ocupadas");
        Host.tap(raiz(s), "Dermatología");
        // Answering yes in the notification prompt must lead to the confirmation dialog looked for
        // next.
        Host.tap(raiz(dialogo("¿Desea recibir una notificación cuando este disponible?")), "Sí, notificame");
        dialogo("Te enviaremos una notificación cuando esta especialidad este disponible");
    }

    @Test
    public void consultaConUnAliadoSoloConCupon() throws Exception {
        Activity home = nuevoUsuario(100000);
        ((RecyclerView) home.findViewById(R.id.recycler_uno)).scrollToPosition(6);
        Host.idle(300);
        Host.tap(raiz(home), "Aliados");
        Activity aliados = Host.follow(abierta(SubHomeActivity.class));
        Host.idle(300);
        Host.tap(raiz(aliados), "Sanatorio Central");
        Activity s = Host.follow(abierta(ConsultaStepperActivity.class));
        elegir(s, "Pediatría", "Dra. LAURA GIMENEZ");
        esperar(s, "CENTRAL-PED");
        assertTrue(textos(raiz(s)).contains("Sanatorio Central"));
        // In the partner flow the balance option is not shown, so the only way to pay is the
        // coupon.
        assertFalse(textos(raiz(s)).contains("Pagar con mi saldo"));
        Host.tap(raiz(s), "Consultar");
        esperarToast("Favor, abone la consulta mediante tarjetas de credito o debito");
        Host.tap(raiz(s), "Validar cupón");
        cuponValido();
        confirmar(s);
        abierta(VideoActivity.class);
        assertEquals("En espera|true|98|Eva Ruiz", estado(ConsultaStepperActivity.consulta.getIdConsultaMedica()));
        // The booking keeps the partner chosen on the previous screen, id 3.
        assertEquals(3L, (long) ConsultaStepperActivity.consulta.getPartner().getIdPartner());
    }

    @Test
    public void atrasCancelaLaConsultaEnElServidor() throws Exception {
        Activity s = consultar(nuevoUsuario(100000));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        // The id is read now because going back replaces the shared static.
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        Host.tap(raiz(s), "Atrás");
        Host.tap(raiz(dialogo("¿Desea cancelar la consulta?")), "Aceptar");
        Activity home = Host.follow(abierta(HomeActivity.class));
        assertEquals("La consulta fue cancelada", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelada|false|null|Eva Ruiz", estado(id));

        s = consultar(home);
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        // The second round leaves through the system back key, using the app's string resources.
        // Cancellation happens asynchronously there, so the loop polls for up to 50 × 100 ms.
        s.onBackPressed();
        Host.tap(raiz(dialogo(s.getString(R.string.mensaje_salida))), s.getString(R.string.aceptar));
        abierta(HomeActivity.class);
        for (int i = 0; i < 50 && !estado(id).startsWith("Cancelada"); i++) Host.idle(100);
        assertEquals("Cancelada|false|null|Eva Ruiz", estado(id));
    }

    @Test
    public void sinSaldoCuponInvalidoYMedicoQueSeDesconecta() throws Exception {
        Activity s = consultar(nuevoUsuario(0));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        Host.tap(raiz(s), "Pagar con mi saldo");
        esperarToast("No tienes saldo suficiente");
        Host.tap(raiz(s), "Consultar");
        esperarToast("Favor, abone la consulta mediante tarjetas de credito o debito");
        Host.tap(raiz(s), "Tengo un cupón");
        esperar(s, "BIENVENIDA");
        // The first code is unknown and the second is also rejected; each must raise the same
        // error toast before the valid code is entered.
        for (String codigo : new String[]{"NOEXISTE", "VERANO2020"}) {
            ((EditText) s.findViewById(R.id.codigo)).setText(codigo);
            Host.tap(raiz(s), "Validar cupón");
            esperarToast("Número de cupón erróneo o no válido");
        }
        ((EditText) s.findViewById(R.id.codigo)).setText("BIENVENIDA");
        Host.tap(raiz(s), "Validar cupón");
        cuponValido();
        // Changes doctor 1's connection value right before confirming. The booking then stays
        // "Iniciando", unpaid, with no method.
        servers.medicoConexion(1, 5);
        confirmar(s);
        dialogo("Su medico no esta disponible en este momento");
        assertEquals("Iniciando|false|null|Eva Ruiz", estado(id));
    }

    @Test
    public void sinMedicosDisponiblesYMedicoOcupado() throws Exception {
        // With doctors 1, 3 and 4 all set to value 3, the specialty step opens with the
        // busy-doctors dialog.
        for (long medico : new long[]{1, 3, 4}) servers.medicoConexion(medico, 3);
        Activity s = consultar(nuevoUsuario(0));
        dialogo("Nuestros médicos están ocupados en estos momentos");
        servers.medicoConexion(1, 1);
        servers.medicoConexion(3, 1);
        Host.tap(raiz(s), "Refrescar");
        // Waits up to 10 s for the refresh overlay to hide before the list can be tapped.
        for (int i = 0; i < 100 && s.findViewById(R.id.refreshHelper).isShown(); i++) Host.idle(100);
        Host.idle(500);
        Host.tap(raiz(s), "Clínica médica");
        // Doctor 1 changes again between choosing the specialty and Siguiente, so the doctor list
        // comes back empty.
        servers.medicoConexion(1, 3);
        Host.tap(raiz(s), "Siguiente");
        esperarToast("No hay ningun médico disponible");
        Host.tap(raiz(s), "Atrás");
        esperar(s, "Pediatría");
        Host.tap(raiz(s), "Pediatría");
        Host.tap(raiz(s), "Siguiente");
        esperar(s, "Dra. LAURA GIMENEZ");
        Host.tap(raiz(s), "Dra. LAURA GIMENEZ");
        // Doctor 3 changes after being chosen. The next step reports them busy with another
        // patient and sends the user home.
        servers.medicoConexion(3, 3);
        Host.tap(raiz(s), "Siguiente");
        Host.tap(raiz(dialogo("El médico no está disponible, otro paciente está en proceso de consulta. Favor, intente más tarde")), "Aceptar");
        abierta(HomeActivity.class);
    }

    @Test
    public void inactividadCancelaLaConsulta() throws Exception {
        Activity s = consultar(nuevoUsuario(0));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        // Nothing is touched for 241 s, which must raise the more-time prompt. Another 11 s (252
        // in all) closes the screen and cancels the booking.
        avanzar(241);
        dialogo("¿Necesitás más tiempo?");
        avanzar(11);
        Activity home = Host.follow(abierta(HomeActivity.class));
        assertEquals("Cancelada|false|null|Eva Ruiz", estado(id));

        s = consultar(home);
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        avanzar(241);
        // Answering Si restarts the wait. After another 225 s the closing countdown toast shows,
        // and 16 s later (241 after the Si) the screen closes.
        Host.tap(raiz(dialogo("¿Necesitás más tiempo?")), "Si");
        avanzar(225);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Esta pantalla se cerrara en "));
        assertEquals("Iniciando|false|null|Eva Ruiz", estado(id));
        avanzar(16);
        abierta(HomeActivity.class);
        assertEquals("Cancelada|false|null|Eva Ruiz", estado(id));
    }

    @Test
    public void salirDelPagoDetieneElServicioYElConteo() throws Exception {
        Activity s = consultar(nuevoUsuario(0));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        s.onBackPressed();
        Host.tap(raiz(dialogo(s.getString(R.string.mensaje_salida))), s.getString(R.string.aceptar));
        Host.follow(abierta(HomeActivity.class));
        List<String> detenidos = new ArrayList<>();
        // Drains every stopped-service intent that Robolectric recorded until it returns null,
        // keeping their class names for the assertion message.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) detenidos.add(i.getComponent().getClassName());
        assertTrue(detenidos.toString(), detenidos.contains(VerificarPagoConsultaService.class.getName()));
        // 252 s is the span that closed the screen in the inactivity test. After leaving payment,
        // no countdown dialog may appear in that time.
        avanzar(252);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Without the server, the doctor list's loading ends with its notice; the dashboard and the chat's messages answer at once. */
    @Test
    public void sinServidorLaBusquedaDeMedicosTermina() throws Exception {
        Activity s = consultar(nuevoUsuario(0));
        esperar(s, "Clínica médica");
        Host.tap(raiz(s), "Clínica médica");
        // Points the server address at loopback port 1, where nothing listens. It is set after the
        // specialty is chosen, so only the doctor search and the later calls go without a server.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        Host.tap(raiz(s), "Siguiente");
        for (int i = 0; i < 100 && !ShadowToast.showedToast("No hay ningun médico disponible"); i++) Host.idle(100);
        assertTrue(ShadowToast.showedToast("No hay ningun médico disponible"));
        // Without a server the dashboard call yields null and the message list is empty rather
        // than an exception.
        assertNull(new DashboardManager().getUserDashboard());
        assertTrue(new MensajeManager().getMensajesByConsulta(1L).isEmpty());
    }

    // ---- helpers

    private Activity nuevoUsuario(double saldo) throws Exception {
        registrar(EVA, "clave123", "5550001", "+595981500001", "Eva Ruiz");
        // A zero balance skips the credit, leaving the account as registration made it.
        if (saldo > 0) servers.acreditar(EVA, saldo);
        return iniciarSesion(EVA, "clave123");
    }

    static Activity consultar(Activity home) {
        // Waits up to 10 s for MiembroRepo to hold the account's members before opening the
        // stepper.
        for (int i = 0; i < 100 && MiembroRepo.getMiembros().isEmpty(); i++) Host.idle(100);
        Host.tap(raiz(home), "Consultar ahora");
        Activity s = Host.follow(abierta(ConsultaStepperActivity.class));
        // Gives the stepper 500 ms to run its first load.
        Host.idle(500);
        return s;
    }

    static void elegir(Activity s, String especialidad, String medico) {
        esperar(s, especialidad);
        Host.tap(raiz(s), especialidad);
        Host.tap(raiz(s), "Siguiente");
        esperar(s, medico);
        Host.tap(raiz(s), medico);
        Host.tap(raiz(s), "Siguiente");
        esperar(s, "Resumen de la consulta");
        // The booking is created on the server asynchronously after the doctor is chosen. This
        // waits up to 10 s for its id to reach the shared static.
        for (int i = 0; i < 100 && ConsultaStepperActivity.consulta.getIdConsultaMedica() == null; i++) Host.idle(100);
        Host.idle(300);
    }

    private static void confirmar(Activity s) {
        Host.tap(raiz(s), "Consultar");
        Host.tap(raiz(dialogo("¿Consultar ahora?")), "Si, Consultar.");
    }

    static String estado(long id) throws Exception {
        ConsultaMedicaDTO c = (ConsultaMedicaDTO) new ConsultaManager().getConsultasById(id).getDatos();
        // A missing payment method prints as "null", giving strings such as
        // "Cancelada|false|null|Eva Ruiz".
        return c.getEstadoConsulta().getDescripcion() + "|" + c.getPagado() + "|"
                + (c.getMetodoPago() == null ? null : c.getMetodoPago().getIdMetodoPago()) + "|" + c.getPersona().getNombreapellido();
    }

    private static void avanzar(long segundos) {
        // Advances the main looper's clock in one-second steps, so timers due along the way run in
        // order. Host.idle then lets follow-up work settle.
        for (long i = 0; i < segundos; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.idle(300);
    }

    static void esperar(Activity a, String texto) {
        for (int i = 0; i < 100 && !textos(raiz(a)).contains(texto); i++) Host.idle(100);
        // On failure the message lists every text that was visible, which shows what the screen
        // held instead.
        assertTrue(textos(raiz(a)).toString(), textos(raiz(a)).contains(texto));
    }

    /** The app marks the coupon payment again 2 s later on a timer thread: that is let run. */
    private static void cuponValido() {
        esperarToast("¡Cupón válido! Ya puedes consultar con tu médico.");
        // 2100 ms is just past the app's 2 s timer, so that second marking has finished before the
        // test goes on.
        Host.idle(2100);
    }

    static void esperarToast(String texto) {
        // Compares against the latest toast only: an older toast with the same text does not
        // count.
        for (int i = 0; i < 100 && !texto.equals(ShadowToast.getTextOfLatestToast()); i++) Host.idle(100);
        assertEquals(texto, ShadowToast.getTextOfLatestToast());
    }

    static Intent abierta(Class<?> cls) {
        // Consumes started intents in order and skips those for other activities until one
        // matches. If none does, it stops once nextStarted yields null.
        for (Intent i = Host.nextStarted(10000); i != null; i = Host.nextStarted(10000)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        fail("No se abrió " + cls.getSimpleName());
        // Never reached, since fail throws; the return only satisfies the compiler.
        return null;
    }

    static Dialog dialogo(String texto) {
        for (int n = 0; n < 100; n++) {
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog and skips dismissed ones, so the latest showing
            // dialog with the text wins.
            for (int i = ds.size() - 1; i >= 0; i--) {
                if (ds.get(i).isShowing() && textos(raiz(ds.get(i))).contains(texto)) return ds.get(i);
            }
            Host.idle(100);
        }
        fail("Ningún diálogo muestra " + texto);
        return null;
    }

    static View raiz(Activity a) {
        // Searches from the decor view, so texts in the action bar count as well as the content.
        return a.getWindow().getDecorView();
    }

    static View raiz(Dialog d) {
        return d.getWindow().getDecorView();
    }

    static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        juntar(v, out);
        return out;
    }

    private static void juntar(View v, List<String> out) {
        // An invisible or gone view hides its whole subtree, so hidden screens and steps add no
        // text.
        if (v.getVisibility() != View.VISIBLE) return;
        // Texts are trimmed, and blank ones are dropped, so matches are on exact trimmed strings.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), out);
    }

    /** A booking left over when the patient books again is cancelled; the new one keeps its account and state. */
    @Test
    public void nuevaConsultaSobreviveALaCancelacionDeLaAnterior() throws Exception {
        Activity s = consultar(nuevoUsuario(100000));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        // Keeps the first booking's object to put back after HomeActivity starts, as the history
        // screen would.
        ConsultaMedicaDTO anterior = ConsultaStepperActivity.consulta;
        Activity home = Host.start(HomeActivity.class, null);
        ConsultaStepperActivity.consulta = anterior;
        consultar(home);
        // Opening the stepper again cancels the leftover booking. The loop polls for up to 5 s
        // before the final check.
        for (int i = 0; i < 50 && !estado(id).startsWith("Cancelada"); i++) Host.idle(100);
        Host.idle(500);
        assertEquals("Cancelada|false|null|Eva Ruiz", estado(id));
        ConsultaMedicaDTO nueva = ConsultaStepperActivity.consulta;
        // The new booking must be a different object and must carry its account, even though the
        // old one was cancelled alongside it.
        assertTrue(nueva != anterior && nueva.getCuenta() != null);
        // The new booking stays in state id 6.
        assertEquals(6L, (long) nueva.getEstadoConsulta().getIdEstadoConsulta());
    }
}
