/*
 * Carries a person's document, name, contact, birth and family details between the server and the
 * app's forms. Every field has a plain getter, and every field except correo has a setter. The
 * birth date is held twice, as a java.sql.Date and as the typed text, and this class keeps no link
 * between the two. Numeric fields are boxed, so any of them can be null. toString covers only the
 * identity, contact, birth date and image fields.
 */
package py.com.solumed.drclick.models.seguridad;

import java.io.Serializable;
import java.sql.Date;

/**
 * Datos de una persona. Serializable because CuentaMiembroDTO, which holds one, travels as an
 * Intent extra.
 */
public class PersonaDTO implements Serializable {

    /**
     * Null means no id has been set or received for this person.
     */
    private Long idPersona;
    /**
     * Kept as text, so leading zeros and separators in the document number are preserved.
     */
    private String nrodoc;
    private String nombreapellido;
    private String correo;
    private String celular;
    /**
     * "M" or "F".
     */
    private String sexo;
    /**
     * Read and written as "dd/MM/yyyy" by the managers' Gson.
     */
    private Date fechaNacimiento;
    /**
     * The birth date as the text typed in the form ("dd/MM/yyyy").
     */
    private String fechaNacimiento2;
    private String img;
    private String profesion;
    private String ocupacion;
    private String ciudadResidencia;
    private String ciudadNacimiento;
    /**
     * An unanswered count stays null instead of reading as 0, so a reader that unboxes
     * cantidadHnos or nroHijo must check for null first.
     */
    private Integer cantidadHnos;
    private Integer nroHijo;
    private String estadoCivil;
    private String escolaridad;

    public Long getIdPersona() {
        return idPersona;
    }

    public void setIdPersona(Long idPersona) {
        this.idPersona = idPersona;
    }

    public String getNrodoc() {
        return nrodoc;
    }

    public void setNrodoc(String nrodoc) {
        this.nrodoc = nrodoc;
    }

    public String getNombreapellido() {
        return nombreapellido;
    }

    public void setNombreapellido(String nombreapellido) {
        this.nombreapellido = nombreapellido;
    }

    public String getCorreo() {
        return correo;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    /**
     * Independent of fechaNacimiento: setting either one leaves the other as it was, so a form
     * that fills only the text does not change the Date field.
     */
    public String getFechaNacimiento2() {
        return fechaNacimiento2;
    }

    public void setFechaNacimiento2(String fechaNacimiento2) {
        this.fechaNacimiento2 = fechaNacimiento2;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProfesion() {
        return profesion;
    }

    public void setProfesion(String profesion) {
        this.profesion = profesion;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public String getCiudadResidencia() {
        return ciudadResidencia;
    }

    public void setCiudadResidencia(String ciudadResidencia) {
        this.ciudadResidencia = ciudadResidencia;
    }

    public String getCiudadNacimiento() {
        return ciudadNacimiento;
    }

    public void setCiudadNacimiento(String ciudadNacimiento) {
        this.ciudadNacimiento = ciudadNacimiento;
    }

    public Integer getCantidadHnos() {
        return cantidadHnos;
    }

    public void setCantidadHnos(Integer cantidadHnos) {
        this.cantidadHnos = cantidadHnos;
    }

    public Integer getNroHijo() {
        return nroHijo;
    }

    public void setNroHijo(Integer nroHijo) {
        this.nroHijo = nroHijo;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public void setEstadoCivil(String estadoCivil) {
        this.estadoCivil = estadoCivil;
    }

    public String getEscolaridad() {
        return escolaridad;
    }

    public void setEscolaridad(String escolaridad) {
        this.escolaridad = escolaridad;
    }

    /**
     * Prints only the fields up to img; profesion through escolaridad are left out.
     * fechaNacimiento prints through java.sql.Date.toString, so a birth date of 5 March 1990 shows
     * as 1990-03-05, not 05/03/1990. Null fields print as null.
     */
    @Override
    public String toString() {
        return "PersonaDTO{" +
                "idPersona=" + idPersona +
                ", nrodoc='" + nrodoc + '\'' +
                ", nombreapellido='" + nombreapellido + '\'' +
                ", correo='" + correo + '\'' +
                ", celular='" + celular + '\'' +
                ", sexo='" + sexo + '\'' +
                ", fechaNacimiento=" + fechaNacimiento +
                ", fechaNacimiento2='" + fechaNacimiento2 + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
