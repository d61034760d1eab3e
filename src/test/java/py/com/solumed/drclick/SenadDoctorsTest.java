/*
 * Drives the app under Robolectric through the SENAD help call, the doctors list with its search,
 * specialty chips and pull-to-refresh, a doctor's profile with its favourite star, and a doctors
 * list that fails to load. Before every test, @Before sets up Picasso's provider and resets two
 * statics the app keeps between screens. It also moves the default time zone so that local time
 * reads noon, and registers one user; @After puts the saved zone back. The helpers wrap the shared
 * Host driver: siguiente drains started intents until one of the wanted class, dialogo polls the
 * shown dialogs for a text, and paraOtro and llamar chain step 1 and the call confirmation. What
 * the call sent is read back from ConsultaStepperActivity.consulta, which the app fills.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import py.com.solumed.drclick.activities.ConsultaSenadStepperActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.MedicoPerfilActivity;
import py.com.solumed.drclick.activities.MedicosActivity;
import py.com.solumed.drclick.activities.SenadActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.adapters.ListMedicosAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.network.manager.MedicoManager;
import py.com.solumed.drclick.start.Host;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SENAD help call, the doctors list, a doctor's profile and the favourite star. */
public class SenadDoctorsTest extends AppTest {

    private final TimeZone zona = TimeZone.getDefault();

    @Before
    public void preparar() throws Exception {
        // Picasso gets its context from this content provider, and Robolectric does not start
        // providers on its own. Setting it up keeps screens that load images through Picasso.get()
        // from failing.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // This static list outlives activities and tests, so it is emptied to keep doctors from an
        // earlier test out of the counts below.
        MedicosActivity.listaMedicos = new ArrayList<>();
        // Cleared so that the assertNotNull in llamar proves that this test's call fetched a
        // session.
        VideoActivity.mySession = null;
        // Noon falls inside the hours in which SenadActivity shows its call button; one test moves
        // to 3 o'clock to see it hidden.
        horaLocal(12);
        registrar("luis@correo.example", "clave123", "2223334", "+595981222333", "Luis Paredes");
    }

    @After
    public void restaurarZona() {
        TimeZone.setDefault(zona);
    }

    /** A fixed zone whose local hour is now the given one (SenadActivity reads Calendar). */
    private static void horaLocal(int hora) {
        // Hours from UTC to the wanted local hour, folded into 0..23. Java's % can return a
        // negative value, so 24 is added before the second %. Example: wanted 12 at 20 UTC gives
        // (12-20)%24 = -8, then -8+24 = 16, and 16%24 = 16.
        int dif = ((hora - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Shifts offsets above 12 down by a day so they stay in -11..+12, and %+03d writes a sign
        // and two digits. The example's 16 becomes -8, giving "GMT-08:00", and 20 UTC minus 8
        // reads as 12 local.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", dif > 12 ? dif - 24 : dif)));
    }

    private static Activity entrar() throws Exception {
        return iniciarSesion("luis@correo.example", "clave123");
    }

    /** The next activity of this class the app starts, skipping others (a permission screen, say). */
    private static Intent siguiente(Class<?> cls, long ms) {
        // A deadline rather than a per-call timeout, so several skipped intents together still
        // take at most ms.
        long fin = System.currentTimeMillis() + ms;
        // Each wait gets the time left, but at least 1 ms so the timeout is never zero or
        // negative. The loop ends when Host.nextStarted yields null. Intents that do not match are
        // consumed and lost, and intents with no component are skipped too.
        for (Intent i; (i = Host.nextStarted(Math.max(1, fin - System.currentTimeMillis()))) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private static Activity abrirDesdeHome(Activity home, String item, Class<?> cls) {
        RecyclerView rv = home.findViewById(R.id.recycler_uno);
        // Scrolls one position at a time until the item's text is on screen or the list ends.
        // Off-screen rows have no views, so they cannot be tapped.
        for (int i = 0; i < rv.getAdapter().getItemCount() && !Host.visibleTexts(rv).contains(item); i++) {
            rv.scrollToPosition(i);
            Host.idle(50);
        }
        Host.tap(rv, item);
        // Gives up to 5 s for the tap to start the wanted screen, then follows it.
        return Host.follow(siguiente(cls, 5000));
    }

    private static Dialog dialogo(String texto, long ms) {
        long fin = System.currentTimeMillis() + ms;
        // A do-while loop checks at least once, so short waits such as 200 ms still look at the
        // dialogs. A null return lets callers assert that no dialog with this text opened.
        do {
            Host.idle(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dialogs already dismissed stay in ShadowDialog's list, so only those still
                // showing count.
                if (d.isShowing() && Host.visibleTexts(d.getWindow().getDecorView()).contains(texto)) {
                    return d;
                }
            }
        } while (System.currentTimeMillis() < fin);
        return null;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void escribir(Activity a, int id, String texto) {
        EditText e = a.findViewById(id);
        // Focus is taken before the text is set. Leaving the previously focused field then fires
        // its focus listener, as it would for a user. The document lookups in the tests rely on
        // moving focus this way.
        e.requestFocus();
        e.setText(texto);
    }

    /** Step 1 for someone else with this kinship, then on to step 2. */
    private static Activity paraOtro(Activity stepper, String parentezco) {
        // Lets the stepper finish laying out step 1 before its options are tapped.
        Host.idle(300);
        Host.tap(stepper.getWindow().getDecorView(), "Para otra persona");
        ((EditText) stepper.findViewById(R.id.selectParentezco)).setText(parentezco);
        Host.tap(stepper.getWindow().getDecorView(), "Siguiente");
        return stepper;
    }

    /** "Llamar" then "Si, Llamar.": the app places the call and opens the video. */
    private static ConsultaMedicaDTO llamar(Activity stepper) {
        Host.tap(stepper.getWindow().getDecorView(), "Llamar");
        // If the confirmation dialog does not show within 3 s, dialogo returns null and this line
        // throws, failing the test there.
        Host.tap(dialogo("¿Llamar ahora?", 3000).getWindow().getDecorView(), "Si, Llamar.");
        // The 15 s wait may skip other screens, such as a permission request, before VideoActivity
        // starts.
        assertNotNull(siguiente(VideoActivity.class, 15000));
        assertNotNull(VideoActivity.mySession);
        return ConsultaStepperActivity.consulta;
    }

    @Test
    public void senadCallForAnotherPersonFoundByDocumentReachesTheVideo() throws Exception {
        // A second account makes a person with this document known to the server, so the stepper's
        // lookup has someone to find.
        registrar("marta@correo.example", "clave123", "5556667", "+595982555666", "Marta Paredes");
        Activity senad = abrirDesdeHome(entrar(), "Senad", SenadActivity.class);
        Host.tap(senad.getWindow().getDecorView(), "Llamame");
        Activity stepper = paraOtro(Host.follow(siguiente(ConsultaSenadStepperActivity.class, 10000)),
                senad.getResources().getStringArray(R.array.parentezco)[1]);
        escribir(stepper, R.id.edittext_documento, "5556667");
        // Moving focus off the document field is what starts the lookup; the loop then waits up to
        // 100 × 100 ms = 10 s for the names to appear.
        stepper.findViewById(R.id.edittext_nombres).requestFocus();
        for (int i = 0; i < 100 && texto(stepper, R.id.edittext_nombres).isEmpty(); i++) {
            Host.idle(100);
        }
        assertEquals("MARTA PAREDES", texto(stepper, R.id.edittext_nombres));
        // The phone was registered as "+595982555666" and is shown without its "+5959" prefix,
        // leaving "82555666".
        assertEquals("82555666", texto(stepper, R.id.edittext_nro));
        // The lookup also fills the birth date as dd/MM/yyyy and the female radio, from data held
        // by the server.
        assertEquals("01/02/1990", texto(stepper, R.id.edittext_fecha_nacimiento));
        assertTrue(((RadioButton) stepper.findViewById(R.id.radio_femenino)).isChecked());

        ConsultaMedicaDTO c = llamar(stepper);
        assertNotNull(c.getIdConsultaMedica());
        assertEquals("5556667", c.getPersona().getNrodoc());
        assertEquals("Madre", c.getParentezco());
        assertEquals(Long.valueOf(1), c.getEstadoConsulta().getIdEstadoConsulta());
    }

    @Test
    public void senadButtonOnlyWithinHoursAndBusyOperatorsKeepTheUserThere() throws Exception {
        entrar();
        // The zone is changed before each start because SenadActivity reads the hour when it is
        // created.
        horaLocal(3);
        assertEquals(View.GONE, Host.start(SenadActivity.class, null).findViewById(R.id.llamar).getVisibility());
        horaLocal(12);
        Activity senad = Host.start(SenadActivity.class, null);
        assertEquals(View.VISIBLE, senad.findViewById(R.id.llamar).getVisibility());
        // With this doctor-connection state set on the test server, Llamame must show the
        // busy-operators dialog and start no stepper within 1 s.
        servers.medicoConexion(6, 5);
        Host.tap(senad.getWindow().getDecorView(), "Llamame");
        assertNotNull(dialogo("Nuestros operadores están ocupados en estos momentos", 10000));
        assertNull(siguiente(ConsultaSenadStepperActivity.class, 1000));
    }

    @Test
    public void senadStepsRefuseMissingChoicesAndFields() throws Exception {
        entrar();
        Activity stepper = Host.start(ConsultaSenadStepperActivity.class, null);
        Host.idle(300);
        View root = stepper.getWindow().getDecorView();
        Host.tap(root, "Siguiente");
        // Tapping Siguiente with neither option chosen only raises a toast.
        assertEquals("Seleccione una opcion", ShadowToast.getTextOfLatestToast());
        Host.tap(root, "Para otra persona");
        Host.tap(root, "Siguiente");
        // "Para otra persona" with no kinship given keeps step 1, whose question is still on
        // screen.
        assertTrue(Host.visibleTexts(stepper).contains("¿Para quién es la consulta?"));

        Host.tap(root, "Para mí");
        Host.tap(root, "Siguiente");
        // "Para mí" fills step 2 from the logged-in user, with the name in capitals and the phone
        // without its prefix.
        assertEquals("LUIS PAREDES", texto(stepper, R.id.edittext_nombres));
        assertEquals("2223334", texto(stepper, R.id.edittext_documento));
        assertEquals("81222333", texto(stepper, R.id.edittext_nro));
        // Four forms that the screen must refuse: no name, the short name "Luis P", no birth date,
        // and valid text with the sex choice cleared.
        String[][] malos = {{"", "01/02/1990"}, {"Luis P", "01/02/1990"}, {"Luis Paredes", ""}, {"Luis Paredes", "01/02/1990"}};
        for (String[] m : malos) {
            escribir(stepper, R.id.edittext_nombres, m[0]);
            escribir(stepper, R.id.edittext_fecha_nacimiento, m[1]);
            // A reference comparison with the last row picks the case whose only fault is the
            // cleared radio group.
            if (m == malos[3]) {
                ((RadioGroup) stepper.findViewById(R.id.radiogroup_sexo)).clearCheck();
            }
            // Resetting first means the assertion below sees the toast from this tap, not one left
            // over from the previous row.
            ShadowToast.reset();
            Host.tap(root, "Llamar");
            assertEquals("Favor, complete los datos", ShadowToast.getTextOfLatestToast());
            // A 200 ms look is enough to show that no confirmation dialog opened.
            assertNull(dialogo("¿Llamar ahora?", 200));
        }
    }

    @Test
    public void senadCallForANewPersonSendsTheTypedData() throws Exception {
        entrar();
        Activity stepper = paraOtro(Host.start(ConsultaSenadStepperActivity.class, null), "Hijo/a");
        escribir(stepper, R.id.edittext_documento, "98765");
        escribir(stepper, R.id.edittext_nombres, "Pedro Paredes");
        Host.tap(stepper.getWindow().getDecorView(), "M");
        // Typed without separators and expected back as "15/03/2005", so the field formats the
        // digits itself.
        escribir(stepper, R.id.edittext_fecha_nacimiento, "15032005");
        // Typed without a prefix; the test expects "+595981999888" in the request.
        escribir(stepper, R.id.edittext_nro, "81999888");
        ((EditText) stepper.findViewById(R.id.escolaridad)).setText(stepper.getResources().getStringArray(R.array.escolaridad)[2]);
        // With this server state the first attempt must end in the doctor-not-available dialog and
        // no video within 500 ms. The state set at 226 then lets the same stepper place the call.
        servers.medicoConexion(6, 3);
        Host.tap(stepper.getWindow().getDecorView(), "Llamar");
        Host.tap(dialogo("¿Llamar ahora?", 3000).getWindow().getDecorView(), "Si, Llamar.");
        assertNotNull(dialogo("Su medico no esta disponible en este momento", 10000));
        assertNull(siguiente(VideoActivity.class, 500));

        servers.medicoConexion(6, 1);
        ConsultaMedicaDTO c = llamar(stepper);
        assertEquals("Pedro Paredes", c.getPersona().getNombreapellido());
        assertEquals("98765", c.getPersona().getNrodoc());
        assertEquals("+595981999888", c.getPersona().getCelular());
        assertEquals("M", c.getPersona().getSexo());
        assertEquals("15/03/2005", c.getPersona().getFechaNacimiento2());
        assertEquals("Secundaria", c.getPersona().getEscolaridad());
        assertEquals("Hijo/a", c.getParentezco());
    }

    @Test
    public void senadFindsAPersonSavedWithoutPhone() throws Exception {
        entrar();
        Activity stepper = paraOtro(Host.start(ConsultaSenadStepperActivity.class, null), "Hijo/a");
        escribir(stepper, R.id.edittext_documento, "987654");
        stepper.findViewById(R.id.edittext_nombres).requestFocus();
        // Gives the lookup for the not yet known document time to finish before the name is typed,
        // so a late lookup cannot overwrite it.
        Host.idle(1000);
        escribir(stepper, R.id.edittext_nombres, "Pedro Paredes");
        Host.tap(stepper.getWindow().getDecorView(), "M");
        escribir(stepper, R.id.edittext_fecha_nacimiento, "15032005");
        // The phone field was left empty, and the saved person is expected to have no mobile
        // number.
        assertNull(llamar(stepper).getPersona().getCelular());

        // A new stepper looks up the same document: the person saved by the first call comes back
        // in capitals, with an empty phone field.
        stepper = paraOtro(Host.start(ConsultaSenadStepperActivity.class, null), "Hijo/a");
        escribir(stepper, R.id.edittext_documento, "987654");
        stepper.findViewById(R.id.edittext_nombres).requestFocus();
        for (int i = 0; i < 100 && texto(stepper, R.id.edittext_nombres).isEmpty(); i++) {
            Host.idle(100);
        }
        assertEquals("PEDRO PAREDES", texto(stepper, R.id.edittext_nombres));
        assertEquals("", texto(stepper, R.id.edittext_nro));
    }

    // ---------------------------------------------------------------- doctors

    private static RecyclerView lista(Activity medicos) {
        // The adapter is attached only after the list loads; the loop waits up to 10 s, then 200
        // ms more for the rows to lay out. The list is returned even if no adapter came.
        RecyclerView rv = medicos.findViewById(R.id.recycler);
        for (int i = 0; i < 100 && rv.getAdapter() == null; i++) {
            Host.idle(100);
        }
        Host.idle(200);
        return rv;
    }

    private static List<String> nombres(Activity medicos) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's list rather than the rows on screen, so doctors scrolled out of view
        // count, and a search or filter shows up as a shorter list.
        for (MedicoDTO m : ((ListMedicosAdapter) lista(medicos).getAdapter()).list) {
            out.add(m.getPersona().getNombreapellido());
        }
        return out;
    }

    private static void buscar(Activity medicos, String q) {
        // The search view is a composite widget, so campo digs the EditText out of it.
        EditText e = campo(medicos.findViewById(R.id.floating_search_view));
        e.requestFocus();
        e.setText(q);
        Host.idle(200);
    }

    private static EditText campo(View v) {
        // Depth-first, in child order: the first EditText found is returned. A view that is an
        // EditText is not searched further, and null comes back when there is none.
        for (int i = 0; !(v instanceof EditText) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = campo(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    /** How many specialty chips show this text; with tocar, taps them. */
    private static int chips(Activity medicos, String texto, boolean tocar) {
        RecyclerView rv = medicos.findViewById(R.id.recycler_especialidades);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            if (texto.equals(((TextView) c.findViewById(R.id.descripcion)).getText().toString())) {
                n++;
                if (tocar) {
                    c.findViewById(R.id.icono).performClick();
                    Host.idle(200);
                }
            }
        }
        return n;
    }

    private static View tarjeta(Activity medicos, String nombre) {
        RecyclerView rv = lista(medicos);
        // Each position is scrolled into view so that its holder is bound.
        // findViewHolderForAdapterPosition returns null for positions not laid out, and those are
        // passed over.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Host.idle(50);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && nombre.equals(((TextView) h.itemView.findViewById(R.id.text_medico)).getText().toString())) {
                return h.itemView;
            }
        }
        // The message names the doctor who could not be found in the list.
        throw new AssertionError("no " + nombre);
    }

    private static int dibujo(View v, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was made from, which
        // is compared with R.drawable ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void doctorsListShowsThePartnersDoctorsWithSearchFilterAndRefresh() throws Exception {
        Activity medicos = abrirDesdeHome(entrar(), "Plantel médico", MedicosActivity.class);
        assertEquals(5, nombres(medicos).size());
        assertTrue(nombres(medicos).containsAll(asList("ANA BENITEZ", "CARLOS ROJAS", "LAURA GIMENEZ", "JORGE ACOSTA", "SOFIA MARTINEZ")));
        assertTrue(Host.visibleTexts(medicos).contains("Medicina interna"));
        // The status dot per doctor depends on the connection states the test servers start with.
        assertEquals(R.drawable.ic_brightness_1_green_24dp, dibujo(tarjeta(medicos, "ANA BENITEZ"), R.id.id_imagen_estado));
        assertEquals(R.drawable.ic_brightness_1_red_24dp, dibujo(tarjeta(medicos, "CARLOS ROJAS"), R.id.id_imagen_estado));
        assertEquals(R.drawable.ic_brightness_1_orange_24dp, dibujo(tarjeta(medicos, "SOFIA MARTINEZ"), R.id.id_imagen_estado));

        // The lower-case query "gimen" matches a capitalised name, so the search ignores case.
        buscar(medicos, "gimen");
        assertEquals(asList("LAURA GIMENEZ"), nombres(medicos));
        buscar(medicos, "");
        assertEquals(5, nombres(medicos).size());
        chips(medicos, "Clínica médica", true);
        assertEquals(asList("ANA BENITEZ", "CARLOS ROJAS"), nombres(medicos));
        chips(medicos, "TODOS", true);
        assertEquals(5, nombres(medicos).size());

        // Changes this doctor's connection state on the server, so that after the refresh the dot
        // turns green.
        servers.medicoConexion(2, 1);
        RecyclerView.Adapter antes = lista(medicos).getAdapter();
        // SwipeRefreshLayout keeps its listener in the private field mListener, reached by
        // reflection and called directly as a swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(medicos.findViewById(R.id.refresh))).onRefresh();
        // Waits up to 10 s for the screen to attach a new adapter instance, compared by identity
        // with the one before the refresh.
        for (int i = 0; i < 100 && lista(medicos).getAdapter() == antes; i++) {
            Host.idle(100);
        }
        assertEquals(R.drawable.ic_brightness_1_green_24dp, dibujo(tarjeta(medicos, "CARLOS ROJAS"), R.id.id_imagen_estado));
    }

    @Test
    public void doctorsListKeepsAllDoctorsAndOneTodosAfterSearchesAndRevisits() throws Exception {
        Activity home = entrar();
        Activity medicos = abrirDesdeHome(home, "Plantel médico", MedicosActivity.class);
        // Waits for the first load before searching, so the search runs on a full list.
        lista(medicos);
        buscar(medicos, "rojas");
        assertEquals(1, nombres(medicos).size());
        // Leaves after a search to check that the filtered result does not carry over to the next
        // visit through the static doctors list.
        medicos.onBackPressed();

        Activity otra = abrirDesdeHome(home, "Plantel médico", MedicosActivity.class);
        assertEquals(5, nombres(otra).size());
        assertEquals(1, chips(otra, "TODOS", false));
        assertEquals(6, ((RecyclerView) otra.findViewById(R.id.recycler_especialidades)).getAdapter().getItemCount());
        chips(otra, "TODOS", true);
        buscar(otra, "laura");
        assertEquals(1, nombres(otra).size());
        buscar(otra, "");
        assertEquals(5, nombres(otra).size());
        chips(otra, "Pediatría", true);
        assertEquals(asList("LAURA GIMENEZ"), nombres(otra));
    }

    private static boolean favoritoEnServidor(long idMedico, boolean esperado) throws Exception {
        // Polls the server up to 50 × 100 ms = 5 s, because the star's change reaches the server
        // in the background. It reads partner 1's doctors and returns true once the doctor with
        // this id has the expected flag.
        for (int i = 0; i < 50; i++) {
            Host.idle(100);
            for (Object o : (List<?>) new MedicoManager().getAllByPartner(1L).getDatos()) {
                MedicoDTO m = (MedicoDTO) o;
                if (m.getIdMedico() == idMedico && m.isFavorito() == esperado) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void doctorProfileShowsTheDoctorAndTheStarMarksTheFavourite() throws Exception {
        Activity medicos = abrirDesdeHome(entrar(), "Plantel médico", MedicosActivity.class);
        tarjeta(medicos, "LAURA GIMENEZ").performClick();
        Activity perfil = Host.follow(siguiente(MedicoPerfilActivity.class, 5000));
        Host.idle(300);
        assertEquals("LAURA GIMENEZ", texto(perfil, R.id.nombre));
        assertEquals("Pediatría", texto(perfil, R.id.especialidad));
        assertEquals("Pediatría general", texto(perfil, R.id.especialista));
        assertEquals("Pediatra, lactancia y controles de niño sano.", texto(perfil, R.id.about));
        assertEquals("Lunes a Sábado 09:00 - 17:00", texto(perfil, R.id.horario).trim());
        // No consultations are recorded yet for this doctor on a fresh server.
        assertEquals("0", texto(perfil, R.id.cantidadConsultas));
        assertNotNull(((ImageView) perfil.findViewById(R.id.imagen)).getDrawable());
        View root = perfil.getWindow().getDecorView();
        // The bordered star means the doctor is not a favourite yet.
        assertEquals(R.drawable.ic_star_border_yellow_24dp, dibujo(root, R.id.favorito));

        perfil.findViewById(R.id.favorito).performClick();
        assertEquals("Dra. LAURA GIMENEZ está entre tus favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_yellow_24dp, dibujo(root, R.id.favorito));
        // The test expects the server to hold this doctor under id 3.
        assertTrue(favoritoEnServidor(3, true));
        // A second click clears the favourite both on screen and on the server.
        perfil.findViewById(R.id.favorito).performClick();
        assertEquals(R.drawable.ic_star_border_yellow_24dp, dibujo(root, R.id.favorito));
        assertTrue(favoritoEnServidor(3, false));
    }

    @Test
    public void doctorsListThatCouldNotLoadTakesASearchAndItsClearing() throws Exception {
        Activity home = entrar();
        // Points the app at a loopback port where the request is expected to be refused, so
        // loading the doctors fails.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        Activity medicos = abrirDesdeHome(home, "Plantel médico", MedicosActivity.class);
        // Waits up to 10 s for the error toast from the failed load.
        for (int i = 0; i < 100 && !"Ocurrio un error".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.idle(100);
        }
        assertEquals("Ocurrio un error", ShadowToast.getTextOfLatestToast());
        buscar(medicos, "gimen");
        medicos.findViewById(R.id.clear_btn).performClick();
        Host.idle(200);
        // Searching and clearing on a list that never loaded leaves it without an adapter and
        // keeps this screen on top rather than finishing or crashing it.
        assertNull(((RecyclerView) medicos.findViewById(R.id.recycler)).getAdapter());
        assertSame(medicos, Host.top());
    }
}
