package py.com.solumed.drclick.models.transaccion;

import java.util.List;

import py.com.solumed.drclick.models.seguridad.PartnerDTO;

/**
 * Cupon de consulta gratuita de un partner. A null especialidades list means the coupon is valid
 * for every specialty.
 */
public class CuponDTO {

    private String codigoCupon;
    private PartnerDTO partner;
    /**
     * Shown as received ("dd/MM/yyyy").
     */
    private String fechaVencimiento;
    private List<CuponEspecialidadDTO> especialidades;

    public String getCodigoCupon() {
        return codigoCupon;
    }

    public PartnerDTO getPartner() {
        return partner;
    }

    public String getFechaVencimiento() {
        return fechaVencimiento;
    }

    public List<CuponEspecialidadDTO> getEspecialidades() {
        return especialidades;
    }
}
