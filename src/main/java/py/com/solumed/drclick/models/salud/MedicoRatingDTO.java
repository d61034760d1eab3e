/*
 * Records one rating of a doctor: the rating person, the doctor, the consultation, a numeric rate,
 * an observation, and log data made of a user string and a timestamp. It declares no constructors,
 * so only the implicit no-arg one exists and every field is filled through setters. It also keeps
 * Object's equals, hashCode and toString.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;
import java.sql.Timestamp;

import py.com.solumed.drclick.models.seguridad.PersonaDTO;

public class MedicoRatingDTO implements Serializable {

    private ConsultaMedicaDTO consultaMedica;
    /**
     * java.sql.Timestamp is mutable, and it is stored and returned as the same object. Changing it
     * through getFechaLog therefore changes this rating.
     */
    private Timestamp fechaLog;
    private Long idMedicoRating;
    private MedicoDTO medico;
    private String observacion;
    private PersonaDTO persona;
    /**
     * Double wrapper, so null is allowed, and no range is checked here.
     */
    private Double rate;
    private String usuarioLog;

    public Long getIdMedicoRating() {
        return idMedicoRating;
    }

    public void setIdMedicoRating(Long idMedicoRating) {
        this.idMedicoRating = idMedicoRating;
    }

    public MedicoDTO getMedico() {
        return medico;
    }

    public void setMedico(MedicoDTO medico) {
        this.medico = medico;
    }

    public PersonaDTO getPersona() {
        return persona;
    }

    public void setPersona(PersonaDTO persona) {
        this.persona = persona;
    }

    public ConsultaMedicaDTO getConsultaMedica() {
        return consultaMedica;
    }

    public void setConsultaMedica(ConsultaMedicaDTO consultaMedica) {
        this.consultaMedica = consultaMedica;
    }

    public String getUsuarioLog() {
        return usuarioLog;
    }

    public void setUsuarioLog(String usuarioLog) {
        this.usuarioLog = usuarioLog;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public Timestamp getFechaLog() {
        return fechaLog;
    }

    public void setFechaLog(Timestamp fechaLog) {
        this.fechaLog = fechaLog;
    }

}
