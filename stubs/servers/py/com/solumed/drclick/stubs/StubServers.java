// Stand-in servers, not the real ones: one entry that starts them all in this process and points
// the app at them through the system properties drclick.server, drclick.smtp.host and drclick.smtp.port.
// One port serves HTTP and the chat websocket: a small front reads each connection's first request
// and passes the connection to the REST server, or, for a websocket upgrade, to the STOMP server.
package py.com.solumed.drclick.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.opentok.android.Publisher;
import com.opentok.android.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServers {

    private final Estado estado = new Estado();
    private final ExecutorService hilos = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-servers");
        t.setDaemon(true);
        return t;
    });
    private final ServidorRest rest;
    private final ServidorChat chat;
    private final GreenMail correo;
    private final ServerSocket frente;
    private final ServerSetup smtp;
    /** The doctor's side of each consultation's video call the doctor joined. */
    private final Map<Long, Session> llamadas = new ConcurrentHashMap<>();

    private StubServers(int puerto) throws Exception {
        rest = new ServidorRest(estado, hilos);
        chat = new ServidorChat(estado);
        frente = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
        ServerSetup s = new ServerSetup(puerto == 0 ? 0 : puerto + 1, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        correo = new GreenMail(puerto == 0 ? s.dynamicPort() : s);
        rest.iniciar();
        chat.iniciar();
        correo.start();
        smtp = new ServerSetup(correo.getSmtp().getPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
        estado.correo = (destino, asunto, texto) ->
                GreenMailUtil.sendTextEmail(destino, "no-responder@drclick.example", asunto, texto, smtp);
        hilos.execute(this::aceptar);
    }

    /**
     * Starts the REST/chat front on 127.0.0.1:port (0 = a free port) and the SMTP server (port + 1,
     * or a free port), and sets drclick.server, drclick.smtp.host and drclick.smtp.port.
     */
    public static StubServers start(int port) throws Exception {
        StubServers s = new StubServers(port);
        System.setProperty("drclick.server", s.url());
        System.setProperty("drclick.smtp.host", "127.0.0.1");
        System.setProperty("drclick.smtp.port", String.valueOf(s.smtp.getPort()));
        return s;
    }

    /** Stops everything and clears the properties, so the app's own URLs apply again. */
    public void stop() {
        System.clearProperty("drclick.server");
        System.clearProperty("drclick.smtp.host");
        System.clearProperty("drclick.smtp.port");
        try {
            frente.close();
        } catch (IOException ignored) {
        }
        rest.detener();
        try {
            chat.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        correo.stop();
        hilos.shutdownNow();
    }

    /** The base URL of the setting, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return "http://127.0.0.1:" + frente.getLocalPort() + "/";
    }

    /** The SMTP server that receives what the app mails. */
    public GreenMail correo() {
        return correo;
    }

    // ---------------------------------------------------------------- the other parties

    /** The doctor goes to connection state 1 (free), 3 (busy) or 5 (offline). */
    public void medicoConexion(long idMedico, long idEstadoConexion) {
        estado.medicoConexion(idMedico, idEstadoConexion);
    }

    /** The doctor takes the waiting consultation (estado 2, "En curso"). */
    public void medicoAtiende(long idConsulta) {
        estado.medicoAtiende(idConsulta);
    }

    /** The doctor joins the consultation's video call (session "consulta-ID") and publishes, as the doctor's side would. */
    public void medicoPublica(long idConsulta) {
        Session s = new Session.Builder(null, "stand-in-opentok", "consulta-" + idConsulta).build();
        s.connect("medico");
        s.publish(new Publisher.Builder(null).build());
        llamadas.put(idConsulta, s);
    }

    /** The doctor writes in the consultation's chat: stored and delivered to its subscribers. */
    public void medicoEscribe(long idConsulta, String texto) {
        chat.entregar(idConsulta, estado.guardarMensaje(estado.usuarioMedico(idConsulta), idConsulta, texto));
    }

    /**
     * The doctor writes a prescription (idTipo 1 receta, 2 orden de estudios, 3 reposo); its PDF has
     * one page per item.
     */
    public void medicoReceta(long idConsulta, long idTipo, String descripcion, boolean controlado, String... items) {
        estado.medicoReceta(idConsulta, idTipo, descripcion, controlado, items);
    }

    /**
     * The doctor ends the consultation (estado 3; a consultation paid from the balance gets its invoice)
     * and leaves its video call, if in it.
     */
    public void medicoFinaliza(long idConsulta) {
        estado.medicoFinaliza(idConsulta);
        Session llamada = llamadas.remove(idConsulta);
        if (llamada != null) {
            llamada.disconnect();
        }
    }

    /** Whether the patient's app is in the consultation's chat: connected and subscribed to its messages. */
    public boolean enChat(long idConsulta) {
        return chat.suscrito(idConsulta);
    }

    /** The doctor sends a file in the consultation (it lists among the files the patient received). */
    public void medicoEnviaArchivo(long idConsulta, String nombre, byte[] contenido) {
        estado.medicoArchivo(idConsulta, nombre, contenido);
    }

    /** The ratings of doctors the patients sent (JSON array of MedicoRatingDTO), as the server keeps them. */
    public String calificaciones() {
        return estado.calificaciones();
    }

    /** The store gets a new version of the app: the server announces this version code from now on. */
    public void publicarVersion(int versionCode) {
        estado.publicarVersion(versionCode);
    }

    /** Back office: credits a patient's balance (the only way money enters, since billing never pays). */
    public void acreditar(String username, double monto) {
        estado.acreditar(username, monto);
    }

    /** Back office: publishes an image that push notifications name in their "image" data. */
    public void imagenNotificacion(String nombre) {
        estado.imagenNotificacion(nombre);
    }

    /** The push token the server holds for this user (null if none), and how often the app confirmed it is installed. */
    public String dispositivo(String username) {
        return estado.dato(username, "_device");
    }

    public int instalaciones(String username) {
        String n = estado.dato(username, "_instalado");
        return n == null ? 0 : Integer.parseInt(n);
    }

    /** The bank's card-registration page completes the process: the card (brand, "credit"/"debit", last four digits) is stored for the user who asked. */
    public void tarjetaRegistrada(String processId, String marca, String tipo, String ultimos) {
        estado.tarjetaRegistrada(processId, marca, tipo, ultimos);
    }

    // ---------------------------------------------------------------- the front

    private void aceptar() {
        while (!frente.isClosed()) {
            try {
                Socket cliente = frente.accept();
                hilos.execute(() -> pasar(cliente));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void pasar(Socket cliente) {
        try (Socket c = cliente) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream cabeza = new ByteArrayOutputStream();
            int ultimos = 0;
            for (int b; ultimos != 0x0d0a0d0a && cabeza.size() < 65536 && (b = in.read()) != -1; ) {
                cabeza.write(b);
                ultimos = ultimos << 8 | b;
            }
            boolean websocket = cabeza.toString("ISO-8859-1").toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            try (Socket destino = new Socket(InetAddress.getLoopbackAddress(), websocket ? chat.getPort() : rest.puerto())) {
                destino.getOutputStream().write(cabeza.toByteArray());
                hilos.execute(() -> copiar(c, destino));
                // The server's side decides: when it ends the connection both sockets are closed.
                copiar(destino, c);
            }
        } catch (IOException ignored) {
        }
    }

    /** Copies until the end of one side, then ends the other side's output; on an error closes both. */
    private static void copiar(Socket desde, Socket hacia) {
        try {
            InputStream in = desde.getInputStream();
            OutputStream out = hacia.getOutputStream();
            byte[] b = new byte[16384];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
                out.flush();
            }
            hacia.shutdownOutput();
        } catch (IOException e) {
            try {
                desde.close();
                hacia.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Standalone: 127.0.0.1:8089 (or the port given), SMTP on the next port. */
    public static void main(String[] args) throws Exception {
        StubServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidores de prueba en " + s.url() + " (chat ws://127.0.0.1:" + s.frente.getLocalPort()
                + "/server/socket/websocket, SMTP 127.0.0.1:" + s.smtp.getPort() + ")");
        System.out.println("Para la app: -Ddrclick.server=" + s.url() + " -Ddrclick.smtp.host=127.0.0.1 -Ddrclick.smtp.port="
                + s.smtp.getPort());
        Thread.currentThread().join();
    }
}
