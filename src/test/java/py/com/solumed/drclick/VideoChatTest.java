/*
 * Drives consultations end to end under Robolectric. A consultation is booked and paid directly
 * through the app's network managers, and the static stepper state is filled as the booking screen
 * would fill it. The video, chat, small chat, file and summary screens are then started and
 * checked against doctor actions scripted on the test servers. reservar needs entrar first, which
 * registers and logs in, credits the balance and grants internet, camera and audio. servicio
 * starts the status service by hand and reloj advances the main looper clock so its polling runs.
 * @After clears OpenTok's static session registry and restores the polling window.
 */
package py.com.solumed.drclick;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opentok.android.Session;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import py.com.solumed.drclick.activities.ArchivosRecibidosActivity;
import py.com.solumed.drclick.activities.ChatActivity;
import py.com.solumed.drclick.activities.ConsultaActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.HomeActivity;
import py.com.solumed.drclick.activities.PdfViewActivity;
import py.com.solumed.drclick.activities.SmallChatActivity;
import py.com.solumed.drclick.activities.SubirArchivosActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.EstadoConsultaDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.VideoManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.services.VerificarConsultaActivaService;
import py.com.solumed.drclick.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video call, text chat, small chat, exchanged files and the summary with the doctor's rating. */
public class VideoChatTest extends AppTest {

    /**
     * Shown while the app waits for the doctor; its disappearance is the sign that the doctor
     * joined.
     */
    private static final String CONECTANDO = "Conectando con su médico. Por favor, espere...";

    /** Calls live in this process and consultation ids repeat with each new server: hang up the calls left over. */
    @After
    public void colgar() throws Exception {
        // PARTIES is a private static field of Session reached by reflection; clearing the map
        // drops every call registered in this JVM.
        Field partes = Session.class.getDeclaredField("PARTIES");
        partes.setAccessible(true);
        ((Map<?, ?>) partes.get(null)).clear();
        // 1,200,000 ms is 20 minutes, restored after tests such as the chat one that shorten the
        // window to 30 s.
        limite(1200000);
    }

    /** The status service's polling window (20 minutes). */
    private static void limite(long ms) throws Exception {
        // TIME_LIMIT is a static field, so a changed value stays for later tests until colgar
        // resets it.
        Field f = VerificarConsultaActivaService.class.getDeclaredField("TIME_LIMIT");
        f.setAccessible(true);
        f.set(null, ms);
    }

    private void entrar() throws Exception {
        registrar("rosa@correo.example", "clave123", "4123456", "+595981222333", "Rosa Fernández");
        iniciarSesion("rosa@correo.example", "clave123");
        // The balance is credited so that the payment from balance in reservar goes through.
        servers.acreditar("rosa@correo.example", 200000);
        // Granting these permissions up front keeps the video screen from stopping to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Books and starts a consultation with Dra. Benitez (medio 1 chat, 2 video) as Consulta5Fragment does, paid from the balance. */
    private long reservar(long medio) throws Exception {
        ConsultaMedicaDTO c = new ConsultaMedicaDTO();
        c.setPagado(false);
        c.setEstadoConsulta(new EstadoConsultaDTO(6L));
        c.setCuenta(CredentialValues.getLoginData().getDashboard().getCuenta());
        c.setPersona(CredentialValues.getLoginData().getUsuario().getPersona());
        c.setMedioConsulta(new MedioConsultaDTO(medio, "", 0, true));
        c.setPartner(new PartnerDTO(1L));
        c.setEspecialidad(new EspecialidadDTO(1L, "Clínica médica", true, true));
        c.setMedico(new MedicoDTO(1L));
        ConsultaManager manager = new ConsultaManager();
        // The server's copy replaces the draft, and it carries the consultation id used from here
        // on.
        c = (ConsultaMedicaDTO) manager.iniciandoConsulta(c).getDatos();
        c.setMetodoPago(new MetodoPagoDTO(99L));
        c.setPagado(true);
        Respuesta r = manager.verificacionPreConsulta(c);
        // The booking counts as made only if the pre-consultation check answers "OK".
        assertEquals("OK", r.getEstado());
        // Screens read the consultation, the active flag and the file list from these statics, so
        // they must be set before any screen starts.
        ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) r.getDatos();
        ConsultaStepperActivity.activo = true;
        ConsultaStepperActivity.multimedia = new ArrayList<>();
        if (medio == 2) {
            // Only video consultations need a session, which VideoActivity reads from its static
            // field.
            VideoActivity.mySession = (SessionOpentokDTO) new VideoManager().getSessionId(c.getIdConsultaMedica()).getDatos();
        }
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) ;
        return c.getIdConsultaMedica();
    }

    /** Runs the status service the screen started, as Android would. */
    private static void servicio() throws Exception {
        // Peeks without removing, so Host.startServices still finds the intent. The screen must
        // have started the service before this is called.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(VerificarConsultaActivaService.class.getName(), i.getComponent().getClassName());
        Host.startServices();
    }

    /** Lets the clock run for this many seconds (timers and polling), background work included. */
    private static void reloj(int segundos) {
        // Advances in 2 s steps, so odd counts round up: reloj(3) runs for i = 0 and 2, 4 s in
        // all. The short idle between steps lets background work post its results.
        for (int i = 0; i < segundos; i += 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Host.idle(10);
        }
    }

    private static void esperar(BooleanSupplier listo) {
        // Polls for up to 20 s of real time and returns quietly on timeout; the assertion that
        // follows reports the failure.
        long fin = System.currentTimeMillis() + 20000;
        while (!listo.getAsBoolean() && System.currentTimeMillis() < fin) Host.idle(100);
    }

    private static void tapDialog(String texto) {
        // Acts on the most recent dialog only, so it must be called after the dialog opens and
        // before another one does.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texto);
    }

    private static Activity siguiente(Class<? extends Activity> cls) {
        Intent next = Host.nextStarted(15000);
        // Compares with null when nothing started, so a timeout fails as an expected-versus-null
        // mismatch rather than a NullPointerException. Unlike the SENAD tests, other screens are
        // not skipped.
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return Host.follow(next);
    }

    /** The messages of a chat list, oldest first, as "yo: text" (own, on the right) or "Name: text". */
    private static List<String> mensajes(Activity a) {
        return mensajes(a.getWindow().getDecorView());
    }

    private static List<String> mensajes(View root) {
        RecyclerView list = root.findViewById(R.id.messagesList);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Position 0 holds the newest message, so reading from last to first gives the oldest
        // first. A fresh holder is created and bound for each position, so messages scrolled off
        // screen count too.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            List<String> t = new ArrayList<>();
            textos(h.itemView, t);
            // Own messages are told apart by their row gravity END. Otherwise the first text in
            // the row is the sender's name and the second is the message, so each row needs at
            // least two texts.
            boolean propio = (((LinearLayout) h.itemView).getGravity() & Gravity.END) == Gravity.END;
            out.add((propio ? "yo" : t.get(0)) + ": " + t.get(1));
        }
        return out;
    }

    private static void textos(View v, List<String> out) {
        // Collects depth-first in child order, so a row's texts come out in layout order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Each text under the view is shown whole: its view is as wide as the text. */
    private static void entero(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Layout.getDesiredWidth is the width the text needs on one unwrapped line; a narrower
            // view would wrap or cut it. The failure message carries the text and its width.
            assertTrue(t.getText() + ": " + t.getWidth(), t.getWidth() >= Layout.getDesiredWidth(t.getText(), t.getPaint()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) entero(((ViewGroup) v).getChildAt(i));
    }

    private static <T extends View> T vista(View v, Class<T> cls) {
        // The root itself counts, and the first match in depth-first order is returned, or null if
        // there is none.
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = vista(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    private static void escribir(Activity a, String texto) {
        ViewGroup input = a.findViewById(R.id.input);
        ((EditText) input.getChildAt(0)).setText(texto);
        Host.tap(input, "Enviar");
    }

    private static List<String> items(RecyclerView r) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            // Binds a fresh holder for each position and flattens the texts of all rows, in
            // adapter order, into one list.
            RecyclerView.ViewHolder h = r.getAdapter().createViewHolder(r, r.getAdapter().getItemViewType(i));
            r.getAdapter().bindViewHolder(h, i);
            textos(h.itemView, out);
        }
        return out;
    }

    private static ActivityController<? extends Activity> abrir(Intent next) throws Exception {
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume; returning the controller lets
        // the test pause, stop and destroy it later itself.
        return Robolectric.buildActivity(cls, next).setup();
    }

    private static long estado(long id) throws Exception {
        // Asks the server for the consultation and returns its state id.
        return ((ConsultaMedicaDTO) new ConsultaManager().getConsultasById(id).getDatos()).getEstadoConsulta().getIdEstadoConsulta();
    }

    @Test
    public void videoCallRunsUntilFinishAndTheRatingReachesTheServer() throws Exception {
        entrar();
        long id = reservar(2);
        Activity video = Host.start(VideoActivity.class, null);
        Host.idle(300);
        assertTrue(Host.visibleTexts(video).contains(CONECTANDO));
        assertFalse(video.findViewById(R.id.chat_badge).isShown());

        // The doctor joins and publishes, and after 2.5 s the waiting text is gone and the call
        // timer has moved past 00:00.
        servers.medicoAtiende(id);
        servers.medicoPublica(id);
        Host.idle(2500);
        assertFalse(Host.visibleTexts(video).contains(CONECTANDO));
        assertNotEquals("00:00", ((TextView) video.findViewById(R.id.text_crono)).getText().toString());
        ImageView audio = video.findViewById(R.id.audio), camara = video.findViewById(R.id.video);
        // The first clicks mute the microphone and camera, and the second click on audio turns the
        // microphone back on.
        audio.performClick();
        camara.performClick();
        assertEquals(R.drawable.ic_mic_off_white_24dp, shadowOf(audio.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_videocam_off_white_24dp, shadowOf(camara.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertEquals(R.drawable.ic_mic_white_24dp, shadowOf(audio.getDrawable()).getCreatedFromResId());

        // A minute of call time passes before the call is finished.
        Host.idle(60000);
        Host.tap(video.getWindow().getDecorView(), "Finalizar");
        tapDialog("Sus indicaciones llegarán al correo electrónico.");
        Activity resumen = siguiente(ConsultaActivity.class);
        Host.idle(1500);
        List<String> texts = Host.visibleTexts(resumen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ROSA FERNÁNDEZ", "ANA BENITEZ")));
        // The rating dialog is the latest one shown on the summary screen.
        Dialog rating = ShadowDialog.getLatestDialog();
        List<String> enDialogo = new ArrayList<>();
        textos(rating.getWindow().getDecorView(), enDialogo);
        assertTrue(enDialogo.toString(), enDialogo.contains("¿Cómo fue atendido por Dra. ANA BENITEZ?"));
        vista(rating.getWindow().getDecorView(), EditText.class).setText("Muy clara, gracias");
        tapDialog("Enviar");
        esperar(() -> servers.calificaciones().contains("Muy clara, gracias"));
        // The test types only a comment, yet expects a rate of 5.0 in what reaches the server.
        assertTrue(servers.calificaciones(), servers.calificaciones().contains("\"rate\":5.0"));
        assertTrue(servers.calificaciones(), servers.calificaciones().contains("\"idConsultaMedica\":" + id));
    }

    @Test
    public void beforeTheDoctorJoinsFinishCancelsAndTheServerEndingClosesTheCall() throws Exception {
        entrar();
        long id = reservar(2);
        Activity video = Host.start(VideoActivity.class, null);
        Host.idle(300);
        // Back during the wait asks for confirmation, and "Si, esperar" keeps the call in its
        // connecting state.
        video.onBackPressed();
        tapDialog("Si, esperar");
        assertTrue(Host.visibleTexts(video).contains(CONECTANDO));
        Host.tap(video.getWindow().getDecorView(), "Finalizar");
        tapDialog("Terminar");
        siguiente(HomeActivity.class);
        // After the cancel, the test expects state 7 on the server and the static consultation
        // cleared.
        assertEquals(7, estado(id));
        assertNull(ConsultaStepperActivity.consulta);

        long otra = reservar(2);
        video = Host.start(VideoActivity.class, null);
        // The second call runs the status service, and 4 s of clock pass without the doctor
        // joining.
        servicio();
        reloj(4);
        assertTrue(Host.visibleTexts(video).contains(CONECTANDO));
        servers.medicoFinaliza(otra);
        // Advances the clock 2 s at a time, for up to 20 s of real time, until the polling sees
        // the server's ending and shows the toast.
        for (long fin = System.currentTimeMillis() + 20000; !"La consulta ya culmino".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < fin; ) reloj(2);
        assertEquals("La consulta ya culmino", ShadowToast.getTextOfLatestToast());
        siguiente(HomeActivity.class);
    }

    @Test
    public void theVideoChatBadgeOpensTheSmallChatWithItsMessages() throws Exception {
        entrar();
        long id = reservar(2);
        Activity video = Host.start(VideoActivity.class, null);
        servers.medicoAtiende(id);
        servers.medicoEscribe(id, "Buenas tardes, ¿me escucha?");
        servers.medicoPublica(id);
        Host.idle(1000);
        video.findViewById(R.id.fab).performClick();
        Host.tap(video.getWindow().getDecorView(), "Enviar archivos");
        // The files option is only checked to start SubirArchivosActivity; that screen is not
        // followed.
        assertEquals(SubirArchivosActivity.class.getName(), Host.nextStarted(5000).getComponent().getClassName());

        View badge = video.findViewById(R.id.chat_badge);
        assertTrue(badge.isShown());
        badge.performClick();
        Activity chat = Host.follow(Host.nextStarted(5000));
        assertEquals(SmallChatActivity.class, chat.getClass());
        // Waits for both the first message and the server's record that the app joined the chat.
        esperar(() -> mensajes(chat).size() == 1 && servers.enChat(id));
        assertEquals(Arrays.asList("ANA BENITEZ: Buenas tardes, ¿me escucha?"), mensajes(chat));
        escribir(chat, "No la escucho, le escribo por aquí");
        esperar(() -> mensajes(chat).size() == 2);
        servers.medicoEscribe(id, "Perfecto, sigamos por chat");
        esperar(() -> mensajes(chat).size() == 3);
        List<String> todos = Arrays.asList("ANA BENITEZ: Buenas tardes, ¿me escucha?", "yo: No la escucho, le escribo por aquí",
                "ANA BENITEZ: Perfecto, sigamos por chat");
        assertEquals(todos, mensajes(chat));
        RecyclerView lista = chat.findViewById(R.id.messagesList);
        // All three rows are attached, so entero checks each of them on screen.
        assertEquals(3, lista.getChildCount());
        entero(lista);

        // Back returns to the video. Reopening from the badge must load the same three messages
        // again.
        chat.onBackPressed();
        assertSame(video, Host.top());
        badge.performClick();
        Activity otra = Host.follow(Host.nextStarted(5000));
        esperar(() -> mensajes(otra).size() == 3);
        assertEquals(todos, mensajes(otra));
    }

    @Test
    public void afterALogInWithinTheAppTheDoctorsMessagesShowInTheSmallChatAndTheSummary() throws Exception {
        registrar("eva@correo.example", "clave123", "4555666", "+595981444555", "Eva Duarte");
        // Logs in through LoginManager directly rather than through the login screens, then books
        // a chat consultation.
        assertEquals("OK", new LoginManager().login(new UsuarioDTO("eva@correo.example", "clave123")).getEstado());
        servers.acreditar("eva@correo.example", 200000);
        long id = reservar(1);
        servers.medicoAtiende(id);
        Activity chat = Host.start(SmallChatActivity.class, null);
        servers.medicoEscribe(id, "Hola Eva");
        esperar(() -> mensajes(chat).size() == 1);
        assertEquals(Arrays.asList("ANA BENITEZ: Hola Eva"), mensajes(chat));
        servers.medicoFinaliza(id);
        // The "no-rate" extra opens the summary without asking for a rating; "Factura" appearing
        // marks it as loaded.
        Activity resumen = Host.start(ConsultaActivity.class, new Intent().putExtra("no-rate", true));
        esperar(() -> Host.visibleTexts(resumen).contains("Factura"));
        // This button opens a dialog with the consultation's chat history.
        resumen.findViewById(R.id.fab2).performClick();
        assertEquals(Arrays.asList("ANA BENITEZ: Hola Eva"), mensajes(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void chatLoadsPastMessagesSendsReceivesOutlastsTwentyMinutesAndFinishes() throws Exception {
        entrar();
        long id = reservar(1);
        servers.medicoAtiende(id);
        servers.medicoEscribe(id, "Hola Rosa, soy la Dra. Benitez");
        servers.medicoEscribe(id, "¿Qué síntomas tiene?");
        // Built through abrir so that the test holds the controller and can destroy the chat
        // itself at the end.
        ActivityController<? extends Activity> controller = abrir(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        Activity chat = controller.get();
        // Shortens the polling window to 30 s before the service starts, so reloj(40) below runs
        // past it.
        limite(30000);
        servicio();
        esperar(() -> mensajes(chat).size() == 2 && servers.enChat(id));
        assertEquals(Arrays.asList("ANA BENITEZ: Hola Rosa, soy la Dra. Benitez", "ANA BENITEZ: ¿Qué síntomas tiene?"), mensajes(chat));
        escribir(chat, "Tengo fiebre desde ayer");
        esperar(() -> mensajes(chat).size() == 3);
        servers.medicoEscribe(id, "Tome paracetamol");
        esperar(() -> mensajes(chat).size() == 4);
        assertEquals(Arrays.asList("ANA BENITEZ: Hola Rosa, soy la Dra. Benitez", "ANA BENITEZ: ¿Qué síntomas tiene?",
                "yo: Tengo fiebre desde ayer", "ANA BENITEZ: Tome paracetamol"), mensajes(chat));
        Host.idle(2500);
        assertNotEquals("00:00", ((TextView) chat.findViewById(R.id.text_crono)).getText().toString());

        reloj(40);
        // No screen was started when the window ended, so the chat stays open past the limit.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.tap(chat.getWindow().getDecorView(), "Finalizar consulta");
        tapDialog("Si, finalizar.");
        siguiente(ConsultaActivity.class);
        controller.pause().stop().destroy();
        // The test expects state 3 once the patient finishes the chat.
        assertEquals(3, estado(id));
    }

    @Test
    public void filesSentFromTheChatAndTheDoctorsAreListedAndTheDoctorsPdfOpens() throws Exception {
        entrar();
        long id = reservar(1);
        servers.medicoAtiende(id);
        Activity chat = Host.start(ChatActivity.class, null);
        chat.findViewById(R.id.fab).performClick();
        Host.tap(chat.getWindow().getDecorView(), "Enviar archivos");
        Activity subir = siguiente(SubirArchivosActivity.class);
        Host.tap(subir.getWindow().getDecorView(), "Agregar archivo");
        // Item at index 2 of the add-file chooser starts a picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent pedido = shadowOf(subir).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://documentos.example/informe.pdf");
        // Registers bytes for the made-up URI so the screen can read the picked file through its
        // content resolver.
        shadowOf(subir.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("%PDF-1.4 informe".getBytes()));
        shadowOf(subir).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(uri));
        Host.tap(subir.getWindow().getDecorView(), "Enviar archivos");
        // The upload is done once the server lists one multimedia item for this consultation.
        esperar(() -> {
            try {
                return ((List<?>) new ConsultaManager().getMultimedia(id).getDatos()).size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        servers.medicoEnviaArchivo(id, "indicaciones.pdf", "%PDF-1.4 indicaciones /Type /Page".getBytes());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        chat.findViewById(R.id.fab).performClick();
        Host.tap(chat.getWindow().getDecorView(), "Archivos intercambiados");
        Activity archivos = siguiente(ArchivosRecibidosActivity.class);
        RecyclerView enviados = archivos.findViewById(R.id.recycler), recibidos = archivos.findViewById(R.id.recycler2);
        // One list holds the patient's files and the other the doctor's, and each name is expected
        // to end with "-" plus the original file name.
        esperar(() -> enviados.getAdapter().getItemCount() + recibidos.getAdapter().getItemCount() == 2);
        assertTrue(items(enviados).toString(), items(enviados).size() == 1 && items(enviados).get(0).endsWith("-informe.pdf"));
        assertTrue(items(recibidos).toString(), items(recibidos).size() == 1 && items(recibidos).get(0).endsWith("-indicaciones.pdf"));

        Host.tap(recibidos, items(recibidos).get(0));
        Activity pdf = siguiente(PdfViewActivity.class);
        // The PDF screen shows the file name followed by its page counter.
        esperar(() -> Host.visibleTexts(pdf).contains(items(recibidos).get(0) + " 1 / 1"));
        assertTrue(Host.visibleTexts(pdf).toString(), Host.visibleTexts(pdf).contains(items(recibidos).get(0) + " 1 / 1"));
    }

    @Test
    public void pastConsultationSummaryShowsItsRecordWithoutAskingForARating() throws Exception {
        entrar();
        long id = reservar(1);
        servers.medicoAtiende(id);
        servers.medicoEscribe(id, "Tome mucha agua");
        servers.medicoReceta(id, 1, "Paracetamol", false, "Paracetamol 500 mg cada 8 horas");
        servers.medicoEnviaArchivo(id, "estudio.pdf", "%PDF-1.4 estudio".getBytes());
        servers.medicoFinaliza(id);
        Activity resumen = Host.start(ConsultaActivity.class, new Intent().putExtra("no-rate", true));
        esperar(() -> Host.visibleTexts(resumen).contains("Factura"));
        List<String> texts = Host.visibleTexts(resumen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ROSA FERNÁNDEZ", "ANA BENITEZ", "Indicaciones Medicas",
                "Archivos recibidos", ConsultaStepperActivity.consulta.getDescripcion())));
        assertEquals(Arrays.asList("Receta"), items(resumen.findViewById(R.id.card_recetas).findViewById(R.id.recycler)));
        assertEquals(Arrays.asList("Nro. 001-001-0000001"), items(resumen.findViewById(R.id.card_facturas).findViewById(R.id.recycler)));
        assertTrue(items(resumen.findViewById(R.id.card_adjuntos).findViewById(R.id.recycler)).get(0).endsWith("-estudio.pdf"));
        // With "no-rate", the last dialog is not showing, so no rating is asked for.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        resumen.findViewById(R.id.fab2).performClick();
        assertEquals(Arrays.asList("ANA BENITEZ: Tome mucha agua"), mensajes(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void finishingTheChatStopsItsStatusCheck() throws Exception {
        entrar();
        long id = reservar(1);
        servers.medicoAtiende(id);
        Activity chat = Host.start(ChatActivity.class, null);
        servicio();
        Host.tap(chat.getWindow().getDecorView(), "Finalizar consulta");
        tapDialog("Si, finalizar.");
        siguiente(ConsultaActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Finishing must stop the status service and leave no receiver for CONSULTA_ACTIVA.
        Intent parado = shadowOf(app).getNextStoppedService();
        assertEquals(VerificarConsultaActivaService.class.getName(), parado == null ? null : parado.getComponent().getClassName());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("CONSULTA_ACTIVA")).isEmpty());
    }

    @Test
    public void aCancellationThatDoesNotReachTheServerIsReportedAndThePollingStops() throws Exception {
        entrar();
        long id = reservar(2);
        Activity video = Host.start(VideoActivity.class, null);
        servicio();
        Host.idle(300);
        Host.tap(video.getWindow().getDecorView(), "Finalizar");
        String servidor = System.getProperty("drclick.server");
        // Makes only the cancel request fail; the server address is put back once the error toast
        // shows.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        tapDialog("Terminar");
        String error = "No se pudo cancelar la consulta, favor vuelva a intentar";
        esperar(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("drclick.server", servidor);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        siguiente(HomeActivity.class);
        // The cancel never reached the server, so the consultation is not in the cancelled state,
        // yet the app still goes home.
        assertNotEquals(7, estado(id));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("CONSULTA_ACTIVA")).isEmpty());
        List<String> parados = new ArrayList<>();
        // Collects every stopped service, because the status service need not be the first one
        // stopped.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) parados.add(i.getComponent().getClassName());
        assertTrue(parados.toString(), parados.contains(VerificarConsultaActivaService.class.getName()));
    }
}
