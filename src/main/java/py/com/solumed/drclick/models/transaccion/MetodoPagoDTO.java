package py.com.solumed.drclick.models.transaccion;

/**
 * Metodo de pago de una consulta, known by id: 99 = saldo de la cuenta, 98 = cupon; lower ids are
 * the online payment methods.
 */
public class MetodoPagoDTO {

    private Long idMetodoPago;

    public MetodoPagoDTO() {
    }

    public MetodoPagoDTO(Long idMetodoPago) {
        this.idMetodoPago = idMetodoPago;
    }

    public Long getIdMetodoPago() {
        return idMetodoPago;
    }

    public void setIdMetodoPago(Long idMetodoPago) {
        this.idMetodoPago = idMetodoPago;
    }
}
