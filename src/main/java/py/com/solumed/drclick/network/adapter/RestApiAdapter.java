/*
 * Builds Retrofit clients for the Endpoints interface in three variants: a fixed Basic credential
 * with JSON headers, a Bearer token read from CredentialValues, and no credential. Each factory
 * method creates a new OkHttpClient. That client's first interceptor passes the request's full URL
 * to ConstantesRestApi.url and swaps in the result, so later interceptors and the network see the
 * rewritten address. The Gson argument is optional: null selects the converter's default Gson,
 * while a given instance controls date and field mapping. Nothing is cached, so every call yields
 * a fresh client with its own connection pool.
 */
package py.com.solumed.drclick.network.adapter;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.pojo.CredentialValues;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Clase para establecer conexion con el servicio web
 * utizando retrofit
 **/
public class RestApiAdapter {

    /**
     * Returns Endpoints whose requests all carry ConstantesRestApi.basicAuth as Authorization,
     * plus JSON Content-Type and Accept headers.
     */
    public Endpoints establecerConexionOauth(Gson gson) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Ten-minute connect and read timeouts let a stalled server keep a request pending that
        // long per phase. The URL rewrite is added before the header interceptor, so OkHttp runs
        // it first.
        OkHttpClient restAdapter = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(ConstantesRestApi.url(chain.request().url().toString())).build()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        // addHeader appends rather than replaces, so an Authorization header
                        // already declared on an Endpoints method would be sent alongside this
                        // one.
                        ongoing.addHeader("Authorization", ConstantesRestApi.basicAuth);
                        ongoing.addHeader("Content-Type", "application/json");
                        ongoing.addHeader("Accept", "application/json");
                        return chain.proceed(ongoing.build());
                    }
                })
                .build();

        // The two branches differ only in the converter: GsonConverterFactory.create() with no
        // argument uses a default Gson, the other uses the caller's instance.
        Retrofit retrofit = gson == null ?
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(restAdapter)
                        .build()
                :
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(restAdapter)
                        .build();
        return retrofit.create(Endpoints.class);
    }

    /**
     * Same shape as establecerConexionOauth, but Authorization is "Bearer " plus the token from
     * CredentialValues and no JSON headers are added. The token is read inside the interceptor, so
     * each request uses the value current when it is sent, not when the client was built.
     */
    public Endpoints establecerConexionRest(Gson gson) {
        OkHttpClient resAdapter = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(ConstantesRestApi.url(chain.request().url().toString())).build()))
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder ongoing = chain.request().newBuilder();
                        ongoing.addHeader("Authorization", "Bearer " + CredentialValues.getAccessTokenString());
                        Response proceed = chain.proceed(ongoing.build());
                        if (proceed.code() == 500) {
                        }
                        // The response goes back unchanged whatever its status, so error codes
                        // reach the Retrofit callback and are judged there.
                        return proceed;
                    }
                })
                .build();

        Retrofit retrofit = gson == null ?
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(resAdapter)
                        .build() :
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(resAdapter)
                        .build();
        return retrofit.create(Endpoints.class);
    }

    /**
     * Only the URL rewrite interceptor is installed, so requests carry no Authorization header
     * unless the Endpoints method declares one.
     */
    public Endpoints establecerPublicConexionRest(Gson gson) {
        OkHttpClient resAdapter = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(ConstantesRestApi.url(chain.request().url().toString())).build()))
                .build();

        Retrofit retrofit = gson == null ?
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(resAdapter)
                        .build()
                :
                new Retrofit.Builder()
                        .baseUrl("https://apps.server-host.example/AppServer/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(resAdapter)
                        .build();
        return retrofit.create(Endpoints.class);
    }
}
