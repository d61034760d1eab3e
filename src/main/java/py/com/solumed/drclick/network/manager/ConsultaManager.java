/*
 * Each public method wraps one REST call about medical consultations so that it looks synchronous.
 * The method builds a Retrofit call through RestApiAdapter and enqueues it, then blocks on a
 * one-slot queue until onResponse or onFailure puts a Respuesta there. A Respuesta starts as "OK"
 * and, where the body is read, carries the decoded body as datos. It is set to "ERROR" for HTTP
 * codes of 400 and above, and to "Error" when the call fails. subirImagen alone returns at once
 * and reports its outcome only to the log.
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
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields: every call creates its own adapter, Gson and queue, so concurrent calls from
 * different threads share no state.
 */
public class ConsultaManager {

    /**
     * Takes no argument, so which consultations come back is decided by the getConsultaByCuenta
     * endpoint, and datos holds a List of ConsultaMedicaDTO.
     */
    public Respuesta getConsultasByCuenta() throws Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // One slot is enough because Retrofit runs exactly one of onResponse or onFailure once per
        // enqueued call; a second add on a full ArrayBlockingQueue would throw
        // IllegalStateException instead of blocking.
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<List<ConsultaMedicaDTO>> getConsultasByCuenta =
                new RestApiAdapter().establecerConexionRest(gson).getConsultaByCuenta();
        getConsultasByCuenta.enqueue(new Callback<List<ConsultaMedicaDTO>>() {
            @Override
            public void onResponse(Call<List<ConsultaMedicaDTO>> call, Response<List<ConsultaMedicaDTO>> response) {
                System.out.println("getConsultasByCuenta "+response.code());
                Respuesta respuesta = new Respuesta("OK");
                System.out.println(response.body());
                // Any code from 400 up, such as 404 or 500, gives estado "ERROR" with a fixed
                // message and leaves datos unset; codes below 400 are read as success.
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        // Serializes the already converted body and parses it back into a new list
                        // of the declared type using the dd/MM/yyyy pattern. If the DTO has Date
                        // fields, any time of day is dropped by the round trip and comes back as
                        // midnight of the same day. A null body becomes the JSON text "null" and
                        // parses back to null, so datos is null while estado stays "OK".
                        List<ConsultaMedicaDTO> consultasPendientes = gson.fromJson(gson.toJson(response.body()), new TypeToken<List<ConsultaMedicaDTO>>() {
                        }.getType());
                        respuesta.setDatos(consultasPendientes);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The add sits outside the try so that it runs even after a parsing exception is
                // caught; if it were skipped, take() below would wait forever.
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<ConsultaMedicaDTO>> call, Throwable t) {
                // Built with the no-argument constructor and set to "Error", which differs in case
                // from the "ERROR" used for HTTP error codes, so callers comparing estado must
                // expect both spellings.
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        // Blocks the calling thread until a callback adds its Respuesta. The callbacks must
        // therefore be delivered on a thread other than the caller's, or neither can ever run; an
        // interrupt surfaces as InterruptedException through the throws clause.
        return blockingQueue.take();
    }

    /**
     * Asks the consultaActiva endpoint about one consultation and returns its Boolean answer as
     * datos. The connection is built with null instead of the date-formatted Gson used elsewhere.
     */
    public Respuesta estaActivo(final Long idConsulta) throws Exception{
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<Boolean> consultaActiva =
                new RestApiAdapter().establecerConexionRest(null).consultaActiva(idConsulta);
        consultaActiva.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Respuesta respuesta = new Respuesta("OK");
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        // The Boolean body is stored directly with no Gson round trip; on an empty
                        // body datos is null, not false.
                        respuesta.setDatos(response.body());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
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
     * Fetches one consultation by id. The branches are written in the opposite order to the other
     * methods, with success tested first, but the outcome for each code is the same.
     */
    public Respuesta getConsultasById(final Long idConsulta) throws Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<ConsultaMedicaDTO> getConsultaById =
                new RestApiAdapter().establecerConexionRest(gson).getConsultaById(idConsulta);
        getConsultaById.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                // For a code of 200, datos becomes a fresh ConsultaMedicaDTO rebuilt from the
                // body's JSON, which is also printed.
                Respuesta respuesta = new Respuesta("OK");
                if(response.code() < 400){
                    try {
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<ConsultaMedicaDTO>() {}.getType();
                        System.out.println(json);
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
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
     * Sends the consultation to the finalizarConsulta endpoint and returns the server's version of
     * it as datos. The date-formatted Gson is used only for the round trip below, not for the
     * connection.
     */
    public Respuesta finalizarConsulta(ConsultaMedicaDTO consulta) throws  Exception{
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<ConsultaMedicaDTO> finalizarConsulta =
                new RestApiAdapter().establecerConexionRest(null).finalizarConsulta(consulta);
        finalizarConsulta.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("finalizarConsulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        // Same toJson/fromJson round trip as in getConsultasByCuenta, here
                        // producing a single ConsultaMedicaDTO, or null for an empty body.
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        ConsultaMedicaDTO consultaMedicaDTO = gson.fromJson(gson.toJson(response.body()), new TypeToken<ConsultaMedicaDTO>() {
                        }.getType());
                        respuesta.setDatos(consultaMedicaDTO);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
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
     * Sends the updated consultation and returns what the server echoes back. The one Gson
     * instance configures both the connection and the round trip.
     */
    public Respuesta actualizarConsulta(ConsultaMedicaDTO consulta) throws  Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<ConsultaMedicaDTO> actualizarConsulta =
                new RestApiAdapter().establecerConexionRest(gson).actualizarConsulta(consulta);
        actualizarConsulta.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("actualizar consulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        // The outer gson is captured by the anonymous callback, which Java allows
                        // because the local variable is never reassigned.
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<ConsultaMedicaDTO>() {}.getType();
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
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
     * Starts a consultation on the server. It differs from the other methods only in passing the
     * server's error text on to the caller.
     */
    public Respuesta iniciandoConsulta(ConsultaMedicaDTO consulta) throws  Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<ConsultaMedicaDTO> iniciandoConsulta =
                new RestApiAdapter().establecerConexionRest(gson).iniciandoConsulta(consulta);
        iniciandoConsulta.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("iniciando consulta "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    // For codes of 400 and above, the error text is the server's error body, not
                    // the fixed message the other methods use.
                    try {
                        // string() reads and closes the error body, so it can be read only once.
                        // If errorBody() returns null, the NullPointerException is caught below
                        // and the fixed message is used instead.
                        respuesta.setError(response.errorBody().string());
                    }catch (Exception e){
                        e.printStackTrace();
                        respuesta.setError("Ha ocurrido un error");
                    }
                }else{
                    try {
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<ConsultaMedicaDTO>() {}.getType();
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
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
     * Sends a new state id for a consultation and expects no body; the local names and log text
     * speak of cancelling, but the state sent is whatever idEstado the caller passes.
     */
    public Respuesta actualizarEstadoConsulta(final Long idConsulta,final Long idEstado) throws  Exception{
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        // The endpoint interface is kept in a variable so the call can be created after the log
        // line; a null Gson is passed as in estaActivo.
        Endpoints cancelarConsulta =new RestApiAdapter().establecerConexionRest(null);
        System.out.println("Cancelar la consulta");
        Call<Void> call = cancelarConsulta.actualizarEstadoConsulta(idConsulta, idEstado);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The status code is only printed: any HTTP reply, including 404 or 500, yields
                // "OK", and only a transport failure in onFailure yields "Error".
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("cancelar consulta "+response.code());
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
     * Checks a consultation with the server before it starts. toString() is called on the argument
     * first, so a null medicaDTO throws NullPointerException before any request is made.
     */
    public Respuesta verificacionPreConsulta(ConsultaMedicaDTO medicaDTO) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints verificarConsulta = new RestApiAdapter().establecerConexionRest(gson);
        System.out.println("Verificando la consulta... ");
        System.out.println(medicaDTO.toString());
        Call<ConsultaMedicaDTO> call = verificarConsulta.verificarConsulta(medicaDTO);
        call.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("PRE CONSULTA "+response.code());
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                    // A 403 replaces the generic text, so the caller can show that the doctor is
                    // unavailable. For example, a 403 ends with estado "ERROR" and that message,
                    // while a 500 keeps "Ha ocurrido un error".
                    if (response.code() == 403) {
                        respuesta.setError("Su medico no esta disponible en este momento");
                    }
                }else{
                    try {
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<ConsultaMedicaDTO>() {}.getType();
                        respuesta.setDatos(gson.fromJson(json,type));
                        System.out.println(json);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }
            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                // The failure text here asks the user to try again later, unlike the generic text
                // used on failure everywhere else.
                respuesta.setError("Favor, intentelo mas tarde");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();
    }

    /**
     * The argument is a person id, passed to the getHistoricoPaciente endpoint; datos becomes a
     * List of ConsultaMedicaDTO, or null for an empty body.
     */
    public Respuesta getConsultaByIdPersona(final Long idPersona) throws Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<List<ConsultaMedicaDTO>> getHistoricoPaciente =
                new RestApiAdapter().establecerConexionRest(gson).getHistoricoPaciente(idPersona);
        getHistoricoPaciente.enqueue(new Callback<List<ConsultaMedicaDTO>>() {
            @Override
            public void onResponse(Call<List<ConsultaMedicaDTO>> call, Response<List<ConsultaMedicaDTO>> response) {
                Respuesta respuesta = new Respuesta("OK");
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<List<ConsultaMedicaDTO>>() {}.getType();
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }
            @Override
            public void onFailure(Call<List<ConsultaMedicaDTO>> call, Throwable t) {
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
     * Sends a ConsultaMedicaDTO to the consultarGuardia endpoint and returns the single
     * ConsultaMedicaDTO the server replies with, decoded the same way as in actualizarConsulta.
     */
    public Respuesta consultarGuardia(ConsultaMedicaDTO medicaLlamada) throws Exception{
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<ConsultaMedicaDTO> consultarGuardia =
                new RestApiAdapter().establecerConexionRest(gson).consultarGuardia(medicaLlamada);
        consultarGuardia.enqueue(new Callback<ConsultaMedicaDTO>() {
            @Override
            public void onResponse(Call<ConsultaMedicaDTO> call, Response<ConsultaMedicaDTO> response) {
                // Only codes of 400 and above are errors here; the generic message is used for
                // every one of them, with no special case for 403.
                Respuesta respuesta = new Respuesta("OK");
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<ConsultaMedicaDTO>() {}.getType();
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }
            @Override
            public void onFailure(Call<ConsultaMedicaDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Ha ocurrido un error");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();
    }
    // RECUPERAR MULTIMEDIA DE UNA CONSULTA
    public Respuesta getMultimedia(Long idConsulta) throws Exception{
        // Fetches the multimedia entries stored for one consultation; datos becomes a List of
        // HistoricoPacienteMultimediaDTO. The idConsulta is passed through without a null check.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Call<List<HistoricoPacienteMultimediaDTO>> historicoPacienteMultimedia =
                new RestApiAdapter().establecerConexionRest(gson).getHistoricoPacienteMultimedia(idConsulta);
        System.out.println("Obteniendo multimedia de la consulta "+idConsulta);
        historicoPacienteMultimedia.enqueue(new Callback<List<HistoricoPacienteMultimediaDTO>>() {
            @Override
            public void onResponse(Call<List<HistoricoPacienteMultimediaDTO>> call, Response<List<HistoricoPacienteMultimediaDTO>> response) {
                Respuesta respuesta = new Respuesta("OK");
                if(response.code() >= 400){
                    respuesta.setEstado("ERROR");
                    respuesta.setError("Ha ocurrido un error");
                }else{
                    try {
                        // The JSON of the body is printed after this round trip, so the log shows
                        // exactly what was parsed into the list.
                        String json = gson.toJson(response.body());
                        Type type = new TypeToken<List<HistoricoPacienteMultimediaDTO>>() {}.getType();
                        System.out.println(json);
                        respuesta.setDatos(gson.fromJson(json,type));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                blockingQueue.add(respuesta);
            }

            @Override
            public void onFailure(Call<List<HistoricoPacienteMultimediaDTO>> call, Throwable t) {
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
     * Uploads the file at ruta for one consultation as a multipart request. Unlike the other
     * methods it returns as soon as the call is enqueued, so the caller gets no result. Errors
     * while building the request are caught and printed, not thrown, and context is not read.
     */
    public void subirImagen(final String ruta, final Long idConsulta,final Context context) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        try{

            Endpoints adapter = new RestApiAdapter().establecerConexionRest(gson);
            System.out.println(ruta);
            // The path is not checked here; a path that does not exist still produces a File
            // object.
            File file = new File(ruta);
            System.out.println(file.getAbsolutePath());
            RequestBody filePart = RequestBody.create(
                    MediaType.parse("*/*"),file);
            // The server receives the bytes under the form field "file", with the file's own name,
            // without its directory, as the filename.
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file",file.getName(), filePart);
            System.out.println("Subiendo archivo....");
            Call<ResponseBody> call = adapter.subirMultimedia(idConsulta,fileToUpload);
            // Nothing waits on this callback. A code of 400 or above and a transport failure are
            // both reflected only in a local Respuesta, and success only prints the body.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Respuesta respuesta = new Respuesta();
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
        }catch(Exception e){
            // Catches exceptions thrown while building the adapter, file part or call, so
            // subirImagen does not throw them even though it declares Exception.
            e.printStackTrace();
        }
    }

}
