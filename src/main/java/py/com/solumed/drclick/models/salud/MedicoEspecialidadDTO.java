package py.com.solumed.drclick.models.salud;

/**
 * One entry of the doctors-by-specialty lists; MedicoManager keeps only the doctor.
 */
public class MedicoEspecialidadDTO {

    private MedicoDTO medico;

    public MedicoDTO getMedico() {
        return medico;
    }
}
