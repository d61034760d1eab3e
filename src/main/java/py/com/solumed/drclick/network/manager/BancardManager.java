/*
 * Turns the payment and card endpoints into blocking calls. Each method opens a
 * Bearer-authenticated client through RestApiAdapter.establecerConexionRest, enqueues the Retrofit
 * call, then waits on a one-slot queue that the callback fills. The callback maps the outcome to a
 * Respuesta: status 400 or above gives estado "ERROR", and a transport failure gives "Error".
 * Otherwise estado stays "OK" and, except in tarjetaPrincipal, datos holds the body. Because
 * take() blocks, these methods must run on a thread other than the one Retrofit uses to deliver
 * callbacks, or the queue is never filled. No state is shared between calls.
 */
package py.com.solumed.drclick.network.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BancardManager {


    /**
     * Pays a consultation with the given payment method id and returns once the server answers or
     * the call fails.
     */
    public Respuesta pagarConsultaOcasional(ConsultaMedicaDTO consultaMedicaDTO, Long idMetodo) throws Exception {
        // The dd/MM/yyyy pattern governs Date fields when the DTO is serialized into the request
        // and when the body is round-tripped below, so dates keep the same text form both ways.
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // Capacity 1 suffices because Retrofit invokes exactly one of onResponse or onFailure per
        // call, so add never finds the queue full.
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);
        new RestApiAdapter().establecerConexionRest(gson).pagarConsultaOcasional(consultaMedicaDTO, idMetodo).enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                // Starts as "OK" and is downgraded only by the status check, so any status below
                // 400 counts as success.
                Respuesta<RespuestaBancard> dataresponse = new Respuesta<>("OK");
                System.out.println("pagarConsultaOcasional " + response.code());
                // Only the numeric status is checked. For example, a 204 with no body gives
                // toJson(null) = "null", fromJson returns null, and datos ends up null with estado
                // still "OK".
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                } else {
                    try {
                        // Serializing the body and parsing it back yields a separate
                        // RespuestaBancard built with the same date pattern. If either step
                        // throws, the trace is printed and estado stays "OK" with datos unset.
                        String json = gson.toJson(response.body());
                        Type collectionType = new TypeToken<RespuestaBancard>() {
                        }.getType();
                        RespuestaBancard bancard = gson.fromJson(json, collectionType);
                        dataresponse.setDatos(bancard);
                        System.out.println(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
                // This add is what releases the caller waiting in take(); every path through
                // onResponse reaches it once.
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                // estado is "Error" here, differing in case from "ERROR" on HTTP error codes, so
                // an exact comparison tells a transport failure from a rejected request.
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Waits with no timeout until a callback fills the queue, bounded in practice only by the
        // client's ten-minute timeouts. An interrupt surfaces as InterruptedException through the
        // declared throws.
        return blockingQueue.take();


    }


    /**
     * Same request-and-wait pattern as pagarConsultaOcasional, but sends only the consultation,
     * with no payment method id.
     */
    public Respuesta pagarConsultaCatastro(ConsultaMedicaDTO consultaMedicaDTO) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);
        new RestApiAdapter().establecerConexionRest(gson).pagarConsultaCatastro(consultaMedicaDTO).enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                Respuesta<RespuestaBancard> dataresponse = new Respuesta<>("OK");
                System.out.println("pagarConsultaCatastro " + response.code());
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                } else {
                    try {
                        String json = gson.toJson(response.body());
                        Type collectionType = new TypeToken<RespuestaBancard>() {
                        }.getType();
                        RespuestaBancard bancard = gson.fromJson(json, collectionType);
                        dataresponse.setDatos(bancard);
                        System.out.println(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
                // Releases the blocked caller; without this add, take() below would wait forever.
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Returns whichever Respuesta the single callback produced.
        return blockingQueue.take();
    }

    /**
     * Sends the card id and amount to cargarSaldo and applies the same OK, ERROR and Error
     * mapping, with the parsed RespuestaBancard in datos on success.
     */
    public Respuesta cargarSaldo(String idTarjeta, Integer monto) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);
        new RestApiAdapter().establecerConexionRest(gson).cargarSaldo(idTarjeta, monto).enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                Respuesta<RespuestaBancard> dataresponse = new Respuesta<>("OK");
                System.out.println("pagarConsultaCatastro " + response.code());
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                } else {
                    try {
                        String json = gson.toJson(response.body());
                        Type collectionType = new TypeToken<RespuestaBancard>() {
                        }.getType();
                        RespuestaBancard bancard = gson.fromJson(json, collectionType);
                        dataresponse.setDatos(bancard);
                        System.out.println(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Blocks until the callback above has queued its result.
        return blockingQueue.take();

    }


    /**
     * Unlike the other methods, the response body is never read. The result carries only the
     * status mapping, and datos is left unset even on success.
     */
    public Respuesta tarjetaPrincipal(Long idTarjeta) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);

        new RestApiAdapter().establecerConexionRest(gson).tarjetaPrincipal(idTarjeta).enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                Respuesta dataresponse = new Respuesta("OK");
                System.out.println("tarjetaPrincipal " + response.code());
                // Any status below 400 is reported as "OK" without inspecting the body.
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                }
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Blocks until one of the two callbacks has added its Respuesta.
        return blockingQueue.take();
    }

    /**
     * Removes the card with the given id; on success, datos holds the RespuestaBancard the server
     * returns, or null when the body is empty.
     */
    public Respuesta borrartarjeta(String idTarjeta) throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);
        new RestApiAdapter().establecerConexionRest(gson).borrarTarjeta(idTarjeta).enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                Respuesta<RespuestaBancard> dataresponse = new Respuesta<>("OK");
                System.out.println("registrarTarjeta " + response.code());
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                } else {
                    try {
                        String json = gson.toJson(response.body());
                        Type collectionType = new TypeToken<RespuestaBancard>() {
                        }.getType();
                        RespuestaBancard bancard = gson.fromJson(json, collectionType);
                        dataresponse.setDatos(bancard);
                        System.out.println(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Waits on the queue exactly as the other methods do.
        return blockingQueue.take();
    }

    /**
     * Takes no arguments: apart from anything fixed in the Endpoints method, the request carries
     * only the Bearer token attached by establecerConexionRest.
     */
    public Respuesta registrarTarjeta() throws Exception {
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);

        new RestApiAdapter().establecerConexionRest(gson).registarTarjeta().enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                Respuesta<RespuestaBancard> dataresponse = new Respuesta<>("OK");
                System.out.println("registrarTarjeta " + response.code());
                if (response.code() >= 400) {
                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");
                } else {
                    try {
                        String json = gson.toJson(response.body());
                        Type collectionType = new TypeToken<RespuestaBancard>() {
                        }.getType();
                        RespuestaBancard bancard = gson.fromJson(json, collectionType);
                        dataresponse.setDatos(bancard);
                        System.out.println(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
                blockingQueue.add(dataresponse);

            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Returns the single result produced by the callback.
        return blockingQueue.take();

    }

    /**
     * Fetches the card list and maps it like the other methods. The raw body is printed before the
     * status check, and Retrofit leaves body() null for non-2xx responses, so error statuses print
     * null.
     */
    public Respuesta getTarjetasBancard() throws Exception {
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue<Respuesta> blockingQueue = new ArrayBlockingQueue(1);
        new RestApiAdapter().establecerConexionRest(gson).getTarjetasBancard().enqueue(new Callback<RespuestaBancard>() {
            @Override
            public void onResponse(Call<RespuestaBancard> call, Response<RespuestaBancard> response) {
                System.out.println("getTarjetasBancard " + response.code());
                Respuesta dataresponse = new Respuesta("OK");
                System.out.println(response.body());
                if (response.code() >= 400) {

                    dataresponse.setEstado("ERROR");
                    dataresponse.setError("Ha ocurrido un error");

                } else {
                    try {
                        // This local Gson shadows the outer one but uses the same date pattern, so
                        // the round trip behaves as in the other methods.
                        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
                        String json = gson.toJson(response.body());
                        System.out.println(json);
                        RespuestaBancard bancard = gson.fromJson(json, new TypeToken<RespuestaBancard>() {
                        }.getType());
                        // datos receives the re-parsed copy, not the object Retrofit produced.
                        dataresponse.setDatos(bancard);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                blockingQueue.add(dataresponse);
            }

            @Override
            public void onFailure(Call<RespuestaBancard> call, Throwable t) {
                // Transport failures reach only this branch, never the status check above.
                Respuesta<RespuestaBancard> data = new Respuesta<>();
                t.printStackTrace();
                data.setEstado("Error");
                data.setError("Ha ocurrido un error");
                blockingQueue.add(data);
            }
        });
        // Returns the queued Respuesta once the callback has run.
        return blockingQueue.take();
    }

}
