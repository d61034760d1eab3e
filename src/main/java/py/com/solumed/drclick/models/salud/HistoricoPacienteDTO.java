/*
 * Groups one history entry: an id, the ConsultaMedicaDTO it belongs to, and lists of detail and
 * multimedia items. It is filled by the four-argument constructor or by setters. Both lists are
 * held by reference, so changes made through getDetalles or getMultimedia reach this object.
 */
package py.com.solumed.drclick.models.salud;

import java.util.List;

public class HistoricoPacienteDTO {

  private Long idHistoricoPaciente;
  /**
   * Pointing this at a consulta whose historico is this object creates a two-way link. If toString
   * printed the whole consulta instead of its id, the two toString calls would recurse until
   * StackOverflowError.
   */
  private ConsultaMedicaDTO consultaMedica;
  private List<HistoricoPacienteDetalleDTO> detalles;
  private List<HistoricoPacienteMultimediaDTO> multimedia;

  public HistoricoPacienteDTO() {
  }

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
    // Prints only the id of consultaMedica, whose historico can point back here.
    return "HistoricoPacienteDTO{" +
        "idHistoricoPaciente=" + idHistoricoPaciente +
        ", consultaMedica=" + (consultaMedica == null ? null : consultaMedica.getIdConsultaMedica()) +
        ", detalles=" + detalles +
        ", multimedia=" + multimedia +
        '}';
  }
}
