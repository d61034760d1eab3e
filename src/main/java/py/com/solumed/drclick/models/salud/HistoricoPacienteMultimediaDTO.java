/*
 * Carries one media attachment of a patient history as a mutable bean: the parent history, a media
 * type, the attachment string, the sender by name and by id, and the consulta it belongs to.
 * Values move in through the seven-argument constructor or setters and come out through getters
 * unchanged, and toString renders them as text. No equals or hashCode is defined, so instances
 * compare by identity.
 */
package py.com.solumed.drclick.models.salud;

public class HistoricoPacienteMultimediaDTO {

    private Long idHistoricoPacienteMultimedia;

    /**
     * Back-reference to the owning history. toString prints it only by its id.
     */
    private HistoricoPacienteDTO historicoPaciente;

    private TipoMultimediaDTO tipoMultimedia;

    private String adjunto;

    /**
     * The sender name and idRemitente are separate fields. Nothing here keeps them consistent, so
     * callers must set both.
     */
    private String remitente;

    private Long idRemitente;

    /**
     * A plain Long rather than a nested DTO, so it carries only the consulta's key.
     */
    private Long idConsulta;

    public HistoricoPacienteMultimediaDTO() {}

    /**
     * Sets all seven fields in declaration order. Any of them may be null.
     */
    public HistoricoPacienteMultimediaDTO(Long idHistoricoPacienteMultimedia, HistoricoPacienteDTO historicoPaciente, TipoMultimediaDTO tipoMultimedia, String adjunto, String remitente, Long idRemitente, Long idConsulta) {
        this.idHistoricoPacienteMultimedia = idHistoricoPacienteMultimedia;
        this.historicoPaciente = historicoPaciente;
        this.tipoMultimedia = tipoMultimedia;
        this.adjunto = adjunto;
        this.remitente = remitente;
        this.idRemitente = idRemitente;
        this.idConsulta = idConsulta;
    }

    public Long getIdHistoricoPacienteMultimedia() {
        return idHistoricoPacienteMultimedia;
    }

    public void setIdHistoricoPacienteMultimedia(Long idHistoricoPacienteMultimedia) {
        this.idHistoricoPacienteMultimedia = idHistoricoPacienteMultimedia;
    }

    public HistoricoPacienteDTO getHistoricoPaciente() {
        return historicoPaciente;
    }

    public void setHistoricoPaciente(HistoricoPacienteDTO historicoPaciente) {
        this.historicoPaciente = historicoPaciente;
    }

    public TipoMultimediaDTO getTipoMultimedia() {
        return tipoMultimedia;
    }

    public void setTipoMultimedia(TipoMultimediaDTO tipoMultimedia) {
        this.tipoMultimedia = tipoMultimedia;
    }

    public String getAdjunto() {
        return adjunto;
    }

    public void setAdjunto(String adjunto) {
        this.adjunto = adjunto;
    }

    public String getRemitente() {
        return remitente;
    }

    public void setRemitente(String remitente) {
        this.remitente = remitente;
    }

    public Long getIdRemitente() {
        return idRemitente;
    }

    public void setIdRemitente(Long idRemitente) {
        this.idRemitente = idRemitente;
    }

    public Long getIdConsulta() {
        return idConsulta;
    }

    public void setIdConsulta(Long idConsulta) {
        this.idConsulta = idConsulta;
    }

    @Override
    public String toString() {
        // A null parent prints as historicoPaciente=null. Otherwise only the parent's id is
        // printed, e.g. historicoPaciente=5.
        return "HistoricoPacienteMultimediaDTO{" +
                "idHistoricoPacienteMultimedia=" + idHistoricoPacienteMultimedia +
                ", historicoPaciente=" + (historicoPaciente == null ? null : historicoPaciente.getIdHistoricoPaciente()) +
                ", tipoMultimedia=" + tipoMultimedia +
                ", adjunto='" + adjunto + '\'' +
                ", remitente='" + remitente + '\'' +
                ", idRemitente=" + idRemitente +
                ", idConsulta=" + idConsulta +
                '}';
    }
}
