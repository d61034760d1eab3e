package py.com.solumed.drclick.pagopar.models;

/**
 * Only named as a field type of TransaccionPagopar, whose sender nothing calls.
 */
public class CompraPagopar {
}
