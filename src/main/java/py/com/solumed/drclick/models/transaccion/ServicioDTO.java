package py.com.solumed.drclick.models.transaccion;

/**
 * Servicio cobrado por una consulta; precioUnitario becomes the consultation's price.
 */
public class ServicioDTO {

    private Double precioUnitario;

    public Double getPrecioUnitario() {
        return precioUnitario;
    }
}
