/*
 * Carries one detail entry of a patient history as a mutable bean: a link to its parent history, a
 * prescription type, free text, an attachment string, two flags and a list of prescription
 * details. Values go in through the constructor or setters and come back out of the getters
 * unchanged, with no checks and no copies. equals and hashCode are not overridden, so two
 * instances with the same id still compare unequal and are told apart only by identity.
 */
package py.com.solumed.drclick.models.salud;

import java.util.List;

public class HistoricoPacienteDetalleDTO {

    private Long idHistoricoPacienteDetalle;

    /**
     * Back-reference to the owning history. toString prints only its id, so the parent's own
     * toString is never called from here, and a null parent prints as null.
     */
    private HistoricoPacienteDTO historicoPaciente;

    private TipoPreescripcionMedicaDTO tipoPreescripcionMedica;

    private String descripcion;

    private String adjunto;

    /**
     * Boolean wrapper, so it holds true, false or null. A caller that unboxes it into a boolean
     * gets a NullPointerException when it is null.
     */
    private Boolean valido;

    /**
     * Stored as the caller's list itself, so later changes made through either reference show in
     * both.
     */
    private List<RecetaDetalleDTO> recetaDetalles;

    /**
     * Nullable wrapper like valido, with the same unboxing rule.
     */
    private Boolean controlado;

    public HistoricoPacienteDetalleDTO() {}

    /**
     * Sets every field except controlado, which stays null until setControlado is called.
     */
    public HistoricoPacienteDetalleDTO(Long idHistoricoPacienteDetalle, HistoricoPacienteDTO historicoPaciente, TipoPreescripcionMedicaDTO tipoPreescripcionMedica, String descripcion, String adjunto, Boolean valido, List<RecetaDetalleDTO> recetaDetalles) {
        this.idHistoricoPacienteDetalle = idHistoricoPacienteDetalle;
        this.historicoPaciente = historicoPaciente;
        this.tipoPreescripcionMedica = tipoPreescripcionMedica;
        this.descripcion = descripcion;
        this.adjunto = adjunto;
        this.valido = valido;
        this.recetaDetalles = recetaDetalles;
    }

    public Long getIdHistoricoPacienteDetalle() {
        return idHistoricoPacienteDetalle;
    }

    public void setIdHistoricoPacienteDetalle(Long idHistoricoPacienteDetalle) {
        this.idHistoricoPacienteDetalle = idHistoricoPacienteDetalle;
    }

    public HistoricoPacienteDTO getHistoricoPaciente() {
        return historicoPaciente;
    }

    public void setHistoricoPaciente(HistoricoPacienteDTO historicoPaciente) {
        this.historicoPaciente = historicoPaciente;
    }

    public TipoPreescripcionMedicaDTO getTipoPreescripcionMedica() {
        return tipoPreescripcionMedica;
    }

    public void setTipoPreescripcionMedica(TipoPreescripcionMedicaDTO tipoPreescripcionMedica) {
        this.tipoPreescripcionMedica = tipoPreescripcionMedica;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getAdjunto() {
        return adjunto;
    }

    public void setAdjunto(String adjunto) {
        this.adjunto = adjunto;
    }

    public Boolean getValido() {
        return valido;
    }

    public void setValido(Boolean valido) {
        this.valido = valido;
    }

    public List<RecetaDetalleDTO> getRecetaDetalles() {
        return recetaDetalles;
    }

    public void setRecetaDetalles(List<RecetaDetalleDTO> recetaDetalles) {
        this.recetaDetalles = recetaDetalles;
    }

    public Boolean getControlado() {
        return controlado;
    }

    public void setControlado(Boolean controlado) {
        this.controlado = controlado;
    }

    @Override
    public String toString() {
        // The prescription type and the receta details are printed through their own toString.
        // String fields are wrapped in single quotes, so a null descripcion prints as
        // descripcion='null'.
        return "HistoricoPacienteDetalleDTO{" +
                "idHistoricoPacienteDetalle=" + idHistoricoPacienteDetalle +
                ", historicoPaciente=" + (historicoPaciente == null ? null : historicoPaciente.getIdHistoricoPaciente()) +
                ", tipoPreescripcionMedica=" + tipoPreescripcionMedica +
                ", descripcion='" + descripcion + '\'' +
                ", adjunto='" + adjunto + '\'' +
                ", valido=" + valido +
                ", recetaDetalles=" + recetaDetalles +
                '}';
    }
}
