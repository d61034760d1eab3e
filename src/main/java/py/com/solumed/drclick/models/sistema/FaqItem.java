/*
 * Holds one question and its answer, both fixed at construction and returned unchanged by the
 * getters; nulls are stored as given.
 */
package py.com.solumed.drclick.models.sistema;

/**
 * Pregunta frecuente con su respuesta.
 */
public class FaqItem {

    private String pregunta;
    private String respuesta;

    public FaqItem(String pregunta, String respuesta) {
        this.pregunta = pregunta;
        this.respuesta = respuesta;
    }

    public String getPregunta() {
        return pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }
}
