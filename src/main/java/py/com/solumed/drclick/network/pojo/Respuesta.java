package py.com.solumed.drclick.network.pojo;

/**
 * Result handed back by the managers: estado ("OK", "ERROR" or "Error"), an error text and the
 * data of the reply in datos.
 */
public class Respuesta<T> {

    private String estado;
    private String error;
    private T datos;

    public Respuesta() {
    }

    public Respuesta(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getDatos() {
        return datos;
    }

    public void setDatos(T datos) {
        this.datos = datos;
    }

    @Override
    public String toString() {
        return "Respuesta{" +
                "estado='" + estado + '\'' +
                ", error='" + error + '\'' +
                ", datos=" + datos +
                '}';
    }
}
