package py.com.solumed.drclick.models.salud;

import java.io.Serializable;

/**
 * Only named as a field type; the app reads none of its values.
 */
public class TipoConexionDTO implements Serializable {
}
