/*
 * Signs a user in through an OAuth password grant and wraps the logout, session-check and
 * app-version calls, each turning an asynchronous Retrofit call into a blocking one. Every method
 * creates a one-slot ArrayBlockingQueue and enqueues the call, each callback adds one result, and
 * the method waits on take(); only getAccessToken hands the queue back, and login does the
 * waiting. A successful login and a logout both write the shared static CredentialValues, and
 * getVersion writes Utilities.version_code, so later requests see what these calls stored. The
 * caller blocks, so it must not be the thread that runs the callbacks, or take() never returns.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.commons.VersionAppDTO;
import py.com.solumed.drclick.models.seguridad.UserDetailsDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioSessionDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.network.pojo.Token;
import py.com.solumed.drclick.utils.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {
    /**
     * Blocks until getAccessToken's callback puts its Respuesta in the queue; an
     * InterruptedException from take() leaves through the throws clause.
     */
    public Respuesta login(UsuarioDTO u)throws Exception{
        BlockingQueue<Respuesta> accessToken = getAccessToken(u);
        return accessToken.take();
    }


    /**
     * Returns at once with an empty queue that is filled later on the callback thread, so a caller
     * that needs the answer must take() from it, as login does.
     */
    public BlockingQueue<Respuesta> getAccessToken(UsuarioDTO u){
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // Capacity 1 is enough because the call delivers one result, so add() in either callback
        // finds the slot free.
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);
        Endpoints conexionRest = new RestApiAdapter().establecerConexionOauth(gson);
        // Sends the username and password with grant type "password" and the client id and secret
        // as the token request fields.
        Call<JsonObject> callAccessToken = conexionRest.loginOauthToken(u.getUsername(),u.getPassword(),"password","YOUR_CLIENT_ID","YOUR_CLIENT_SECRET");
        callAccessToken.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Respuesta respuesta = new Respuesta();
                System.out.println("El codigo del login es: " + response.code());
                // Any status of 400 or more, e.g. 401, gives estado "ERROR" and the text "El
                // codigo del error es: 401", and the body is not read.
                if (response.code() >= 400) {
                    respuesta.setError("El codigo del error es: " + response.code());
                    respuesta.setEstado("ERROR");
                } else {
                    respuesta.setEstado("OK");
                    // The body is written back to JSON and reparsed with this Gson; an empty body
                    // becomes the text "null", jsonObject ends up null, and the first get below
                    // throws inside the try.
                    String jsonElement = gson.toJson(response.body());
                    Type type = new TypeToken<JsonObject>() {}.getType();
                    JsonObject jsonObject = gson.fromJson(jsonElement, type);

                    try
                    {
                        /** OBTENEMOS EL TOKEN**/
                        Token token = new Token();
                        token.setClientId(String.valueOf(jsonObject.get("clientId")));
                        token.setAccess_token(String.valueOf(jsonObject.get("access_token")));
                        token.setRefresh_token(String.valueOf(jsonObject.get("refresh_token")));
                        token.setScope(String.valueOf(jsonObject.get("scope")));
                        token.setToken_type(String.valueOf(jsonObject.get("token_type")));
                        // The token, and below it the login data, are stored before the role
                        // check, so they stay set in CredentialValues even when the role is then
                        // rejected.
                        CredentialValues.setAccessToken(token);
                        /** OBTENEMOS EL USUARIO**/
                        Type founderType = new TypeToken<UserDetailsDTO>() {}.getType();
                        // The "usuario" member holds the full user details; five of its fields are
                        // copied into the UsuarioDTO kept as login data, next to the dashboard.
                        UserDetailsDTO user = gson.<UserDetailsDTO>fromJson(jsonObject.get("usuario"), founderType);
                        UsuarioDTO usuario = new UsuarioDTO();
                        usuario.setIdUsuario(user.getIdUsuario());
                        usuario.setUsername(user.getUsername());
                        usuario.setImg(user.getImg());
                        usuario.setPersona(user.getPersona());
                        usuario.setCodigo(user.getCodigo());
                        LoginData loginData =new LoginData();
                        loginData.setUsuario(usuario);
                        loginData.setDashboard(user.getDashboard());
                        CredentialValues.setLoginData(loginData);
                        System.out.println(user.toString());
                        // Only the first authority is read. An empty list throws here and the
                        // catch below turns the result into an error.
                        System.out.println("Authority " +user.getAuthorities().get(0).getAuthority());

                        // Only a first authority equal to "USUARIO", ignoring case, returns the
                        // token as datos with estado "OK"; any other role gives estado "Error" and
                        // the message about the patient role.
                        if(user.getAuthorities().get(0).getAuthority().equalsIgnoreCase("USUARIO")) {
                            System.out.println("El usuario del login es : " + CredentialValues.getLoginData().getUsuario().toString());
                            System.out.println("La info del dashboard es : " + CredentialValues.getLoginData().getDashboard().toString());
                            respuesta.setDatos(token);
                        }else{
                            System.out.println("No es paciente");
                            respuesta.setEstado("Error");
                            respuesta.setError("No tienes el rol de paciente");
                        }

                    }catch(Exception e){
                        // A parse failure (no user, dashboard or authority) is an error, and the
                        // Respuesta still reaches the queue below.
                        e.printStackTrace();
                        respuesta.setEstado("Error");
                        respuesta.setError("Ha ocurrido un error");
                    }
                }

                // Reached after both branches, so a rejected status, a wrong role and a caught
                // parse failure all hand a Respuesta to the waiting caller.
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                // When the request itself fails, the stored access token string is set to "error"
                // before the result is queued.
                CredentialValues.setAccessTokenString("error");

                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue;
    }

    /**
     * Revokes the token and waits for the reply. Any HTTP response, error codes included, clears
     * the stored token and the login data and returns "ok". A failed request clears them too and
     * returns "error".
     */
    public String logOut()throws Exception{
        BlockingQueue<String> blockingQueue = new ArrayBlockingQueue<String>(1);
        // No Gson is passed here, unlike the login, session and version calls.
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(null);
        Call<String> callAccessToken = conexionRest.revokeOauthToken();
        callAccessToken.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                        CredentialValues.setAccessTokenString("error");
                        Utilities.deleteLoginData();
                        blockingQueue.add("ok");

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                CredentialValues.setAccessTokenString("error");
                Utilities.deleteLoginData();
                blockingQueue.add("error");
            }
        });
        // Waits for whichever callback runs; both clear the credentials before adding, so they are
        // already gone when this returns.
        return blockingQueue.take();
    }

    /**
     * Checks the session with the server and wraps the UsuarioSessionDTO it returns in a
     * Respuesta.
     */
    public Respuesta verificarSesion(String json)throws Exception{

        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);

        // Uses establecerConexionRest, while getVersion below uses establecerPublicConexionRest.
        Endpoints conexionRest = new RestApiAdapter().establecerConexionRest(gson);
        System.out.println("Sesion | verificarSesion");

        Call<UsuarioSessionDTO> callVerificarSesion = conexionRest.verificarSesion();

        callVerificarSesion.enqueue(new Callback<UsuarioSessionDTO>() {
            @Override
                public void onResponse(Call<UsuarioSessionDTO> call, Response<UsuarioSessionDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("Sesion |verificarSesion " + response.code());
                // A status of 400 or more gives estado "ERROR" with the code in the text, e.g.
                // "Sesion | El codigo del error es: 403"; below 400 the result keeps the "OK" it
                // was built with.
                if (response.code() >= 400) {
                    respuesta.setError("Sesion | El codigo del error es: " + response.code());
                    respuesta.setEstado("ERROR");
                } else {
                    // The typed body is written to JSON and read back, so datos gets a new
                    // UsuarioSessionDTO built by this Gson with its dd/MM/yyyy date format.
                    String jsonElement = gson.toJson(response.body());
                    System.out.println(jsonElement);
                    Type type = new TypeToken<UsuarioSessionDTO>() {
                    }.getType();
                    UsuarioSessionDTO usuarioSesionDTO = gson.fromJson(jsonElement, type);
                    respuesta.setDatos(usuarioSesionDTO);
                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<UsuarioSessionDTO> call, Throwable t) {
                // A failed request gives "Error" with the service-unavailable text, while an HTTP
                // status of 400 or more gives "ERROR".
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(respuesta);
            }
        });
            return blockingQueue.take();
    }

    /**
     * Fetches the current app version over the public connection and also records its code in
     * Utilities.version_code.
     */
    public Respuesta getVersion()throws Exception{
        Gson gson=new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue<Respuesta>(1);

        Endpoints conexionRest = new RestApiAdapter().establecerPublicConexionRest(gson);
        System.out.println("Obteniendo la version atual .. ");

        Call<VersionAppDTO> callVerificarSesion = conexionRest.getVersion();

        callVerificarSesion.enqueue(new Callback<VersionAppDTO>() {
            @Override
            public void onResponse(Call<VersionAppDTO> call, Response<VersionAppDTO> response) {
                Respuesta respuesta = new Respuesta("OK");
                System.out.println("Respuesta de la version " + response.code());
                // The error text reuses the "Sesion |" prefix, and on this branch
                // Utilities.version_code is left unchanged.
                if (response.code() >= 400) {
                    respuesta.setError("Sesion | El codigo del error es: " + response.code());
                    respuesta.setEstado("ERROR");
                } else {
                    String jsonElement = gson.toJson(response.body());
                    System.out.println(jsonElement);
                    Type type = new TypeToken<VersionAppDTO>() {
                    }.getType();
                    VersionAppDTO versionapp = gson.fromJson(jsonElement, type);
                    respuesta.setDatos(versionapp);
                    System.out.println("La version es: " + versionapp.getVersionCode());
                    // The static version_code is set on the callback thread before the result is
                    // queued, and the queue hand-off makes that write visible to the caller once
                    // take() returns.
                    Utilities.version_code = versionapp.getVersionCode();
                }
                blockingQueue.add(respuesta);

            }

            @Override
            public void onFailure(Call<VersionAppDTO> call, Throwable t) {
                Respuesta respuesta = new Respuesta();
                t.printStackTrace();
                respuesta.setEstado("Error");
                respuesta.setError("Servicio no disponible.. inténtelo más tarde!");
                blockingQueue.add(respuesta);
            }
        });
        return blockingQueue.take();
    }

}
