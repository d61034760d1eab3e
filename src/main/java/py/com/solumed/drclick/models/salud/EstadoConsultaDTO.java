/*
 * Holds a consultation state as an id, a description and a Boolean estado flag; ConsultaMedicaDTO
 * prints only its descripcion.
 */
package py.com.solumed.drclick.models.salud;

public class EstadoConsultaDTO {

  private Long idEstadoConsulta;
  private String descripcion;
  /**
   * Boxed, so besides true and false it may be null.
   */
  private Boolean estado;

  /**
   * Sets only the id and leaves descripcion and estado null, so a consulta holding such a state
   * prints its estadoConsulta as null.
   */
  public EstadoConsultaDTO(Long idEstadoConsulta) {

    this.idEstadoConsulta = idEstadoConsulta;

  }

  public EstadoConsultaDTO() {
  }

  public EstadoConsultaDTO(Long idEstadoConsulta, String descripcion, Boolean estado) {
    this.idEstadoConsulta = idEstadoConsulta;
    this.descripcion = descripcion;
    this.estado = estado;
  }

  public Long getIdEstadoConsulta() {
    return idEstadoConsulta;
  }

  public void setIdEstadoConsulta(Long idEstadoConsulta) {
    this.idEstadoConsulta = idEstadoConsulta;
  }

  public String getDescripcion() {
    return descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  public Boolean getEstado() {
    return estado;
  }

  public void setEstado(Boolean estado) {
    this.estado = estado;
  }

  @Override
  public String toString() {
    return "EstadoConsultaDTO{" +
        "idEstadoConsulta=" + idEstadoConsulta +
        ", descripcion='" + descripcion + '\'' +
        ", estado=" + estado +
        '}';
  }
}
