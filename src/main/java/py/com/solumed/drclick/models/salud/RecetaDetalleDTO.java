package py.com.solumed.drclick.models.salud;

/**
 * Linea de una receta. controlado marks a controlled medicine; it is unboxed by its reader, so a
 * reply must carry it.
 */
public class RecetaDetalleDTO {

    private Boolean controlado;

    public Boolean getControlado() {
        return controlado;
    }
}
