/*
 * Names a media type by id and description. HistoricoPacienteMultimediaDTO holds one to classify
 * each attachment.
 */
package py.com.solumed.drclick.models.salud;

public class TipoMultimediaDTO {

    private Long idTipoMultimedia;

    private String descripcion;

    public TipoMultimediaDTO() {}

    /**
     * Builds a reference that carries only the id, leaving descripcion null.
     */
    public TipoMultimediaDTO(Long idTipoMultimedia) {
        this.idTipoMultimedia = idTipoMultimedia;
    }

    public TipoMultimediaDTO(Long idTipoMultimedia, String descripcion) {
        this.idTipoMultimedia = idTipoMultimedia;
        this.descripcion = descripcion;
    }

    public Long getIdTipoMultimedia() {
        return idTipoMultimedia;
    }

    public void setIdTipoMultimedia(Long idTipoMultimedia) {
        this.idTipoMultimedia = idTipoMultimedia;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public String toString() {
        // An instance built with the id-only constructor prints e.g.
        // TipoMultimediaDTO{idTipoMultimedia=2, descripcion='null'}.
        return "TipoMultimediaDTO{" +
                "idTipoMultimedia=" + idTipoMultimedia +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
