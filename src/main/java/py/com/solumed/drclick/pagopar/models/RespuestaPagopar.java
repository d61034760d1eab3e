/*
 * Mutable holder for a response made of a Boolean flag, a code string and an untyped result, each
 * read and set through its own accessor pair and printed by toString. Because the result is typed
 * Object, callers must cast it to the structure they expect.
 */
package py.com.solumed.drclick.pagopar.models;

public class RespuestaPagopar {

     /**
      * Boxed, so it can be null when the response did not set it.
      */
     private Boolean respuesta;
     private String respuesta_codigo;
     /**
      * Left untyped, so its runtime class depends on whatever filled it.
      */
     private Object resultado;

     public Boolean getRespuesta() {
          return respuesta;
     }

     public void setRespuesta(Boolean respuesta) {
          this.respuesta = respuesta;
     }

     public String getRespuesta_codigo() {
          return respuesta_codigo;
     }

     public void setRespuesta_codigo(String respuesta_codigo) {
          this.respuesta_codigo = respuesta_codigo;
     }

     public Object getResultado() {
          return resultado;
     }

     public void setResultado(Object resultado) {
          this.resultado = resultado;
     }

     @Override
     public String toString() {
          return "RespuestaPagopar{" +
                  "respuesta=" + respuesta +
                  ", respuesta_codigo='" + respuesta_codigo + '\'' +
                  ", resultado=" + resultado +
                  '}';
     }

}
