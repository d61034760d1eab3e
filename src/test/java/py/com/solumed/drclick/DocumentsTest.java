/*
 * Drives the app's document screens end to end against the test servers. Each test signs up a
 * patient with balance, books and pays a consultation through the network managers, and has the
 * served doctor attach prescriptions, files or finish it. It then opens a summary, prescriptions
 * or image screen and taps a tile. The shared verDescargarCompartir follows the PDF viewer that
 * the tap started, runs its download and share actions, and checks the stored file and the content
 * uri given to the chooser. The esperar helpers advance the main looper in 100 ms steps so
 * background downloads and image loads can end.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import py.com.solumed.drclick.activities.ConsultaActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.FullScreenImageActivity;
import py.com.solumed.drclick.activities.ImagenActivity;
import py.com.solumed.drclick.activities.PdfViewActivity;
import py.com.solumed.drclick.activities.RecetasActivity;
import py.com.solumed.drclick.adapters.ArchivosRecibidosAdapter;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.salud.MedioConsultaDTO;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.start.Host;
import py.com.solumed.drclick.utils.FileStorage;
import py.com.solumed.drclick.utils.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static py.com.solumed.drclick.AccountTest.abrir;

/** Prescriptions, the PDF viewer (download, share), invoices and images full screen. */
public class DocumentsTest extends AppTest {

    @Before
    public void preparar() {
        // Registers the image library's content provider so the library can obtain its context
        // when the viewers load images under Robolectric.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // FileProvider keeps the roots it read in a static cache, but each test has its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Registers the patient with a fixed password and phone, logs in and credits 200000 to the
     * account, so consultaAtendida can pay from the balance. Returns the logged-in home screen,
     * which some tests navigate from.
     */
    private Activity entrar(String email, String nrodoc) throws Exception {
        registrar(email, "clave123", nrodoc, "+595981333444", "Marta Rolón");
        Activity home = iniciarSesion(email, "clave123");
        servers.acreditar(email, 200000);
        return home;
    }

    /** Books a consultation with doctor 1 paid from the balance, as the stepper's calls do; the doctor takes it. */
    private long consultaAtendida() throws Exception {
        // Builds the request the booking stepper would send: doctor 1, specialty 1, the logged-in
        // person, partner 1 and the video-call medium with id 2.
        ConsultaMedicaDTO c = new ConsultaMedicaDTO();
        c.setMedico(new MedicoDTO(1L));
        EspecialidadDTO e = new EspecialidadDTO();
        e.setIdEspecialidad(1L);
        c.setEspecialidad(e);
        c.setPersona(CredentialValues.getLoginData().getUsuario().getPersona());
        c.setPartner(new PartnerDTO(1L));
        c.setMedioConsulta(new MedioConsultaDTO(2L, "Videollamada", 0, false));
        // The first call creates the consultation on the server. Its answer carries the stored DTO
        // with the new id, so c is replaced by it before payment data is added.
        Respuesta r = new ConsultaManager().iniciandoConsulta(c);
        // The server's error text is the assertion message, so a failed booking reports its reason
        // instead of only the state.
        assertEquals(r.getError(), "OK", r.getEstado());
        c = (ConsultaMedicaDTO) r.getDatos();
        // Payment method 99 with the paid flag set, sent through the pre-consultation check as the
        // stepper does after booking.
        c.setMetodoPago(new MetodoPagoDTO(99L));
        c.setPagado(true);
        r = new ConsultaManager().verificacionPreConsulta(c);
        assertEquals(r.getError(), "OK", r.getEstado());
        // The served doctor takes the consultation, so the prescriptions, files and finish calls
        // of the tests apply to an attended one.
        servers.medicoAtiende(c.getIdConsultaMedica());
        return c.getIdConsultaMedica();
    }

    /**
     * Reads the consultation back from the server, so tests compare against the attachment paths
     * and invoice URLs as stored after the doctor's actions.
     */
    private static ConsultaMedicaDTO consulta(long id) throws Exception {
        return (ConsultaMedicaDTO) new ConsultaManager().getConsultasById(id).getDatos();
    }

    /**
     * Keeps the text after the last slash; with no slash lastIndexOf gives -1, so the whole string
     * is returned. For example "a/b/receta.pdf" gives "receta.pdf".
     */
    private static String nombre(String ruta) {
        return ruta.substring(ruta.lastIndexOf("/") + 1);
    }

    /** Runs the looper with the clock moving (Picasso batches with a delay) until the condition holds (up to 40 s of app time). */
    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        // 400 rounds of 100 ms looper time make the 40 s bound. The 50 ms real sleep lets worker
        // threads progress between rounds. On timeout it simply returns, so every caller asserts
        // afterwards.
        for (int i = 0; i < 400 && !listo.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static RecyclerView esperarLista(RecyclerView rv) throws InterruptedException {
        // Returns once at least one row is laid out, so callers can use getChildAt(0). If none
        // ever appears it still returns, and that call then fails.
        esperar(() -> rv.getChildCount() > 0);
        return rv;
    }

    /** Waits for the image the viewer loads and checks it is the served one (the broken-image art is 96 px). */
    private static void esperarImagen(ImageView imagen, int ancho, int alto) throws InterruptedException {
        // Waits until the view holds a bitmap drawable; the size check then tells the served
        // picture apart from other art.
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap b = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
        // Compares width and height as one string such as "64x64", so a mismatch reports both
        // sizes at once.
        assertEquals(ancho + "x" + alto, b.getWidth() + "x" + b.getHeight());
    }

    /** Opens the PDF the tapped tile started (page count shown), downloads it to storage and shares its content uri. */
    private static void verDescargarCompartir(String nombre, String paginas) throws InterruptedException {
        // Other starts before it (the home screen's permission request) are passed over.
        Intent abrir = BookingTest.abierta(PdfViewActivity.class);
        // The short idle after following the intent lets the viewer render the page counter its
        // title shows.
        Activity pdf = Host.follow(abrir);
        Host.idle(300);
        // The title line is the file name, a space and the page counter, for example "x.pdf 1 /
        // 2".
        assertTrue(Host.visibleTexts(pdf).toString(), Host.visibleTexts(pdf).contains(nombre + " " + paginas));
        File guardado = FileStorage.getFile(nombre);
        // The file must be absent before the download, so the later length check proves that this
        // download wrote it.
        assertFalse(guardado.exists());
        // The download runs off the UI thread, under its spinner until it ends.
        pdf.findViewById(R.id.llDownloadWallpaper).performClick();
        // Checked right after the click: the dialog is already up while the download still runs.
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Descargando..."));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog closing marks the end of the download, after which the toast and file are
        // checked.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Archivo guardado en \"Almacenamiento interno/Documents\"", ShadowToast.getTextOfLatestToast());
        assertTrue(guardado.length() > 0);
        pdf.findViewById(R.id.fab).performClick();
        // Waits up to 3 s for each started intent after the share tap. A chooser carries no
        // component, while explicit screen starts do.
        Intent chooser = Host.nextStarted(3000);
        // The home screen's permission request (DexterActivity) may start first; it is passed over.
        while (chooser != null && chooser.getComponent() != null) chooser = Host.nextStarted(3000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content uri under the provider's external_files root and
        // Documents folder, so the receiver also needs the read grant checked next.
        assertEquals("content://py.com.solumed.drclick.provider/external_files/Documents/" + nombre, uri.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Full path from the account menu to the prescriptions list, a tile, and the PDF viewer with
     * its two actions.
     */
    @Test
    public void prescriptionOpensAsPdfThenDownloadsAndShares() throws Exception {
        Activity home = entrar("marta@correo.example", "3334445");
        long id = consultaAtendida();
        // One prescription of type 1 with diagnosis, prescription and indications texts; its PDF
        // is expected to show two pages.
        servers.medicoReceta(id, 1, "Gripe estacional", false, "Paracetamol 500 mg cada 8 horas", "Reposo e hidratación");
        servers.medicoFinaliza(id);
        // RecetasActivity.lista is static and would keep rows from earlier tests, so it is emptied
        // before the screen opens.
        RecetasActivity.lista.clear();
        Activity recetas = abrir(abrir(home, "Mi cuenta"), "Mis recetas");
        RecyclerView lista = esperarLista(recetas.findViewById(R.id.recycler));
        List<String> textos = Host.visibleTexts(recetas);
        assertTrue(textos.toString(), textos.contains("Mis Recetas") && textos.contains("Receta"));
        // Each consultation row holds its own grid of document tiles. The first tile's image is
        // the click target that starts the viewer.
        RecyclerView tiles = esperarLista(lista.getChildAt(0).findViewById(R.id.recycler));
        tiles.getChildAt(0).findViewById(R.id.image).performClick();
        // The expected name comes from the first historical detail's attachment path, read back
        // from the server.
        verDescargarCompartir(nombre(consulta(id).getHistorico().getDetalles().get(0).getAdjunto()), "1 / 2");
    }

    @Test
    public void prescriptionsKeepOnlyConsultationsWithDocumentsAndRefreshOnPull() throws Exception {
        entrar("ines@correo.example", "1112223");
        // A consultation finished without documents, which the list is expected to leave out.
        servers.medicoFinaliza(consultaAtendida());
        RecetasActivity.lista.clear();
        Activity recetas = Host.start(RecetasActivity.class, null);
        RecyclerView lista = recetas.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter() != null);
        // Zero rows: only consultations with documents are listed.
        assertEquals(0, lista.getAdapter().getItemCount());

        long id = consultaAtendida();
        // Two prescriptions of types 1 and 2, the first flagged true; the tiles are expected to
        // read "Receta controlada" and "Orden de estudios".
        servers.medicoReceta(id, 1, "Ansiedad", true, "Clonazepam 0,5 mg");
        servers.medicoReceta(id, 2, "Control", false, "Hemograma completo");
        servers.medicoFinaliza(id);
        // Invokes the swipe layout's refresh listener through its private field, as a pull gesture
        // would, so the list reloads.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(recetas.findViewById(R.id.refresh), "mListener").onRefresh();
        esperarLista(lista);
        // Still one row, as both documents belong to the same consultation.
        assertEquals(1, lista.getAdapter().getItemCount());
        RecyclerView tiles = esperarLista(lista.getChildAt(0).findViewById(R.id.recycler));
        // The tiles are laid out three per row.
        assertEquals(3, ((GridLayoutManager) tiles.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Receta controlada", "Orden de estudios"), Arrays.asList(
                ((TextView) tiles.getChildAt(0).findViewById(R.id.text)).getText().toString(),
                ((TextView) tiles.getChildAt(1).findViewById(R.id.text)).getText().toString()));
    }

    @Test
    public void invoiceFromTheSummaryOpensDownloadsAndShares() throws Exception {
        entrar("pedro@correo.example", "5556667");
        long id = consultaAtendida();
        servers.medicoFinaliza(id);
        // Set before the start so the summary screen has the consultation id to load.
        ConsultaStepperActivity.consulta = new ConsultaMedicaDTO(id);
        Activity resumen = Host.start(ConsultaActivity.class, new Intent().putExtra("no-rate", true));
        RecyclerView facturas = esperarLista(resumen.findViewById(R.id.card_facturas).findViewById(R.id.recycler));
        // The invoice number line shows that the invoice card has loaded.
        assertTrue(Host.visibleTexts(resumen).toString(), Host.visibleTexts(resumen).contains("Nro. 001-001-0000001"));
        facturas.getChildAt(0).findViewById(R.id.image).performClick();
        // Invoice PDFs are expected to have one page; the name comes from the invoice URL.
        verDescargarCompartir(nombre(consulta(id).getFactura().getUrl()), "1 / 1");
    }

    @Test
    public void receivedPdfFromTheSummaryOpensByUrlDownloadsAndShares() throws Exception {
        entrar("lucia@correo.example", "2223334");
        long id = consultaAtendida();
        // Sends a small PDF-like payload as a received file; the viewer is expected to show one
        // page for it.
        servers.medicoEnviaArchivo(id, "indicaciones.pdf", "%PDF-1.4 indicaciones /Type /Page".getBytes());
        servers.medicoFinaliza(id);
        ConsultaStepperActivity.consulta = new ConsultaMedicaDTO(id);
        Activity resumen = Host.start(ConsultaActivity.class, new Intent().putExtra("no-rate", true));
        // Here the whole row is the click target, unlike the invoice and prescription tiles, which
        // use their image.
        esperarLista(resumen.findViewById(R.id.card_adjuntos).findViewById(R.id.recycler)).getChildAt(0).performClick();
        verDescargarCompartir(nombre(consulta(id).getHistorico().getMultimedia().get(0).getAdjunto()), "1 / 1");
    }

    @Test
    public void fullScreenImageZoomsAndSavesUnderItsName() throws Exception {
        entrar("rosa@correo.example", "7778889");
        // Builds the full URL for a server image path; this viewer takes it as its url extra.
        Activity visor = Host.start(FullScreenImageActivity.class,
                new Intent().putExtra("url", Utilities.obtenerImagen("partner/central/logo.png", null)));
        ImageView imagen = visor.findViewById(R.id.imgFullscreen);
        // The served logo is 64 by 64 pixels.
        esperarImagen(imagen, 64, 64);
        // Matrix scaling is the mode in which the view's image transform controls drawing, as
        // zooming needs.
        assertEquals(ImageView.ScaleType.MATRIX, imagen.getScaleType());
        // The image is saved under the main storage folder in Download, keeping its own file name.
        File guardada = new File(FileStorage.getMainDirectory(), "Download/logo.png");
        // The length is checked right after the tap, so the save is expected to end before the tap
        // returns.
        Host.tap(visor.getWindow().getDecorView(), "Descargar");
        assertTrue(guardada.length() > 0);
    }

    @Test
    public void receivedImageShowsFullScreenAndSavesUnderItsName() throws Exception {
        entrar("hugo@correo.example", "8889990");
        long id = consultaAtendida();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 30 PNG written with ImageIO; the viewer check later expects that size.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        servers.medicoEnviaArchivo(id, "radiografia.png", png.toByteArray());
        String adjunto = consulta(id).getHistorico().getMultimedia().get(0).getAdjunto();
        // This viewer takes the attachment path and the multimedia path prefix, not a full URL as
        // FullScreenImageActivity does.
        Activity visor = Host.start(ImagenActivity.class, new Intent().putExtra("img", adjunto)
                .putExtra("path", ArchivosRecibidosAdapter.PATH_MULTIMEDIA));
        ImageView imagen = visor.findViewById(R.id.imgFullscreen);
        esperarImagen(imagen, 40, 30);
        assertEquals(ImageView.ScaleType.MATRIX, imagen.getScaleType());
        Host.tap(visor.getWindow().getDecorView(), "Descargar");
        // Saved under Download with the attachment's own file name.
        assertTrue(new File(FileStorage.getMainDirectory(), "Download/" + nombre(adjunto)).length() > 0);
    }
    /** The summary's documents download off the UI thread (the spinner shows meanwhile) and a failed one says so. */
    @Test
    public void summaryDocumentsDownloadWhileTheSpinnerShowsAndAFailureIsShown() throws Exception {
        entrar("olga@correo.example", "4445556");
        long id = consultaAtendida();
        servers.medicoReceta(id, 1, "Gripe estacional", false, "Paracetamol 500 mg cada 8 horas");
        servers.medicoFinaliza(id);
        ConsultaStepperActivity.consulta = new ConsultaMedicaDTO(id);
        Activity resumen = Host.start(ConsultaActivity.class, new Intent().putExtra("no-rate", true));
        RecyclerView facturas = esperarLista(resumen.findViewById(R.id.card_facturas).findViewById(R.id.recycler));
        RecyclerView recetas = esperarLista(resumen.findViewById(R.id.card_recetas).findViewById(R.id.recycler));

        // Points the app at a local address where no server answers, so the next invoice download
        // fails.
        System.setProperty("drclick.server", "http://127.0.0.1:1/");
        facturas.getChildAt(0).findViewById(R.id.image).performClick();
        // Waits for the failure toast because the download runs off the UI thread and ends later.
        esperar(() -> "No se pudo descargar el archivo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No se pudo descargar el archivo", ShadowToast.getTextOfLatestToast());
        // After a failure the spinner is closed too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restores the served URL, otherwise every later request of this test would fail as well.
        System.setProperty("drclick.server", servers.url());

        // The prescription tap shows the spinner at once; its viewer start is then consumed, so
        // the invoice's viewer is the one followed at the end.
        recetas.getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BookingTest.abierta(PdfViewActivity.class);
        // A second download after the failed one; the spinner shows again and
        // verDescargarCompartir then checks the invoice's viewer.
        facturas.getChildAt(0).findViewById(R.id.image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        verDescargarCompartir(nombre(consulta(id).getFactura().getUrl()), "1 / 1");
    }
}
