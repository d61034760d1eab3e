/*
 * Holds a user's account. Its id and number have getters only, while the balance and the billing
 * name, document number and document type can each be replaced through setters. Every field is an
 * object type, so any of them can be null.
 */
package py.com.solumed.drclick.models.transaccion;

import py.com.solumed.drclick.models.seguridad.TipoDocumentoDTO;

/**
 * Cuenta del usuario: number, balance in guaranies and the billing data (cliente*).
 */
public class CuentaDTO {

    private Long idCuenta;
    /**
     * Digits only; EstadoCuentaActivity parses it as an int.
     */
    private String nroCuenta;
    /**
     * Boxed Double: a missing balance is null, not 0, so a reader must check before unboxing it.
     */
    private Double saldo;
    private String clienteNombre;
    private String clienteNumeroDocumento;
    private TipoDocumentoDTO clienteTipoDocumento;

    public Long getIdCuenta() {
        return idCuenta;
    }

    public String getNroCuenta() {
        return nroCuenta;
    }

    public Double getSaldo() {
        return saldo;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    public String getClienteNombre() {
        return clienteNombre;
    }

    public void setClienteNombre(String clienteNombre) {
        this.clienteNombre = clienteNombre;
    }

    public String getClienteNumeroDocumento() {
        return clienteNumeroDocumento;
    }

    /**
     * Stored as given, with no format check; how the number is read depends on
     * clienteTipoDocumento.
     */
    public void setClienteNumeroDocumento(String clienteNumeroDocumento) {
        this.clienteNumeroDocumento = clienteNumeroDocumento;
    }

    public TipoDocumentoDTO getClienteTipoDocumento() {
        return clienteTipoDocumento;
    }

    public void setClienteTipoDocumento(TipoDocumentoDTO clienteTipoDocumento) {
        this.clienteTipoDocumento = clienteTipoDocumento;
    }
}
