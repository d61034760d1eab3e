package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

/**
 * Horario de atencion de un medico, shown as "diaDesde a diaHasta horaInicio - horaFin"
 * (for example "Lunes a Viernes 08:00 - 12:00"). diaHasta may be null for a single day.
 */
public class HorarioMedicoDTO implements Serializable {

    private String diaDesde;
    private String diaHasta;
    private String horaInicio;
    private String horaFin;

    public String getDiaDesde() {
        return diaDesde;
    }

    public String getDiaHasta() {
        return diaHasta;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public String getHoraFin() {
        return horaFin;
    }
}
