/*
 * Robolectric tests that drive the account screens of the app as a user would and then check the
 * result both on screen and on the server. Most tests register the user EVA through registrar,
 * sign in through iniciarSesion, and move between screens by tapping visible texts. Each move
 * waits until the loading dialogs close. Server state is read back through the network managers
 * directly, mostly through sesion, which signs in again and returns the fresh user. Galeria backs
 * MediaStore picture Uris with files in the cache folder, so the photo flows can pick and store
 * real JPEGs. The static lists of BeneficiariosActivity and EstadoCuentaActivity are shared by the
 * screens, so they are reset before each test.
 */
package py.com.solumed.drclick;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import py.com.solumed.drclick.activities.BeneficiariosActivity;
import py.com.solumed.drclick.activities.ConsultaActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.EstadoCuentaActivity;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.start.Host;
import py.com.solumed.drclick.utils.Fecha;
import py.com.solumed.drclick.utils.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: profile and photo, medical record, beneficiaries, history, coupons, statement, billing, invitations. */
public class AccountTest extends AppTest {

    /**
     * E-mail of the user that most tests register and sign in as; its password is always
     * "clave123".
     */
    private static final String EVA = "eva@correo.example";

    /** The device's picture store: each picture is a file; its DATA column gives the path. */
    public static class Galeria extends ContentProvider {
        /**
         * Last id handed out by insert. It is static and never reset, so it keeps rising across
         * the tests of one run; the first insert gets id 101.
         */
        static int n = 100;

        /**
         * Maps a picture Uri to a file in the app's cache folder named after its last path
         * segment, so the Uri with id 7 becomes "media-7.jpg". query and the stream suppliers both
         * go through this, so bytes written for a Uri are the bytes read back and the path
         * reported for it.
         */
        static File archivo(Uri u) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + u.getLastPathSegment() + ".jpg");
        }

        /**
         * Registers read and write suppliers for the Uri with the shadow content resolver. Each
         * supplier opens a new stream on the Uri's file every time it is asked. The same Uri is
         * returned so that insert can chain on it.
         */
        static Uri abrir(Uri u) {
            ShadowContentResolver r = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            r.registerInputStreamSupplier(u, () -> (InputStream) flujo(u, true));
            r.registerOutputStreamSupplier(u, () -> (OutputStream) flujo(u, false));
            return u;
        }

        /**
         * Returns Object so one method can open either stream; each supplier casts the result. A
         * FileNotFoundException (an IOException) is rethrown unchecked because it has to escape
         * from the supplier lambdas.
         */
        static Object flujo(Uri u, boolean leer) {
            try {
                return leer ? new FileInputStream(archivo(u)) : new FileOutputStream(archivo(u));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored. The cursor always has one row whose only
         * column is DATA, holding the cache file path for the Uri, so a screen that turns a picked
         * Uri into a file path gets that file.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[]{archivo(u).getPath()});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        /**
         * Gives the new picture the next id and registers its streams, so a caller can write to
         * the returned Uri at once.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return abrir(ContentUris.withAppendedId(u, ++n)); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        /**
         * Reports one row changed without storing anything.
         */
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
    }

    @Before
    public void limpiar() {
        // MediaStore Uris use the authority "media", so registering Galeria under that authority
        // sends the screens' picture queries and inserts to it.
        Robolectric.setupContentProvider(Galeria.class, "media");
        // The screens' cached lists start empty, as in a new process.
        BeneficiariosActivity.listBeneficiarios = new ArrayList<>();
        EstadoCuentaActivity.lista = new ArrayList<>();
    }

    // ------------------------------------------------------------------ helpers

    private static void registrarEva() throws Exception {
        // Document "3334445" and the name "Eva Ruiz Díaz" are what the profile test later expects
        // to see, the name upper-cased.
        registrar(EVA, "clave123", "3334445", "+595981333444", "Eva Ruiz Díaz");
    }

    private static Activity entrar() throws Exception {
        registrarEva();
        // The permissions are granted before signing in, so screens that write files or open the
        // camera find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return iniciarSesion(EVA, "clave123");
    }

    /** Taps the text, scrolling the screen's list to it when needed. */
    private static void tocar(Activity a, String texto) {
        // Host.tap throws IllegalStateException when the text is not on screen. On each miss the
        // first RecyclerView found is scrolled by 300 px and the app runs for 100 ms before trying
        // again. The exception is rethrown when there is no list, or after the 17th miss (n = 16).
        View root = a.getWindow().getDecorView();
        for (int n = 0; ; n++) {
            try {
                Host.tap(root, texto);
                return;
            } catch (IllegalStateException e) {
                RecyclerView rv = buscar(root, RecyclerView.class);
                if (rv == null || n > 15) throw e;
                rv.scrollBy(0, 300);
                Host.idle(100);
            }
        }
    }

    /** Opens the screen the text leads to and waits for its loading to end. */
    static Activity abrir(Activity desde, String texto) {
        // Waits up to 8000 ms for the screen that the tap starts. The four texts are the loading
        // messages the screens show. esperar does not fail when its time runs out, so a loading
        // that never ends shows up only in the assertions that follow.
        tocar(desde, texto);
        Activity a = Host.follow(Host.nextStarted(8000));
        esperar(() -> !dialogos().contains("Cargando...") && !dialogos().contains("Obteniendo movimientos....")
                && !dialogos().contains("Obteniendo cupones....") && !dialogos().contains("Aguarde...."));
        return a;
    }

    /** Runs the app until the condition holds, 20 s at most. */
    private static void esperar(BooleanSupplier listo) {
        // Checks the condition between slices of 100 ms of app time and returns quietly after 20
        // s. Callers that need the condition assert it themselves afterwards, as verDialogo does.
        for (long fin = System.currentTimeMillis() + 20000; !listo.getAsBoolean() && System.currentTimeMillis() < fin; ) {
            Host.idle(100);
        }
    }

    private static void verDialogo(String texto) {
        // The assertion message lists the dialog texts that were on screen, which shows what
        // appeared instead.
        esperar(() -> dialogos().contains(texto));
        assertTrue(dialogos().toString(), dialogos().contains(texto));
    }

    private static List<CuentaMiembroDTO> miembros() {
        try {
            // The members come from the server for whatever session CredentialValues holds at the
            // time. Checked exceptions are wrapped so the call can be used inside esperar lambdas.
            return new CuentaManager().getCuentaMiembros();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search: the view itself is checked first, then each child in order, and the
     * first match wins; null when there is none.
     */
    private static <T extends View> T buscar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = buscar(((ViewGroup) v).getChildAt(i), tipo);
            if (t != null) return t;
        }
        return null;
    }

    /** Texts of the dialogs on screen. */
    private static List<String> dialogos() {
        List<String> out = new ArrayList<>();
        // Only dialogs still showing are read, so dialogs that were already closed are not
        // counted.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) out.addAll(Host.visibleTexts(d.getWindow().getDecorView()));
        return out;
    }

    private static void escribir(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Types a document and leaves the field, which starts the look-up. */
    private static void documento(Activity r, String nro) {
        EditText cedula = r.findViewById(R.id.edittext_documento);
        // The look-up starts when the field loses focus, so the text is set between requestFocus
        // and clearFocus; setting the text alone would not start it.
        cedula.requestFocus();
        cedula.setText(nro);
        cedula.clearFocus();
    }

    private static void aceptar() {
        // Taps "Aceptar" in the most recent dialog, which is the one the save just showed.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
    }

    private static String portapapeles() {
        ClipboardManager c = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; it throws if nothing was copied.
        return c.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static int imagen(String img) throws Exception {
        // Builds the public image URL with no folder and returns the HTTP status, so 200 means the
        // server serves the uploaded picture.
        return ((HttpURLConnection) new URL(Utilities.obtenerImagen(img, null)).openConnection()).getResponseCode();
    }

    /** The result the picture picker or the camera gives back for the request the screen made. */
    private static void devolverFoto(Activity a, int opcion, Intent datos) {
        // opcion is the item index in the photo source list; the tests pass 1 for the gallery and
        // 0 for the camera. The result is delivered for the very intent the screen started, so its
        // request code matches what the screen waits for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcion);
        Host.idle(200);
        ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_OK, datos);
        Host.idle(300);
    }

    private static Bitmap foto() {
        // A plain 160×120 colour picture. The camera result carries it in the "data" extra; the
        // gallery test compresses it to JPEG into the Galeria file.
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        return b;
    }

    private static UsuarioDTO sesion(String usuario) throws Exception {
        // Signs in through LoginManager without any screen, which replaces the session in
        // CredentialValues, and returns that user, so values the screens saved are read back from
        // the server.
        assertEquals("OK", new LoginManager().login(new UsuarioDTO(usuario, "clave123")).getEstado());
        return CredentialValues.getLoginData().getUsuario();
    }

    /** A consultation of that person, paid from the balance and finished by the doctor. */
    private void consulta(Long idPersona, long idMedico, long idEspecialidad) throws Exception {
        ConsultaMedicaDTO c = new ConsultaMedicaDTO();
        c.setMedico(new MedicoDTO(idMedico));
        c.setEspecialidad(new EspecialidadDTO(idEspecialidad, null, true, null));
        PersonaDTO p = new PersonaDTO();
        p.setIdPersona(idPersona);
        c.setPersona(p);
        c.setPartner(new PartnerDTO(1L));
        // The consultation that iniciandoConsulta returns carries the id the server assigned; that
        // id is what medicoFinaliza needs.
        c = (ConsultaMedicaDTO) new ConsultaManager().iniciandoConsulta(c).getDatos();
        // The payment method has to be set before the pre-check. With id 99 the test expects the
        // charge to come out of the credited balance.
        c.setMetodoPago(new MetodoPagoDTO(99L));
        assertEquals("OK", new ConsultaManager().verificacionPreConsulta(c).getEstado());
        servers.medicoFinaliza(c.getIdConsultaMedica());
    }

    // ------------------------------------------------------------------ profile

    private static Activity perfil() throws Exception {
        // Opens "Mi cuenta" and then "Mi información personal", each waiting for its loading.
        return abrir(abrir(entrar(), "Mi cuenta"), "Mi información personal");
    }

    @Test
    public void perfilGuardaLosDatosEnElServidor() throws Exception {
        Activity p = perfil();
        // A fresh account shows 35% completed; filling profession, residence and number of
        // children brings it to 57%.
        assertTrue(Host.visibleTexts(p).containsAll(Arrays.asList("EVA RUIZ DÍAZ", "3334445", "Perfil completado: 35%")));
        escribir(p, R.id.profesion, "Contadora");
        escribir(p, R.id.residencia, "Luque");
        escribir(p, R.id.hijo, "2");
        tocar(p, "Actualizar");
        verDialogo("Los datos se actualizaron correctamente");
        assertTrue(Host.visibleTexts(p).contains("Perfil completado: 57%"));
        PersonaDTO enServidor = sesion(EVA).getPersona();
        assertEquals("Contadora", enServidor.getProfesion());
        assertEquals("Luque", enServidor.getCiudadResidencia());
        assertEquals(Integer.valueOf(2), enServidor.getNroHijo());

        // With the birth date cleared the form counts as incomplete. The toast appears and the
        // server still has "Contadora", so nothing was sent.
        escribir(p, R.id.edittext_fecha_nacimiento, "");
        escribir(p, R.id.profesion, "Abogada");
        tocar(p, "Actualizar");
        assertEquals("Complete todos los datos", ShadowToast.getTextOfLatestToast());
        assertEquals("Contadora", sesion(EVA).getPersona().getProfesion());
    }

    @Test
    public void perfilCambiaLaFotoDesdeLaGaleria() throws Exception {
        Activity p = perfil();
        // Picture id 7 gets its streams registered, and its file is written before the screen
        // picks it.
        Uri elegida = Galeria.abrir(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7));
        try (FileOutputStream os = new FileOutputStream(Galeria.archivo(elegida))) {
            foto().compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        tocar(p, "Editar foto");
        // The picked Uri travels as the intent data; the screen resolves it through Galeria.query.
        devolverFoto(p, 1, new Intent().setData(elegida));
        verDialogo("Foto actualizada correctamente");
        // The server stores the uploaded photo under "usuario/" plus the user's e-mail plus
        // ".jpg".
        assertEquals("usuario/" + EVA + ".jpg", sesion(EVA).getImg());
        assertEquals(200, imagen(sesion(EVA).getImg()));
    }

    // ------------------------------------------------------------------ medical record

    @Test
    public void fichaMedicaSeGuardaYSeVuelveACargar() throws Exception {
        Activity sub = abrir(entrar(), "Mi cuenta");
        Activity f = abrir(sub, "Mi ficha médica");
        escribir(f, R.id.app, "Asma leve");
        escribir(f, R.id.alergias, "Penicilina");
        tocar(f, "Guardar");
        verDialogo("Los datos se actualizaron correctamente");

        Activity otra = abrir(sub, "Mi ficha médica");
        // This is a new screen instance; its fields fill after abrir returns, so the test waits
        // for the first field before reading either.
        esperar(() -> ((EditText) otra.findViewById(R.id.app)).length() > 0);
        assertEquals("Asma leve", ((EditText) otra.findViewById(R.id.app)).getText().toString());
        assertEquals("Penicilina", ((EditText) otra.findViewById(R.id.alergias)).getText().toString());
    }

    // ------------------------------------------------------------------ beneficiaries

    @Test
    public void beneficiariosAgregarDosYEditarUno() throws Exception {
        // Juan is registered as a separate user so that the look-up of document 5556667 finds him.
        registrar("juan@correo.example", "clave123", "5556667", "+595981555666", "Juan Ruiz Pérez");
        Activity sub = abrir(entrar(), "Mi cuenta");
        Activity b = abrir(sub, "Mis beneficiarios");
        esperar(() -> Host.visibleTexts(b).contains("Agregar"));

        // The document look-up fills the form with the person found and locks it.
        Activity r = abrir(b, "Agregar");
        documento(r, "5556667");
        // An effectively final copy of r for the lambda, since r is assigned again later.
        Activity nuevo = r;
        esperar(() -> !nuevo.findViewById(R.id.edittext_nombres).isEnabled());
        assertEquals("Juan Ruiz Pérez", ((EditText) r.findViewById(R.id.edittext_nombres)).getText().toString());
        assertFalse(r.findViewById(R.id.edittext_nombres).isEnabled());
        tocar(r, "Agregar");
        verDialogo("Los datos se guardaron correctamente");
        aceptar();

        // Back on the list (the form finished), which reloads as it restarts.
        assertSame(b, Host.top());
        esperar(() -> Host.visibleTexts(b).contains("Juan"));

        // A child without document, with a photo from the camera.
        r = abrir(b, "Agregar");
        escribir(r, R.id.edittext_nombres, "Tomás Ruiz");
        escribir(r, R.id.edittext_fecha_nacimiento, "10/05/2015");
        tocar(r, "Masculino");
        r.findViewById(R.id.image_foto_perfil).performClick();
        // Option 0 is the camera; its result carries the bitmap in the "data" extra.
        devolverFoto(r, 0, new Intent().putExtra("data", foto()));
        tocar(r, "Agregar");
        verDialogo("Los datos se guardaron correctamente");
        aceptar();
        assertSame(b, Host.top());
        esperar(() -> Host.visibleTexts(b).contains("Tomás"));
        List<String> textos = Host.visibleTexts(b);
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Juan", "Tomás", "Agregar")));
        // Juan appears exactly once, so reloading the list when the screen restarts does not
        // repeat entries.
        assertEquals(textos.toString(), 1, Collections.frequency(textos, "Juan"));

        r = abrir(b, "Tomás");
        assertTrue(Host.visibleTexts(r).contains("Editar"));
        escribir(r, R.id.edittext_nombres, "Tomás Ruiz Benítez");
        tocar(r, "Editar");
        verDialogo("Los datos se guardaron correctamente");
        aceptar();

        // Members come back in the order they were added: Juan first, Tomás second. The photo
        // upload can finish after the save dialog, so the test waits for Tomás's image before
        // checking.
        esperar(() -> miembros().get(1).getImg() != null);
        List<CuentaMiembroDTO> miembros = miembros();
        assertEquals(2, miembros.size());
        assertEquals("Juan Ruiz Pérez", miembros.get(0).getPersona().getNombreapellido());
        assertEquals("Tomás Ruiz Benítez", miembros.get(1).getPersona().getNombreapellido());
        assertEquals(200, imagen(miembros.get(1).getImg()));
    }

    @Test
    public void registroDeBeneficiarioRechazaDatosInvalidos() throws Exception {
        registrar("juan@correo.example", "clave123", "5556667", "+595981555666", "Juan Ruiz Pérez");
        Activity r = abrir(abrir(abrir(entrar(), "Mi cuenta"), "Mis beneficiarios"), "Agregar");
        EditText nombres = r.findViewById(R.id.edittext_nombres);
        documento(r, "3334445");
        // 3334445 is Eva's own document, which the form refuses.
        assertEquals("No se puede agregar a uno mismo", ShadowToast.getTextOfLatestToast());
        // A document found locks the form; one not found unlocks it again.
        documento(r, "5556667");
        // A document that belongs to a registered user locks the form.
        esperar(() -> !nombres.isEnabled());
        // 7778889 belongs to no registered user, so the look-up finds nothing and the form
        // unlocks.
        documento(r, "7778889");
        esperar(() -> r.findViewById(R.id.radio_masculino).isEnabled());
        assertTrue(nombres.isEnabled() && r.findViewById(R.id.edittext_fecha_nacimiento).isEnabled());

        // With both document and name empty, both fields get errors even though date and sex are
        // filled.
        documento(r, "");
        nombres.setText("");
        escribir(r, R.id.edittext_fecha_nacimiento, "10/05/1990");
        tocar(r, "Femenino");
        tocar(r, "Agregar");
        assertEquals("Complete todos los campos", ShadowToast.getTextOfLatestToast());
        assertNotNull(nombres.getError());
        assertNotNull(((EditText) r.findViewById(R.id.edittext_documento)).getError());

        escribir(r, R.id.edittext_nombres, "Abuela Ruiz");
        // A birth date in 1900 is refused with "Edad invalida", and no member is added at all.
        escribir(r, R.id.edittext_fecha_nacimiento, "10/05/1900");
        tocar(r, "Agregar");
        assertEquals("Edad invalida", ((EditText) r.findViewById(R.id.edittext_fecha_nacimiento)).getError());
        assertTrue(miembros().isEmpty());
    }

    // ------------------------------------------------------------------ history per person

    @Test
    public void historialDeUnaPersonaAbreLaConsulta() throws Exception {
        registrarEva();
        // The credited balance has to cover the two paid consultations that follow.
        servers.acreditar(EVA, 300000);
        sesion(EVA);
        PersonaDTO hijo = new PersonaDTO();
        hijo.setNombreapellido("Tomás Ruiz");
        hijo.setSexo("M");
        hijo.setFechaNacimiento(Utilities.toDateFromString("10/05/2015"));
        CuentaMiembroDTO m = new CuentaMiembroDTO();
        m.setPersona(hijo);
        // addBeneficiario returns the stored member, which carries the new person id.
        Long idHijo = ((CuentaMiembroDTO) new CuentaManager().addBeneficiario(m).getDatos()).getPersona().getIdPersona();
        // Two consultations with different doctor and specialty ids. The history is expected to
        // show both doctors and both specialties, and a count of 2.
        consulta(idHijo, 1, 1);
        consulta(idHijo, 3, 2);

        Activity miembros = abrir(iniciarSesion(EVA, "clave123"), "Consultas realizadas");
        assertTrue(Host.visibleTexts(miembros).containsAll(Arrays.asList("Eva", "Tomás")));
        Activity h = abrir(miembros, "Tomás");
        List<String> textos = Host.visibleTexts(h);
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("Tomás Ruiz", "Cantidad de consultas: 2",
                "LAURA GIMENEZ", "Pediatría", "ANA BENITEZ", "Clínica médica")));
        tocar(h, "Clínica médica");
        // A consultation opened from the history starts ConsultaActivity with "no-rate" set to
        // true. It also leaves the chosen consultation in the static
        // ConsultaStepperActivity.consulta.
        Intent abierta = Host.nextStarted(3000);
        assertEquals(ConsultaActivity.class.getName(), abierta.getComponent().getClassName());
        assertTrue(abierta.getBooleanExtra("no-rate", false));
        assertEquals("ANA BENITEZ", ConsultaStepperActivity.consulta.getMedico().getPersona().getNombreapellido());
    }

    // ------------------------------------------------------------------ coupons, statement

    @Test
    public void cuponesSeListanYSeCopiaUnCodigo() throws Exception {
        Activity c = abrir(abrir(entrar(), "Mi cuenta"), "Mis cupones");
        // A new user sees these two coupons; the first "Copiar" belongs to BIENVENIDA.
        assertTrue(Host.visibleTexts(c).containsAll(Arrays.asList("BIENVENIDA", "Valido para todas las especialidades",
                "CENTRAL-PED", "Valido para Pediatría")));
        tocar(c, "Copiar");
        assertEquals("BIENVENIDA", portapapeles());
        assertEquals("Copiado!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void estadoDeCuentaMuestraMovimientosYSaldo() throws Exception {
        registrarEva();
        // Two credits give two rows in the list and a balance of 155000. Amounts are shown grouped
        // by thousands with ".", followed by "Gs.".
        servers.acreditar(EVA, 100000);
        servers.acreditar(EVA, 55000);
        Activity e = abrir(abrir(iniciarSesion(EVA, "clave123"), "Mi cuenta"), "Mi estado de cuenta");
        List<String> textos = Host.visibleTexts(e);
        assertTrue(textos.toString(), textos.containsAll(Arrays.asList("155.000 Gs.", "100.000 Gs.", "55.000 Gs.")));
        assertEquals(2, ((RecyclerView) e.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** Without the server, the lists' loading ends instead of waiting for ever. */
    @Test
    public void sinServidorLaCargaTermina() throws Exception {
        Activity sub = abrir(entrar(), "Mi cuenta");
        // Nothing listens on port 1 of the loopback address, so every request fails at once. The
        // loadings must then end and leave no dialog open.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        abrir(sub, "Mi estado de cuenta");
        assertTrue(dialogos().toString(), dialogos().isEmpty());
        abrir(sub, "Mis beneficiarios");
        assertTrue(dialogos().toString(), dialogos().isEmpty());
    }

    // ------------------------------------------------------------------ billing data, invitations

    @Test
    public void datosDeFacturacionSeGuardan() throws Exception {
        Activity home = entrar();
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        Host.idle(500);
        Activity d = abrir(home, "Ajustes de facturación");
        assertEquals("Eva Ruiz Díaz", ((EditText) d.findViewById(R.id.edittext_nombres)).getText().toString());
        // A document of "123" gets the same toast as empty fields.
        escribir(d, R.id.edittext_documento, "123");
        tocar(d, "Guardar");
        assertEquals("Complete todos los datos", ShadowToast.getTextOfLatestToast());

        escribir(d, R.id.edittext_documento, "80012345-6");
        escribir(d, R.id.edittext_nombres, "Ruiz Consultores");
        // With "RUC" chosen, the server stores document type id 2 and the name in upper case, as
        // the checks below read back.
        tocar(d, "RUC");
        tocar(d, "Guardar");
        verDialogo("Los datos se actualizaron correctamente");
        assertEquals("RUIZ CONSULTORES", ((EditText) d.findViewById(R.id.edittext_nombres)).getText().toString());
        sesion(EVA);
        CuentaDTO cuenta = CredentialValues.getLoginData().getDashboard().getCuenta();
        assertEquals("RUIZ CONSULTORES", cuenta.getClienteNombre());
        assertEquals("80012345-6", cuenta.getClienteNumeroDocumento());
        assertEquals(2L, cuenta.getClienteTipoDocumento().getIdTipoDocumento().longValue());
    }

    @Test
    public void invitacionesMuestraCodigoCantidadYComparte() throws Exception {
        registrarEva();
        String codigo = sesion(EVA).getCodigo();
        for (String nombre : new String[]{"Ana", "Rosa"}) {
            PersonaDTO p = new PersonaDTO();
            // Documents "3112233" and "4112233" are built from the name lengths, so the two
            // invited users have distinct documents.
            p.setNrodoc(nombre.length() + "112233");
            p.setNombreapellido(nombre + " López");
            UsuarioDTO u = new UsuarioDTO(nombre + "@correo.example", "clave123");
            u.setPersona(p);
            // Both users give Eva's code as the inviter, so the screen counts them and shows
            // "2/5".
            u.setInvitadoPor(codigo);
            assertEquals("OK", new UsuarioManager().addUsuario(u).getEstado());
        }
        Activity inv = abrir(iniciarSesion(EVA, "clave123"), "Mis invitaciones");
        assertTrue(Host.visibleTexts(inv).containsAll(Arrays.asList(codigo, "2/5")));
        tocar(inv, "Copiar código");
        assertEquals(codigo, portapapeles());
        tocar(inv, "Enviar invitación");
        // The share button starts a chooser; the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent compartir = Host.nextStarted(3000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).contains("Ingresá este código al momento de registrarte: " + codigo));
    }

    /** Without the server the medical record does not load; saving then tells so instead of crashing. */
    @Test
    public void fichaMedicaSinServidorNoSeGuarda() throws Exception {
        Activity sub = abrir(entrar(), "Mi cuenta");
        // The earlier server address is kept and put back in finally, so the unreachable address
        // lasts only while this screen is used.
        String servidor = System.getProperty("drclick.server");
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        try {
            Activity f = abrir(sub, "Mi ficha médica");
            escribir(f, R.id.app, "Asma leve");
            tocar(f, "Guardar");
        } finally {
            System.setProperty("drclick.server", servidor);
        }
        // The last toast is the one from the failed load, and saving leaves no dialog open.
        assertEquals("No se ha podido recuperar la informacion", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogos().toString(), dialogos().isEmpty());
    }

    /** The ages the history shows, counted by the calendar, and a date written as text. */
    @Test
    public void fechaCuentaLaEdadYEscribeLaFecha() {
        java.util.Calendar hoy = java.util.Calendar.getInstance();
        // Covers every month count from 1 to 480. Born exactly meses months ago gives meses/12
        // years and meses%12 months: 14 gives "1 años, 2 meses". One day later is a month short:
        // 13 gives "1 años, 1 meses".
        for (int meses = 1; meses <= 40 * 12; meses++) {
            // Born that many months ago, and a day later: one month short of it.
            java.util.Calendar nacimiento = (java.util.Calendar) hoy.clone();
            nacimiento.add(java.util.Calendar.MONTH, -meses);
            assertEquals(meses / 12 + " años, " + meses % 12 + " meses", Fecha.getAge(new java.sql.Date(nacimiento.getTimeInMillis())));
            nacimiento.add(java.util.Calendar.DAY_OF_MONTH, 1);
            assertEquals((meses - 1) / 12 + " años, " + (meses - 1) % 12 + " meses", Fecha.getAge(new java.sql.Date(nacimiento.getTimeInMillis())));
        }
        // Fecha.call with 3 and "es-" is expected to write today's date as "dd/MM/yyyy".
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(hoy.getTime()), Fecha.call(hoy.getTime(), 3, "es-"));
    }
}
