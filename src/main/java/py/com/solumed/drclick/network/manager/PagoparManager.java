/*
 * Talks to the payment service: one method posts a new transaction and parses the reply, the other
 * fetches an existing order by its id through Retrofit. Both wrap the outcome in a Respuesta with
 * estado "OK", "ERROR" or "Error" and put the parsed RespuestaPagopar in datos. The posting method
 * lifts the StrictMode thread policy of the calling thread so its blocking HTTP request may run
 * there.
 */
package py.com.solumed.drclick.network.manager;

import android.os.StrictMode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.pagopar.models.RespuestaPagopar;
import py.com.solumed.drclick.pagopar.models.TransaccionPagopar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * nuevaTransaccion sends its request synchronously on the calling thread.
 * getPedidoPagopar uses the queue-and-callback pattern.
 */
public class PagoparManager {

    /**
     * GENERAR PEDIDO PAGOPAR
     */
    public Respuesta nuevaTransaccion(TransaccionPagopar transaccionPagopar)throws Exception{
        // The service endpoint is passed through ConstantesRestApi.url before a URL is built from
        // it.
        String url = ConstantesRestApi.url("https://api.pagopar.com/api/comercios/1.1/iniciar-transaccion");
        // Base for the connect timeout below: 5 * 2000 = 10000 ms.
        int plazo = 5;
        Respuesta respuesta=new Respuesta();
        respuesta.setEstado("OK");
        URL urlObj;
        urlObj = new URL(url);

        // permitAll() replaces the calling thread's StrictMode policy, so network access on that
        // thread, the main thread included, is no longer flagged, and the change lasts beyond this
        // call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();

        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Only the connect timeout is set here; reading the reply has no limit set in this method.
        conn.setConnectTimeout(plazo * 2000);
        conn.setRequestProperty("Accept", "application/xml");
        conn.setRequestProperty("Content-Type", "application/xml");
        Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd' 'HH:mm:ss").create();

        // The transaction goes out as Gson JSON with dates as yyyy-MM-dd HH:mm:ss, the quoted
        // space being a literal.
        String jsonElement = gson.toJson(transaccionPagopar);
        System.out.println(jsonElement);
        try (OutputStream os = conn.getOutputStream()) {
            // Sent as UTF-8 bytes; try-with-resources closes the stream before the status is read.
            byte input[] = jsonElement.getBytes("utf-8");
            os.write(input, 0, input.length);
        }

        // getResponseCode() completes the request and blocks until the status arrives.
        int responseCode = conn.getResponseCode();
        String respuestaString= "";


        System.out.println("el response code es  " + responseCode);
        if (responseCode >= 400) {
            //mostrar el error

            BufferedInputStream responseError = new BufferedInputStream(conn.getErrorStream());
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; an empty stream has no token and the string stays empty.
            Scanner sError = new Scanner(responseError).useDelimiter("\\A");

            if (sError.hasNext()) {
                respuestaString = sError.next();
            } else {
                respuestaString = "";
            }
            // Any status of 400 or more gives this fixed message, whatever the error body held.
            respuesta.setEstado("ERROR");
            respuesta.setError("Usuario o Contraseña incorrecto");

        } else {
            BufferedInputStream response = new BufferedInputStream(conn.getInputStream());
            Scanner s = new Scanner(response).useDelimiter("\\A");

            if (s.hasNext()) {
                respuestaString = s.next();
            } else {
                respuestaString = "";
            }

            System.out.println(respuestaString);
            jsonElement = gson.toJson(respuestaString);

            // The raw body text is parsed straight into RespuestaPagopar with the same date format
            // used for the request.
            RespuestaPagopar pedidoPagopar = gson.fromJson(respuestaString, new TypeToken<RespuestaPagopar>() {}.getType());

            respuesta.setDatos(pedidoPagopar);


        }
        // Skipped if anything above throws; the exception then leaves through the throws clause.
        conn.disconnect();
        return respuesta;
    }


    /**
     * OBTENER PEDIDO PAGOPAR
     */
    public Respuesta getPedidoPagopar(String idPedidoPagopar)throws Exception{

        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        // No Gson is passed to the adapter; the callback parses with its own.
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(null);
        System.out.println("Obteniendo la informacion del pedido pagopar ..");
        Call<RespuestaPagopar> callpedido = conexionRest.getPedidoPagopar(idPedidoPagopar);
        callpedido.enqueue(new Callback<RespuestaPagopar>() {
            @Override
            public void onResponse(Call<RespuestaPagopar> call, Response<RespuestaPagopar> response) {
                Respuesta respuesta = new Respuesta("OK");
                if(response.code()>=400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");

                }else{

                    try{
                        Gson gson=new GsonBuilder().setDateFormat("yyyy-MM-dd' 'HH:mm:ss").create();

                        // The typed body is round-tripped through JSON with the payment date
                        // format; a failure is only logged, leaving estado "OK" with no datos.
                        RespuestaPagopar pedidoPagopar = gson.fromJson(gson.toJson(response.body()), new TypeToken<RespuestaPagopar>() {}.getType());

                        respuesta.setDatos(pedidoPagopar);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<RespuestaPagopar> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);

            }
        });
        return blockingQueue.take();
    }

}
