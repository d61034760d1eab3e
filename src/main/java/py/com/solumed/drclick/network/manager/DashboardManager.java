/*
 * Loads the user's dashboard over REST, caches it in LoginData and returns it, blocking the caller
 * until Retrofit answers. The callback puts one of three things on a one-slot queue: a parsed
 * DashboardDTO, the raw Response for a status of 400 or more, or the Throwable from a failure.
 * getUserDashboard then turns anything but a DashboardDTO into null. The coupon lookups in
 * CuponManager read the account id from the dashboard cached here.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.models.commons.DashboardDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.LoginData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardManager {

    /**
     * Fetches the dashboard, stores it in LoginData and returns it. A status of 400 or more or a
     * failed request returns null.
     */
    public DashboardDTO getUserDashboard() throws Exception {
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        System.out.println("Buscando la informacion del dashboard");
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        Call<DashboardDTO> dashboard = endpoints.getUserDashboard();
        dashboard.enqueue(new Callback<DashboardDTO>() {
            @Override
            public void onResponse(Call<DashboardDTO> call, Response<DashboardDTO> response) {
                System.out.println("Codigo de respuesta del dashboard: " + response.code());
                if(response.code() < 400) {
                    // A plain Gson without the date pattern shadows the outer one. The JSON is
                    // parsed twice, so LoginData and the caller get two separate DashboardDTO
                    // objects, and changing one leaves the other untouched.
                    final Gson gson = new Gson();
                    String jsonSerializado = gson.toJson(response.body());
                    Type listaDes = new TypeToken<DashboardDTO>() {
                    }.getType();
                    System.out.println(jsonSerializado);
                    LoginData.setDashboard(gson.fromJson(jsonSerializado, listaDes));
                    waitBlock.add(gson.fromJson(jsonSerializado, listaDes));
                }else{
                    // The queue is untyped so that the raw Response, or the Throwable below, can
                    // travel through it. The instanceof check at the end maps both to null.
                    waitBlock.add(response);
                }
            }

            @Override
            public void onFailure(Call<DashboardDTO> call, Throwable t) {
                t.printStackTrace();
                waitBlock.add(t);
            }
        });
        Object respuesta = waitBlock.take();
        return respuesta instanceof DashboardDTO ? (DashboardDTO) respuesta : null;
    }
}
