package py.com.solumed.drclick.models.mensajeria;

import java.sql.Date;

import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;

/**
 * Mensaje del chat de una consulta. fechaLog is a java.sql.Date because its readers assign it to
 * one; the chat reads it with the pattern "dd/MM/yyyy hh:mm a", the history with "dd/MM/yyyy".
 */
public class MensajeDTO {

    private Long idMensaje;
    private String mensaje;
    private UsuarioDTO remitente;
    private ConsultaMedicaDTO consultaMedica;
    private Date fechaLog;

    public Long getIdMensaje() {
        return idMensaje;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public UsuarioDTO getRemitente() {
        return remitente;
    }

    public void setRemitente(UsuarioDTO remitente) {
        this.remitente = remitente;
    }

    public ConsultaMedicaDTO getConsultaMedica() {
        return consultaMedica;
    }

    public void setConsultaMedica(ConsultaMedicaDTO consultaMedica) {
        this.consultaMedica = consultaMedica;
    }

    public Date getFechaLog() {
        return fechaLog;
    }
}
