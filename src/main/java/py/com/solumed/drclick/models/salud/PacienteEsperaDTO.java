package py.com.solumed.drclick.models.salud;

import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;

/**
 * Entrada de la lista de espera de una especialidad ocupada: who waits (usuario and persona), for
 * which especialidad, whether the entry is active (estado) and whether the patient was already
 * notified.
 */
public class PacienteEsperaDTO {

    private EspecialidadDTO especialidad;
    private UsuarioDTO usuario;
    private PersonaDTO persona;
    private Boolean estado;
    private Boolean notificado;

    public void setEspecialidad(EspecialidadDTO especialidad) {
        this.especialidad = especialidad;
    }

    public void setUsuario(UsuarioDTO usuario) {
        this.usuario = usuario;
    }

    public void setPersona(PersonaDTO persona) {
        this.persona = persona;
    }

    public void setEstado(Boolean estado) {
        this.estado = estado;
    }

    public void setNotificado(Boolean notificado) {
        this.notificado = notificado;
    }
}
