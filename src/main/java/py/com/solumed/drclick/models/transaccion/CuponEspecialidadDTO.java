package py.com.solumed.drclick.models.transaccion;

import py.com.solumed.drclick.models.salud.EspecialidadDTO;

/**
 * A specialty a coupon is valid for.
 */
public class CuponEspecialidadDTO {

    private EspecialidadDTO especialidad;

    public EspecialidadDTO getEspecialidad() {
        return especialidad;
    }
}
