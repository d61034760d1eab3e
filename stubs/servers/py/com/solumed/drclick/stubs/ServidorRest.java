// Stand-in server, not the real one: the HTTP side (AppServer, TelemedServer, the chat history,
// documents, images, and the billing hosts) on the JDK's HttpServer. Each answer is written with the
// Gson settings the app's manager reads it with, in the shape of the app's DTO classes.
package py.com.solumed.drclick.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.commons.DashboardDTO;
import py.com.solumed.drclick.models.commons.VersionAppDTO;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.FichaMedicaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.models.salud.MedicoConexionDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.salud.MedicoEspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoRatingDTO;
import py.com.solumed.drclick.models.salud.PacienteEsperaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UserDetailsDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioSessionDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.models.transaccion.MovimientoCuentaDTO;
import py.com.solumed.drclick.models.transaccion.ServicioDTO;
import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.pagopar.models.RespuestaPagopar;

/**
 * Serves the app's HTTP endpoints on a loopback port picked by the system, with a route table that
 * the constructor fills once, in order. Each request's body is read whole, then its raw path is
 * compared segment by segment with each route: "{}" takes one non-empty decoded segment, "**"
 * takes the rest of the path, and the first route that also matches the HTTP method answers.
 * Request bodies are parsed with the sender's Gson into the DTO class and turned into Estado.CANON
 * form before they reach Estado. Answers are written back through the DTO type with the reader's
 * Gson. An Estado.Fallo becomes its own status code, parse and null errors become 400, any other
 * exception becomes 500, and an empty body is sent with no length.
 */
final class ServidorRest {

    /** The managers' readers: "dd/MM/yyyy" (most), "dd/MM/yyyy hh:mm a" (chat), or a plain Gson. */
    static final Gson DIA = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
    static final Gson HORA = new GsonBuilder().setDateFormat("dd/MM/yyyy hh:mm a").create();
    static final Gson PLANO = new Gson();

    private static final Type USUARIO = UsuarioDTO.class, PERSONA = PersonaDTO.class, CONSULTA = ConsultaMedicaDTO.class,
            CUENTA = CuentaDTO.class, MIEMBRO = CuentaMiembroDTO.class, FICHA = FichaMedicaDTO.class,
            BANCARD = RespuestaBancard.class, PAGOPAR = RespuestaPagopar.class;
    private static final Type CONSULTAS = new TypeToken<List<ConsultaMedicaDTO>>() {}.getType();
    private static final Type ESPECIALIDADES = new TypeToken<List<EspecialidadDTO>>() {}.getType();
    private static final Type MEDICOS = new TypeToken<List<MedicoDTO>>() {}.getType();
    private static final Type MENSAJES = new TypeToken<List<MensajeDTO>>() {}.getType();
    private static final Type MULTIMEDIA = new TypeToken<List<HistoricoPacienteMultimediaDTO>>() {}.getType();
    private static final Type MIEMBROS = new TypeToken<List<CuentaMiembroDTO>>() {}.getType();
    private static final Type CUPONES = new TypeToken<List<CuponDTO>>() {}.getType();

    private static final String APP = "/AppServer/", API = APP + "api/v1/", TELE = "/TelemedServer/public/";

    /** What a route answers. */
    static final class Salida {
        final int codigo;
        final String tipo;
        final byte[] cuerpo;

        Salida(int codigo, String tipo, byte[] cuerpo) {
            this.codigo = codigo;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }
    }

    interface Accion {
        Salida atender(Peticion p) throws Exception;
    }

    /** One request: the path values matched by {} (and the rest matched by **), the headers and the body. */
    final class Peticion {
        final HttpExchange ex;
        final List<String> valores;
        final byte[] cuerpo;

        Peticion(HttpExchange ex, List<String> valores, byte[] cuerpo) {
            this.ex = ex;
            this.valores = valores;
            this.cuerpo = cuerpo;
        }

        String valor(int i) {
            return valores.get(i);
        }

        long id(int i) {
            try {
                return Long.parseLong(valores.get(i));
            } catch (NumberFormatException e) {
                throw new Estado.Fallo(400, "Id invalido: " + valores.get(i));
            }
        }

        String cabecera(String nombre) {
            return ex.getRequestHeaders().getFirst(nombre);
        }

        JsonObject usuario() {
            return estado.usuarioDeToken(cabecera("Authorization"));
        }

        /** The body, read with the sender's Gson into the DTO class, then kept in the state's form. */
        JsonObject json(Gson g, Type tipo) {
            Object dto = g.fromJson(new String(cuerpo, StandardCharsets.UTF_8), tipo);
            if (dto == null) throw new Estado.Fallo(400, "Cuerpo vacio");
            return Estado.CANON.toJsonTree(dto, tipo).getAsJsonObject();
        }

        Map<String, String> form() throws IOException {
            Map<String, String> m = new HashMap<>();
            for (String par : new String(cuerpo, StandardCharsets.UTF_8).split("&")) {
                int i = par.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
            return m;
        }

        /** The multipart part of that name: {file name, bytes}. */
        Object[] parte(String nombre) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(cabecera("Content-Type")));
            if (b.find()) {
                byte[] limite = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
                int pos = buscar(cuerpo, limite, 0);
                while (pos >= 0 && pos + limite.length + 2 <= cuerpo.length && cuerpo[pos + limite.length] != '-') {
                    int inicio = pos + limite.length + 2;
                    int finCabeza = buscar(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), inicio);
                    int siguiente = buscar(cuerpo, limite, finCabeza);
                    if (finCabeza < 0 || siguiente < 0) break;
                    String cabeza = new String(cuerpo, inicio, finCabeza - inicio, StandardCharsets.UTF_8);
                    Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(cabeza);
                    Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(cabeza);
                    if (n.find() && n.group(1).equals(nombre)) {
                        return new Object[]{f.find() ? f.group(1) : nombre, Arrays.copyOfRange(cuerpo, finCabeza + 4, siguiente - 2)};
                    }
                    pos = siguiente;
                }
            }
            throw new Estado.Fallo(400, "Falta el archivo '" + nombre + "'");
        }
    }

    private static int buscar(byte[] datos, byte[] patron, int desde) {
        for (int i = Math.max(desde, 0); i <= datos.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && datos[i + j] == patron[j]) j++;
            if (j == patron.length) return i;
        }
        return -1;
    }

    private final Estado estado;
    private final HttpServer servidor;
    private final List<Object[]> rutas = new ArrayList<>();

    ServidorRest(Estado estado, ExecutorService hilos) throws IOException {
        this.estado = estado;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.setExecutor(hilos);
        servidor.createContext("/", this::atender);
        rutas();
    }

    void iniciar() {
        servidor.start();
    }

    int puerto() {
        return servidor.getAddress().getPort();
    }

    void detener() {
        servidor.stop(0);
    }

    // ---------------------------------------------------------------- answers

    /** The state object written through the DTO type with the reader's Gson. */
    static String escribir(Gson g, Type tipo, JsonElement e) {
        return g.toJson(Estado.CANON.fromJson(e, tipo), tipo);
    }

    private static Salida json(Gson g, Type tipo, JsonElement e) {
        return texto(200, escribir(g, tipo, e));
    }

    private static Salida texto(int codigo, String json) {
        return new Salida(codigo, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Salida vacio() {
        return new Salida(200, null, new byte[0]);
    }

    private static Salida error(int codigo, String mensaje) {
        JsonObject o = new JsonObject();
        o.addProperty("error", mensaje);
        o.addProperty("message", mensaje);
        return texto(codigo, o.toString());
    }

    private Salida archivo(String ruta) {
        byte[] b = estado.recurso(ruta);
        if (b == null) return error(404, "No existe " + ruta);
        String tipo = b.length > 3 && b[0] == '%' && b[1] == 'P' ? "application/pdf"
                : b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png"
                : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
        return new Salida(200, tipo, b);
    }

    private static Salida bancard(String status, String processId, String clave) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (processId != null) r.addProperty("process_id", processId);
        if (status.equals("success")) r.add("cards", new com.google.gson.JsonArray());
        if (clave != null) {
            JsonObject m = new JsonObject();
            m.addProperty("key", clave);
            com.google.gson.JsonArray mensajes = new com.google.gson.JsonArray();
            mensajes.add(m);
            r.add("messages", mensajes);
        }
        return json(DIA, BANCARD, r);
    }

    private static Salida pagoparSinPago() {
        JsonObject r = new JsonObject();
        r.addProperty("respuesta", false);
        r.addProperty("resultado", "Pedido no pagado");
        return json(PLANO, PAGOPAR, r);
    }

    // ---------------------------------------------------------------- routes

    private void ruta(String metodo, String patron, Accion accion) {
        rutas.add(new Object[]{metodo, patron.split("/", -1), accion});
    }

    private void rutas() {
        // ---- session
        ruta("POST", APP + "oauth/token", p -> {
            if (!ConstantesRestApi.basicAuth.equals(p.cabecera("Authorization"))) return error(401, "Cliente no autorizado");
            Map<String, String> f = p.form();
            if (!"password".equals(f.get("grant_type"))) return error(400, "unsupported_grant_type");
            JsonObject r = estado.login(f.get("username"), f.get("password"));
            r.addProperty("clientId", new String(java.util.Base64.getDecoder().decode(
                    ConstantesRestApi.basicAuth.substring(6)), StandardCharsets.UTF_8).split(":")[0]);
            r.add("usuario", new JsonParser().parse(escribir(DIA, UserDetailsDTO.class, r.get("usuario"))));
            return texto(200, r.toString());
        });
        ruta("POST", APP + "oauth/revoke-token", p -> {
            estado.revocar(p.cabecera("Authorization"));
            return texto(200, "\"ok\"");
        });
        ruta("GET", API + "oauth/check-token", p -> {
            JsonObject u = p.usuario();
            JsonObject s = new JsonObject();
            s.add("usuario", estado.usuarioDTO(u));
            s.add("dashboard", estado.dashboard(u));
            return json(DIA, UsuarioSessionDTO.class, s);
        });

        // ---- users (public lookups answer {} when nobody matches)
        ruta("POST", APP + "public/usuario", p -> {
            JsonObject r = new JsonObject();
            r.addProperty("estado", "OK");
            r.addProperty("error", "");
            r.add("datos", new JsonParser().parse(escribir(DIA, USUARIO, estado.registrar(p.json(DIA, USUARIO)))));
            return texto(200, r.toString());
        });
        ruta("POST", APP + "public/usuario/cambiar-clave", p -> {
            estado.restablecerClave(p.form().get("correo"));
            return vacio();
        });
        ruta("GET", TELE + "version", p -> json(DIA, VersionAppDTO.class, estado.version()));
        ruta("GET", TELE + "usuario/nrodoc/{}", p -> usuarioPublico(estado.usuarioPorPersona("nrodoc", p.valor(0).trim())));
        ruta("GET", TELE + "usuario/celular/{}", p -> usuarioPublico(estado.usuarioPorPersona("celular", p.valor(0))));
        ruta("POST", TELE + "usuario/username", p -> usuarioPublico(estado.usuarioPorCorreo(p.form().get("correo"))));
        ruta("GET", TELE + "persona/{}", p -> {
            JsonObject persona = estado.personaPorNrodoc(p.valor(0));
            return json(DIA, PERSONA, persona == null ? new JsonObject() : persona);
        });
        ruta("POST", API + "usuarios/device", p -> {
            estado.dispositivo(p.usuario(), p.form().get("device"));
            return vacio();
        });
        ruta("POST", API + "usuarios/install", p -> {
            estado.instalado(p.usuario());
            return vacio();
        });
        ruta("POST", API + "usuarios/imagen", p -> {
            JsonObject u = p.usuario();
            estado.guardarImagenUsuario(u, (byte[]) p.parte("picture")[1]);
            return vacio();
        });
        ruta("POST", API + "usuarios/change-password", p -> {
            Map<String, String> f = p.form();
            return texto(200, String.valueOf(estado.cambiarClave(p.usuario(), f.get("oldPassword"), f.get("newPassword"))));
        });
        ruta("GET", API + "usuarios/invitaciones/{}", p -> {
            p.usuario();
            return texto(200, String.valueOf(estado.invitaciones(p.valor(0))));
        });
        ruta("GET", API + "dashboard/usuario", p -> json(DIA, DashboardDTO.class, estado.dashboard(p.usuario())));

        // ---- catalogue and doctors
        ruta("GET", API + "partner/app", p -> {
            p.usuario();
            return json(DIA, new TypeToken<List<PartnerDTO>>() {}.getType(), estado.partnersApp());
        });
        ruta("GET", API + "especialidades", p -> {
            p.usuario();
            return json(PLANO, ESPECIALIDADES, estado.especialidades());
        });
        ruta("GET", API + "servicios/especialidad/{}/{}", p -> {
            p.usuario();
            return json(PLANO, ServicioDTO.class, estado.servicioDTO(p.id(0), p.id(1)));
        });
        ruta("GET", API + "medico-conexion/especialidades-disponibles/{}",
                p -> json(DIA, ESPECIALIDADES, estado.especialidadesPorDisponibilidad(idPartner(p), true)));
        ruta("GET", API + "medico-conexion/especialidades-ocupadas/{}",
                p -> json(DIA, ESPECIALIDADES, estado.especialidadesPorDisponibilidad(idPartner(p), false)));
        ruta("GET", API + "medicos/partner/{}", p -> json(DIA, MEDICOS, estado.medicosDePartner(p.usuario(), p.id(0))));
        ruta("GET", API + "medicos/especialidad/{}/disponibles/{}", p -> json(DIA,
                new TypeToken<List<MedicoEspecialidadDTO>>() {}.getType(), estado.medicosDisponibles(p.usuario(), p.id(0), p.id(1))));
        ruta("POST", API + "medicos/favoritos/{}", p -> {
            estado.favorito(p.usuario(), p.id(0));
            return vacio();
        });
        ruta("POST", API + "medicos/calificar", p -> {
            estado.calificar(p.usuario(), p.json(DIA, MedicoRatingDTO.class));
            return vacio();
        });
        ruta("GET", API + "senad/medicos-disponibles",
                p -> json(DIA, new TypeToken<List<MedicoConexionDTO>>() {}.getType(), estado.medicosSenad(p.usuario())));
        ruta("POST", API + "paciente-espera", p -> {
            estado.pacienteEspera(p.usuario(), p.json(DIA, PacienteEsperaDTO.class));
            return vacio();
        });

        // ---- consultations
        ruta("GET", API + "consulta-medica/cuenta", p -> json(DIA, CONSULTAS, estado.consultasDeCuenta(p.usuario(), null)));
        ruta("GET", API + "consulta-medica/historial/paciente/{}",
                p -> json(DIA, CONSULTAS, estado.consultasDeCuenta(p.usuario(), p.id(0))));
        ruta("GET", API + "consulta-medica/historico-multimedia/paciente/{}",
                p -> json(DIA, MULTIMEDIA, estado.multimedia(p.usuario(), p.id(0))));
        ruta("GET", API + "consulta-medica/esta-activa/{}", p -> texto(200, String.valueOf(estado.activa(p.usuario(), p.id(0)))));
        ruta("POST", API + "consulta-medica/iniciando-consulta", p -> json(DIA, CONSULTA, estado.iniciando(p.usuario(), p.json(DIA, CONSULTA))));
        ruta("POST", API + "consulta-medica/pre-consulta", p -> json(DIA, CONSULTA, estado.preConsulta(p.usuario(), p.json(DIA, CONSULTA))));
        ruta("POST", API + "senad/pre-consulta", p -> json(DIA, CONSULTA, estado.preConsultaSenad(p.usuario(), p.json(DIA, CONSULTA))));
        ruta("POST", API + "consulta-medica/actualizar", p -> json(DIA, CONSULTA, estado.actualizar(p.usuario(), p.json(DIA, CONSULTA))));
        ruta("POST", API + "consulta-medica/actualizar-estado/{}/{}", p -> {
            estado.actualizarEstado(p.usuario(), p.id(0), p.id(1));
            return vacio();
        });
        ruta("POST", API + "consulta-medica/finalizar", p -> json(PLANO, CONSULTA, estado.finalizar(p.usuario(), p.json(PLANO, CONSULTA))));
        ruta("POST", API + "consulta-medica/envio-archivo/{}", p -> {
            JsonObject u = p.usuario();
            Object[] a = p.parte("file");
            return json(DIA, HistoricoPacienteMultimediaDTO.class, estado.archivoConsulta(u, p.id(0), (String) a[0], (byte[]) a[1]));
        });
        ruta("GET", API + "consulta-medica/{}", p -> json(DIA, CONSULTA, estado.consulta(p.usuario(), p.id(0))));
        ruta("GET", API + "opentok/consulta/{}", p -> json(PLANO, SessionOpentokDTO.class,
                estado.sesionVideo(p.usuario(), p.id(0), UUID.randomUUID().toString())));
        ruta("GET", "/mensajes/{}", p -> json(HORA, MENSAJES, estado.mensajes(p.id(0))));

        // ---- coupons
        ruta("GET", API + "cupones/cuenta-paciente/{}", p -> json(DIA, CUPONES, estado.cupones(p.usuario(), p.id(0), null, null)));
        ruta("GET", API + "cupones/cuenta-paciente-partner/{}/{}/{}",
                p -> json(DIA, CUPONES, estado.cupones(p.usuario(), p.id(0), p.id(1), p.id(2))));
        ruta("GET", API + "cupones/valido/{}/{}", p -> texto(200, String.valueOf(estado.validarCupon(p.usuario(), p.valor(0), p.id(1)))));

        // ---- people, medical record, account
        ruta("POST", API + "personas", p -> json(DIA, PERSONA, estado.grabarPersona(p.usuario(), p.json(DIA, PERSONA))));
        ruta("GET", API + "personas/ficha/persona/{}", p -> json(DIA, FICHA, estado.ficha(p.usuario(), p.id(0))));
        ruta("POST", API + "personas/ficha", p -> json(DIA, FICHA, estado.grabarFicha(p.usuario(), p.json(DIA, FICHA))));
        ruta("POST", API + "cuenta", p -> json(DIA, CUENTA, estado.grabarCuenta(p.usuario(), p.json(DIA, CUENTA))));
        ruta("GET", API + "cuenta/miembros", p -> json(DIA, MIEMBROS, estado.miembros(p.usuario())));
        ruta("POST", API + "cuenta/miembros", p -> json(DIA, MIEMBRO, estado.grabarMiembro(p.usuario(), p.json(DIA, MIEMBRO))));
        ruta("GET", API + "cuenta/movimientos",
                p -> json(DIA, new TypeToken<List<MovimientoCuentaDTO>>() {}.getType(), estado.movimientos(p.usuario())));
        ruta("POST", API + "cuenta/imagen/{}", p -> {
            JsonObject u = p.usuario();
            estado.guardarImagenMiembro(u, p.id(0), (byte[]) p.parte("picture")[1]);
            return vacio();
        });

        // ---- billing: nothing is ever paid
        ruta("GET", API + "bancard/tarjetas", p -> {
            JsonObject r = new JsonObject();
            r.addProperty("status", "success");
            r.add("cards", estado.tarjetas(p.usuario()));
            return json(DIA, BANCARD, r);
        });
        ruta("POST", API + "bancard/registrar-tarjeta", p -> bancard("success", estado.registroTarjeta(p.usuario()), null));
        // Always answers the AliasTokenNotFoundError error after the token check and never reads
        // the body, so no charge can succeed here, unlike a real payment host.
        ruta("POST", API + "bancard/charge", p -> {
            p.usuario();
            return bancard("error", null, "AliasTokenNotFoundError");
        });
        ruta("POST", API + "bancard/borrar-tarjeta", p -> estado.borrarTarjeta(p.usuario(), p.form().get("aliasToken"))
                ? bancard("success", null, null) : bancard("error", null, "AliasTokenNotFoundError"));
        ruta("POST", API + "bancard/tarjeta-principal", p -> estado.tarjetaPrincipal(p.usuario(), p.form().get("idTarjetaUsuarioCatastro"))
                ? bancard("success", null, null) : bancard("error", null, "CardNotFoundError"));
        ruta("POST", API + "bancard/pagar-consulta-catastro", p -> {
            // Only the consultation lookup runs; the answer that follows is the same fixed error
            // for every consultation, so this payment never goes through.
            estado.consulta(p.usuario(), p.json(DIA, CONSULTA).get("idConsultaMedica").getAsLong());
            return bancard("error", null, "AliasTokenNotFoundError");
        });
        // The first call for a consultation succeeds with a random process id. Entries in procesos
        // are never removed, so each later call for the same consultation gets
        // InvalidOperationError, and no payment ever completes.
        ruta("POST", API + "bancard/pagar-consulta-linea/{}", p -> {
            JsonObject c = estado.consulta(p.usuario(), p.json(DIA, CONSULTA).get("idConsultaMedica").getAsLong());
            synchronized (procesos) {
                if (procesos.containsKey(c.get("idConsultaMedica").getAsLong())) return bancard("error", null, "InvalidOperationError");
                procesos.put(c.get("idConsultaMedica").getAsLong(), UUID.randomUUID().toString());
                return bancard("success", procesos.get(c.get("idConsultaMedica").getAsLong()), null);
            }
        });
        // The functions in this script only put a notice into the given element, so no payment
        // form is ever shown, whereas Bancard's checkout script builds its card and checkout forms
        // there.
        ruta("GET", "/checkout/javascript/dist/{}", p -> new Salida(200, "application/javascript",
                ("var Bancard = (function () {\n"
                        + "  function form(id) { document.getElementById(id).innerHTML = '<p>Pago no disponible en el servidor de prueba.</p>'; }\n"
                        + "  return { Cards: { createForm: form }, Checkout: { createForm: form }, Zimple: { createForm: form } };\n"
                        + "})();\n").getBytes(StandardCharsets.UTF_8)));
        // Both Pagopar routes give the same unpaid result, whatever the order or request holds.
        ruta("POST", "/api/comercios/1.1/iniciar-transaccion", p -> pagoparSinPago());
        ruta("GET", APP + "public/pagopar/pago/{}", p -> pagoparSinPago());

        // ---- documents and images, by the paths the app builds
        // a consultation's exchanged file (adjunto) under the multimedia folder the app asks for
        ruta("GET", APP + "public/imagenes/multimedia/**", p -> archivo(p.valor(0)));
        ruta("GET", APP + "public/imagenes/**", p -> archivo(p.valor(0)));
        ruta("GET", APP + "private/download-file/**", p -> archivo(p.valor(0)));
        ruta("GET", "/server/private/download-file/**", p -> archivo(p.valor(0)));
        ruta("GET", "/server/public/document/**", p -> archivo(p.valor(0)));
    }

    private final Map<Long, String> procesos = new HashMap<>();

    private long idPartner(Peticion p) {
        p.usuario();
        return p.id(0);
    }

    private Salida usuarioPublico(JsonObject u) {
        return json(DIA, USUARIO, u == null ? new JsonObject() : estado.usuarioDTO(u));
    }

    // ---------------------------------------------------------------- dispatch

    private void atender(HttpExchange ex) throws IOException {
        Salida s;
        try {
            byte[] cuerpo = leer(ex.getRequestBody());
            String[] camino = ex.getRequestURI().getRawPath().split("/", -1);
            s = error(404, "No encontrado: " + ex.getRequestURI().getPath());
            for (Object[] r : rutas) {
                List<String> valores = coincide((String[]) r[1], camino);
                if (valores != null && r[0].equals(ex.getRequestMethod())) {
                    s = ((Accion) r[2]).atender(new Peticion(ex, valores, cuerpo));
                    break;
                }
            }
        } catch (Estado.Fallo f) {
            s = error(f.codigo, f.getMessage());
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            e.printStackTrace();
            s = error(400, "Datos invalidos: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            s = error(500, String.valueOf(e));
        }
        if (s.tipo != null) ex.getResponseHeaders().set("Content-Type", s.tipo);
        ex.sendResponseHeaders(s.codigo, s.cuerpo.length == 0 ? -1 : s.cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(s.cuerpo);
        }
    }

    private static List<String> coincide(String[] patron, String[] camino) throws IOException {
        List<String> valores = new ArrayList<>();
        for (int i = 0; i < patron.length; i++) {
            if (patron[i].equals("**")) {
                if (i >= camino.length) return null;
                StringBuilder resto = new StringBuilder();
                for (int j = i; j < camino.length; j++) resto.append(j > i ? "/" : "").append(decodificar(camino[j]));
                valores.add(resto.toString());
                return valores;
            }
            if (i >= camino.length) return null;
            if (patron[i].equals("{}")) {
                if (camino[i].isEmpty()) return null;
                valores.add(decodificar(camino[i]));
            } else if (!patron[i].equals(camino[i])) {
                return null;
            }
        }
        return patron.length == camino.length ? valores : null;
    }

    private static String decodificar(String segmento) throws IOException {
        return URLDecoder.decode(segmento.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
