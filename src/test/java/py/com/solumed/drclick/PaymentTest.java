/*
 * Tests online payment of a booked consultation, stored cards, balance top-up and a second payment
 * gateway's answers against the test servers that AppTest provides. Most tests start with usuario,
 * which registers and signs in one fixed user. They then book with consultar and elegir from
 * BookingTest and walk the payment dialogs through metodo. Cards are completed on the server side
 * with tarjeta or servers.tarjetaRegistrada, as the bank's page would complete them. pagina reads
 * the HTML loaded into a payment screen's WebView, to check which form script it calls and with
 * which process id.
 */
package py.com.solumed.drclick;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import py.com.solumed.drclick.activities.CargaSaldoActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.MediosPagoActivity;
import py.com.solumed.drclick.activities.SubHomeActivity;
import py.com.solumed.drclick.bancard.NewCardActivity;
import py.com.solumed.drclick.bancard.SingleBuyActivity;
import py.com.solumed.drclick.bancard.model.CardDTO;
import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.manager.BancardManager;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.DashboardManager;
import py.com.solumed.drclick.network.manager.LoginManager;
import py.com.solumed.drclick.network.manager.PagoparManager;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.pagopar.models.RespuestaPagopar;
import py.com.solumed.drclick.pagopar.models.TransaccionPagopar;
import py.com.solumed.drclick.pagopar.models.MetodoPagoPagopar;
import py.com.solumed.drclick.repo.MetodoPagoRepo;
import py.com.solumed.drclick.services.VerificarPagoConsultaService;
import py.com.solumed.drclick.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static py.com.solumed.drclick.BookingTest.abierta;
import static py.com.solumed.drclick.BookingTest.consultar;
import static py.com.solumed.drclick.BookingTest.dialogo;
import static py.com.solumed.drclick.BookingTest.elegir;
import static py.com.solumed.drclick.BookingTest.esperar;
import static py.com.solumed.drclick.BookingTest.esperarToast;
import static py.com.solumed.drclick.BookingTest.estado;
import static py.com.solumed.drclick.BookingTest.raiz;
import static py.com.solumed.drclick.BookingTest.textos;

/** Paying online, polling for the payment, stored cards, top up and Pagopar (issue 10); billing answers unpaid. */
public class PaymentTest extends AppTest {

    /**
     * Fixed account used only by the gateway test; it is separate from the account that usuario
     * registers.
     */
    private static final String LIA = "lia@correo.example";

    @Before
    public void picasso() {
        // This runs before every test; image loading in the payment screens needs this content
        // provider registered.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // On a device the WebView that NewCardActivity's layout builds lets CookieSyncManager be used.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pagoEnLineaConTarjetaSinRegistroQuedaSinPagar() throws Exception {
        // A balance of 0 means no credit is added, so the consultation can only be paid online.
        Activity s = consultar(usuario(0));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        // The stepper keeps the current booking in a static field, so the id is read right after
        // choosing the doctor.
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        metodo(s, "Tarjeta de crédito sin registro");
        Intent pago = abierta(SingleBuyActivity.class);
        String proceso = pago.getStringExtra("process_id");
        assertEquals("Checkout", pago.getStringExtra("tipo"));
        // The checkout form must be created with the same process id that the intent carries.
        assertTrue(pagina(Host.follow(pago)).contains("Bancard.Checkout.createForm ('iframecontainer', '" + proceso + "'"));

        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Earlier started services are skipped one by one until the payment-verification service
        // turns up.
        while (!servicio.getComponent().getClassName().equals(VerificarPagoConsultaService.class.getName())) {
            servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is run by hand: create, then one start command with flags 0 and start id 1.
        Robolectric.buildService(VerificarPagoConsultaService.class, servicio).create().startCommand(0, 1);
        // Five simulated seconds give the service time to poll the payment state and broadcast its
        // result.
        for (int i = 0; i < 5; i++) Host.idle(1000);
        List<Intent> avisos = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CONSULTA_PAGADA", avisos.get(avisos.size() - 1).getAction());
        // The default is true, so a broadcast without the extra also fails this check.
        assertFalse(avisos.get(avisos.size() - 1).getBooleanExtra("pagado", true));
        assertTrue(textos(raiz(s)).contains("Abonar en línea"));
        Host.tap(raiz(s), "Consultar");
        esperarToast("Favor, abone la consulta para continuar");
        // The booking state stays unpaid, with the four fields joined by '|' as BookingTest's
        // estado builds them.
        assertEquals("Iniciando|false|null|Eva Ruiz", estado(id));

        // Once a process has started for this booking, asking to pay the same way again is refused
        // with a dialog.
        metodo(s, "Tarjeta de crédito sin registro");
        dialogo("No se puede repetir esta accion");
    }

    @Test
    public void pagoConZimplePideDiezDigitos() throws Exception {
        Activity s = consultar(usuario(0));
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        metodo(s, "Zimple");
        MaterialDialog numero = (MaterialDialog) dialogo("Billetera zimple");
        // Seven digits are rejected; the next attempt with ten digits is accepted.
        numero.getInputEditText().setText("0981123");
        Host.tap(raiz(numero), "Aceptar");
        esperarToast("La longitud es invalida");
        numero.getInputEditText().setText("0981123456");
        Host.tap(raiz(numero), "Aceptar");
        Intent pago = abierta(SingleBuyActivity.class);
        assertEquals("Zimple", pago.getStringExtra("tipo"));
        Activity zimple = Host.follow(pago);
        // The wallet form is created with the intent's process id and loads the checkout script
        // named here.
        assertTrue(pagina(zimple).contains("Bancard.Zimple.createForm ('iframecontainer', '" + pago.getStringExtra("process_id") + "'"));
        assertTrue(pagina(zimple).contains("bancard-checkout-3.0.0.js"));
        // The wallet number is stored as the payment receipt while the consultation stays unpaid.
        ConsultaMedicaDTO c = (ConsultaMedicaDTO) new ConsultaManager().getConsultasById(id).getDatos();
        assertEquals("0981123456", c.getComprobantePago());
        assertFalse(c.getPagado());
    }

    @Test
    public void pagoConTarjetaGuardadaNoSeRegistra() throws Exception {
        Activity home = usuario(0);
        // The card is registered before booking, so the stored-card list already holds it.
        tarjeta("Visa", "credit", "1111");
        Activity s = consultar(home);
        elegir(s, "Clínica médica", "Dra. ANA BENITEZ");
        long id = ConsultaStepperActivity.consulta.getIdConsultaMedica();
        metodo(s, "Mis tarjetas - Débito o crédito");
        Activity medios = Host.follow(abierta(MediosPagoActivity.class));
        esperar(medios, "**** **** **** 1111");
        assertTrue(textos(raiz(medios)).contains("Seleccioná la tarjeta con la que querés pagar la consulta"));
        Host.tap(raiz(medios), "**** **** **** 1111");
        // Tapping the card ends with a not-paid dialog; accepting it closes the card screen and
        // leaves the state unchanged.
        Host.tap(raiz(dialogo("No se registro el pago")), medios.getString(R.string.aceptar));
        assertTrue(medios.isFinishing());
        assertEquals("Iniciando|false|null|Eva Ruiz", estado(id));
    }

    @Test
    public void tarjetasAgregarPredeterminarYBorrar() throws Exception {
        Activity home = usuario(0);
        Host.tap(raiz(home), "Pagos");
        Activity pagos = Host.follow(abierta(SubHomeActivity.class));
        Host.idle(300);
        Host.tap(raiz(pagos), "Mis tarjetas");
        // The test builds its own controller from the started intent, so it can pause and resume
        // the screen to make the list reload.
        ActivityController<MediosPagoActivity> c = Robolectric.buildActivity(MediosPagoActivity.class, abierta(MediosPagoActivity.class)).setup();
        Activity medios = c.get();
        for (String[] t : new String[][]{{"Visa", "credit", "1111"}, {"Mastercard", "debit", "2222"}}) {
            // The add button opens the card registration screen, which first shows a notice
            // dialog.
            medios.findViewById(R.id.fab).performClick();
            Intent registro = abierta(NewCardActivity.class);
            Activity nueva = Host.follow(registro);
            dialogo("Estimado usuario");
            assertTrue(pagina(nueva).contains("Bancard.Cards.createForm ('iframecontainer', '" + registro.getStringExtra("process_id") + "'"));
            // The server marks the card of this process id as registered, with the given brand,
            // type and last digits.
            servers.tarjetaRegistrada(registro.getStringExtra("process_id"), t[0], t[1], t[2]);
            Host.tap(raiz(nueva), "Finalizar");
            // A pause and resume reloads the list, after which the new card's masked number
            // appears.
            c.pause().resume();
            esperar(medios, "**** **** **** " + t[2]);
        }
        List<String> vistos = textos(raiz(medios));
        assertTrue(vistos.toString(), vistos.containsAll(java.util.Arrays.asList("Tarjeta de crédito", "Visa", "Tarjeta de débito", "Mastercard")));
        // Of the two cards, exactly one is shown as the default.
        assertEquals(1, vistos.stream().filter("Predeterminada"::equals).count());

        // Making row 1 the default must still leave exactly one default label on screen.
        opcion(medios, 1, R.id.predeterminado);
        Host.tap(raiz(dialogo("¿Marcar como predeteminada?")), "Aceptar");
        assertEquals(1, textos(raiz(medios)).stream().filter("Predeterminada"::equals).count());
        // Polls up to 50 × 100 ms until the server reports the second card as the default.
        for (int i = 0; i < 50 && !tarjetas().get(1).getPredeterminado(); i++) Host.idle(100);
        assertFalse(tarjetas().get(0).getPredeterminado());
        assertTrue(tarjetas().get(1).getPredeterminado());

        // Deleting row 0 closes the screen, and a fresh screen lists only the remaining card.
        opcion(medios, 0, R.id.eliminar);
        Host.tap(raiz(dialogo("¿Eliminar esta tarjeta?")), "Aceptar");
        esperarToast("¡Tarjeta eliminada!");
        assertTrue(medios.isFinishing());
        Activity otra = Host.start(MediosPagoActivity.class, null);
        esperar(otra, "**** **** **** 2222");
        assertFalse(textos(raiz(otra)).contains("**** **** **** 1111"));
        assertEquals(1, tarjetas().size());
    }

    @Test
    public void cargaDeSaldoMinimoTarjetaYRespuestaSinPagar() throws Exception {
        Activity home = usuario(0);
        home.findViewById(R.id.layout_saldo).performClick();
        ActivityController<CargaSaldoActivity> c = Robolectric.buildActivity(CargaSaldoActivity.class, abierta(CargaSaldoActivity.class)).setup();
        Activity carga = c.get();
        EditText monto = carga.findViewById(R.id.monto);
        carga.findViewById(R.id.button_continuar).performClick();
        // An empty amount is required; 50000 is below the 55.000 minimum; 60000 passes the amount
        // checks but fails for lack of a card.
        assertEquals("Campo requerido", String.valueOf(monto.getError()));
        monto.setText("50000");
        carga.findViewById(R.id.button_continuar).performClick();
        assertEquals("El monto minimo es de 55.000 Gs.", String.valueOf(monto.getError()));
        monto.setText("60000");
        carga.findViewById(R.id.button_continuar).performClick();
        esperarToast("No tiene medios de pago resgistrado");

        Host.tap(raiz(carga), "+ Agregar tarjeta");
        abierta(MediosPagoActivity.class);
        // The screen is stopped while the two cards are added, and restarting it reloads the list
        // with both.
        c.pause().stop();
        tarjeta("Visa", "credit", "1111");
        tarjeta("Mastercard", "debit", "2222");
        c.restart().start().resume();
        esperar(carga, "**** **** **** 1111");
        ((RecyclerView) carga.findViewById(R.id.recycler)).scrollToPosition(1);
        // Scrolling to position 1 lays out the second card so that it can be tapped.
        esperar(carga, "**** **** **** 2222");
        Host.tap(raiz(carga), "**** **** **** 2222");
        monto.setText("60000");
        // The amount field formats its input with a thousands separator.
        assertEquals("60.000", monto.getText().toString());
        carga.findViewById(R.id.button_continuar).performClick();
        Host.tap(raiz(dialogo("Monto: 60.000 Gs.")), "Aceptar");
        // The top-up answer is unpaid, so the balance stays at 0 both on screen and on the server.
        dialogo("No se realizó la transacción");
        assertTrue(textos(raiz(carga)).contains("0 Gs."));
        assertEquals(0.0, new DashboardManager().getUserDashboard().getCuenta().getSaldo(), 0.1);
    }

    @Test
    public void pagoparRespondeSinPagar() throws Exception {
        registrar(LIA, "clave123", "6660001", "+595981600001", "Lía Paz");
        // This test calls the managers directly, with no screen, after signing in through
        // LoginManager.
        new LoginManager().login(new UsuarioDTO(LIA, "clave123"));
        Respuesta pedido = new PagoparManager().nuevaTransaccion(new TransaccionPagopar());
        assertEquals("OK", pedido.getEstado());
        assertFalse(((RespuestaPagopar) pedido.getDatos()).getRespuesta());
        Respuesta consulta = new PagoparManager().getPedidoPagopar("a1b2c3");
        assertEquals("OK", consulta.getEstado());
        assertFalse(((RespuestaPagopar) consulta.getDatos()).getRespuesta());
        // Both the new order and the order lookup return status OK but report the order as not
        // paid.
        assertEquals("Pedido no pagado", ((RespuestaPagopar) consulta.getDatos()).getResultado());
    }

    /** The card options of the payment step and the cash catalog keep their own entries, whichever is asked first. */
    @Test
    public void mediosDePagoConTarjetaYEnEfectivoNoSeMezclan() {
        List<Integer> efectivo = new java.util.ArrayList<>(), tarjetas = new java.util.ArrayList<>();
        for (MetodoPagoPagopar m : MetodoPagoRepo.getMetodosPagoCargaPagopar()) efectivo.add(m.getIdFormaPago());
        for (MetodoPagoPagopar m : MetodoPagoRepo.getMetodosPagoBancard()) tarjetas.add(m.getIdFormaPago());
        // The expected ids must match exactly and in order, so an entry leaking from one list into
        // the other fails.
        assertEquals(java.util.Arrays.asList(2, 3, 4, 7, 10, 12, 15), efectivo);
        assertEquals(java.util.Arrays.asList(9, 17, 16), tarjetas);
    }

    // ---- helpers

    private Activity usuario(double saldo) throws Exception {
        // Every test here passes 0, so servers.acreditar is skipped and the user starts without
        // credit.
        registrar("eva@correo.example", "clave123", "5550001", "+595981500001", "Eva Ruiz");
        if (saldo > 0) servers.acreditar("eva@correo.example", saldo);
        return iniciarSesion("eva@correo.example", "clave123");
    }

    /** A card registered as the bank's page would complete it. */
    private void tarjeta(String marca, String tipo, String ultimos) throws Exception {
        // Starting a registration returns a process id, and the server then records the card under
        // it without the bank's page.
        RespuestaBancard r = (RespuestaBancard) new BancardManager().registrarTarjeta().getDatos();
        servers.tarjetaRegistrada(r.getProcess_id(), marca, tipo, ultimos);
    }

    private static List<CardDTO> tarjetas() throws Exception {
        // Cards come back in the order the server returns them; the tests index them as 0 and 1.
        return ((RespuestaBancard) new BancardManager().getTarjetasBancard().getDatos()).getCards();
    }

    private static void metodo(Activity s, String metodo) {
        // Confirms payment, picks the method by its text in the selection dialog, then presses
        // Seleccionar.
        Host.tap(raiz(s), "Abonar en línea");
        Host.tap(raiz(dialogo("¿Abonar consulta?")), "Si, abonar");
        MaterialDialog d = (MaterialDialog) dialogo("Seleccione el método");
        Host.tap(raiz(d), metodo);
        Host.tap(raiz(d), "Seleccionar");
    }

    private static void opcion(Activity medios, int fila, int item) {
        ((RecyclerView) medios.findViewById(R.id.recycler)).getChildAt(fila).findViewById(R.id.buttonOptions).performClick();
        // The latest popup is the one the row's options button just opened; its listener is called
        // directly with the item's id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The page the WebView shows: with loadData the HTML is a data: URL, where an unescaped '#' starts the fragment. */
    private static String pagina(Activity a) {
        ShadowWebView w = shadowOf((WebView) a.findViewById(R.id.main_webview));
        // When loadData was used, the text after the first '#' is dropped; otherwise the data from
        // loadDataWithBaseURL is returned whole.
        return w.getLastLoadData() != null ? w.getLastLoadData().data.split("#")[0] : w.getLastLoadDataWithBaseURL().data;
    }
}
