// Stand-in server, not the real one: the in-memory state of the stand-in servers, seeded from
// datos.json, and the rules the app's calls go through. Entities are kept as JSON objects in the
// app's DTO shapes; keys starting with "_" are the stand-in's own links (ids) and never reach the app.
package py.com.solumed.drclick.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Estado {

    /** How dates are kept in the state (and written in datos.json). */
    static final Gson CANON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /** An answer the app handles as an error: the HTTP status and a text. */
    static final class Fallo extends RuntimeException {
        final int codigo;

        Fallo(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    /** Where the mail the server itself sends goes (the password reset). */
    interface Correo {
        void enviar(String destino, String asunto, String texto);
    }

    private static final long EN_ESPERA = 1, EN_CURSO = 2, FINALIZADA = 3, INICIANDO = 6;
    private static final List<Long> ABIERTAS = Arrays.asList(INICIANDO, EN_ESPERA, EN_CURSO);

    private final JsonObject semilla;
    private final Map<Long, JsonObject> personas = new LinkedHashMap<>();
    private final Map<Long, JsonObject> usuarios = new LinkedHashMap<>();
    private final Map<Long, JsonObject> cuentas = new LinkedHashMap<>();
    private final Map<Long, JsonObject> miembros = new LinkedHashMap<>();
    private final Map<Long, JsonObject> medicos = new LinkedHashMap<>();
    private final Map<Long, JsonObject> consultas = new LinkedHashMap<>();
    private final Map<Long, JsonObject> fichas = new LinkedHashMap<>();
    private final List<JsonObject> movimientos = new ArrayList<>();
    private final List<JsonObject> esperas = new ArrayList<>();
    private final List<JsonObject> calificaciones = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> cuponesUsados = new HashSet<>();
    private final Map<String, byte[]> archivos = new HashMap<>();
    private long secuencia = 1000;
    private int numeroFactura = 0;
    /**
     * The default sender does nothing, so in this stub the password-reset mail is dropped unless a
     * caller assigns another Correo, whereas the server it imitates sends that mail to the user.
     */
    Correo correo = (destino, asunto, texto) -> { };

    Estado() {
        semilla = leerSemilla();
        for (JsonElement e : semilla.getAsJsonArray("medicos")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            JsonObject p = m.remove("_persona").getAsJsonObject();
            long idPersona = nuevoId();
            p.addProperty("idPersona", idPersona);
            personas.put(idPersona, p);
            JsonObject u = m.remove("_usuario").getAsJsonObject();
            long idUsuario = nuevoId();
            u.addProperty("idUsuario", idUsuario);
            u.addProperty("enabled", true);
            u.addProperty("esMedico", true);
            u.addProperty("_persona", idPersona);
            u.addProperty("_rol", "MEDICO");
            usuarios.put(idUsuario, u);
            m.addProperty("_persona", idPersona);
            m.addProperty("_usuario", idUsuario);
            medicos.put(m.get("idMedico").getAsLong(), m);
        }
    }

    private static JsonObject leerSemilla() {
        try {
            InputStream in = Estado.class.getResourceAsStream("datos.json");
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException("No se pudo leer datos.json", e);
        }
    }

    // ---------------------------------------------------------------- small helpers

    private long nuevoId() {
        return ++secuencia;
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String texto(JsonObject o, String clave) {
        return o != null && o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsString() : null;
    }

    private static boolean vacio(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Long idDe(JsonObject o, String objeto, String clave) {
        if (o == null || !o.has(objeto) || !o.get(objeto).isJsonObject()) return null;
        String s = texto(o.getAsJsonObject(objeto), clave);
        return s == null ? null : Long.valueOf(s);
    }

    private static long num(JsonObject o, String clave) {
        return o.get(clave).getAsLong();
    }

    private JsonObject catalogo(String lista, String clave, long id) {
        for (JsonElement e : semilla.getAsJsonArray(lista)) {
            if (e.getAsJsonObject().get(clave).getAsLong() == id) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private static boolean contiene(JsonObject o, String clave, long id) {
        if (!o.has(clave) || !o.get(clave).isJsonArray()) return false;
        for (JsonElement e : o.getAsJsonArray(clave)) {
            if (e.getAsLong() == id) return true;
        }
        return false;
    }

    private static String fechaTexto(String canon, String patron) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(canon);
            return new SimpleDateFormat(patron, Locale.US).format(d);
        } catch (Exception e) {
            return canon;
        }
    }

    private static String guaranies(double monto) {
        return String.format(Locale.GERMANY, "%,.0f", monto) + " Gs.";
    }

    // ---------------------------------------------------------------- DTO assembly

    synchronized JsonObject persona(long id) {
        JsonObject p = personas.get(id);
        return p == null ? null : p.deepCopy();
    }

    synchronized JsonObject usuarioDTO(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.add("persona", persona(num(u, "_persona")));
        return o;
    }

    synchronized JsonObject cuenta(JsonObject u) {
        return cuentas.get(num(u, "_cuenta")).deepCopy();
    }

    synchronized JsonObject dashboard(JsonObject u) {
        JsonObject d = new JsonObject();
        if (u.has("_cuenta")) d.add("cuenta", cuenta(u));
        int libres = 0;
        for (JsonObject m : medicos.values()) {
            if (conexion(m) == 1) libres++;
        }
        d.addProperty("cantidadMedicosDisponibles", libres);
        return d;
    }

    /** The doctor's connection as the app sees it: a connected doctor holding an open consultation is busy (3). */
    private long conexion(JsonObject m) {
        long base = num(m, "_conexion");
        if (base == 1) {
            for (JsonObject c : consultas.values()) {
                if (num(c, "_medico") == num(m, "idMedico") && ABIERTAS.contains(num(c, "_estado"))) return 3;
            }
        }
        return base;
    }

    private JsonObject medicoDTO(JsonObject m, JsonObject usuario) {
        JsonObject o = m.deepCopy();
        long id = num(m, "idMedico");
        o.add("persona", persona(num(m, "_persona")));
        o.addProperty("img", "medicos/" + id + ".jpg");
        JsonArray esp = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("_especialidades")) {
            esp.add(catalogo("especialidades", "idEspecialidad", e.getAsLong()));
        }
        o.add("especialidades", esp);
        o.addProperty("favorito", usuario != null && contiene(usuario, "_favoritos", id));
        o.add("medicoConexion", conexionDTO(m));
        int hechas = 0;
        for (JsonObject c : consultas.values()) {
            if (num(c, "_medico") == id && num(c, "_estado") == FINALIZADA) hechas++;
        }
        o.addProperty("cantidadConsultas", hechas);
        return o;
    }

    private JsonObject conexionDTO(JsonObject m) {
        JsonObject mc = new JsonObject();
        mc.addProperty("idMedicoConexion", num(m, "idMedico"));
        mc.add("estadoConexion", catalogo("estadosConexion", "idEstadoConexion", conexion(m)));
        mc.add("medioConsulta", catalogo("mediosConsulta", "idMedioConsulta", 2));
        return mc;
    }

    private JsonObject mensajeDTO(JsonObject msj, long idConsulta) {
        JsonObject o = msj.deepCopy();
        o.add("remitente", usuarioDTO(usuarios.get(num(msj, "_usuario"))));
        JsonObject c = new JsonObject();
        c.addProperty("idConsultaMedica", idConsulta);
        o.add("consultaMedica", c);
        return o;
    }

    synchronized JsonObject consultaDTO(JsonObject c) {
        JsonObject o = c.deepCopy();
        long id = num(c, "idConsultaMedica");
        o.add("cuenta", cuentas.get(num(c, "_cuenta")).deepCopy());
        o.add("persona", persona(num(c, "_persona")));
        o.add("medico", medicoDTO(medicos.get(num(c, "_medico")), usuarios.get(num(c, "_usuario"))));
        o.add("especialidad", catalogo("especialidades", "idEspecialidad", num(c, "_especialidad")));
        o.add("medioConsulta", catalogo("mediosConsulta", "idMedioConsulta", num(c, "_medio")));
        o.add("estadoConsulta", catalogo("estadosConsulta", "idEstadoConsulta", num(c, "_estado")));
        o.add("partner", catalogo("partners", "idPartner", num(c, "_partner")));
        if (c.has("_metodoPago")) {
            JsonObject mp = new JsonObject();
            mp.addProperty("idMetodoPago", num(c, "_metodoPago"));
            o.add("metodoPago", mp);
        }
        JsonObject servicio = new JsonObject();
        servicio.add("precioUnitario", c.get("precio"));
        o.add("servicio", servicio);
        JsonObject historico = new JsonObject();
        historico.addProperty("idHistoricoPaciente", id);
        historico.add("detalles", c.getAsJsonArray("_detalles").deepCopy());
        historico.add("multimedia", c.getAsJsonArray("_multimedia").deepCopy());
        o.add("historico", historico);
        if (c.has("_factura")) o.add("factura", c.getAsJsonObject("_factura").deepCopy());
        o.add("mensajes", mensajes(id));
        return o;
    }

    // ---------------------------------------------------------------- sessions

    /** The patient of a Bearer header (api/v1 is the patients' API: a doctor's token gets 403). */
    synchronized JsonObject usuarioDeToken(String autorizacion) {
        Long id = autorizacion != null && autorizacion.startsWith("Bearer ") ? tokens.get(autorizacion.substring(7)) : null;
        if (id == null) throw new Fallo(401, "Token invalido");
        if (!usuarios.get(id).has("_cuenta")) throw new Fallo(403, "No tienes el rol de paciente");
        return usuarios.get(id);
    }

    synchronized Long idUsuarioDeToken(String token) {
        return tokens.get(token);
    }

    /** oauth/token: checks the password and issues a token; the answer carries the user details. */
    synchronized JsonObject login(String username, String clave) {
        JsonObject u = usuarioPorUsername(username);
        if (u == null || clave == null || !clave.equals(texto(u, "_clave")) || !u.get("enabled").getAsBoolean()) {
            throw new Fallo(400, "Bad credentials");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, num(u, "idUsuario"));
        JsonObject r = new JsonObject();
        r.addProperty("access_token", token);
        r.addProperty("token_type", "bearer");
        r.addProperty("refresh_token", UUID.randomUUID().toString());
        // The answer announces an expiry of 43199 seconds, but in this stub the access token stays
        // valid in tokens until revocar removes it, and the refresh_token is never recorded, so it
        // cannot be exchanged for a new token; an OAuth2 server honours expires_in and accepts the
        // refresh_token it issued.
        r.addProperty("expires_in", 43199);
        r.addProperty("scope", "read write");
        JsonObject detalles = new JsonObject();
        detalles.addProperty("idUsuario", num(u, "idUsuario"));
        detalles.addProperty("username", texto(u, "username"));
        if (u.has("img")) detalles.add("img", u.get("img"));
        detalles.add("persona", persona(num(u, "_persona")));
        if (u.has("codigo")) detalles.add("codigo", u.get("codigo"));
        detalles.add("dashboard", dashboard(u));
        JsonArray roles = new JsonArray();
        JsonObject rol = new JsonObject();
        rol.addProperty("authority", texto(u, "_rol"));
        roles.add(rol);
        detalles.add("authorities", roles);
        r.add("usuario", detalles);
        return r;
    }

    synchronized void revocar(String autorizacion) {
        if (autorizacion == null || !autorizacion.startsWith("Bearer ") || tokens.remove(autorizacion.substring(7)) == null) {
            throw new Fallo(401, "Token invalido");
        }
    }

    // ---------------------------------------------------------------- users and people

    synchronized JsonObject usuarioPorUsername(String username) {
        for (JsonObject u : usuarios.values()) {
            if (username != null && username.equalsIgnoreCase(texto(u, "username"))) return u;
        }
        return null;
    }

    /** public/usuario/username: by user name or by the person's e-mail. */
    synchronized JsonObject usuarioPorCorreo(String correo) {
        JsonObject u = usuarioPorUsername(correo);
        if (u != null || vacio(correo)) return u;
        for (JsonObject x : usuarios.values()) {
            if (correo.equalsIgnoreCase(texto(personas.get(num(x, "_persona")), "correo"))) return x;
        }
        return null;
    }

    /** A patient's user comes before a doctor's, for the same person. */
    synchronized JsonObject usuarioPorPersona(String clave, String valor) {
        JsonObject medico = null;
        for (JsonObject u : usuarios.values()) {
            if (valor != null && valor.equals(texto(personas.get(num(u, "_persona")), clave))) {
                if (!u.get("esMedico").getAsBoolean()) return u;
                medico = u;
            }
        }
        return medico;
    }

    synchronized JsonObject personaPorNrodoc(String nrodoc) {
        for (JsonObject p : personas.values()) {
            if (nrodoc != null && nrodoc.trim().equals(texto(p, "nrodoc"))) return p;
        }
        return null;
    }

    private static void copiarDatosPersona(JsonObject destino, JsonObject cambios) {
        if (cambios == null) return;
        for (Map.Entry<String, JsonElement> e : cambios.entrySet()) {
            if (!e.getKey().equals("idPersona") && !e.getKey().equals("img") && !e.getValue().isJsonNull()) {
                destino.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    private JsonObject nuevaPersona(JsonObject datos) {
        JsonObject p = new JsonObject();
        long id = nuevoId();
        p.addProperty("idPersona", id);
        copiarDatosPersona(p, datos);
        personas.put(id, p);
        return p;
    }

    /** public/usuario: creates the user, the person (or takes a doctor's person) and the account. */
    synchronized JsonObject registrar(JsonObject datos) {
        JsonObject p = datos.has("persona") ? datos.getAsJsonObject("persona") : null;
        String username = texto(datos, "username");
        if (vacio(username) || vacio(texto(datos, "password")) || vacio(texto(p, "nrodoc")) || vacio(texto(p, "nombreapellido"))) {
            throw new Fallo(400, "Datos incompletos");
        }
        if (usuarioPorUsername(username) != null) throw new Fallo(400, "El usuario " + username + " ya existe");
        JsonObject conDocumento = usuarioPorPersona("nrodoc", texto(p, "nrodoc").trim());
        if (conDocumento != null && !conDocumento.get("esMedico").getAsBoolean()) throw new Fallo(400, "El documento ya fue registrado");
        JsonObject conCelular = vacio(texto(p, "celular")) ? null : usuarioPorPersona("celular", texto(p, "celular"));
        if (conCelular != null && !conCelular.get("esMedico").getAsBoolean()) throw new Fallo(400, "El celular ya fue registrado");

        // The same document is the same person: a doctor's record is kept as it is, a person known
        // only as someone's beneficiary takes the data given here.
        JsonObject persona = personaPorNrodoc(texto(p, "nrodoc"));
        if (persona == null) {
            persona = nuevaPersona(p);
        } else if (conDocumento == null) {
            copiarDatosPersona(persona, p);
        }
        if (vacio(texto(persona, "correo")) && username.contains("@")) persona.addProperty("correo", username);

        long idCuenta = nuevoId();
        JsonObject cuenta = new JsonObject();
        cuenta.addProperty("idCuenta", idCuenta);
        cuenta.addProperty("nroCuenta", String.valueOf(idCuenta));
        cuenta.addProperty("saldo", 0.0);
        cuenta.addProperty("clienteNombre", texto(persona, "nombreapellido"));
        cuenta.addProperty("clienteNumeroDocumento", texto(persona, "nrodoc"));
        JsonObject tipo = new JsonObject();
        tipo.addProperty("idTipoDocumento", 1);
        cuenta.add("clienteTipoDocumento", tipo);
        cuentas.put(idCuenta, cuenta);

        long id = nuevoId();
        JsonObject u = new JsonObject();
        u.addProperty("idUsuario", id);
        u.addProperty("username", username);
        u.addProperty("enabled", true);
        u.addProperty("esMedico", false);
        u.addProperty("google", datos.has("google") && datos.get("google").getAsBoolean());
        if (datos.has("uid")) u.add("uid", datos.get("uid"));
        if (!vacio(texto(datos, "invitadoPor"))) u.addProperty("invitadoPor", texto(datos, "invitadoPor").trim());
        u.addProperty("codigo", "DC" + id);
        u.addProperty("_clave", texto(datos, "password"));
        u.addProperty("_rol", "USUARIO");
        u.addProperty("_persona", num(persona, "idPersona"));
        u.addProperty("_cuenta", idCuenta);
        u.add("_favoritos", new JsonArray());
        usuarios.put(id, u);
        return usuarioDTO(u);
    }

    /** public/usuario/cambiar-clave: a new password, sent by mail to the user's address. */
    synchronized void restablecerClave(String correoUsuario) {
        JsonObject u = usuarioPorCorreo(correoUsuario);
        if (u == null) throw new Fallo(400, "Usuario no encontrado");
        String clave = UUID.randomUUID().toString().substring(0, 8);
        u.addProperty("_clave", clave);
        String destino = texto(personas.get(num(u, "_persona")), "correo");
        correo.enviar(vacio(destino) ? texto(u, "username") : destino, "Dr. Click - Nueva contraseña",
                "Su nueva contraseña es: " + clave + "\nIngrese con ella y cámbiela desde el menú de la aplicación.");
    }

    synchronized boolean cambiarClave(JsonObject u, String anterior, String nueva) {
        if (anterior == null || !anterior.equals(texto(u, "_clave"))) throw new Fallo(403, "La contraseña anterior no coincide");
        if (vacio(nueva) || !nueva.equals(nueva.trim())) throw new Fallo(400, "Contraseña invalida");
        u.addProperty("_clave", nueva);
        return true;
    }

    synchronized void dispositivo(JsonObject u, String device) {
        u.addProperty("_device", device);
    }

    /** usuarios/install: the app answered the "instalado" push; counted per user. */
    synchronized void instalado(JsonObject u) {
        u.addProperty("_instalado", u.has("_instalado") ? num(u, "_instalado") + 1 : 1);
    }

    /** A user's stored value (the stand-in's own keys, e.g. _device), or null. */
    synchronized String dato(String username, String clave) {
        JsonObject u = usuarioPorUsername(username);
        return u == null ? null : texto(u, clave);
    }

    /** The back office puts an image for a push notification under notificacion/. */
    synchronized void imagenNotificacion(String nombre) {
        archivos.put("notificacion/" + nombre, Documentos.png(nombre));
    }

    synchronized int invitaciones(String codigo) {
        int n = 0;
        for (JsonObject u : usuarios.values()) {
            if (codigo != null && codigo.equalsIgnoreCase(texto(u, "invitadoPor"))) n++;
        }
        return n;
    }

    /** The people of the caller's account: the holder and the members. */
    private boolean esDeLaCuenta(JsonObject u, Long idPersona) {
        if (idPersona == null) return false;
        if (idPersona == num(u, "_persona")) return true;
        for (JsonObject m : miembros.values()) {
            if (num(m, "_cuenta") == num(u, "_cuenta") && num(m, "_persona") == idPersona) return true;
        }
        return false;
    }

    synchronized JsonObject grabarPersona(JsonObject u, JsonObject datos) {
        Long id = datos.has("idPersona") ? datos.get("idPersona").getAsLong() : null;
        if (!esDeLaCuenta(u, id)) throw new Fallo(403, "La persona no pertenece a la cuenta");
        copiarDatosPersona(personas.get(id), datos);
        return persona(id);
    }

    synchronized JsonObject ficha(JsonObject u, long idPersona) {
        if (!esDeLaCuenta(u, idPersona)) throw new Fallo(403, "La persona no pertenece a la cuenta");
        return fichas.containsKey(idPersona) ? fichaDTO(fichas.get(idPersona)) : new JsonObject();
    }

    synchronized JsonObject grabarFicha(JsonObject u, JsonObject datos) {
        Long idPersona = idDe(datos, "persona", "idPersona");
        if (!esDeLaCuenta(u, idPersona)) throw new Fallo(403, "La persona no pertenece a la cuenta");
        JsonObject f = fichas.get(idPersona);
        if (f == null) {
            f = new JsonObject();
            f.addProperty("idFichaMedica", nuevoId());
            f.addProperty("fechaLog", ahora());
            f.addProperty("_persona", idPersona);
            f.addProperty("_usuario", num(u, "idUsuario"));
            fichas.put(idPersona, f);
        }
        for (String k : new String[]{"afp", "app", "intoleranciaAlimenticia", "alergiaMedicamentos", "dependenciaMedicamentos",
                "intervencionesQuirurgicas", "tratamientoActual", "estado"}) {
            if (datos.has(k) && !datos.get(k).isJsonNull()) f.add(k, datos.get(k).deepCopy());
        }
        f.addProperty("usuarioLog", texto(u, "username"));
        f.addProperty("fechaUltModificacion", ahora());
        return fichaDTO(f);
    }

    private JsonObject fichaDTO(JsonObject f) {
        JsonObject o = f.deepCopy();
        o.add("persona", persona(num(f, "_persona")));
        o.add("usuario", usuarioDTO(usuarios.get(num(f, "_usuario"))));
        return o;
    }

    synchronized void guardarImagenUsuario(JsonObject u, byte[] imagen) {
        String ruta = "usuario/" + texto(u, "username") + ".jpg";
        archivos.put(ruta, imagen);
        u.addProperty("img", ruta);
        personas.get(num(u, "_persona")).addProperty("img", ruta);
    }

    // ---------------------------------------------------------------- account

    synchronized JsonObject grabarCuenta(JsonObject u, JsonObject datos) {
        JsonObject c = cuentas.get(num(u, "_cuenta"));
        for (String k : new String[]{"clienteNombre", "clienteNumeroDocumento", "clienteTipoDocumento"}) {
            if (datos.has(k) && !datos.get(k).isJsonNull()) c.add(k, datos.get(k).deepCopy());
        }
        return c.deepCopy();
    }

    synchronized JsonArray miembros(JsonObject u) {
        JsonArray lista = new JsonArray();
        for (JsonObject m : miembros.values()) {
            if (num(m, "_cuenta") == num(u, "_cuenta")) lista.add(miembroDTO(m));
        }
        return lista;
    }

    private JsonObject miembroDTO(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("persona", persona(num(m, "_persona")));
        return o;
    }

    /** cuenta/miembros: adds a member (a found person or a new one), or edits one (idCuentaMiembros given). */
    synchronized JsonObject grabarMiembro(JsonObject u, JsonObject datos) {
        JsonObject p = datos.has("persona") ? datos.getAsJsonObject("persona") : new JsonObject();
        if (datos.has("idCuentaMiembros") && !datos.get("idCuentaMiembros").isJsonNull()) {
            JsonObject m = miembros.get(datos.get("idCuentaMiembros").getAsLong());
            if (m == null || num(m, "_cuenta") != num(u, "_cuenta")) throw new Fallo(404, "Miembro no encontrado");
            copiarDatosPersona(personas.get(num(m, "_persona")), p);
            return miembroDTO(m);
        }
        JsonObject persona;
        if (texto(p, "idPersona") != null) {
            persona = personas.get(p.get("idPersona").getAsLong());
            if (persona == null) throw new Fallo(404, "Persona no encontrada");
        } else {
            if (vacio(texto(p, "nombreapellido"))) throw new Fallo(400, "Datos incompletos");
            persona = vacio(texto(p, "nrodoc")) ? null : personaPorNrodoc(texto(p, "nrodoc"));
            if (persona == null) persona = nuevaPersona(p);
        }
        long idPersona = num(persona, "idPersona");
        if (esDeLaCuenta(u, idPersona)) throw new Fallo(400, "La persona ya pertenece a la cuenta");
        JsonObject m = new JsonObject();
        m.addProperty("idCuentaMiembros", nuevoId());
        m.addProperty("_persona", idPersona);
        m.addProperty("_cuenta", num(u, "_cuenta"));
        miembros.put(num(m, "idCuentaMiembros"), m);
        return miembroDTO(m);
    }

    synchronized void guardarImagenMiembro(JsonObject u, long idMiembro, byte[] imagen) {
        JsonObject m = miembros.get(idMiembro);
        if (m == null || num(m, "_cuenta") != num(u, "_cuenta")) throw new Fallo(404, "Miembro no encontrado");
        String ruta = "cuenta/" + idMiembro + ".jpg";
        archivos.put(ruta, imagen);
        m.addProperty("img", ruta);
        personas.get(num(m, "_persona")).addProperty("img", ruta);
    }

    synchronized JsonArray movimientos(JsonObject u) {
        JsonArray lista = new JsonArray();
        for (int i = movimientos.size() - 1; i >= 0; i--) {
            if (num(movimientos.get(i), "_cuenta") == num(u, "_cuenta")) lista.add(movimientos.get(i).deepCopy());
        }
        return lista;
    }

    private void movimiento(long idCuenta, String concepto, double debe, double haber) {
        JsonObject c = cuentas.get(idCuenta);
        c.addProperty("saldo", c.get("saldo").getAsDouble() - debe + haber);
        JsonObject m = new JsonObject();
        m.addProperty("concepto", concepto);
        m.addProperty("debe", debe);
        m.addProperty("haber", haber);
        m.addProperty("fechaLog", fechaTexto(ahora(), "dd/MM/yyyy HH:mm"));
        m.addProperty("_cuenta", idCuenta);
        movimientos.add(m);
    }

    /** Back office: a credit to a patient's balance. */
    synchronized void acreditar(String username, double monto) {
        JsonObject u = usuarioPorUsername(username);
        if (u == null || !u.has("_cuenta")) throw new Fallo(404, "Usuario no encontrado");
        movimiento(num(u, "_cuenta"), "Carga de saldo", 0.0, monto);
    }

    // ---------------------------------------------------------------- catalogue

    synchronized JsonObject version() {
        return semilla.getAsJsonObject("version").deepCopy();
    }

    synchronized void publicarVersion(int versionCode) {
        semilla.getAsJsonObject("version").addProperty("versionCode", versionCode);
    }

    synchronized JsonArray partnersApp() {
        JsonArray lista = new JsonArray();
        for (JsonElement e : semilla.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("_app").getAsBoolean()) lista.add(e.deepCopy());
        }
        return lista;
    }

    synchronized JsonArray especialidades() {
        return semilla.getAsJsonArray("especialidades").deepCopy();
    }

    private JsonObject servicio(long idEspecialidad, long idPartner) {
        for (JsonElement e : semilla.getAsJsonArray("servicios")) {
            JsonObject s = e.getAsJsonObject();
            if (num(s, "_especialidad") == idEspecialidad && num(s, "_partner") == idPartner) return s.deepCopy();
        }
        return null;
    }

    synchronized JsonObject servicioDTO(long idEspecialidad, long idPartner) {
        JsonObject s = servicio(idEspecialidad, idPartner);
        if (s == null) throw new Fallo(404, "Servicio no encontrado");
        return s;
    }

    /** The partner's specialties with (libres = true) or without (false) a free doctor of that partner. */
    synchronized JsonArray especialidadesPorDisponibilidad(long idPartner, boolean libres) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : semilla.getAsJsonArray("especialidades")) {
            long id = num(e.getAsJsonObject(), "idEspecialidad");
            if (servicio(id, idPartner) == null) continue;
            int n = 0;
            for (JsonObject m : medicos.values()) {
                if (contiene(m, "_especialidades", id) && contiene(m, "_partners", idPartner) && conexion(m) == 1) n++;
            }
            if ((n > 0) == libres) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("cantMedicos", n);
                lista.add(o);
            }
        }
        return lista;
    }

    synchronized JsonArray medicosDePartner(JsonObject u, long idPartner) {
        JsonArray lista = new JsonArray();
        for (JsonObject m : medicos.values()) {
            if (contiene(m, "_partners", idPartner)) lista.add(medicoDTO(m, u));
        }
        return lista;
    }

    /** medicos/especialidad/{id}/disponibles/{medio}: free doctors of the specialty, as MedicoEspecialidadDTO. */
    synchronized JsonArray medicosDisponibles(JsonObject u, long idEspecialidad, long idMedio) {
        if (catalogo("mediosConsulta", "idMedioConsulta", idMedio) == null) throw new Fallo(404, "Medio no encontrado");
        JsonArray lista = new JsonArray();
        for (JsonObject m : medicos.values()) {
            if (contiene(m, "_especialidades", idEspecialidad) && conexion(m) == 1) {
                JsonObject me = new JsonObject();
                me.add("medico", medicoDTO(m, u));
                lista.add(me);
            }
        }
        return lista;
    }

    synchronized JsonArray medicosSenad(JsonObject u) {
        JsonArray lista = new JsonArray();
        for (JsonObject m : medicos.values()) {
            if (contiene(m, "_partners", 2) && conexion(m) == 1) {
                JsonObject mc = conexionDTO(m);
                mc.add("medico", medicoDTO(m, u));
                lista.add(mc);
            }
        }
        return lista;
    }

    synchronized void favorito(JsonObject u, long idMedico) {
        if (!medicos.containsKey(idMedico)) throw new Fallo(404, "Medico no encontrado");
        JsonArray favoritos = u.getAsJsonArray("_favoritos");
        JsonArray nuevos = new JsonArray();
        for (JsonElement e : favoritos) {
            if (e.getAsLong() != idMedico) nuevos.add(e);
        }
        if (nuevos.size() == favoritos.size()) nuevos.add(idMedico);
        u.add("_favoritos", nuevos);
    }

    synchronized void calificar(JsonObject u, JsonObject datos) {
        propia(u, idDe(datos, "consultaMedica", "idConsultaMedica"));
        JsonObject r = datos.deepCopy();
        r.addProperty("idMedicoRating", nuevoId());
        r.addProperty("fechaLog", ahora());
        calificaciones.add(r);
    }

    synchronized void pacienteEspera(JsonObject u, JsonObject datos) {
        if (idDe(datos, "especialidad", "idEspecialidad") == null) throw new Fallo(400, "Falta la especialidad");
        JsonObject e = datos.deepCopy();
        e.addProperty("_usuario", num(u, "idUsuario"));
        esperas.add(e);
    }

    // ---------------------------------------------------------------- consultations

    private JsonObject propia(JsonObject u, Long id) {
        JsonObject c = id == null ? null : consultas.get(id);
        if (c == null) throw new Fallo(404, "Consulta no encontrada");
        if (num(c, "_cuenta") != num(u, "_cuenta")) throw new Fallo(403, "La consulta no pertenece a la cuenta");
        return c;
    }

    private JsonObject nuevaConsulta(JsonObject u, long idPersona, JsonObject medico, long idEspecialidad, long idPartner, long idMedio) {
        JsonObject c = new JsonObject();
        long id = nuevoId();
        c.addProperty("idConsultaMedica", id);
        c.addProperty("_cuenta", num(u, "_cuenta"));
        c.addProperty("_usuario", num(u, "idUsuario"));
        c.add("_detalles", new JsonArray());
        c.add("_multimedia", new JsonArray());
        c.add("_mensajes", new JsonArray());
        consultas.put(id, c);
        asignar(c, idPersona, medico, idEspecialidad, idPartner, idMedio);
        return c;
    }

    private void asignar(JsonObject c, long idPersona, JsonObject medico, long idEspecialidad, long idPartner, long idMedio) {
        c.addProperty("_persona", idPersona);
        c.addProperty("_medico", num(medico, "idMedico"));
        c.addProperty("_especialidad", idEspecialidad);
        c.addProperty("_partner", idPartner);
        c.addProperty("_medio", idMedio);
        c.addProperty("descripcion", texto(catalogo("especialidades", "idEspecialidad", idEspecialidad), "descripcion")
                + " - " + fechaTexto(ahora(), "dd/MM/yyyy HH:mm"));
    }

    synchronized JsonObject consulta(JsonObject u, long id) {
        return consultaDTO(propia(u, id));
    }

    synchronized JsonArray consultasDeCuenta(JsonObject u, Long idPersona) {
        List<JsonObject> lista = new ArrayList<>(consultas.values());
        JsonArray r = new JsonArray();
        for (int i = lista.size() - 1; i >= 0; i--) {
            JsonObject c = lista.get(i);
            if (num(c, "_cuenta") == num(u, "_cuenta") && num(c, "_estado") != INICIANDO
                    && (idPersona == null || num(c, "_persona") == idPersona)) {
                r.add(consultaDTO(c));
            }
        }
        return r;
    }

    synchronized boolean activa(JsonObject u, long id) {
        long estado = num(propia(u, id), "_estado");
        return estado == EN_ESPERA || estado == EN_CURSO;
    }

    /** iniciando-consulta: takes the doctor for this consultation (estado 6) and sets the service price. */
    synchronized JsonObject iniciando(JsonObject u, JsonObject datos) {
        JsonObject medico = medicos.get(idDe(datos, "medico", "idMedico"));
        if (medico == null) throw new Fallo(404, "Medico no encontrado");
        Long idEspecialidad = idDe(datos, "especialidad", "idEspecialidad");
        if (idEspecialidad == null || !contiene(medico, "_especialidades", idEspecialidad)) throw new Fallo(400, "Especialidad invalida");
        Long idPartner = idDe(datos, "partner", "idPartner");
        long partner = idPartner == null ? 1 : idPartner;
        JsonObject servicio = servicioDTO(idEspecialidad, partner);
        Long idPersona = idDe(datos, "persona", "idPersona");
        if (!esDeLaCuenta(u, idPersona)) throw new Fallo(403, "La persona no pertenece a la cuenta");
        Long idMedio = idDe(datos, "medioConsulta", "idMedioConsulta");
        long medio = idMedio == null ? 2 : idMedio;

        JsonObject c = texto(datos, "idConsultaMedica") == null ? null : propia(u, datos.get("idConsultaMedica").getAsLong());
        if (c != null && num(c, "_estado") != INICIANDO) throw new Fallo(403, "La consulta ya fue iniciada");
        boolean mismoMedico = c != null && num(c, "_medico") == num(medico, "idMedico");
        if (!mismoMedico && conexion(medico) != 1) throw new Fallo(403, "El medico no esta disponible");
        if (c == null) {
            c = nuevaConsulta(u, idPersona, medico, idEspecialidad, partner, medio);
        } else {
            asignar(c, idPersona, medico, idEspecialidad, partner, medio);
        }
        c.addProperty("_estado", INICIANDO);
        c.addProperty("precio", servicio.get("precioUnitario").getAsDouble());
        c.addProperty("pagado", false);
        return consultaDTO(c);
    }

    /** actualizar: the details the patient gives while paying (the server decides what is paid). */
    synchronized JsonObject actualizar(JsonObject u, JsonObject datos) {
        JsonObject c = propia(u, texto(datos, "idConsultaMedica") == null ? null : datos.get("idConsultaMedica").getAsLong());
        if (num(c, "_estado") != INICIANDO) throw new Fallo(403, "La consulta ya fue iniciada");
        for (String k : new String[]{"comprobantePago", "aliasToken", "parentezco"}) {
            if (datos.has(k) && !datos.get(k).isJsonNull()) c.add(k, datos.get(k).deepCopy());
        }
        return consultaDTO(c);
    }

    /** pre-consulta: charges the balance (99) or the coupon (98) and puts the consultation in the doctor's queue (estado 1). */
    synchronized JsonObject preConsulta(JsonObject u, JsonObject datos) {
        JsonObject c = propia(u, texto(datos, "idConsultaMedica") == null ? null : datos.get("idConsultaMedica").getAsLong());
        long estado = num(c, "_estado");
        if (estado == EN_ESPERA || estado == EN_CURSO) return consultaDTO(c);
        if (estado != INICIANDO) throw new Fallo(403, "La consulta ya no esta activa");
        if (num(medicos.get(num(c, "_medico")), "_conexion") != 1) throw new Fallo(403, "El medico no esta disponible");
        if (!c.get("pagado").getAsBoolean()) {
            Long metodo = idDe(datos, "metodoPago", "idMetodoPago");
            double precio = c.get("precio").getAsDouble();
            if (metodo != null && metodo == 99) {
                if (cuentas.get(num(c, "_cuenta")).get("saldo").getAsDouble() < precio) throw new Fallo(400, "Saldo insuficiente");
                movimiento(num(c, "_cuenta"), "Consulta " + c.get("descripcion").getAsString(), precio, 0.0);
            } else if (metodo != null && metodo == 98) {
                String codigo = texto(datos, "codigoCupon");
                if (!cuponValido(c, codigo)) throw new Fallo(400, "Cupon invalido");
                cuponesUsados.add(codigo.toUpperCase(Locale.ROOT) + "|" + num(c, "_cuenta"));
                c.addProperty("codigoCupon", codigo);
            } else {
                throw new Fallo(400, "La consulta no fue abonada");
            }
            c.addProperty("pagado", true);
            c.addProperty("_metodoPago", metodo);
        }
        c.addProperty("_estado", EN_ESPERA);
        return consultaDTO(c);
    }

    /** senad/pre-consulta: a free call with the first free SENAD doctor, for the user or someone else. */
    synchronized JsonObject preConsultaSenad(JsonObject u, JsonObject datos) {
        if (texto(datos, "idConsultaMedica") != null) {
            JsonObject c = propia(u, datos.get("idConsultaMedica").getAsLong());
            if (num(c, "_estado") == EN_ESPERA || num(c, "_estado") == EN_CURSO) return consultaDTO(c);
            throw new Fallo(403, "La consulta ya no esta activa");
        }
        JsonObject medico = null;
        for (JsonObject m : medicos.values()) {
            if (medico == null && contiene(m, "_partners", 2) && conexion(m) == 1) medico = m;
        }
        if (medico == null) throw new Fallo(403, "No hay operadores disponibles");
        JsonObject p = datos.has("persona") ? datos.getAsJsonObject("persona") : null;
        JsonObject persona;
        if (texto(p, "idPersona") != null) {
            persona = personas.get(p.get("idPersona").getAsLong());
            if (persona == null) throw new Fallo(404, "Persona no encontrada");
        } else {
            if (p == null || vacio(texto(p, "nombreapellido"))) throw new Fallo(400, "Datos incompletos");
            persona = vacio(texto(p, "nrodoc")) ? null : personaPorNrodoc(texto(p, "nrodoc"));
            if (persona == null) persona = nuevaPersona(p);
        }
        Long idMedio = idDe(datos, "medioConsulta", "idMedioConsulta");
        JsonObject c = nuevaConsulta(u, num(persona, "idPersona"), medico,
                medico.getAsJsonArray("_especialidades").get(0).getAsLong(), 2, idMedio == null ? 2 : idMedio);
        if (texto(datos, "parentezco") != null) c.addProperty("parentezco", texto(datos, "parentezco"));
        c.addProperty("precio", 0.0);
        c.addProperty("pagado", true);
        c.addProperty("_estado", EN_ESPERA);
        return consultaDTO(c);
    }

    /** actualizar-estado: the patient may only cancel (5 or 7) a consultation that has not begun; a charge is given back. */
    synchronized void actualizarEstado(JsonObject u, long id, long estado) {
        JsonObject c = propia(u, id);
        long actual = num(c, "_estado");
        if ((estado != 5 && estado != 7) || (actual != INICIANDO && actual != EN_ESPERA)) {
            throw new Fallo(403, "Cambio de estado no permitido");
        }
        if (c.get("pagado").getAsBoolean() && c.has("_metodoPago")) {
            if (num(c, "_metodoPago") == 99) {
                movimiento(num(c, "_cuenta"), "Devolución " + c.get("descripcion").getAsString(), 0.0, c.get("precio").getAsDouble());
            } else if (num(c, "_metodoPago") == 98) {
                cuponesUsados.remove(texto(c, "codigoCupon").toUpperCase(Locale.ROOT) + "|" + num(c, "_cuenta"));
            }
            c.addProperty("pagado", false);
            c.remove("_metodoPago");
        }
        c.addProperty("_estado", estado);
    }

    synchronized JsonObject finalizar(JsonObject u, JsonObject datos) {
        JsonObject c = propia(u, texto(datos, "idConsultaMedica") == null ? null : datos.get("idConsultaMedica").getAsLong());
        terminar(c);
        return consultaDTO(c);
    }

    /** Estado 3; a consultation paid with money gets its invoice. */
    private void terminar(JsonObject c) {
        long estado = num(c, "_estado");
        if (estado == FINALIZADA) return;
        if (estado != EN_ESPERA && estado != EN_CURSO) throw new Fallo(403, "La consulta no esta activa");
        c.addProperty("_estado", FINALIZADA);
        if (c.get("pagado").getAsBoolean() && c.has("_metodoPago") && num(c, "_metodoPago") != 98
                && c.get("precio").getAsDouble() > 0) {
            JsonObject f = new JsonObject();
            long id = nuevoId();
            f.addProperty("idFacturaCabecera", id);
            f.addProperty("establecimiento", 1);
            f.addProperty("puntoExpedicion", 1);
            f.addProperty("numeroFactura", ++numeroFactura);
            f.addProperty("url", "consultas/factura/" + id + ".pdf");
            f.addProperty("_fecha", ahora());
            c.add("_factura", f);
        }
    }

    synchronized JsonObject sesionVideo(JsonObject u, long id, String token) {
        propia(u, id);
        JsonObject s = new JsonObject();
        // The session id is built from the consultation id, and the token is whatever the caller
        // passes; the OpenTok service would create both itself.
        s.addProperty("sessionId", "consulta-" + id);
        s.addProperty("token", token);
        s.add("configOpentok", semilla.getAsJsonObject("opentok").deepCopy());
        return s;
    }

    /** envio-archivo: the file is kept and listed among the consultation's exchanged files. */
    synchronized JsonObject archivoConsulta(JsonObject u, long id, String nombre, byte[] contenido) {
        JsonObject c = u.has("_cuenta") ? propia(u, id) : consultas.get(id);
        long idArchivo = nuevoId();
        String ruta = "consultas/archivos/" + id + "/" + idArchivo + "-" + nombre.replaceAll("[^A-Za-z0-9._-]", "_");
        archivos.put(ruta, contenido);
        String minuscula = nombre.toLowerCase(Locale.ROOT);
        boolean imagen = minuscula.endsWith(".jpg") || minuscula.endsWith(".jpeg") || minuscula.endsWith(".png");
        JsonObject m = new JsonObject();
        m.addProperty("idHistoricoPacienteMultimedia", idArchivo);
        m.add("tipoMultimedia", catalogo("tiposMultimedia", "idTipoMultimedia", imagen ? 1 : 2));
        m.addProperty("adjunto", ruta);
        m.addProperty("remitente", texto(personas.get(num(u, "_persona")), "nombreapellido"));
        m.addProperty("idRemitente", num(u, "idUsuario"));
        m.addProperty("idConsulta", id);
        c.getAsJsonArray("_multimedia").add(m);
        return m.deepCopy();
    }

    /** The consultation's doctor sends a file: listed among its exchanged files like the patient's. */
    synchronized void medicoArchivo(long id, String nombre, byte[] contenido) {
        archivoConsulta(usuarios.get(usuarioMedico(id)), id, nombre, contenido);
    }

    /** The ratings the patients sent, as JSON. */
    synchronized String calificaciones() {
        return calificaciones.toString();
    }

    synchronized JsonArray multimedia(JsonObject u, long id) {
        return propia(u, id).getAsJsonArray("_multimedia").deepCopy();
    }

    // ---------------------------------------------------------------- coupons

    private static boolean vencido(JsonObject cupon) {
        try {
            Date fin = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).parse(texto(cupon, "fechaVencimiento") + " 23:59");
            return fin.before(new Date());
        } catch (Exception e) {
            return true;
        }
    }

    private JsonObject cuponDTO(JsonObject cupon) {
        JsonObject o = cupon.deepCopy();
        o.add("partner", catalogo("partners", "idPartner", num(cupon, "_partner")));
        if (cupon.has("_especialidades")) {
            JsonArray esp = new JsonArray();
            for (JsonElement e : cupon.getAsJsonArray("_especialidades")) {
                JsonObject ce = new JsonObject();
                ce.add("especialidad", catalogo("especialidades", "idEspecialidad", e.getAsLong()));
                esp.add(ce);
            }
            o.add("especialidades", esp);
        }
        return o;
    }

    private boolean disponible(JsonObject cupon, long idCuenta, Long idPartner, Long idEspecialidad) {
        return !vencido(cupon)
                && !cuponesUsados.contains(texto(cupon, "codigoCupon").toUpperCase(Locale.ROOT) + "|" + idCuenta)
                && (idPartner == null || num(cupon, "_partner") == idPartner)
                && (idEspecialidad == null || !cupon.has("_especialidades") || contiene(cupon, "_especialidades", idEspecialidad));
    }

    synchronized JsonArray cupones(JsonObject u, long idCuenta, Long idPartner, Long idEspecialidad) {
        if (idCuenta != num(u, "_cuenta")) throw new Fallo(403, "La cuenta no es del usuario");
        JsonArray lista = new JsonArray();
        for (JsonElement e : semilla.getAsJsonArray("cupones")) {
            if (disponible(e.getAsJsonObject(), idCuenta, idPartner, idEspecialidad)) lista.add(cuponDTO(e.getAsJsonObject()));
        }
        return lista;
    }

    private boolean cuponValido(JsonObject c, String codigo) {
        for (JsonElement e : semilla.getAsJsonArray("cupones")) {
            JsonObject cupon = e.getAsJsonObject();
            if (texto(cupon, "codigoCupon").equalsIgnoreCase(codigo)) {
                return disponible(cupon, num(c, "_cuenta"), num(c, "_partner"), num(c, "_especialidad"));
            }
        }
        return false;
    }

    synchronized boolean validarCupon(JsonObject u, String codigo, long idConsulta) {
        return cuponValido(propia(u, idConsulta), codigo);
    }

    // ---------------------------------------------------------------- stored cards (the bank's registry; no charge is ever paid)

    private final Map<String, Long> registrosTarjeta = new HashMap<>();
    private final List<JsonObject> tarjetas = new ArrayList<>();

    /** registrar-tarjeta: a registration process for the user, completed later by the bank's page. */
    synchronized String registroTarjeta(JsonObject u) {
        String id = UUID.randomUUID().toString();
        registrosTarjeta.put(id, num(u, "idUsuario"));
        return id;
    }

    /** The bank's page completes a registration: the card is kept for the user who asked (the first one is the default). */
    synchronized void tarjetaRegistrada(String processId, String marca, String tipo, String ultimos) {
        Long idUsuario = registrosTarjeta.remove(processId);
        if (idUsuario == null) throw new Fallo(404, "Proceso no encontrado");
        JsonObject t = new JsonObject();
        t.addProperty("card_id", String.valueOf(nuevoId()));
        t.addProperty("alias_token", UUID.randomUUID().toString());
        t.addProperty("card_masked_number", "**** **** **** " + ultimos);
        // Every stored card gets the same fixed expiry date in this stub, whatever card was
        // registered, whereas the bank's registry reports each card's own expiry.
        t.addProperty("expiration_date", "12/30");
        t.addProperty("card_brand", marca);
        t.addProperty("card_type", tipo);
        t.addProperty("predeterminado", tarjetas(idUsuario).size() == 0);
        t.addProperty("_usuario", idUsuario);
        tarjetas.add(t);
    }

    private JsonArray tarjetas(long idUsuario) {
        JsonArray lista = new JsonArray();
        for (JsonObject t : tarjetas) {
            if (num(t, "_usuario") == idUsuario) lista.add(t.deepCopy());
        }
        return lista;
    }

    synchronized JsonArray tarjetas(JsonObject u) {
        return tarjetas(num(u, "idUsuario"));
    }

    /** tarjeta-principal: the user's card of that id becomes the only default; false if there is none. */
    synchronized boolean tarjetaPrincipal(JsonObject u, String idTarjeta) {
        boolean hay = false;
        for (JsonObject t : tarjetas) {
            if (num(t, "_usuario") == num(u, "idUsuario") && texto(t, "card_id").equals(idTarjeta)) hay = true;
        }
        for (JsonObject t : tarjetas) {
            if (hay && num(t, "_usuario") == num(u, "idUsuario")) t.addProperty("predeterminado", texto(t, "card_id").equals(idTarjeta));
        }
        return hay;
    }

    /** borrar-tarjeta: removes the user's card with that alias token; false if there is none. */
    synchronized boolean borrarTarjeta(JsonObject u, String aliasToken) {
        for (JsonObject t : tarjetas) {
            if (num(t, "_usuario") == num(u, "idUsuario") && texto(t, "alias_token").equals(aliasToken)) return tarjetas.remove(t);
        }
        return false;
    }

    // ---------------------------------------------------------------- chat

    synchronized JsonArray mensajes(long idConsulta) {
        JsonObject c = consultas.get(idConsulta);
        if (c == null) throw new Fallo(404, "Consulta no encontrada");
        JsonArray lista = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("_mensajes")) {
            lista.add(mensajeDTO(e.getAsJsonObject(), idConsulta));
        }
        return lista;
    }

    /** A message of the patient or of the consultation's doctor, while the consultation is open. */
    synchronized JsonObject guardarMensaje(long idUsuario, Long idConsulta, String texto) {
        JsonObject c = idConsulta == null ? null : consultas.get(idConsulta);
        if (c == null) throw new Fallo(404, "Consulta no encontrada");
        long medico = num(medicos.get(num(c, "_medico")), "_usuario");
        if (idUsuario != num(c, "_usuario") && idUsuario != medico) throw new Fallo(403, "No participa de la consulta");
        if (num(c, "_estado") != EN_ESPERA && num(c, "_estado") != EN_CURSO) throw new Fallo(403, "La consulta no esta activa");
        if (vacio(texto)) throw new Fallo(400, "Mensaje vacio");
        JsonObject m = new JsonObject();
        m.addProperty("idMensaje", nuevoId());
        m.addProperty("mensaje", texto);
        m.addProperty("fechaLog", ahora());
        m.addProperty("_usuario", idUsuario);
        c.getAsJsonArray("_mensajes").add(m);
        return mensajeDTO(m, idConsulta);
    }

    // ---------------------------------------------------------------- the doctor's side

    synchronized void medicoConexion(long idMedico, long idEstado) {
        JsonObject m = medicos.get(idMedico);
        if (m == null || catalogo("estadosConexion", "idEstadoConexion", idEstado) == null) throw new Fallo(404, "Medico o estado no encontrado");
        m.addProperty("_conexion", idEstado);
    }

    synchronized long usuarioMedico(long idConsulta) {
        JsonObject c = consultas.get(idConsulta);
        if (c == null) throw new Fallo(404, "Consulta no encontrada");
        return num(medicos.get(num(c, "_medico")), "_usuario");
    }

    synchronized void medicoAtiende(long idConsulta) {
        JsonObject c = consultas.get(idConsulta);
        if (c == null || num(c, "_estado") != EN_ESPERA) throw new Fallo(403, "La consulta no esta en espera");
        c.addProperty("_estado", EN_CURSO);
    }

    synchronized void medicoFinaliza(long idConsulta) {
        JsonObject c = consultas.get(idConsulta);
        if (c == null) throw new Fallo(404, "Consulta no encontrada");
        terminar(c);
    }

    /** A prescription of the consultation: one document, one page per item. */
    synchronized void medicoReceta(long idConsulta, long idTipo, String descripcion, boolean controlado, String... items) {
        JsonObject c = consultas.get(idConsulta);
        JsonObject tipo = catalogo("tiposPreescripcion", "idTipoPreescripcionMedica", idTipo);
        if (c == null || tipo == null) throw new Fallo(404, "Consulta o tipo no encontrado");
        long estado = num(c, "_estado");
        if (estado != EN_CURSO && estado != FINALIZADA) throw new Fallo(403, "La consulta no fue atendida");
        long id = nuevoId();
        JsonObject d = new JsonObject();
        d.addProperty("idHistoricoPacienteDetalle", id);
        d.add("tipoPreescripcionMedica", tipo);
        d.addProperty("descripcion", descripcion);
        d.addProperty("adjunto", "consultas/preescripcion/" + id + ".pdf");
        d.addProperty("valido", true);
        d.addProperty("controlado", controlado);
        JsonArray lineas = new JsonArray();
        for (String item : items) {
            JsonObject r = new JsonObject();
            r.addProperty("controlado", controlado);
            r.addProperty("_texto", item);
            lineas.add(r);
        }
        d.add("recetaDetalles", lineas);
        c.getAsJsonArray("_detalles").add(d);
    }

    // ---------------------------------------------------------------- files, documents and images

    private static final Pattern RECETA = Pattern.compile("consultas/preescripcion/(\\d+)\\.pdf");
    private static final Pattern FACTURA = Pattern.compile("consultas/factura/(\\d+)\\.pdf");

    /** A stored upload, a document made from the state, or the placeholder of a known image; null if none. */
    synchronized byte[] recurso(String ruta) {
        if (archivos.containsKey(ruta)) return archivos.get(ruta);
        Matcher r = RECETA.matcher(ruta);
        Matcher f = FACTURA.matcher(ruta);
        for (JsonObject c : consultas.values()) {
            if (r.matches()) {
                for (JsonElement e : c.getAsJsonArray("_detalles")) {
                    if (num(e.getAsJsonObject(), "idHistoricoPacienteDetalle") == Long.parseLong(r.group(1))) {
                        return receta(c, e.getAsJsonObject());
                    }
                }
            }
            if (f.matches() && c.has("_factura") && num(c.getAsJsonObject("_factura"), "idFacturaCabecera") == Long.parseLong(f.group(1))) {
                return factura(c);
            }
        }
        return imagenConocida(ruta) ? Documentos.png(ruta) : null;
    }

    private boolean imagenConocida(String ruta) {
        for (JsonObject m : medicos.values()) {
            if (ruta.equals("medicos/" + num(m, "idMedico") + ".jpg")) return true;
        }
        for (JsonElement e : semilla.getAsJsonArray("especialidades")) {
            if (ruta.equals("especialidades/" + texto(e.getAsJsonObject(), "icono"))) return true;
        }
        for (JsonElement e : semilla.getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject();
            if (ruta.equals("partner/" + texto(p, "codigo") + "/" + texto(p, "icono"))) return true;
        }
        return false;
    }

    private List<String> encabezado(JsonObject c, String titulo) {
        JsonObject paciente = personas.get(num(c, "_persona"));
        JsonObject medico = medicos.get(num(c, "_medico"));
        JsonObject pm = personas.get(num(medico, "_persona"));
        List<String> l = new ArrayList<>();
        l.add(titulo);
        l.add("");
        l.add("Paciente: " + texto(paciente, "nombreapellido") + " - C.I. " + texto(paciente, "nrodoc"));
        l.add("Médico: " + texto(medico, "tratamiento") + " " + texto(pm, "nombreapellido") + " - Reg. " + texto(medico, "numeroRegistro"));
        l.add("Consulta: " + texto(c, "descripcion"));
        l.add("");
        return l;
    }

    private byte[] receta(JsonObject c, JsonObject detalle) {
        String titulo = texto(detalle.getAsJsonObject("tipoPreescripcionMedica"), "descripcion").toUpperCase(Locale.ROOT)
                + (detalle.get("controlado").getAsBoolean() ? " (CONTROLADA)" : "");
        List<List<String>> paginas = new ArrayList<>();
        JsonArray items = detalle.getAsJsonArray("recetaDetalles");
        for (int i = 0; i < Math.max(1, items.size()); i++) {
            List<String> pagina = encabezado(c, titulo);
            pagina.add(texto(detalle, "descripcion"));
            if (items.size() > 0) {
                pagina.add("");
                pagina.add("Rp/ " + texto(items.get(i).getAsJsonObject(), "_texto"));
                pagina.add("");
                pagina.add("Item " + (i + 1) + " de " + items.size());
            }
            paginas.add(pagina);
        }
        return Documentos.pdf(paginas);
    }

    private byte[] factura(JsonObject c) {
        JsonObject f = c.getAsJsonObject("_factura");
        JsonObject cuenta = cuentas.get(num(c, "_cuenta"));
        List<String> pagina = encabezado(c, String.format("FACTURA Nro. %03d-%03d-%07d", num(f, "establecimiento"),
                num(f, "puntoExpedicion"), num(f, "numeroFactura")));
        pagina.add("Fecha: " + fechaTexto(texto(f, "_fecha"), "dd/MM/yyyy"));
        pagina.add("Cliente: " + texto(cuenta, "clienteNombre") + " - Documento " + texto(cuenta, "clienteNumeroDocumento"));
        pagina.add("");
        pagina.add("1 x Consulta " + texto(c, "descripcion") + "    " + guaranies(c.get("precio").getAsDouble()));
        pagina.add("");
        pagina.add("Total: " + guaranies(c.get("precio").getAsDouble()));
        List<List<String>> paginas = new ArrayList<>();
        paginas.add(pagina);
        return Documentos.pdf(paginas);
    }
}
