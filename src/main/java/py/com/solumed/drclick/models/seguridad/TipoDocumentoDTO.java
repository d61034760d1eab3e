package py.com.solumed.drclick.models.seguridad;

/**
 * Tipo de documento de facturacion: 1 = cedula (CI), 2 = RUC.
 */
public class TipoDocumentoDTO {

    private Integer idTipoDocumento;

    public TipoDocumentoDTO() {
    }

    public TipoDocumentoDTO(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public Integer getIdTipoDocumento() {
        return idTipoDocumento;
    }
}
