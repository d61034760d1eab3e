package py.com.solumed.drclick.models.seguridad;

/**
 * Aliado (sanatorio) through which a consultation can be made. Its image is
 * "/partner/" + codigo + "/" + icono.
 */
public class PartnerDTO {

    private Long idPartner;
    private String descripcion;
    private String direccion;
    private String ciudad;
    private String codigo;
    private String icono;

    public PartnerDTO() {
    }

    /**
     * Refers to a partner by id only; the other fields stay null.
     */
    public PartnerDTO(Long idPartner) {
        this.idPartner = idPartner;
    }

    public Long getIdPartner() {
        return idPartner;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getIcono() {
        return icono;
    }
}
