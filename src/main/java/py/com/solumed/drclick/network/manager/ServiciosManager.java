/*
 * Looks up the service for a specialty and partner id and returns it as a Respuesta. The method
 * enqueues a Retrofit call and blocks on a one-slot queue until a callback delivers the result.
 * Codes of 400 or more give estado "ERROR", transport failures give "Error", and a success stores
 * a ServicioDTO copy in datos.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.transaccion.ServicioDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiciosManager {

    /**
     * The method must run off the thread that delivers Retrofit callbacks, because take() below
     * waits for one of them. Both ids go to the endpoint unchanged.
     */
    public Respuesta getServicioByEspecialidad(Long idEspecialidad, Long idPartner)throws Exception{

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(null);
        System.out.println("Obteniendo precio del servicio ..");
        Call<ServicioDTO> call = endpoints.getServicioByEspecialidad(idEspecialidad, idPartner);

        call.enqueue(new Callback<ServicioDTO>() {
            @Override
            public void onResponse(Call<ServicioDTO> call, Response<ServicioDTO> response) {
                Respuesta respuesta = new Respuesta("OK");

                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        final Gson[] g = new Gson[1];

                        //Se crea el objeto format con sdf
                        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        // Serializing the body and parsing it back gives a fresh ServicioDTO; a
                        // null body ends as null datos, and a parse failure is only printed, so
                        // estado stays "OK" with no datos.
                        String jsonString = g[0].toJson(response.body());
                        Type listType = new TypeToken<ServicioDTO>(){}.getType();
                        ServicioDTO objCloud = g[0].fromJson(jsonString, listType);

                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ServicioDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        // Blocks until a callback adds its Respuesta; an interrupt ends the wait with
        // InterruptedException, which leaves through the throws clause.
        Respuesta datosretornados = (Respuesta) bq.take();

        return datosretornados;
    }
}
