/*
 * Links a doctor to a connection type, a connection state, a schedule entry and a consultation
 * medium, as a mutable bean. It is built either empty and filled by setters, or in one step by the
 * six-argument constructor, and its values are read back through getters. Being Serializable, it
 * can be written with Java object serialization together with everything it references.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

/**
 * Serializable like MedicoDTO, which holds one in medicoConexion.
 */
public class MedicoConexionDTO implements Serializable {

    private Long idMedicoConexion;

    /**
     * When that MedicoDTO points back here, ObjectOutputStream writes each object once and refers
     * back to it afterwards, so serializing the pair does not loop.
     */
    private MedicoDTO medico;

    private TipoConexionDTO tipoConexion;

    private EstadoConexionDTO estadoConexion;

    /**
     * Non-transient, so Java serialization writes this field too. Any non-null field whose class
     * is not Serializable makes writeObject throw NotSerializableException.
     */
    private HorarioMedicoDTO horarioMedico;

    private MedioConsultaDTO medioConsulta;


    public MedicoConexionDTO() {
    }

    public MedicoConexionDTO(Long idMedicoConexion, MedicoDTO medico, TipoConexionDTO tipoConexion, EstadoConexionDTO estadoConexion, HorarioMedicoDTO horarioMedico, MedioConsultaDTO medioConsulta) {
        this.idMedicoConexion = idMedicoConexion;
        this.medico = medico;
        this.tipoConexion = tipoConexion;
        this.estadoConexion = estadoConexion;
        this.horarioMedico = horarioMedico;
        this.medioConsulta = medioConsulta;
    }

    public Long getIdMedicoConexion() {
        return idMedicoConexion;
    }

    public void setIdMedicoConexion(Long idMedicoConexion) {
        this.idMedicoConexion = idMedicoConexion;
    }

    public MedicoDTO getMedico() {
        return medico;
    }

    public void setMedico(MedicoDTO medico) {
        this.medico = medico;
    }

    public TipoConexionDTO getTipoConexion() {
        return tipoConexion;
    }

    public void setTipoConexion(TipoConexionDTO tipoConexion) {
        this.tipoConexion = tipoConexion;
    }

    public EstadoConexionDTO getEstadoConexion() {
        return estadoConexion;
    }

    public void setEstadoConexion(EstadoConexionDTO estadoConexion) {
        this.estadoConexion = estadoConexion;
    }

    public HorarioMedicoDTO getHorarioMedico() {
        return horarioMedico;
    }

    public void setHorarioMedico(HorarioMedicoDTO horarioMedico) {
        this.horarioMedico = horarioMedico;
    }

    public MedioConsultaDTO getMedioConsulta() {
        return medioConsulta;
    }

    public void setMedioConsulta(MedioConsultaDTO medioConsulta) {
        this.medioConsulta = medioConsulta;
    }

    @Override
    public String toString() {
        // Each nested DTO is printed through its own toString.
        return "MedicoConexionDTO{" +
                "idMedicoConexion=" + idMedicoConexion +
                ", medico=" + medico +
                ", tipoConexion=" + tipoConexion +
                ", estadoConexion=" + estadoConexion +
                ", horarioMedico=" + horarioMedico +
                ", medioConsulta=" + medioConsulta +
                '}';
    }
}
