package py.com.solumed.drclick.models.transaccion;

/**
 * Movimiento de la cuenta: a debit (debe) or a credit (haber) in guaranies. fechaLog is shown as
 * received.
 */
public class MovimientoCuentaDTO {

    private String concepto;
    private Double debe;
    private Double haber;
    private String fechaLog;

    public String getConcepto() {
        return concepto;
    }

    public Double getDebe() {
        return debe;
    }

    public Double getHaber() {
        return haber;
    }

    public String getFechaLog() {
        return fechaLog;
    }
}
