// Stand-in server, not the real one: the chat, STOMP over a websocket served by Java-WebSocket.
// CONNECT needs "X-Authorization: Bearer <token>"; SEND to /app/message stores the MensajeDTO and
// delivers it as MESSAGE frames to every subscription whose destination ends in "/<idConsultaMedica>"
// (for instance /topic/consulta/12).
package py.com.solumed.drclick.stubs;

import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import py.com.solumed.drclick.models.mensajeria.MensajeDTO;

final class ServidorChat extends WebSocketServer {

    /** One STOMP session: its user (after CONNECT) and its subscriptions (id to destination). */
    private static final class Sesion {
        Long idUsuario;
        final Map<String, String> suscripciones = new ConcurrentHashMap<>();
    }

    private final Estado estado;
    private final CountDownLatch iniciado = new CountDownLatch(1);
    private final AtomicLong mensajes = new AtomicLong();

    ServidorChat(Estado estado) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.estado = estado;
        setReuseAddr(true);
    }

    void iniciar() throws InterruptedException {
        start();
        if (!iniciado.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("El chat no inicio");
    }

    @Override
    public void onStart() {
        iniciado.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Sesion());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String texto) {
        for (String trama : texto.split("\u0000")) {
            String t = trama.replaceFirst("^[\r\n]+", "");
            if (!t.isEmpty()) trama(conn, t);
        }
    }

    private void trama(WebSocket conn, String trama) {
        int fin = trama.indexOf("\n\n");
        String cabeza = fin < 0 ? trama : trama.substring(0, fin);
        String cuerpo = fin < 0 ? "" : trama.substring(fin + 2);
        String[] lineas = cabeza.replace("\r", "").split("\n");
        Map<String, String> h = new LinkedHashMap<>();
        for (int i = 1; i < lineas.length; i++) {
            int d = lineas[i].indexOf(':');
            if (d > 0 && !h.containsKey(lineas[i].substring(0, d))) h.put(lineas[i].substring(0, d), lineas[i].substring(d + 1));
        }
        Sesion s = conn.getAttachment();
        String comando = lineas[0].trim();
        if (comando.equals("CONNECT") || comando.equals("STOMP")) {
            String auth = h.get("X-Authorization");
            s.idUsuario = auth != null && auth.startsWith("Bearer ") ? estado.idUsuarioDeToken(auth.substring(7)) : null;
            if (s.idUsuario == null) {
                error(conn, "No autorizado");
                return;
            }
            conn.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000");
            return;
        }
        if (s.idUsuario == null) {
            error(conn, "Falta CONNECT");
            return;
        }
        switch (comando) {
            case "SUBSCRIBE":
                if (h.containsKey("destination")) s.suscripciones.put(h.getOrDefault("id", h.get("destination")), h.get("destination"));
                break;
            case "UNSUBSCRIBE":
                if (h.containsKey("id")) s.suscripciones.remove(h.get("id"));
                break;
            case "SEND":
                if (!"/app/message".equals(h.get("destination"))) {
                    error(conn, "Destino desconocido: " + h.get("destination"));
                    break;
                }
                try {
                    JsonObject m = Estado.CANON.toJsonTree(ServidorRest.PLANO.fromJson(cuerpo, MensajeDTO.class)).getAsJsonObject();
                    JsonObject c = m.getAsJsonObject("consultaMedica");
                    Long id = c == null || !c.has("idConsultaMedica") ? null : c.get("idConsultaMedica").getAsLong();
                    JsonObject guardado = estado.guardarMensaje(s.idUsuario, id, m.has("mensaje") ? m.get("mensaje").getAsString() : null);
                    entregar(id, guardado);
                } catch (Estado.Fallo f) {
                    error(conn, f.getMessage());
                } catch (RuntimeException e) {
                    error(conn, "Mensaje invalido: " + e);
                }
                break;
            case "DISCONNECT":
                if (h.containsKey("receipt")) conn.send("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n\u0000");
                conn.close();
                break;
            default:
                error(conn, "Comando desconocido: " + comando);
        }
        if (h.containsKey("receipt") && !conn.isClosing() && !conn.isClosed()) {
            conn.send("RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n\u0000");
        }
    }

    /** As STOMP asks, the connection is closed after an ERROR frame. */
    private static void error(WebSocket conn, String mensaje) {
        conn.send("ERROR\nmessage:" + mensaje.replace("\n", " ") + "\ncontent-type:text/plain\n\n" + mensaje + "\u0000");
        conn.close();
    }

    /** Whether a connected session is subscribed to the consultation's messages. */
    boolean suscrito(long idConsulta) {
        for (WebSocket conn : getConnections()) {
            Sesion s = conn.getAttachment();
            if (s == null || s.idUsuario == null) continue;
            for (String destino : s.suscripciones.values()) {
                if (destino.endsWith("/" + idConsulta)) return true;
            }
        }
        return false;
    }

    /** Sends the stored message (dates as the app parses them) to the consultation's subscribers. */
    void entregar(long idConsulta, JsonObject mensaje) {
        String cuerpo = ServidorRest.escribir(ServidorRest.HORA, MensajeDTO.class, mensaje);
        for (WebSocket conn : getConnections()) {
            Sesion s = conn.getAttachment();
            if (s == null || s.idUsuario == null) continue;
            for (Map.Entry<String, String> e : s.suscripciones.entrySet()) {
                if (e.getValue().endsWith("/" + idConsulta)) {
                    conn.send("MESSAGE\ndestination:" + e.getValue() + "\nsubscription:" + e.getKey() + "\nmessage-id:"
                            + mensajes.incrementAndGet() + "\ncontent-type:application/json;charset=UTF-8\n\n" + cuerpo + "\u0000");
                }
            }
        }
    }
}
