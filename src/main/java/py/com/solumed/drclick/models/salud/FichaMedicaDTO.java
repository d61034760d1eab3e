/*
 * Stores free-text fields for food intolerance, medication allergy and dependence, surgeries and
 * current treatment, linked to a UsuarioDTO and a PersonaDTO, with a Boolean estado, two
 * timestamps and a logging user name. It declares no constructor, so Java supplies a no-argument
 * one and every field starts null. Values arrive only through setters. It has no toString, so
 * printing it yields Object's class name and hash code.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;
import java.sql.Timestamp;

import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;

/**
 * Java serialization of an instance succeeds only if the UsuarioDTO and PersonaDTO it references,
 * when non-null, are themselves Serializable; otherwise writing it throws
 * NotSerializableException.
 */
public class FichaMedicaDTO implements Serializable {

  private Long idFichaMedica;
  private UsuarioDTO usuario;
  private PersonaDTO persona;
  /**
   * afp and app are kept as plain strings, and no format is checked here.
   */
  private String afp;
  private String app;
  private String intoleranciaAlimenticia;
  private String alergiaMedicamentos;
  private String dependenciaMedicamentos;
  private String intervencionesQuirurgicas;
  private String tratamientoActual;
  private Boolean estado;
  /**
   * java.sql.Timestamp is mutable, and the getters and setters pass the same instance, so changing
   * a returned timestamp changes this record.
   */
  private Timestamp fechaLog;
  private Timestamp fechaUltModificacion;
  /**
   * A plain String, not a UsuarioDTO, so it is not tied to the usuario field.
   */
  private String usuarioLog;

  public Long getIdFichaMedica() {

    return idFichaMedica;

  }

  public void setIdFichaMedica(Long idFichaMedica) {

    this.idFichaMedica = idFichaMedica;

  }

  public UsuarioDTO getUsuario() {

    return usuario;

  }

  public void setUsuario(UsuarioDTO usuario) {

    this.usuario = usuario;

  }

  public PersonaDTO getPersona() {

    return persona;

  }

  public void setPersona(PersonaDTO persona) {

    this.persona = persona;

  }

  public String getAfp() {

    return afp;

  }

  public void setAfp(String afp) {

    this.afp = afp;

  }

  public String getApp() {

    return app;

  }

  public void setApp(String app) {

    this.app = app;

  }

  public String getIntoleranciaAlimenticia() {

    return intoleranciaAlimenticia;

  }

  public void setIntoleranciaAlimenticia(
      String intoleranciaAlimenticia) {

    this.intoleranciaAlimenticia = intoleranciaAlimenticia;

  }

  public String getAlergiaMedicamentos() {

    return alergiaMedicamentos;

  }

  public void setAlergiaMedicamentos(
      String alergiaMedicamentos) {

    this.alergiaMedicamentos = alergiaMedicamentos;

  }

  public String getDependenciaMedicamentos() {

    return dependenciaMedicamentos;

  }

  public void setDependenciaMedicamentos(
      String dependenciaMedicamentos) {

    this.dependenciaMedicamentos = dependenciaMedicamentos;

  }

  public String getIntervencionesQuirurgicas() {

    return intervencionesQuirurgicas;

  }

  public void setIntervencionesQuirurgicas(
      String intervencionesQuirurgicas) {

    this.intervencionesQuirurgicas = intervencionesQuirurgicas;

  }

  public String getTratamientoActual() {

    return tratamientoActual;

  }

  public void setTratamientoActual(String tratamientoActual) {

    this.tratamientoActual = tratamientoActual;

  }

  public Boolean getEstado() {

    return estado;

  }

  public void setEstado(Boolean estado) {

    this.estado = estado;

  }

  public Timestamp getFechaLog() {

    return fechaLog;

  }

  public void setFechaLog(Timestamp fechaLog) {

    this.fechaLog = fechaLog;

  }

  public Timestamp getFechaUltModificacion() {

    return fechaUltModificacion;

  }

  public void setFechaUltModificacion(
      Timestamp fechaUltModificacion) {

    this.fechaUltModificacion = fechaUltModificacion;

  }

  public String getUsuarioLog() {

    return usuarioLog;

  }

  public void setUsuarioLog(String usuarioLog) {

    this.usuarioLog = usuarioLog;

  }

}
