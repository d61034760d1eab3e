/*
 * Hands out three fixed catalogues of payment methods kept in static lists: two built with image
 * URLs and one built with drawable resource ids. Each getter fills its list only while it is empty
 * and then returns that same list object. The entries are therefore created on the first call, and
 * every later call gets the identical, mutable instance. A caller that clears a returned list
 * causes the next call to build the entries again.
 */
package py.com.solumed.drclick.repo;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.pagopar.models.MetodoPagoPagopar;

public class MetodoPagoRepo {

    /**
     * Shared across the process. getMetodosPagoLineaPagopar fills it lazily with two card
     * processors, ids 9 and 1.
     */
    private static List<MetodoPagoPagopar> metodosPagoLineaPagopar = new ArrayList<MetodoPagoPagopar>();
    /**
     * getMetodosPagoCargaPagopar fills it lazily with seven entries whose ids are not contiguous:
     * 2, 3, 4, 7, 10, 12, 15.
     */
    private static List<MetodoPagoPagopar> metodosPagoCargaPagopar = new ArrayList<MetodoPagoPagopar>();
    /**
     * getMetodosPagoBancard fills it lazily. Its id 9 entry has the same id as the first entry of
     * metodosPagoLineaPagopar, so the id alone does not say which list an entry came from.
     */
    private static List<MetodoPagoPagopar> metodosPagoBancard = new ArrayList<MetodoPagoPagopar>();


    public static List<MetodoPagoPagopar> getMetodosPagoLineaPagopar() {
        // The isEmpty check is the only guard against adding the entries twice; a non-empty list
        // is returned untouched.
        if (metodosPagoLineaPagopar.isEmpty()) {
            metodosPagoLineaPagopar.add(new MetodoPagoPagopar(9,
                    "Bancard",
                    "Tarjetas de crédito/débito (Acepta Visa, Mastercard, American Express, Discover, Diners Club y Credifielco.)",
                    "https://cdn.pagopar.com/assets/images/plugins/woocommerce/tarjetas-credito.png"));

            metodosPagoLineaPagopar.add(new MetodoPagoPagopar(1,
                    "Procard",
                    "Tarjetas de crédito/débito (Acepta Visa, Mastercard, Credicard y Unica)",
                    "https://cdn.pagopar.com/assets/images/plugins/woocommerce/tarjetas-credito.png"));
        }
        return metodosPagoLineaPagopar;
    }

    public static List<MetodoPagoPagopar> getMetodosPagoCargaPagopar() {
        // Callers receive the entries in insertion order: 2, 3, 4, 7, 10, 12, 15.
        if (metodosPagoCargaPagopar.isEmpty()) {
            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(2,
                    "Aquí pago",
                    "Acercándose a las bocas de pagos habilitadas luego de confirmar la transacción",
                    "https://cdn.pagopar.com/assets/images/pago-aquipago.png"));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(3,
                    "Pago Express",
                    "Acercándose a las bocas de pagos habilitadas luego de confirmar la transacció",
                    "https://cdn.pagopar.com/assets/images/pago-pagoexpress.png"));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(4,
                    "Practipago",
                    "Acercándose a las bocas de pagos habilitadas luego de confirmar la transacció",
                    "https://cdn.pagopar.com/assets/images/pago-practipago.png"));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(7,
                    "Cuenta Bancaria",
                    "",
                    ""));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(10,
                    "Tigo Money",
                    "Utilice sus fondos de Tigo Money",
                    "https://cdn.pagopar.com/assets/images/pago-tigo-money.png"));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(12,
                    "Billetera Personal",
                    "Utilice sus fondos de Billtera personal",
                    "https://cdn.pagopar.com/assets/images/pago-billetera-personal.png"));

            metodosPagoCargaPagopar.add(new MetodoPagoPagopar(15,
                    "Infonet Cobranzas",
                    "",
                    "https://cdn.pagopar.com/assets/images/pago-infonet.png"));
        }
        return metodosPagoCargaPagopar;
    }

    /**
     * Same fill-once rule, in a list of its own. These entries take a drawable resource id instead
     * of an image URL.
     */
    public static List<MetodoPagoPagopar> getMetodosPagoBancard() {

        if (metodosPagoBancard.isEmpty()) {

            // Uses the constructor overload that takes an int resource id; R.drawable.bancard is
            // shared by the first two entries.
            metodosPagoBancard.add(new MetodoPagoPagopar(9,
                    "Tarjeta de crédito sin registro ",
                    "Pago ocasional. Válido solo para tarjetas de Crédito.",
                    R.drawable.bancard));

            metodosPagoBancard.add(new MetodoPagoPagopar(17,
                    "Mis tarjetas - Débito o crédito",
                    "Utilice sus tarjetas o registre una nueva.",
                    R.drawable.bancard));

            metodosPagoBancard.add(new MetodoPagoPagopar(16,
                    "Zimple",
                    "Utilice billetera electrónica zimple",
                    R.drawable.zimple));
        }
        return metodosPagoBancard;
    }
}
