/*
 * Carries one user's dashboard data in a single mutable bean: account data, counters, frequent
 * specialties, recent and waiting consultas, the user's doctors, schedules and a connection state.
 * It is filled either through the eleven-argument constructor or through the no-argument
 * constructor followed by setters. Nothing is computed here, so every value is whatever the caller
 * stored. Lists are kept by reference, so the caller that built a list and any code reading it
 * through a getter share the same list object.
 */
package py.com.solumed.drclick.models.commons;

import java.util.List;

import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.EstadoConexionDTO;
import py.com.solumed.drclick.models.salud.HorarioMedicoDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;

/**
 * Modelo de datos para el Dashboard de Usuario.
 * Centraliza información de Cuenta, Consultas y Estado de Conexión.
 */
public class DashboardDTO {

    // --- 1. Datos del Usuario / Cuenta ---
    private CuentaDTO cuenta;
    /**
     * Boxed Long, so an unset count stays null instead of 0; unboxing a null getter result into a
     * primitive long throws NullPointerException.
     */
    private Long consultasRealizadas;
    private Long miembrosActuales;
    private List<EspecialidadDTO> especialidadesFrecuentes;

    /**
     * ultimasConsultas and consultasEnEspera share the element type, so which list a
     * ConsultaMedicaDTO lands in is decided only by the caller that fills it.
     */
    private List<ConsultaMedicaDTO> ultimasConsultas;

    // Mis Médicos
    private List<MedicoDTO> misMedicos;

    // --- 2. Estado de Conexión / Médicos ---
    private Integer cantidadMedicosDisponibles;
    private EstadoConexionDTO estadoConexion;
    /**
     * A Double stored and printed exactly as given; no rounding or scaling happens here.
     */
    private Double total;

    private List<HorarioMedicoDTO> horarios;

    // --- 3. Flujo de Atención ---
    private List<ConsultaMedicaDTO> consultasEnEspera;

    /**
     * Leaves every field null, including the lists, so readers must check for null before
     * iterating or unboxing.
     */
    public DashboardDTO() {
    }

    /**
     * Arguments follow the field order, and several neighbours share a type (two Long counts, two
     * List<ConsultaMedicaDTO>), so swapped arguments still compile but land in the wrong field.
     * Lists are stored as the same references, not copied.
     */
    public DashboardDTO(CuentaDTO cuenta, Long consultasRealizadas, Long miembrosActuales,
                        List<EspecialidadDTO> especialidadesFrecuentes, List<ConsultaMedicaDTO> ultimasConsultas,
                        List<MedicoDTO> misMedicos, Integer cantidadMedicosDisponibles,
                        EstadoConexionDTO estadoConexion, Double total, List<HorarioMedicoDTO> horarios,
                        List<ConsultaMedicaDTO> consultasEnEspera) {
        this.cuenta = cuenta;
        this.consultasRealizadas = consultasRealizadas;
        this.miembrosActuales = miembrosActuales;
        this.especialidadesFrecuentes = especialidadesFrecuentes;
        this.ultimasConsultas = ultimasConsultas;
        this.misMedicos = misMedicos;
        this.cantidadMedicosDisponibles = cantidadMedicosDisponibles;
        this.estadoConexion = estadoConexion;
        this.total = total;
        this.horarios = horarios;
        this.consultasEnEspera = consultasEnEspera;
    }

    public CuentaDTO getCuenta() {
        return cuenta;
    }

    public void setCuenta(CuentaDTO cuenta) {
        this.cuenta = cuenta;
    }

    public Long getConsultasRealizadas() {
        return consultasRealizadas;
    }

    public void setConsultasRealizadas(Long consultasRealizadas) {
        this.consultasRealizadas = consultasRealizadas;
    }

    public Long getMiembrosActuales() {
        return miembrosActuales;
    }

    public void setMiembrosActuales(Long miembrosActuales) {
        this.miembrosActuales = miembrosActuales;
    }

    public List<EspecialidadDTO> getEspecialidadesFrecuentes() {
        return especialidadesFrecuentes;
    }

    public void setEspecialidadesFrecuentes(List<EspecialidadDTO> especialidadesFrecuentes) {
        this.especialidadesFrecuentes = especialidadesFrecuentes;
    }

    public List<ConsultaMedicaDTO> getUltimasConsultas() {
        return ultimasConsultas;
    }

    public void setUltimasConsultas(List<ConsultaMedicaDTO> ultimasConsultas) {
        this.ultimasConsultas = ultimasConsultas;
    }

    public List<MedicoDTO> getMisMedicos() {
        return misMedicos;
    }

    public void setMisMedicos(List<MedicoDTO> misMedicos) {
        this.misMedicos = misMedicos;
    }

    /**
     * Kept separately from misMedicos and horarios; nothing here ties this count to the size of
     * any list, so the two can disagree.
     */
    public Integer getCantidadMedicosDisponibles() {
        return cantidadMedicosDisponibles;
    }

    public void setCantidadMedicosDisponibles(Integer cantidadMedicosDisponibles) {
        this.cantidadMedicosDisponibles = cantidadMedicosDisponibles;
    }

    public EstadoConexionDTO getEstadoConexion() {
        return estadoConexion;
    }

    public void setEstadoConexion(EstadoConexionDTO estadoConexion) {
        this.estadoConexion = estadoConexion;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public List<HorarioMedicoDTO> getHorarios() {
        return horarios;
    }

    public void setHorarios(List<HorarioMedicoDTO> horarios) {
        this.horarios = horarios;
    }

    /**
     * Returns the stored list itself; adding or removing through it changes this DTO.
     */
    public List<ConsultaMedicaDTO> getConsultasEnEspera() {
        return consultasEnEspera;
    }

    public void setConsultasEnEspera(List<ConsultaMedicaDTO> consultasEnEspera) {
        this.consultasEnEspera = consultasEnEspera;
    }

    @Override
    public String toString() {
        // Each element of ultimasConsultas and consultasEnEspera is printed through
        // ConsultaMedicaDTO.toString. A null list prints as "null", and other null fields print as
        // "null" without failing.
        return "DashboardDTO{" +
                "cuenta=" + cuenta +
                ", consultasRealizadas=" + consultasRealizadas +
                ", miembrosActuales=" + miembrosActuales +
                ", especialidadesFrecuentes=" + especialidadesFrecuentes +
                ", ultimasConsultas=" + ultimasConsultas +
                ", misMedicos=" + misMedicos +
                ", cantidadMedicosDisponibles=" + cantidadMedicosDisponibles +
                ", estadoConexion=" + estadoConexion +
                ", total=" + total +
                ", horarios=" + horarios +
                ", consultasEnEspera=" + consultasEnEspera +
                '}';
    }
}
