/*
 * Fetches doctors and posts ratings and favourites, all by one blocking pattern: each method
 * enqueues a Retrofit call, the callback puts one result in a one-slot queue, and the method
 * returns what take() yields. The two specialty lookups unwrap MedicoEspecialidadDTO entries into
 * plain MedicoDTO lists and report trouble as an empty list, while the other methods return a
 * Respuesta whose estado tells success from failure. No state is kept between calls; each method
 * builds its own Gson and connection. The calling thread blocks, so it must not be the one that
 * runs the callbacks.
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

import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.models.salud.MedicoEspecialidadDTO;
import py.com.solumed.drclick.models.salud.MedicoRatingDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicoManager {
    /**
     * Returns the doctors from the MedicoEspecialidadDTO entries for the given specialty and
     * filter. A status of 400 or more, a parse failure and a failed request all yield an empty
     * list, not an exception.
     */
    public List<MedicoDTO> getMedicosDisponibles(Long idEspecialidad, Long idFiltro)throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // One slot suffices because each callback adds once.
        BlockingQueue<List<MedicoDTO>> blockingQueue = new ArrayBlockingQueue<List<MedicoDTO>>(1);
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        Call<List<MedicoEspecialidadDTO>> call = conexionRest.getMedicosDisponiblesByEspecialidad(idEspecialidad,idFiltro);
        call.enqueue(new Callback<List<MedicoEspecialidadDTO>>() {
            @Override
            public void onResponse(Call<List<MedicoEspecialidadDTO>> call, Response<List<MedicoEspecialidadDTO>> respuesta2) {
                System.out.println("Code " + respuesta2.code());
                List<MedicoDTO> lista = new ArrayList<MedicoDTO>();
                // Only statuses below 400 are parsed; e.g. a 404 skips the try and queues the
                // empty list created above.
                if(respuesta2.code()<400){
                    try{
                        // The body is round-tripped through JSON into a new list; a null body
                        // reparses to null, the loop then throws, and the catch leaves the list
                        // empty.
                        String jsonElement = gson.toJson(respuesta2.body());
                        Type founderType = new TypeToken<List<MedicoEspecialidadDTO>>() {}.getType();
                        List<MedicoEspecialidadDTO> lista2 = gson.fromJson(jsonElement, founderType);
                        for (MedicoEspecialidadDTO m: lista2
                        ) {
                            // Each entry adds its doctor; if an entry throws partway through, the
                            // doctors added before it are still returned.
                            lista.add(m.getMedico());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                blockingQueue.add(lista);

            }

            @Override
            public void onFailure(Call<List<MedicoEspecialidadDTO>> call, Throwable t) {
                t.printStackTrace();
                blockingQueue.add(new ArrayList<MedicoDTO>());
            }
        });
        return blockingQueue.take();
    }
    /**
     * Same unwrapping as getMedicosDisponibles, but filtered by specialty alone.
     */
    public List<MedicoDTO> getMedicosByEspecialidad(Long idEspecialidad)throws Exception{
        BlockingQueue<List<MedicoDTO>> blockingQueue = new ArrayBlockingQueue<List<MedicoDTO>>(1);
        // No Gson is given to the adapter; parsing uses the Gson built inside the callback.
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(null);
        Call<List<MedicoEspecialidadDTO>> call = conexionRest.getMedicosByEspecialidad(idEspecialidad);
        call.enqueue(new Callback<List<MedicoEspecialidadDTO>>() {
            @Override
            public void onResponse(Call<List<MedicoEspecialidadDTO>> call, Response<List<MedicoEspecialidadDTO>> respuesta2) {
                List<MedicoDTO> lista = new ArrayList<MedicoDTO>();
                if(respuesta2.code()<400){
                    try{
                        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String jsonElement = gson.toJson(respuesta2.body());
                        Type founderType = new TypeToken<List<MedicoEspecialidadDTO>>() {}.getType();
                        List<MedicoEspecialidadDTO> lista2 = gson.fromJson(jsonElement, founderType);
                        for (MedicoEspecialidadDTO m: lista2
                        ) {
                            lista.add(m.getMedico());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                blockingQueue.add(lista);

            }

            @Override
            public void onFailure(Call<List<MedicoEspecialidadDTO>> call, Throwable t) {
                t.printStackTrace();
                blockingQueue.add(new ArrayList<MedicoDTO>());
            }
        });
        return blockingQueue.take();
    }


    /**
     * Posts a rating; the reply has no body, so only the status decides the outcome.
     */
    public Respuesta calificar(MedicoRatingDTO medicoRatingDTO)throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);

        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        Call<Void> callCaInsertar = conexionRest.calificar(medicoRatingDTO);

        callCaInsertar.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("calificar medico " + response.code());
                // E.g. a 409 gives estado "ERROR" with "Ha ocurrido un error", and any status
                // below 400 keeps "OK".
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");

                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A failed request gives "Error" with the same message as an HTTP error.
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();


    }

    /**
     * Sends the doctor id to the favourite endpoint; as in calificar, only the status decides the
     * result.
     */
    public Respuesta marcarFavorito(Long idMedico)throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);

        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        Call<Void> callCaInsertar = conexionRest.marcarMedicoFavorito(idMedico);

        callCaInsertar.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("calificar medico " + response.code());
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");

                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();


    }
    /**
     * Returns all doctors as a List<MedicoDTO> in datos.
     */
    public Respuesta getAll()throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        Call<List<MedicoDTO>> call = conexionRest.getAllMedicos();
        call.enqueue(new Callback<List<MedicoDTO>>() {
            @Override
            public void onResponse(Call<List<MedicoDTO>> call, Response<List<MedicoDTO>> response) {
                System.out.println("obteniendo todos los medicos " + response.code());
                Respuesta respuesta = new Respuesta("OK");
                System.out.println(response.body());
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else {
                    // A parse failure is only logged, so the Respuesta stays "OK" with no datos
                    // set.
                    try {
                        // This Gson shadows the outer one, which only builds the connection.
                        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String jsonElement = gson.toJson(response.body());
                        Type founderType = new TypeToken<List<MedicoDTO>>() {}.getType();
                        List<MedicoDTO> lista2 = gson.fromJson(jsonElement, founderType);
                        respuesta.setDatos(lista2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<List<MedicoDTO>> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);

            }
        });
        return blockingQueue.take();
    }
    /**
     * Same as getAll, but limited to the doctors of one partner id.
     */
    public Respuesta getAllByPartner(Long idPartner)throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        Call<List<MedicoDTO>> call = conexionRest.getAllMedicosByPartner(idPartner);
        call.enqueue(new Callback<List<MedicoDTO>>() {
            @Override
            public void onResponse(Call<List<MedicoDTO>> call, Response<List<MedicoDTO>> response) {
                System.out.println("obteniendo todos los medicos " + response.code());
                Respuesta respuesta = new Respuesta("OK");
                System.out.println(response.body());
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else {
                    try {
                        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String jsonElement = gson.toJson(response.body());
                        Type founderType = new TypeToken<List<MedicoDTO>>() {}.getType();
                        List<MedicoDTO> lista2 = gson.fromJson(jsonElement, founderType);
                        respuesta.setDatos(lista2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Queued on every path through onResponse, including after a caught parse failure.
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<List<MedicoDTO>> call, Throwable t) {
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
