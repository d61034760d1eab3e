/*
 * Queries specialty lists over REST: all specialties, and those available or busy for a partner.
 * Each call blocks until the reply arrives. Each method makes its own Endpoints through
 * RestApiAdapter, enqueues a Retrofit call and waits on a one-slot queue that a single callback
 * fills with a Respuesta. For statuses below 400 the body is copied into datos through a Gson with
 * the dd/MM/yyyy pattern. A status of 400 and up gives estado ERROR, and a transport failure gives
 * Error.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EspecialidadManager {

    /**
     * Devuelve todos los tipos de especialiades que estan en el sistema
     * @return Respuesta con la lista de EspecialidadDTO
     * @throws Exception
     */
    public Respuesta getEspecialidades() throws Exception {

        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        // Unlike the two partner methods, no Gson goes to the connection. The date-patterned Gson
        // exists only inside onResponse, where it copies the body.
        Endpoints endpoints = restApiAdapter.establecerConexionRest(null);

        System.out.println("Obteniendo listado de especialidades");

        Call<List<EspecialidadDTO>> llamada = endpoints.getEspecialidades();
        llamada.enqueue(new Callback<List<EspecialidadDTO>>() {
            @Override
            public void onResponse(Call<List<EspecialidadDTO>> call, Response<List<EspecialidadDTO>> response) {
                // Estado starts as OK. If the copy below throws, it stays OK with no datos, so OK
                // alone does not guarantee a list.
                Respuesta _return = new Respuesta("OK");
                System.out.println("Code especialidad: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String jsonSerializado = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<EspecialidadDTO>>() {
                        }.getType();
                        // Serializing and reparsing yields a new List<EspecialidadDTO> with the
                        // same contents, built by the Gson above.
                        List<EspecialidadDTO> resp = gson.fromJson(jsonSerializado, listaDes);
                        _return.setDatos(resp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<EspecialidadDTO>> call, Throwable t) {
                // Transport failure: no datos, and estado is Error in mixed case, unlike the ERROR
                // set for HTTP statuses.
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        // Waits for the single Respuesta a callback queues, so the calling thread must not be the
        // one that runs the callbacks.
        return (Respuesta) waitBlock.take();

    }

    /**
     * Devuelve todos las especialiades con profesionales libres
     * @param idPartner
     * @return Respuesta con la lista de EspecialidadDTO
     * @throws Exception
     */
    public Respuesta getEspecialidadesDisponibles(Long idPartner) throws Exception {

        // The same Gson configures the connection and copies the body in onResponse, which the
        // anonymous callback can reach because this local is final.
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        final Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        System.out.println("Obteniendo listado de especialidades disponibles: " + idPartner);

        // idPartner goes to the endpoint unchanged, including null.
        Call<List<EspecialidadDTO>> llamada = endpoints.getEspecialidadesDisponibles(idPartner);
        llamada.enqueue(new Callback<List<EspecialidadDTO>>() {
            @Override
            public void onResponse(Call<List<EspecialidadDTO>> call, Response<List<EspecialidadDTO>> response) {
                // A status of 400 and up gives ERROR with no datos. A lower status gives OK with
                // the copied list, or OK without datos if the copy throws.
                Respuesta _return = new Respuesta("OK");
                System.out.println("Code especialidad: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        String jsonSerializado = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<EspecialidadDTO>>() {
                        }.getType();
                        List<EspecialidadDTO> resp = gson.fromJson(jsonSerializado, listaDes);
                        _return.setDatos(resp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<EspecialidadDTO>> call, Throwable t) {
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        return (Respuesta) waitBlock.take();

    }

    /**
     * Devuelve las especialiades ocupadas
     * @param idPartner
     * @return Respuesta con la lista de EspecialidadDTO
     * @throws Exception
     */
    public Respuesta getEspecialidadesOcupadas(Long idPartner) throws Exception {

        // Same setup as getEspecialidadesDisponibles, and idPartner is forwarded to the endpoint
        // unchanged, null included.
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        System.out.println("Obteniendo listado de especialidades ocupadas");

        Call<List<EspecialidadDTO>> llamada = endpoints.getEspecialidadesOcupadas(idPartner);
        System.out.println("paso");
        llamada.enqueue(new Callback<List<EspecialidadDTO>>() {
            @Override
            public void onResponse(Call<List<EspecialidadDTO>> call, Response<List<EspecialidadDTO>> response) {
                // Outcome rules match the other two methods: OK with the copied list, ERROR from
                // 400 up, Error on transport failure, and OK without datos when the copy throws.
                Respuesta _return = new Respuesta("OK");
                System.out.println("Code especialidad: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        String jsonSerializado = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<EspecialidadDTO>>() {
                        }.getType();
                        List<EspecialidadDTO> resp = gson.fromJson(jsonSerializado, listaDes);
                        _return.setDatos(resp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<EspecialidadDTO>> call, Throwable t) {
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        // Blocks until one of the callbacks has queued its Respuesta, then returns it unchanged.
        return (Respuesta) waitBlock.take();

    }
}
