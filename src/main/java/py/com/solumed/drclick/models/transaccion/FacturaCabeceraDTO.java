package py.com.solumed.drclick.models.transaccion;

/**
 * Cabecera de factura. Its number shows as establecimiento-puntoExpedicion-numeroFactura
 * ("001-001-0000042"); url is the document name of its PDF.
 */
public class FacturaCabeceraDTO {

    private Long idFacturaCabecera;
    private Integer establecimiento;
    private Integer puntoExpedicion;
    private Integer numeroFactura;
    private String url;

    public Long getIdFacturaCabecera() {
        return idFacturaCabecera;
    }

    public Integer getEstablecimiento() {
        return establecimiento;
    }

    public Integer getPuntoExpedicion() {
        return puntoExpedicion;
    }

    public Integer getNumeroFactura() {
        return numeroFactura;
    }

    public String getUrl() {
        return url;
    }
}
