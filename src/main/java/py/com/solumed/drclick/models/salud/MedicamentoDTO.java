/*
 * Describes a medication for transfer between layers: code, name, therapeutic action, pathology, a
 * url, an active flag, its laboratory and its list of active ingredients. It is a plain mutable
 * bean. The nine-argument constructor sets every field at once, while the no-arg constructor plus
 * setters builds it step by step. Getters hand back the stored references, including the
 * principios list, without copying them.
 */
package py.com.solumed.drclick.models.salud;

import java.util.List;

public class MedicamentoDTO {

    private Long idMedicamento;

    private String codigo;

    private String medicamento;

    private String accionTerapeutica;

    private String patologia;

    private String url;

    /**
     * Boolean wrapper, so it may be null as well as true or false. Unboxing a null value throws
     * NullPointerException.
     */
    private Boolean activo;

    /**
     * Nested laboratory DTO. toString prints it through LaboratorioDTO's own toString.
     */
    private LaboratorioDTO laboratorio;

    /**
     * Stored as given, so edits to the caller's list show here too.
     */
    private List<PrincipioActivoDTO> principios;

    public MedicamentoDTO() {
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order.
     */
    public MedicamentoDTO(Long idMedicamento, String codigo, String medicamento, String accionTerapeutica, String patologia, String url, Boolean activo, LaboratorioDTO laboratorio, List<PrincipioActivoDTO> principios) {
        this.idMedicamento = idMedicamento;
        this.codigo = codigo;
        this.medicamento = medicamento;
        this.accionTerapeutica = accionTerapeutica;
        this.patologia = patologia;
        this.url = url;
        this.activo = activo;
        this.laboratorio = laboratorio;
        this.principios = principios;
    }

    public Long getIdMedicamento() {
        return idMedicamento;
    }

    public void setIdMedicamento(Long idMedicamento) {
        this.idMedicamento = idMedicamento;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMedicamento() {
        return medicamento;
    }

    public void setMedicamento(String medicamento) {
        this.medicamento = medicamento;
    }

    public String getAccionTerapeutica() {
        return accionTerapeutica;
    }

    public void setAccionTerapeutica(String accionTerapeutica) {
        this.accionTerapeutica = accionTerapeutica;
    }

    public String getPatologia() {
        return patologia;
    }

    public void setPatologia(String patologia) {
        this.patologia = patologia;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getActivo() {
        return activo;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

    public LaboratorioDTO getLaboratorio() {
        return laboratorio;
    }

    public void setLaboratorio(LaboratorioDTO laboratorio) {
        this.laboratorio = laboratorio;
    }

    public List<PrincipioActivoDTO> getPrincipios() {
        return principios;
    }

    public void setPrincipios(List<PrincipioActivoDTO> principios) {
        this.principios = principios;
    }

    @Override
    public String toString() {
        // Text fields are quoted, so a null url prints url='null'. activo prints bare, e.g.
        // activo=true or activo=null.
        return "MedicamentoDTO{" +
                "idMedicamento=" + idMedicamento +
                ", codigo='" + codigo + '\'' +
                ", medicamento='" + medicamento + '\'' +
                ", accionTerapeutica='" + accionTerapeutica + '\'' +
                ", patologia='" + patologia + '\'' +
                ", url='" + url + '\'' +
                ", activo=" + activo +
                ", laboratorio=" + laboratorio +
                ", principios=" + principios +
                '}';
    }
}
