package py.com.solumed.drclick.models.salud;

/**
 * Only named as a field type; the app reads none of its values.
 */
public class LaboratorioDTO {
}
