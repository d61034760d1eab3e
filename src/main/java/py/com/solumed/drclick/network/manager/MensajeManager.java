/*
 * Loads a consultation's messages over the public REST connection, blocking the caller on a
 * one-slot queue until the Retrofit callback supplies the list. Dates in the reply are read as
 * day, month, year and 12-hour time with an AM/PM marker.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MensajeManager {
    /**
     * Returns the messages of a consultation. A status of 400 or more, a parse failure and a
     * failed request all give an empty list.
     */
    public List<MensajeDTO> getMensajesByConsulta(Long idConsulta)throws Exception{
        // hh with a reads a 12-hour hour plus the AM/PM marker; a date sent without the marker
        // fails to parse, and the catch below then leaves the list empty.
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy hh:mm a").create();
        BlockingQueue<List<MensajeDTO>> blockingQueue = new ArrayBlockingQueue<List<MensajeDTO>>(1);

        // Uses the public connection, as getVersion does, not establecerConexionRest.
        Endpoints conexionRest = new RestApiAdapter().establecerPublicConexionRest(gson);
        System.out.println("Obteniendo mensajes..");
        Call<List<MensajeDTO>> call = conexionRest.getMensajesByConsulta(idConsulta);
        call.enqueue(new Callback<List<MensajeDTO>>() {
            @Override
            public void onResponse(Call<List<MensajeDTO>> call, Response<List<MensajeDTO>> response) {
                List<MensajeDTO> lista = new ArrayList<MensajeDTO>();
                System.out.println(response.code());
                if(response.code()<400){
                    try{
                        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy hh:mm a").create();
                        String jsonElement = gson.toJson(response.body());
                        Type founderType = new TypeToken<List<MensajeDTO>>() {}.getType();
                        // lista is replaced only once parsing finishes, so an exception leaves the
                        // empty list created above.
                        lista = gson.fromJson(jsonElement, founderType);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                blockingQueue.add(lista);

            }

            @Override
            public void onFailure(Call<List<MensajeDTO>> call, Throwable t) {
                t.printStackTrace();
                blockingQueue.add(new ArrayList<MensajeDTO>());
            }
        });
        return blockingQueue.take();
    }
}
