package py.com.solumed.drclick.models.salud;

import java.util.List;

/**
 * Holds a back reference to its ConsultaMedicaDTO, whose historico field can point here again.
 */
public class HistoricoPacienteDTO {

  private Long idHistoricoPaciente;
  private ConsultaMedicaDTO consultaMedica;
  private List<HistoricoPacienteDetalleDTO> detalles;
  private List<HistoricoPacienteMultimediaDTO> multimedia;

  public HistoricoPacienteDTO() {
  }

  /**
   * The lists are stored as passed, without copying.
   */
  public HistoricoPacienteDTO(Long idHistoricoPaciente, ConsultaMedicaDTO consultaMedica, List<HistoricoPacienteDetalleDTO> detalles, List<HistoricoPacienteMultimediaDTO> multimedia) {
    this.idHistoricoPaciente = idHistoricoPaciente;
    this.consultaMedica = consultaMedica;
    this.detalles = detalles;
    this.multimedia = multimedia;
  }

  public Long getIdHistoricoPaciente() {
    return idHistoricoPaciente;
  }

  public void setIdHistoricoPaciente(Long idHistoricoPaciente) {
    this.idHistoricoPaciente = idHistoricoPaciente;
  }

  public ConsultaMedicaDTO getConsultaMedica() {
    return consultaMedica;
  }

  public void setConsultaMedica(ConsultaMedicaDTO consultaMedica) {
    this.consultaMedica = consultaMedica;
  }

  public List<HistoricoPacienteDetalleDTO> getDetalles() {
    return detalles;
  }

  public void setDetalles(List<HistoricoPacienteDetalleDTO> detalles) {
    this.detalles = detalles;
  }

  public List<HistoricoPacienteMultimediaDTO> getMultimedia() {
    return multimedia;
  }

  public void setMultimedia(List<HistoricoPacienteMultimediaDTO> multimedia) {
    this.multimedia = multimedia;
  }

  @Override
  public String toString() {
    // Prints consultaMedica in full, so it needs that consulta's cuenta, persona, medioConsulta
    // and estadoConsulta to be non-null. It recurses without end if that consulta's historico is
    // this object.
    return "HistoricoPacienteDTO{" +
        "idHistoricoPaciente=" + idHistoricoPaciente +
        ", consultaMedica=" + consultaMedica +
        ", detalles=" + detalles +
        ", multimedia=" + multimedia +
        '}';
  }
}
