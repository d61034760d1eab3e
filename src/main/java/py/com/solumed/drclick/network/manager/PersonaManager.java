/*
 * Wraps the persona and medical-record (ficha) REST calls so that each one looks synchronous to
 * its caller. Every method builds a Gson with dd/MM/yyyy dates, obtains Endpoints from
 * RestApiAdapter and enqueues one Retrofit call. It then blocks on a one-slot queue until
 * onResponse or onFailure adds a Respuesta. Status 400 or above, and transport failure, both
 * produce an error Respuesta with the same message. Otherwise the body is copied into datos. The
 * methods share no state, so each call is independent.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.salud.FichaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonaManager {


    public PersonaManager() {
    }

    /**
     * Looks up a persona by document number and returns its PersonaDTO in datos on success.
     */
    public Respuesta getByNroDoc(String nroDoc) throws Exception {

        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy")
                .create();

        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        // This lookup alone uses establecerPublicConexionRest. The other methods here use
        // establecerConexionRest.
        Endpoints endpoints = (new RestApiAdapter()).establecerPublicConexionRest(gson);
        endpoints.getPersonaByNrodoc( nroDoc).enqueue(new Callback<PersonaDTO>() {
            @Override
            public void onResponse(Call<PersonaDTO> call, Response<PersonaDTO> response) {

                System.out.println("get persona "  + response.code());
                Respuesta respuesta = new Respuesta("OK");
                System.out.println(response.body());

                // Any code from 400 up counts as an error. Lower codes go on to copy the body.
                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                } else {
                   try {
                       Gson gson = new GsonBuilder()
                               .setDateFormat("dd/MM/yyyy")
                               .create();
                       // Serialises the body and parses it back as PersonaDTO, giving datos an
                       // object built by this Gson. If the body is null, toJson yields "null" and
                       // fromJson returns null.
                       String jsonString = gson.toJson(response.body());
                       Type listType = new TypeToken<PersonaDTO>(){}.getType();
                       respuesta.setDatos(gson.fromJson(jsonString, listType));
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                }
                // One callback runs per call, so this add never meets a full queue.
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<PersonaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                // The failure status is "Error", while HTTP errors above use "ERROR".
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        // Waits for the callback's result. An interrupt comes out as InterruptedException through
        // throws Exception.
        return blockingQueue.take();
    }

    /**
     * Fetches the ficha of the persona with this id and returns it as a FichaMedicaDTO in datos.
     */
    public Respuesta getFichaByPersona(Long idPersona) throws Exception {

        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy")
                .create();

        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints endpoints = (new RestApiAdapter()).establecerConexionRest(gson);
        // The id is passed to getFichaByPersona unchanged, so a null id goes to the endpoint as it
        // is.
        endpoints.getFichaByPersona( idPersona).enqueue(new Callback<FichaMedicaDTO>() {
            @Override
            public void onResponse(Call<FichaMedicaDTO> call, Response<FichaMedicaDTO> response) {

                System.out.println("get Ficha "  + response.code());
                Respuesta respuesta = new Respuesta("OK");
                System.out.println(response.body());

                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                } else {
                    try {
                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        String jsonString = gson.toJson(response.body());
                        // Same round-trip as in getByNroDoc, typed as FichaMedicaDTO.
                        Type listType = new TypeToken<FichaMedicaDTO>(){}.getType();
                        respuesta.setDatos(gson.fromJson(jsonString, listType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<FichaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                // The single add here is matched by the single take() below.
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();
    }

    /**
     * Sends the ficha to grabarficha and returns the FichaMedicaDTO from the response in datos.
     */
    public Respuesta grabarFicha(FichaMedicaDTO fichaMedicaDTO) throws Exception {
        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy")
                .create();

        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints endpoints = (new RestApiAdapter()).establecerConexionRest(gson);
        // The call is built before enqueue, so it is sent with the DTO as it stands at this point.
        Call<FichaMedicaDTO> call = endpoints.grabarficha(fichaMedicaDTO);

        call.enqueue(new Callback<FichaMedicaDTO>() {
            @Override
            public void onResponse(Call<FichaMedicaDTO> call, Response<FichaMedicaDTO> response) {

                Respuesta respuesta = new Respuesta("OK");
                // This log label is also used by grabarPersona, so the two methods' logs share it.
                System.out.println("finalizarConsulta " + response.code());

                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                } else {
                    try {

                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        String jsonString = gson.toJson(response.body());
                        Type listType = new TypeToken<FichaMedicaDTO>() {
                        }.getType();
                        // datos comes from the parsed response body, not from the fichaMedicaDTO
                        // argument.
                        respuesta.setDatos(gson.fromJson(jsonString, listType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<FichaMedicaDTO> call, Throwable t) {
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
     * Sends the persona to grabarPersona and returns the PersonaDTO from the response in datos.
     */
    public Respuesta grabarPersona(PersonaDTO paciente) throws Exception {
        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy")
                .create();

        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints endpoints = (new RestApiAdapter()).establecerConexionRest(gson);
        Call<PersonaDTO> call = endpoints.grabarPersona(paciente);

        call.enqueue(new Callback<PersonaDTO>() {
            @Override
            public void onResponse(Call<PersonaDTO> call, Response<PersonaDTO> response) {

                Respuesta respuesta = new Respuesta("OK");
                System.out.println("finalizarConsulta " + response.code());

                if (response.code() >= 400) {
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                } else {
                    try {

                        Gson gson = new GsonBuilder()
                                .setDateFormat("dd/MM/yyyy")
                                .create();
                        String jsonString = gson.toJson(response.body());
                        Type listType = new TypeToken<PersonaDTO>() {
                        }.getType();
                        // As in grabarFicha, datos is taken from the response body rather than
                        // from the paciente argument.
                        respuesta.setDatos(gson.fromJson(jsonString, listType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<PersonaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                // Failure is reported through the returned Respuesta, so callers must check estado
                // instead of catching an exception.
                blockingQueue.add(respuesta);
            }
        });
        // Blocks until one of the two callbacks above has added its result.
        return blockingQueue.take();
    }
}
