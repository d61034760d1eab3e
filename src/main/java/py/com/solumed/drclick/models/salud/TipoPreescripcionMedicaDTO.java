/*
 * Names a prescription type by id and description. HistoricoPacienteDetalleDTO holds one per
 * detail entry, and its toString embeds this class's output.
 */
package py.com.solumed.drclick.models.salud;

public class TipoPreescripcionMedicaDTO {

    private Long idTipoPreescripcionMedica;

    private String descripcion;

    public TipoPreescripcionMedicaDTO() {}

    /**
     * Unlike TipoMultimediaDTO there is no id-only constructor. To build an id-only reference, use
     * the no-arg constructor plus setIdTipoPreescripcionMedica.
     */
    public TipoPreescripcionMedicaDTO(Long idTipoPreescripcionMedica, String descripcion) {
        this.idTipoPreescripcionMedica = idTipoPreescripcionMedica;
        this.descripcion = descripcion;
    }

    public Long getIdTipoPreescripcionMedica() {
        return idTipoPreescripcionMedica;
    }

    public void setIdTipoPreescripcionMedica(Long idTipoPreescripcionMedica) {
        this.idTipoPreescripcionMedica = idTipoPreescripcionMedica;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public String toString() {
        // An empty instance prints TipoPreescripcionMedicaDTO{idTipoPreescripcionMedica=null,
        // descripcion='null'}.
        return "TipoPreescripcionMedicaDTO{" +
                "idTipoPreescripcionMedica=" + idTipoPreescripcionMedica +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
