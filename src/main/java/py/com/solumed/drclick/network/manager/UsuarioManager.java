/*
 * Runs user-related REST calls as blocking methods. Each method builds an Endpoints proxy from
 * RestApiAdapter, using the public connection for registration, lookups and password-reset
 * requests and the other connection for the rest. It then enqueues a Retrofit call and waits on a
 * one-slot BlockingQueue that the callback fills with a Respuesta. Callers get estado "OK",
 * "ERROR" for an HTTP status of 400 or more, or "Error" when the request itself fails. Some
 * outcomes also write the shared CredentialValues: updateUsuario replaces the stored user,
 * uploadImage sets its image path, and failed lookups overwrite the access-token string.
 */
package py.com.solumed.drclick.network.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import py.com.solumed.drclick.models.salud.PacienteEsperaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no fields; each call builds its own Gson, adapter and queue, so separate calls share only
 * the static CredentialValues state.
 */
public class UsuarioManager {

    public UsuarioManager() {
    }

    /**
     * Registers a user over the public connection. On success datos holds the response body, which
     * Retrofit decodes as a Respuesta, so the server's reply sits nested inside the returned one.
     */
    public Respuesta addUsuario(final UsuarioDTO u) throws Exception {
        // Dates are written and read with the day-first dd/MM/yyyy pattern, so date fields in
        // UsuarioDTO must match that layout on the server side.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // Capacity 1 fits the single result a callback delivers; a second add() on a full
        // ArrayBlockingQueue would throw IllegalStateException.
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerPublicConexionRest(gson);
        Call<Respuesta> call =endpoints.addUsuario(u);

        call.enqueue(new Callback<Respuesta>() {
            @Override
            public void onResponse(Call<Respuesta> call, Response<Respuesta> response) {
                Respuesta r = new Respuesta();
                // Any status from 400 up counts as failure, e.g. 404 or 500; 2xx and 3xx codes
                // fall through to the success branch.
                if (response.code() >= 400){
                    r.setEstado("ERROR");
                    try {
                        // The server's error text becomes the message; if reading the error body
                        // throws, the generic message below is used instead.
                        r.setError(response.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                        r.setError("Ha ocurrido un error");
                    }
                }else{
                    r.setDatos(response.body());
                    r.setEstado("OK");
                    r.setError("");
                }
                // The result is queued only after it is fully built, so the thread blocked in
                // take() sees the finished object.
                blockingQueue.add(r);

            }

            @Override
            public void onFailure(Call<Respuesta> call, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();

                // Transport failures use "Error" while HTTP errors use "ERROR", so callers that
                // compare estado exactly must allow for both spellings.
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }
        });
        // Blocks the calling thread until one of the callbacks has queued a result; an interrupt
        // surfaces as InterruptedException through the throws clause.
        return blockingQueue.take();
    }

    /**
     * Sends the edited user over the non-public connection and, on success, makes the server's
     * returned user the logged-in user in CredentialValues.
     */
    public Respuesta updateUsuario(final UsuarioDTO u) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);
        Call<UsuarioDTO> llamada = endpoints.updateUsuario(u);
        System.out.println("Actualizando el usaurio " + u.toString());

        llamada.enqueue(new Callback<UsuarioDTO>() {
                    @Override
                    public void onResponse(Call<UsuarioDTO> call, Response<UsuarioDTO> response) {
                        Respuesta r = new Respuesta();
                        System.out.println("Respuesta del usuario " + response.code());
                        if(response.code() >= 400){
                            r.setEstado("ERROR");
                            try {
                                r.setError(response.errorBody().string());
                            } catch (Exception e) {
                                e.printStackTrace();
                                r.setError("Ha ocurrido un error");
                            }
                        }else {
                            // Round-trips the body through JSON with the same Gson to get a
                            // separate UsuarioDTO; a null body serializes to "null" and comes back
                            // as null.
                            String user = gson.toJson(response.body());
                            Type type = new TypeToken<UsuarioDTO>() {
                            }.getType();
                            System.out.println(user);
                            r.setDatos(gson.fromJson(user, type));
                            r.setEstado("OK");
                            r.setError("");
                            // The cast holds because datos was just set from a UsuarioDTO; later
                            // readers of the login data see the server's version of the profile.
                            CredentialValues.getLoginData().setUsuario((UsuarioDTO) r.getDatos());

                        }

                        blockingQueue.add(r);
                    }

                    @Override
                    public void onFailure(Call<UsuarioDTO> call, Throwable t) {
                        Respuesta r = new Respuesta();
                        t.printStackTrace();

                        r.setEstado("Error");
                        r.setError("Ha ocurrido un error");
                        blockingQueue.add(r);

                    }
                });


        return blockingQueue.take();
    }

    /**
     * Decodes the image at imagePath, stores a copy in the device media gallery, compresses the
     * original file, and uploads the compressed file as multipart field "picture". The Context
     * supplies the content resolver and the Compressor. On success, the stored login user gets its
     * image path set, so a user must already be logged in.
     */
    public Respuesta uploadImage(String imagePath, Context c) throws Exception {
        System.out.println("Subiendo la imagen: " + imagePath);
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerConexionRest(null);

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

        // Inserts the decoded bitmap into the gallery with title "imagen"; the returned content
        // URI string is used only to look up the MIME type below.
        String path = MediaStore.Images.Media.insertImage(c.getContentResolver(), bitmap, "imagen", null);

        Uri selectedFileUri = Uri.parse(path);
        File file = new File(imagePath);


        Compressor compresor = new Compressor(c);
        // The request carries this compressed copy, while the part's filename below still comes
        // from the original file.
        File compressedFile = compresor.compressToFile(file);

        // The MIME type comes from the copy stored in the media gallery
        String mimeType = c.getContentResolver().getType(selectedFileUri);
        RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), compressedFile);
        // The form-field name "picture" and the original file name travel with the part, e.g.
        // /sdcard/foto.png is sent with the filename "foto.png".
        MultipartBody.Part imagenParte = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);

        Call<ResponseBody> call = endpoints.upload(imagenParte);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Respuesta r = new Respuesta();
                if (response.code() >= 400){
                    r.setEstado("ERROR");
                    r.setError("Ha ocurrido un error");
                }else{
                    r.setEstado("OK");
                    System.out.println(response.toString());

                    // The stored path is built from the username alone, e.g. username "ana" gives
                    // "usuario/ana.jpg", whatever the uploaded file was called.
                    CredentialValues.getLoginData().getUsuario().setImg("usuario/" + CredentialValues.getLoginData().getUsuario().getUsername()+".jpg");

                    System.out.println(CredentialValues.getLoginData().getUsuario().toString());
                }

                blockingQueue.add(r);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();

                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }
        });
        return blockingQueue.take();
    }

    /**
     * Changes the password over the non-public connection; the server answers with a Boolean that
     * is passed back in datos on success.
     */
    public Respuesta updatePassword(String oldPassword, String newPassword) throws Exception {
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(null);
        Call<Boolean> llamada = endpoints.updatePassword(oldPassword,newPassword);
        llamada.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> llamada,
                                   Response<Boolean> response) {

                Respuesta r = new Respuesta();
                System.out.println(response.code());
                if(response.code() >= 400){
                    r.setEstado("ERROR");
                    // Status 403 maps to the old-password mismatch message; any other status of
                    // 400 or more, e.g. 400 or 500, is reported as invalid characters.
                    r.setError((response.code() == 403) ? "La contraseña anterior no coincide" : "Su contraseña contiene caracteres invalidos");
                }else{
                    System.out.println("Nueva contraseña: ");
                    r.setEstado("OK");
                    r.setDatos(response.body());
                }

                blockingQueue.add(r);

            }


            @Override
            public void onFailure(Call<Boolean> llamada, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }

        });

        return blockingQueue.take();



    }

    /**
     * Looks up a user by username over the public connection; on success datos holds a UsuarioDTO,
     * or null if the body was empty.
     */
    public Respuesta getUserByUsername(String username) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerPublicConexionRest(gson);
        Call<UsuarioDTO> call = endpoints.getUsuarioByUsername(username);
        call.enqueue(new Callback<UsuarioDTO>() {
            @Override
            public void onResponse(Call<UsuarioDTO> call, Response<UsuarioDTO> response) {
                Respuesta r = new Respuesta();
                System.out.println("El codigo de la busqueda por username es: " + response.code());
                if(response.code() >= 400){
                    // The message carries the raw status, e.g. a 404 gives "El codigo del error
                    // es: 404".
                    r.setError("El codigo del error es: " + response.code());
                    r.setEstado("ERROR");
                }else{
                    r.setEstado("OK");
                    // Serializes the decoded body back to JSON so it can be re-read into a fresh
                    // UsuarioDTO with the day-first date format.
                    String user = gson.toJson(response.body());
                    Type type = new TypeToken<UsuarioDTO>(){}.getType();
                    Gson gsonZone = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                    r.setDatos(gsonZone.fromJson(user,type));
                }
                blockingQueue.add(r);
            }

            @Override
            public void onFailure(Call<UsuarioDTO> call, Throwable t) {
                Respuesta r = new Respuesta();
                // A transport failure replaces the shared access-token string with the literal
                // "error" before the result is queued.
                CredentialValues.setAccessTokenString("error");
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(r);

            }
        });
        return blockingQueue.take();
    }

     /**
      * Works like getUserByUsername but queries by phone number, with the same error text and the
      * same token overwrite on transport failure.
      */
     public Respuesta getUserByCelular(String celular) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerPublicConexionRest(gson);
        Call<UsuarioDTO> call = endpoints.getUsuarioByCelular(celular);
        call.enqueue(new Callback<UsuarioDTO>() {
            @Override
            public void onResponse(Call<UsuarioDTO> call, Response<UsuarioDTO> response) {
                Respuesta r = new Respuesta();
                System.out.println("El codigo de la busqueda por celular es: " + response.code());
                if(response.code() >= 400){
                    r.setError("El codigo del error es: " + response.code());
                    r.setEstado("ERROR");
                }else{
                    r.setEstado("OK");
                    String user = gson.toJson(response.body());
                    Type type = new TypeToken<UsuarioDTO>(){}.getType();
                    Gson gsonZone = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                    r.setDatos(gsonZone.fromJson(user,type));
                }
                blockingQueue.add(r);
            }

            @Override
            public void onFailure(Call<UsuarioDTO> call, Throwable t) {
                Respuesta r = new Respuesta();
                CredentialValues.setAccessTokenString("error");
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(r);

            }
        });


        return blockingQueue.take();
    }

    /**
     * Works like getUserByUsername but queries by document number; the intermediate JSON is also
     * printed before being re-read.
     */
    public Respuesta getUserByNrodoc(String nrodoc) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerPublicConexionRest(gson);
        Call<UsuarioDTO> call = endpoints.getUsuarioByNrodoc(nrodoc);
        call.enqueue(new Callback<UsuarioDTO>() {
            @Override
            public void onResponse(Call<UsuarioDTO> call, Response<UsuarioDTO> response) {
                Respuesta r = new Respuesta();
                System.out.println("El codigo de la busqueda por documento es: " + response.code());
                if(response.code() >= 400){
                    r.setError("El codigo del error es: " + response.code());
                    r.setEstado("ERROR");
                }else{
                    r.setEstado("OK");
                    String user = gson.toJson(response.body());
                    System.out.println(user);
                    Type type = new TypeToken<UsuarioDTO>(){}.getType();
                    Gson gsonZone = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                    r.setDatos(gsonZone.fromJson(user,type));
                }
                blockingQueue.add(r);
            }

            @Override
            public void onFailure(Call<UsuarioDTO> call, Throwable t) {
                Respuesta r = new Respuesta();
                CredentialValues.setAccessTokenString("error");
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(r);

            }
        });


        return blockingQueue.take();
    }

    /**
     * Registers the device token with the server; the response has no body, so only the status
     * code decides the outcome.
     */
    public Respuesta updateDevice(String deviceToken) throws Exception {
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(null);
        System.out.println("Actualizando el device ");
        System.out.println(deviceToken);
        Call<Void> llamada = endpoints.updateDevice(deviceToken);
        llamada.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> llamada,
                                   Response<Void> response) {

                Respuesta r = new Respuesta();
                System.out.println(response.code());
                if(response.code() >= 400){
                    r.setEstado("ERROR");
                    r.setError("Ha ocurrido un error");
                }else{
                    System.out.println("Device actualizado: ");
                    r.setEstado("OK");
                }

                blockingQueue.add(r);

            }


            @Override
            public void onFailure(Call<Void> llamada, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }

        });

        return blockingQueue.take();
    }

    /**
     * Tells the server the app is still installed; like updateDevice, only the status code matters
     * and no data is returned.
     */
    public Respuesta instalado() throws Exception {
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(null);
        System.out.println("La app sigue instalado ");

        Call<Void> llamada = endpoints.estaInstalado();
        llamada.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> llamada,
                                   Response<Void> response) {

                Respuesta r = new Respuesta();
                System.out.println(response.code());
                if(response.code() >= 400){
                    r.setEstado("ERROR");
                    r.setError("Ha ocurrido un error");
                }else{
                    System.out.println("Device actualizado: ");
                    r.setEstado("OK");
                }

                blockingQueue.add(r);

            }


            @Override
            public void onFailure(Call<Void> llamada, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }

        });

        return blockingQueue.take();
    }

    /**
     * Requests a password change for a username over the public connection; no data comes back,
     * only the estado and the message.
     */
    public Respuesta solicitarCambioClave(String username) throws Exception{
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter adapter = new RestApiAdapter();
        Endpoints endpoints = adapter.establecerPublicConexionRest(null);
        Call<Void> llamada = endpoints.solicitarCambioPass(username);

        llamada.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> llamada,
                                   Response<Void> response) {

                Respuesta r = new Respuesta();
                System.out.println(response.code());
                if(response.code() >= 400){
                    r.setEstado("ERROR");
                    r.setError("Ha ocurrido un error");
                    // A plain 400 replaces the generic message set just above with "user not
                    // found"; other codes of 400 or more, e.g. 500, keep the generic text.
                    if (response.code() == 400) {
                        r.setError("Usuario no encontrado. Favor registrese.");
                    }
                }else{
                    System.out.println("Device actualizado: ");
                    r.setEstado("OK");
                }

                blockingQueue.add(r);

            }


            @Override
            public void onFailure(Call<Void> llamada, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();
                r.setEstado("Error");
                r.setError("Ha ocurrido un error");
                blockingQueue.add(r);
            }

        });

        return blockingQueue.take();
    }

    /**
     * Sends a waiting-patient record over the non-public connection; the body-less reply only
     * decides between success and error.
     */
    public Respuesta grabarPacienteEspera(final PacienteEsperaDTO u) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);
        Call<Void> llamada = endpoints.grabarPacienteEspera(u);
        System.out.println("Grabando paciente espera: " + u.toString());

        llamada.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> llamada, Response<Void> response) {
                                // Built with "OK" and changed only when the status is 400 or more,
                                // so every 2xx or 3xx reply counts as success without further
                                // checks.
                                Respuesta r = new Respuesta("OK");
                                System.out.println("Paciente espera " + response.code());

                                if(response.code() >= 400){
                                    r.setEstado("ERROR");
                                    r.setError("Ha ocurrido un error");
                                }

                                blockingQueue.add(r);
                            }

                            @Override
                            public void onFailure(Call<Void> llamada, Throwable t) {
                                Respuesta r = new Respuesta();
                                t.printStackTrace();

                                r.setEstado("Error");
                                r.setError("Ha ocurrido un error");
                                blockingQueue.add(r);

                            }
                        });


        return blockingQueue.take();

    }

    /**
     * Wraps a plain string as a multipart/form-data request body, for use as a text part next to a
     * file part.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Fetches an Integer for the given code; on success datos holds that number, or null if the
     * body was empty.
     */
    public Respuesta getInvitaciones(String codigo) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);
        System.out.println("Obteniendo la version atual .. ");
        Call<Integer> llamada = endpoints.getUserInvitaciones(codigo);
        llamada.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                Respuesta r = new Respuesta("OK");
                System.out.println("Respuesta de la invitaciones " + response.code());
                if (response.code() >= 400){
                    // The "Sesion | " prefix is followed by the raw status, e.g. "Sesion | El
                    // codigo del error es: 401".
                    r.setError("Sesion | El codigo del error es: " + response.code());
                    r.setEstado("ERROR");
                }
                else{
                    // The JSON form of the body is built only for the console print; datos takes
                    // the decoded Integer directly.
                    String user = gson.toJson(response.body());
                    System.out.println(user);
                    r.setDatos(response.body());
                }

                blockingQueue.add(r);

            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Respuesta r = new Respuesta();
                t.printStackTrace();

                r.setEstado("Error");
                r.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(r);

            }
        });

        return blockingQueue.take();
    }
}
