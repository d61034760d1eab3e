package py.com.solumed.drclick.pagopar.models;

/**
 * Forma de pago offered in the payment lists. The image is either a URL (urlImagen) or a drawable
 * resource id (imagen, 0 when there is none). touched marks the selected one.
 */
public class MetodoPagoPagopar {

    private int idFormaPago;
    private String formaPago;
    private String descripcion;
    private String urlImagen;
    private int imagen;
    private boolean touched;

    public MetodoPagoPagopar(int idFormaPago, String formaPago, String descripcion, String urlImagen) {
        this.idFormaPago = idFormaPago;
        this.formaPago = formaPago;
        this.descripcion = descripcion;
        this.urlImagen = urlImagen;
    }

    public MetodoPagoPagopar(int idFormaPago, String formaPago, String descripcion, int imagen) {
        this.idFormaPago = idFormaPago;
        this.formaPago = formaPago;
        this.descripcion = descripcion;
        this.imagen = imagen;
    }

    public int getIdFormaPago() {
        return idFormaPago;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public int getImagen() {
        return imagen;
    }

    public boolean getTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
