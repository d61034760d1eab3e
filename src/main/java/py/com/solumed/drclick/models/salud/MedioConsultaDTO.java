/*
 * Describes one way of holding a consultation as an id, a label, a drawable and a selection flag.
 * Instances are built either empty or with all four values. After that, only touched can change,
 * through setTouched. The class is Serializable, and toString prints all four fields.
 */
package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

/**
 * Medio de la consulta: 1 = Mensajeria, 2 = Videollamada. imagen is a drawable resource id and
 * touched marks the option selected in the list.
 */
public class MedioConsultaDTO implements Serializable {

    private Long idMedioConsulta;
    private String descripcion;
    private int imagen;
    private boolean touched;

    /**
     * Leaves every field at its default: idMedioConsulta and descripcion null, imagen 0 and
     * touched false.
     */
    public MedioConsultaDTO() {
    }

    public MedioConsultaDTO(Long idMedioConsulta, String descripcion, int imagen, boolean touched) {
        this.idMedioConsulta = idMedioConsulta;
        this.descripcion = descripcion;
        this.imagen = imagen;
        this.touched = touched;
    }

    public Long getIdMedioConsulta() {
        return idMedioConsulta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getImagen() {
        return imagen;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    @Override
    public String toString() {
        return "MedioConsultaDTO{" +
                "idMedioConsulta=" + idMedioConsulta +
                ", descripcion='" + descripcion + '\'' +
                ", imagen=" + imagen +
                ", touched=" + touched +
                '}';
    }
}
