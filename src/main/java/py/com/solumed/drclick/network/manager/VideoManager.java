/*
 * Fetches the video session for a consultation as a blocking call. It enqueues the request, waits
 * on a one-slot queue filled by the callback, and returns a Respuesta whose datos holds a
 * SessionOpentokDTO on success.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.video.SessionOpentokDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoManager {
    /**
     * Uses the non-public connection; the caller's thread waits in take() until either callback
     * queues the result.
     */
    public Respuesta getSessionId(Long consultaId) throws Exception {
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints endpoints = new RestApiAdapter().establecerConexionRest(null);
        Call<SessionOpentokDTO> call = endpoints.getSessionByConsulta(consultaId);
        call.enqueue(new Callback<SessionOpentokDTO>() {
            @Override
            public void onResponse(Call<SessionOpentokDTO> call, Response<SessionOpentokDTO> response) {
                System.out.println("getSessionId " + response.code());
                System.out.println("Body: " + response.body());
                Respuesta r = new Respuesta("OK");
                System.out.println(response.body());
                // Any status of 400 or more becomes "ERROR"; lower codes keep the "OK" set at
                // construction.
                if(response.code() >= 400){
                    r.setEstado("ERROR");
                    r.setError("Ha ocurrido un error");
                }else{
                    // Round-trips the body through JSON into a new SessionOpentokDTO; if this
                    // throws, the exception is only printed and the result stays "OK" with datos
                    // unset.
                    try {
                        Gson gson  = new GsonBuilder().setDateFormat("dd/MM/yyyy").disableHtmlEscaping().create();
                        String s = gson.toJson(response.body()) ;
                        Type type = new TypeToken<SessionOpentokDTO >(){}.getType();
                        System.out.println(s);
                        SessionOpentokDTO sesion  = gson.fromJson(s,type);
                        r.setDatos(sesion);
                    }catch (Exception e){e.printStackTrace();}
                }
                blockingQueue.add(r);
            }

            @Override
            public void onFailure(Call<SessionOpentokDTO> call, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }
        });

        return blockingQueue.take();
    }
}
