/*
 * Pairs a connection-state id with its description in a serializable mutable bean, built empty or
 * with both values. toString wraps the description in quotes, so a null one prints as 'null'.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

public class EstadoConexionDTO implements Serializable {
    
  /**
   * Boxed, so null means the id was never assigned.
   */
  private Long idEstadoConexion;
  private String descripcion;

  public EstadoConexionDTO() {
  }

  public EstadoConexionDTO(Long idEstadoConexion, String descripcion) {
    this.idEstadoConexion = idEstadoConexion;
    this.descripcion = descripcion;
  }

  public Long getIdEstadoConexion() {
    return idEstadoConexion;
  }

  public void setIdEstadoConexion(Long idEstadoConexion) {
    this.idEstadoConexion = idEstadoConexion;
  }

  public String getDescripcion() {
    return descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  @Override
  public String toString() {
    return "EstadoConexionDTO{" +
        "idEstadoConexion=" + idEstadoConexion +
        ", descripcion='" + descripcion + '\'' +
        '}';
  }
    
}
