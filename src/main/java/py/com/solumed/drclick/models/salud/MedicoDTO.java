/*
 * Represents a doctor for transfer and Java serialization. It holds identity through idMedico and
 * a PersonaDTO, profile text, specialties, schedules, a consultation count, a connection record
 * and two primitive flags. It is a mutable bean with three constructors, for empty, id-only and
 * mostly filled instances, and its getters return the stored references unchanged. The two boolean
 * flags default to false, while every other field starts as null until set.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;
import java.util.List;

import py.com.solumed.drclick.models.seguridad.PersonaDTO;

/**
 * Java serialization writes every non-null field; the types it holds are Serializable too.
 */
public class MedicoDTO implements Serializable {

    private Long idMedico;

    private PersonaDTO persona;

    /**
     * Boolean wrapper, so unlike favorito and touched it can be null. Unboxing a null estado
     * throws NullPointerException.
     */
    private Boolean estado;

    private String img;

    private String informacion;

    private List<EspecialidadDTO> especialidades;

    /**
     * Primitive, so it is false by default and never null. Its getter follows the isX form used
     * for primitive booleans.
     */
    private boolean favorito;

    /**
     * Nested connection record. As a non-transient field of a Serializable class, it is serialized
     * along with this object unless it is null.
     */
    private MedicoConexionDTO medicoConexion;

    private String especialistaEn;

    private String tratamiento;

    private String numeroRegistro;

    private String sobreMi;

    /**
     * Primitive like favorito, and false until set. No constructor takes it, so only setTouched
     * changes it.
     */
    private boolean touched;

    private List<HorarioMedicoDTO> horarios;

    /**
     * Integer wrapper, so null is possible and is distinct from zero.
     */
    private Integer cantidadConsultas;

    public MedicoDTO() {
    }

    /**
     * Builds a reference that carries only the id. Every other field stays null and both booleans
     * stay false.
     */
    public MedicoDTO(Long idMedico) {
        this.idMedico = idMedico;
    }

    /**
     * Leaves especialistaEn, tratamiento, numeroRegistro, sobreMi, horarios and cantidadConsultas
     * null and touched false. Use the setters for those.
     */
    public MedicoDTO(Long idMedico, PersonaDTO persona, Boolean estado, String img, String informacion, List<EspecialidadDTO> especialidades, boolean favorito, MedicoConexionDTO medicoConexion) {
        this.idMedico = idMedico;
        this.persona = persona;
        this.estado = estado;
        this.img = img;
        this.informacion = informacion;
        this.especialidades = especialidades;
        this.favorito = favorito;
        this.medicoConexion = medicoConexion;
    }

    public Long getIdMedico() {
        return idMedico;
    }

    public void setIdMedico(Long idMedico) {
        this.idMedico = idMedico;
    }

    public PersonaDTO getPersona() {
        return persona;
    }

    public void setPersona(PersonaDTO persona) {
        this.persona = persona;
    }

    public Boolean getEstado() {
        return estado;
    }

    public void setEstado(Boolean estado) {
        this.estado = estado;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }

    public List<EspecialidadDTO> getEspecialidades() {
        return especialidades;
    }

    public void setEspecialidades(List<EspecialidadDTO> especialidades) {
        this.especialidades = especialidades;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public MedicoConexionDTO getMedicoConexion() {
        return medicoConexion;
    }

    public void setMedicoConexion(MedicoConexionDTO medicoConexion) {
        this.medicoConexion = medicoConexion;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    public String getEspecialistaEn() {
        return especialistaEn;
    }

    public void setEspecialistaEn(String especialistaEn) {
        this.especialistaEn = especialistaEn;
    }

    public String getTratamiento() {
        return tratamiento;
    }

    public void setTratamiento(String tratamiento) {
        this.tratamiento = tratamiento;
    }

    public String getNumeroRegistro() {
        return numeroRegistro;
    }

    public void setNumeroRegistro(String numeroRegistro) {
        this.numeroRegistro = numeroRegistro;
    }

    public String getSobreMi() {
        return sobreMi;
    }

    public void setSobreMi(String sobreMi) {
        this.sobreMi = sobreMi;
    }

    public List<HorarioMedicoDTO> getHorarios() {
        return horarios;
    }

    public void setHorarios(List<HorarioMedicoDTO> horarios) {
        this.horarios = horarios;
    }

    public Integer getCantidadConsultas() {
        return cantidadConsultas;
    }

    public void setCantidadConsultas(Integer cantidadConsultas) {
        this.cantidadConsultas = cantidadConsultas;
    }

    @Override
    public String toString() {
        // String fields are quoted and nested objects use their own toString. For example, new
        // MedicoDTO(7L) prints idMedico=7, persona=null, img='null' and so on, with favorito=false
        // and touched=false.
        return "MedicoDTO{" +
                "idMedico=" + idMedico +
                ", persona=" + persona +
                ", estado=" + estado +
                ", img='" + img + '\'' +
                ", informacion='" + informacion + '\'' +
                ", especialidades=" + especialidades +
                ", favorito=" + favorito +
                ", medicoConexion=" + medicoConexion +
                ", especialistaEn='" + especialistaEn + '\'' +
                ", tratamiento='" + tratamiento + '\'' +
                ", numeroRegistro='" + numeroRegistro + '\'' +
                ", sobreMi='" + sobreMi + '\'' +
                ", touched=" + touched +
                ", horarios=" + horarios +
                ", cantidadConsultas=" + cantidadConsultas +
                '}';
    }
}
