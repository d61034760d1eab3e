package py.com.solumed.drclick.models.transaccion;

import java.io.Serializable;

import py.com.solumed.drclick.models.seguridad.PersonaDTO;

/**
 * Miembro (beneficiario) de una cuenta. Serializable because it is passed as the
 * "beneficiario" Intent extra. touched marks the member selected in a list.
 */
public class CuentaMiembroDTO implements Serializable {

    private Long idCuentaMiembros;
    private PersonaDTO persona;
    private String img;
    private boolean touched;

    public Long getIdCuentaMiembros() {
        return idCuentaMiembros;
    }

    public void setIdCuentaMiembros(Long idCuentaMiembros) {
        this.idCuentaMiembros = idCuentaMiembros;
    }

    public PersonaDTO getPersona() {
        return persona;
    }

    public void setPersona(PersonaDTO persona) {
        this.persona = persona;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
