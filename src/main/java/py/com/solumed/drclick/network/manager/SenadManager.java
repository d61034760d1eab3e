/*
 * Sends consultation requests through the Endpoints interface built by RestApiAdapter and returns
 * each outcome as a Respuesta. Every method except subirImagen enqueues a Retrofit call, then
 * blocks on a one-slot ArrayBlockingQueue until onResponse or onFailure puts a Respuesta there, so
 * the asynchronous call looks synchronous to the caller. Because of that wait, these methods must
 * run on a thread other than the one that delivers the callbacks, or take() never returns. No
 * state is kept between calls, since each method builds its own adapter, Gson and queue.
 */
package py.com.solumed.drclick.network.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.models.salud.MedicoConexionDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SenadManager {

    /**
     * Asks the server to verify a consultation before it starts. The result has estado "OK" with a
     * ConsultaMedicaDTO copy in datos, or "ERROR" with a specific message for a 403 and a generic
     * one for any other code of 400 or more, or "Error" when the request itself fails.
     */
    public Respuesta verificacionPreConsulta(ConsultaMedicaDTO consultaMedicaDTO) throws Exception {

        // The one-element array gives the anonymous callback a fixed reference to the same Gson
        // instance that is also handed to the adapter.
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        // Capacity 1 is enough because Retrofit calls exactly one of onResponse or onFailure per
        // call, so only one add happens; a second add would throw IllegalStateException.
        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        System.out.println("Verificando la consulta... ");
        System.out.println(consultaMedicaDTO.toString());
        Call<ConsultaMedicaDTO> call = endpoints.verificarConsultaSenad(consultaMedicaDTO);
        // enqueue returns at once, and the request runs on OkHttp's background threads; its result
        // reaches this method only through the queue.
        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("SENAD >>>  PRE CONSULTA "+ response.code());
                // Any status from 400 up counts as a failure, so 404 and 500 both give the generic
                // message, while a 403 has it replaced by the more specific text set next.
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                    if(response.code() == 403){
                        respuesta.setError("Su medico no esta disponible en este momento");
                    }
                }else{
                    try{
                        // Serializing the body and parsing it back yields a fresh
                        // ConsultaMedicaDTO built with the dd/MM/yyyy format; a null body becomes
                        // the JSON "null", which parses to null, so datos stays null.
                        String jsonString = g[0].toJson(response.body());
                        Type listType =new TypeToken<ConsultaMedicaDTO>(){}.getType();
                        ConsultaMedicaDTO objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        // A parse failure is only printed; the Respuesta still reports "OK" but
                        // has no datos, so callers must check datos for null even on success.
                        ex.printStackTrace();
                    }
                }
                // Wakes the thread waiting in take() below; this must be the last step, or the
                // caller could read a Respuesta that is still being filled in.
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                // The no-arg constructor is used here, and estado is then set to "Error", which
                // differs in case from the "ERROR" used in onResponse, so a caller comparing
                // estado has to allow for both spellings.
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Favor, intentelo mas tarde");
                bq.add(respuesta);
            }
        });

        // take() blocks the calling thread until a callback adds; an interrupt ends the wait with
        // InterruptedException, which leaves through the throws clause. The queue is raw, so the
        // element is cast back to Respuesta.
        Respuesta datosretornados = (Respuesta) bq.take();
        return datosretornados;
    }

    /**
     * Fetches the doctors reported as available and returns them in datos as a List<MedicoDTO>,
     * converted from the List<MedicoConexionDTO> that the endpoint declares.
     */
    public Respuesta getMedicosDisponibles() throws Exception {

        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<List<MedicoConexionDTO>> call = endpoints.getMedicosDisponiblesSenad();
        call.enqueue(new Callback<List<MedicoConexionDTO>>() {
            @Override
            public void onResponse(Call<List<MedicoConexionDTO>> call, Response<List<MedicoConexionDTO>> response) {
                System.out.println("SENAD >>>  obteniendo todos los medicos disponibles" + response.code());
                Respuesta respuesta = new Respuesta("OK");

                // Printed before the status is checked; Retrofit gives a null body for any
                // unsuccessful code, so on an error this prints null.
                System.out.println(response.body());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        // Se remontan solo los atributos que son reconocidos
                        Gson g = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

                        // The JSON round trip performs the type change: a field present only in
                        // MedicoConexionDTO is written out but ignored when the text is read into
                        // MedicoDTO, and MedicoDTO fields with no matching name stay at their
                        // defaults.
                        String jsonString = g.toJson(response.body());
                        Type listType = new TypeToken<List<MedicoDTO>>(){}.getType();
                        List<MedicoDTO> objCloud = g.fromJson(jsonString, listType);

                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<MedicoConexionDTO>> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });
        // Same blocking hand-off as in the other methods: the caller waits here for the single
        // Respuesta the callback queues.
        return  (Respuesta) bq.take();
    }

    /**
     * Asks whether the consultation with this id is active. On success datos holds the Boolean
     * body as received; for a 204 or 205 reply Retrofit gives a null body, so datos can be null.
     */
    public Respuesta estaActivo(Long idConsulta) throws Exception {

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(null);
        Call<Boolean> call = endpoints.consultaActiva(idConsulta);
        call.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Respuesta respuesta = new Respuesta("OK");

                System.out.println(response.body());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        // The Boolean is stored directly, without the Gson copy used for object
                        // results.
                        respuesta.setDatos(response.body());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();
        return datosretornados;
    }

    /**
     * Finishes the given consultation and returns the server's ConsultaMedicaDTO in datos. The
     * adapter receives null here, and the dd/MM/yyyy Gson for the copy is created inside
     * onResponse instead.
     */
    public Respuesta finalizarConsulta(ConsultaMedicaDTO consulta) throws Exception {
        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(null);
        Call<ConsultaMedicaDTO> call = endpoints.finalizarConsulta(consulta);

        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("finalizarConsulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        final Gson[] g = new Gson[1];

                        //Se crea el objeto format con sdf
                        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        // The copy is made only on codes below 400; for those codes a failure to
                        // serialize or parse leaves estado "OK" with no datos.
                        String jsonString = g[0].toJson(response.body());
                        Type listType = new TypeToken<ConsultaMedicaDTO>(){}.getType();
                        ConsultaMedicaDTO objCloud = g[0].fromJson(jsonString, listType);

                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();

        return datosretornados;
    }

    /**
     * Sends the changed consultation and returns the server's version in datos; errors follow the
     * same 400-and-up and transport-failure rules as the other methods.
     */
    public Respuesta actualizarConsulta(ConsultaMedicaDTO consulta) throws Exception {
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<ConsultaMedicaDTO> call = endpoints.actualizarConsulta(consulta);

        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("actualizar consulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        // The same Gson that configured the adapter copies the body here, so dates
                        // in the result follow dd/MM/yyyy.
                        String jsonString = g[0].toJson(response.body());
                        Type listType =new TypeToken<ConsultaMedicaDTO>(){}.getType();
                        ConsultaMedicaDTO objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();

        return datosretornados;
    }

    /**
     * Starts a consultation and returns the server's ConsultaMedicaDTO in datos. Unlike the other
     * methods, a failed status passes the server's own error text to the caller.
     */
    public Respuesta iniciandoConsulta(ConsultaMedicaDTO dto) throws Exception {
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<ConsultaMedicaDTO> call = endpoints.iniciandoConsulta(dto);

        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("iniciando consulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    try{
                        // string() reads and consumes the error body, so it can be read only once;
                        // for example, a 400 whose body is a JSON error object yields that JSON
                        // text verbatim as the error. If errorBody() is null or reading fails, the
                        // catch falls back to the generic message.
                        respuesta.setError(response.errorBody().string());
                    }catch (Exception ex){
                        ex.printStackTrace();
                        respuesta.setError("Ha ocurrido un error");
                    }
                }else{
                    try{
                        String jsonString = g[0].toJson(response.body());
                        Type listType =new TypeToken<ConsultaMedicaDTO>(){}.getType();
                        ConsultaMedicaDTO objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();

        return datosretornados;
    }

    /**
     * Sends a new state id for a consultation. The response code is not checked, so any HTTP
     * reply, even a 500, gives estado "OK"; only a transport failure gives "Error".
     */
    public Respuesta actualizarEstadoConsulta(Long idConsulta, Long idEstado)throws Exception{

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(null);
        System.out.println("Cancelar la consulta");
        Call<Void> call = endpoints.actualizarEstadoConsulta(idConsulta, idEstado);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("cancelar consulta " + response.code());

                // Neither the body nor the code goes into the Respuesta, so callers cannot tell a
                // 200 from a 500 through this result.
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");

                bq.add(respuesta);
            }
        });

        Respuesta respuesta = (Respuesta) bq.take();

        return respuesta;
    }

    /**
     * Loads the consultation history for a person id and returns it in datos as a
     * List<ConsultaMedicaDTO>.
     */
    public Respuesta getConsultaByIdPersona(Long idPersona) throws Exception {
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<List<ConsultaMedicaDTO>> call = endpoints.getHistoricoPaciente(idPersona);

        call.enqueue(new Callback<List<ConsultaMedicaDTO>>() {
            @Override
            public void onResponse(Call<List<ConsultaMedicaDTO>> call, Response<List<ConsultaMedicaDTO>> response) {
                Respuesta respuesta = new Respuesta("OK");

                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        String jsonString = g[0].toJson(response.body());
                        // The TypeToken keeps the element type; parsing with a plain List.class
                        // would give Gson maps instead of ConsultaMedicaDTO objects.
                        Type listType = new TypeToken<List<ConsultaMedicaDTO>>(){}.getType();
                        List<ConsultaMedicaDTO> objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<ConsultaMedicaDTO>> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });
        return  (Respuesta) bq.take();
    }

    /**
     * Sends a consultation to the guardia endpoint and returns the server's ConsultaMedicaDTO in
     * datos, with the same error rules as the other single-object calls.
     */
    public Respuesta consultarGuardia(ConsultaMedicaDTO dto) throws Exception {

        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<ConsultaMedicaDTO> call = endpoints.consultarGuardia(dto);

        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");

                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        String jsonString = g[0].toJson(response.body());
                        Type listType = new TypeToken<ConsultaMedicaDTO>(){}.getType();
                        ConsultaMedicaDTO objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();
        return datosretornados;
    }

    /**
     * Loads the multimedia entries of a consultation and returns them in datos as a
     * List<HistoricoPacienteMultimediaDTO>.
     */
    public Respuesta getMultimedia(Long idConsulta) throws Exception {
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();

        final BlockingQueue bq = new ArrayBlockingQueue(1);

        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
        Call<List<HistoricoPacienteMultimediaDTO>> call = endpoints.getHistoricoPacienteMultimedia(idConsulta);
        System.out.println("Obteniendo multimedia de la consulta "+ idConsulta);
        call.enqueue(new Callback<List<HistoricoPacienteMultimediaDTO>>() {
            @Override
            public void onResponse(Call<List<HistoricoPacienteMultimediaDTO>> call, Response<List<HistoricoPacienteMultimediaDTO>> response) {
                Respuesta respuesta = new Respuesta("OK");

                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try{
                        String jsonString = g[0].toJson(response.body());
                        Type listType = new TypeToken<List<HistoricoPacienteMultimediaDTO>>(){}.getType();
                        // Logs the intermediate JSON between the two conversion steps, so the
                        // printed text is exactly what gets parsed.
                        System.out.println(jsonString);
                        List<HistoricoPacienteMultimediaDTO> objCloud = g[0].fromJson(jsonString, listType);
                        respuesta.setDatos(objCloud);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                bq.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<HistoricoPacienteMultimediaDTO>> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                bq.add(respuesta);
            }
        });

        Respuesta datosretornados = (Respuesta) bq.take();
        return datosretornados;
    }

    /**
     * Uploads the file at the given path as a multipart part for the consultation. It returns as
     * soon as the call is enqueued and does not wait for a reply, so the outcome reaches only the
     * log and never the caller.
     */
    public void subirImagen(String file, Long idConsulta, Context context) throws Exception {
        final Gson[] g = new Gson[1];

        //Se crea el objeto format con sdf
        g[0] = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // The try covers only building and enqueuing the request. Anything caught here is printed
        // rather than thrown, and errors raised later in the callbacks never reach this block.
        try{

            RestApiAdapter adapter = new RestApiAdapter();
            Endpoints endpoints =  adapter.establecerConexionRest(g[0]);
            System.out.println(file);
            File archivo = new File(file);

            System.out.println(archivo.getAbsolutePath());

            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), archivo);

            // The part is named "file" and carries the file's base name, so a path ending in
            // /fotos/a.jpg is sent as a.jpg.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", archivo.getName(), requestFile);

            System.out.println("Subiendo archivo....");

            Call<ResponseBody> call = endpoints.subirMultimedia(idConsulta, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Respuesta respuesta = new Respuesta();
                    // Only the code and body are printed; nothing built in this callback is handed
                    // on.
                    System.out.println("Codigo del upload: "+response.code());
                    if(response.code() >= 400){
                        respuesta.setEstado("ERROR");
                        respuesta.setError("Ha ocurrido un error");
                    }else{
                        System.out.println("body info: "+response.body());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Respuesta respuesta = new Respuesta();
                    respuesta.setEstado("Error");
                    respuesta.setError("Ha ocurrido un error");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
