/*
 * Fetches the partner list from the REST service and caches it in a static list that getByID
 * searches. getPartners starts an asynchronous call, and the calling thread waits on a one-slot
 * queue until the success or failure callback puts a Respuesta there. getByID reads only the
 * cache, so it finds nothing until a getPartners call has stored a successful response.
 */
package py.com.solumed.drclick.network.manager;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PartnerManager {
    /**
     * Shared by all instances and by getByID. Each successful getPartners replaces the whole list
     * rather than merging into it.
     */
    public static List<PartnerDTO> partners = new ArrayList<>();

    public PartnerManager() {}

    public Respuesta getPartners() throws Exception {

        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy")
                .create();

        // Capacity one is enough because each enqueued call ends in exactly one of onResponse or
        // onFailure, so exactly one result is added.
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints endpoints = (new RestApiAdapter()).establecerConexionRest(gson);
        System.out.println("Obteniendo listado de partners");
        endpoints.getPartners().enqueue(new Callback<List<PartnerDTO>>() {
            @Override
            public void onResponse(Call<List<PartnerDTO>> call, Response<List<PartnerDTO>> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("Partner response: " + response.code());
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                } else {
                    try {
                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        // Round-trips the body through JSON with the TypeToken so datos holds a
                        // List<PartnerDTO>. If this throws, the stack trace is printed and the
                        // result keeps the "OK" it was created with.
                        String jsonString = gson.toJson(response.body());
                        Type listType = new TypeToken<List<PartnerDTO>>() {
                        }.getType();
                        respuesta.setDatos(gson.fromJson(jsonString, listType));
                        partners = (List<PartnerDTO>) respuesta.getDatos();
                        System.out.println(jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<PartnerDTO>> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                // The failure status is "Error", cased differently from the "ERROR" set for HTTP
                // error codes.
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        // Waits here until a callback adds the result.
        return blockingQueue.take();
    }

    /**
     * Compares the intValue of both ids, so id 7L returns the cached partner whose idPartner is 7.
     * Returns null when no partner matches or the cache is empty.
     */
    public static PartnerDTO getByID(Long id) {
        // Streams need API 24 (N). Older devices use the loop instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return partners.stream().filter(p -> p.getIdPartner().intValue() == id.intValue()).findAny().orElse(null);
        } else {
            for (PartnerDTO p1 : partners) {
                if (p1.getIdPartner().intValue() == id.intValue())
                    return p1;
            }
        }
        return null;
    }
}
