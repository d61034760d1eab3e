/*
 * Fetches coupon lists and validates a coupon code over REST, blocking the caller until the reply
 * is in. Each method builds its own Gson and Endpoints through RestApiAdapter, enqueues a Retrofit
 * call and waits on a one-slot queue that one callback fills with a Respuesta. The two list
 * methods read the account id from the dashboard held by LoginData, so a dashboard must already be
 * stored there, for example by DashboardManager.getUserDashboard. A status of 400 and up yields
 * estado ERROR, a transport failure yields Error, and otherwise estado stays OK with the list or
 * Boolean in datos.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.transaccion.CuponDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CuponManager {

    /**
     * Devuelve los cupones de la cuenta del usuario
     * @return Respuesta con la lista de CuponDTO
     */
    public Respuesta getCupones() throws Exception {

        // This Gson only goes to establecerConexionRest. The callback declares its own Gson with
        // the same pattern.
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        System.out.println("Obteniendo listado de cupones");

        // The account id comes from the cached dashboard. If getDashboard() returns null, this
        // chain throws out of getCupones before anything is enqueued.
        Call<List<CuponDTO>> llamada = endpoints.getCupones(LoginData.getDashboard().getCuenta().getIdCuenta());
        llamada.enqueue(new Callback<List<CuponDTO>>() {
            @Override
            public void onResponse(Call<List<CuponDTO>> call, Response<List<CuponDTO>> response) {
                // If the copy below throws, the exception is only printed and the caller still
                // gets estado OK with datos unset, so OK alone does not promise a list.
                Respuesta _return = new Respuesta("OK");
                System.out.println("Cupones: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        // Shadows the outer gson. The body is serialized and reparsed into a new
                        // List<CuponDTO> using the same dd/MM/yyyy pattern.
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        final String json = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<CuponDTO>>() {
                        }.getType();
                        List<CuponDTO> resp = gson.fromJson(json, listaDes);
                        _return.setDatos(resp);
                        System.out.println(json);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<CuponDTO>> call, Throwable t) {
                // Transport failure: estado is Error in mixed case, distinct from the ERROR set
                // for HTTP statuses, and no datos is set.
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        // Blocks until one of the callbacks has queued its single Respuesta.
        return (Respuesta) waitBlock.take();

    }

    /**
     * Same contract as getCupones, narrowed by idPartner and idEspecialidad. Both are passed to the
     * endpoint unchanged.
     */
    public Respuesta getCuponesByPartner(final Long idPartner, Long idEspecialidad) throws Exception {

        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        System.out.println("Obteniendo listado de cupones por el partner " + idPartner);

        // The account id from LoginData is sent ahead of idPartner and idEspecialidad, so the same
        // dashboard precondition as getCupones applies.
        final Call<List<CuponDTO>> llamada = endpoints.getCuponesByPartner(LoginData.getDashboard().getCuenta().getIdCuenta(), idPartner, idEspecialidad);
        llamada.enqueue(new Callback<List<CuponDTO>>() {

            @Override
            public void onResponse(Call<List<CuponDTO>> call, Response<List<CuponDTO>> response) {
                // Outcome rules match getCupones: ERROR from 400 up, and OK with the copied list
                // otherwise, or OK without datos if the copy throws.
                Respuesta _return = new Respuesta("OK");
                System.out.println("Cupones por partner: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        final String json = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<CuponDTO>>() {}.getType();
                        List<CuponDTO> resp = gson.fromJson(json, listaDes);
                        _return.setDatos(resp);
                        System.out.println(json);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<CuponDTO>> call, Throwable t) {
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
     * Returns OK with the Boolean reply in datos for statuses below 400, ERROR from 400 up, and
     * Error on a transport failure.
     */
    public Respuesta validarCupon(String codigo, Long idConsultaMedica) throws Exception {

        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        System.out.println("Validando el cupon... ");

        // Unlike the other coupon methods, no account id is sent: the coupon is checked for the
        // caller's consultation.
        Call<Boolean> respuesta = endpoints.validarCupon(codigo, idConsultaMedica);
        respuesta.enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                Respuesta _return = new Respuesta("OK");
                System.out.println("Code cupon: " + response.code());
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                }else {
                    try {
                        // The Boolean is stored as is, with no Gson copy. If body() is null, datos
                        // is set to null while estado stays OK.
                        _return.setDatos(response.body());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        return (Respuesta) waitBlock.take();

    }


}
