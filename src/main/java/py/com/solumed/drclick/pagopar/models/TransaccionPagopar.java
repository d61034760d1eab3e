/*
 * Mutable payment transaction request holding the token, buyer, public key, total amount, order
 * type, payment deadline, merchant order id, summary and purchased items. The constructor fills
 * defaults for the token, key, order type, deadline and summary. The rest stays null until set
 * through the setters, which store the given objects as they are, including the items list.
 */
package py.com.solumed.drclick.pagopar.models;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

public class TransaccionPagopar {

     private String token;
     private CompradorPagopar comprador;
     private String public_key;
     /**
      * Boxed and null until setMonto_total is called.
      */
     private Integer monto_total;
     private String tipo_pedido;
     private Timestamp fecha_maxima_pago;
     /**
      * Boxed and null until setId_pedido_comercio is called.
      */
     private Integer id_pedido_comercio;
     private String descripcion_resumen;
     /**
      * The setter stores the caller's list reference, so later changes to that list show up here.
      */
     private List<CompraPagopar> compras_items;

     public TransaccionPagopar() {
          // Starts as an empty string rather than null.
          token = "";
          public_key = "YOUR_PAGOPAR_PUBLIC_KEY";
          tipo_pedido = "VENTA-COMERCIO";
          // The deadline is one hour after construction on the device clock; for example, an
          // object built at 14:20 gets 15:20. The value is fixed at that moment, so an object sent
          // long after it was built has less than an hour left.
          Calendar calendario = Calendar.getInstance();
          calendario.add(Calendar.HOUR, 1);
          this.fecha_maxima_pago = new Timestamp(calendario.getTimeInMillis());
          descripcion_resumen = "";
     }

     public String getToken() {
          return token;
     }

     public void setToken(String token) {
          this.token = token;
     }

     public CompradorPagopar getComprador() {
          return comprador;
     }

     public void setComprador(CompradorPagopar comprador) {
          this.comprador = comprador;
     }

     public String getPublic_key() {
          return public_key;
     }

     public void setPublic_key(String public_key) {
          this.public_key = public_key;
     }

     public Integer getMonto_total() {
          return monto_total;
     }

     public void setMonto_total(Integer monto_total) {
          this.monto_total = monto_total;
     }

     public String getTipo_pedido() {
          return tipo_pedido;
     }

     public void setTipo_pedido(String tipo_pedido) {
          this.tipo_pedido = tipo_pedido;
     }

     public Timestamp getFecha_maxima_pago() {
          return fecha_maxima_pago;
     }

     public void setFecha_maxima_pago(Timestamp fecha_maxima_pago) {
          this.fecha_maxima_pago = fecha_maxima_pago;
     }

     public Integer getId_pedido_comercio() {
          return id_pedido_comercio;
     }

     public void setId_pedido_comercio(Integer id_pedido_comercio) {
          this.id_pedido_comercio = id_pedido_comercio;
     }

     public String getDescripcion_resumen() {
          return descripcion_resumen;
     }

     public void setDescripcion_resumen(String descripcion_resumen) {
          this.descripcion_resumen = descripcion_resumen;
     }

     public List<CompraPagopar> getCompras_items() {
          return compras_items;
     }

     public void setCompras_items(List<CompraPagopar> compras_items) {
          this.compras_items = compras_items;
     }
}
