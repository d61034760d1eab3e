/*
 * Wraps the account REST calls as blocking methods: saving an account, adding a member, listing
 * members and movements, and uploading a picture. Each method builds its own Gson and Endpoints
 * through RestApiAdapter, enqueues a Retrofit call, and then waits in take() on a one-slot queue
 * that exactly one of the two callbacks fills. Save, add and upload hand back a Respuesta whose
 * estado marks the outcome. The two list methods hand back a plain list that is empty on any
 * error. No state is kept between calls, and the calling thread must not be the one that runs the
 * callbacks, or take() never returns.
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.models.transaccion.MovimientoCuentaDTO;
import py.com.solumed.drclick.network.Endpoints;
import py.com.solumed.drclick.network.adapter.RestApiAdapter;
import py.com.solumed.drclick.network.pojo.Respuesta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CuentaManager {

    /**
     * Sends the account and blocks until the reply arrives. A status below 400 gives estado OK
     * with a copied CuentaDTO in datos, 400 and up gives ERROR, and a transport failure gives
     * Error.
     */
    public Respuesta grabarCuenta(CuentaDTO cuenta) throws Exception {
        // The same Gson goes to establecerConexionRest and is captured by the callback below to
        // copy the response body, which is why it is declared final.
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        // Capacity 1 is enough because Retrofit runs exactly one of onResponse or onFailure per
        // call, and each adds a single Respuesta.
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        // A new adapter and Endpoints are made on every call, so nothing is shared between
        // invocations.
        final Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        Call<CuentaDTO> call = endpoints.grabarCuenta(cuenta);
        call.enqueue(new Callback<CuentaDTO>() {
            @Override
            public void onResponse(Call<CuentaDTO> call, Response<CuentaDTO> response) {
                // Starts as OK, and any status from 400 up overwrites estado and error. For
                // example, a 404 gives ERROR with no datos, while a 201 gives OK with the saved
                // account.
                Respuesta _return = new Respuesta("OK");
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ocurrio un error");
                }else {
                    // Serializing the body and parsing it back yields a separate CuentaDTO of the
                    // same shape, built by this Gson rather than by the converter that decoded the
                    // response.
                    String jsonSerializado = gson.toJson(response.body());
                    Type listaDes = new TypeToken<CuentaDTO>() {
                    }.getType();
                    CuentaDTO resp = gson.fromJson(jsonSerializado, listaDes);
                    _return.setDatos(resp);
                }
                // The queue is empty and sized 1 at this point, so add has room for this one item
                // and wakes the waiting take().
                waitBlock.add(_return);
            }
            @Override
            public void onFailure(Call<CuentaDTO> call, Throwable t) {
                // Network or conversion failures land here. Estado is the mixed-case Error, unlike
                // the ERROR of an HTTP failure, so a caller comparing exact strings must match
                // both.
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        // Blocks the caller until a callback has queued its Respuesta. An interrupt surfaces as
        // InterruptedException through throws Exception.
        Respuesta respuesta = (Respuesta) waitBlock.take();
        return respuesta;
    }

    /**
     * Same flow as grabarCuenta for a CuentaMiembroDTO: a status below 400 gives OK with the
     * copied member in datos, 400 and up gives ERROR, and a transport failure gives Error.
     */
    public Respuesta addBeneficiario(CuentaMiembroDTO cuentaMiembroDTO) throws Exception {
        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        final Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        Call<CuentaMiembroDTO> call = endpoints.addBeneficiario(cuentaMiembroDTO);
        call.enqueue(new Callback<CuentaMiembroDTO>() {
            @Override
            public void onResponse(Call<CuentaMiembroDTO> call, Response<CuentaMiembroDTO> response) {
                Respuesta _return = new Respuesta("OK");
                if(response.code() >= 400){
                    _return.setEstado("ERROR");
                    _return.setError("Ocurrio un error");
                }else {
                    String jsonSerializado = gson.toJson(response.body());
                    Type listaDes = new TypeToken<CuentaMiembroDTO>() {
                    }.getType();
                    CuentaMiembroDTO resp = gson.fromJson(jsonSerializado, listaDes);
                    _return.setDatos(resp);
                }
                waitBlock.add(_return);
            }
            @Override
            public void onFailure(Call<CuentaMiembroDTO> call, Throwable t) {
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        Respuesta respuesta = (Respuesta) waitBlock.take();
        return respuesta;
    }

    /**
     * Returns the member list. A status of 400 or above, a parse error or a failed request yields
     * an empty list instead of an error value.
     */
    public List<CuentaMiembroDTO> getCuentaMiembros() throws Exception {

        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        Call<List<CuentaMiembroDTO>> cuentaMiembroDTOList = endpoints.getCuentaMiembros();
        cuentaMiembroDTOList.enqueue(new Callback<List<CuentaMiembroDTO>>() {
            @Override
            public void onResponse(Call<List<CuentaMiembroDTO>> call, Response<List<CuentaMiembroDTO>> response) {
                // Raw List, so the parsed List<CuentaMiembroDTO> can replace it. The empty default
                // is what gets queued when the branch below is skipped or throws.
                List _return = new ArrayList<>();
                if(response.code() < 400) {
                    try {
                        String jsonSerializado = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<CuentaMiembroDTO>>() {
                        }.getType();
                        // Overwrites the empty default only when fromJson succeeds. An exception
                        // is printed and leaves the empty list in place.
                        _return = gson.fromJson(jsonSerializado, listaDes);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<CuentaMiembroDTO>> call, Throwable t) {
                t.printStackTrace();
                // A transport failure also yields an empty list, the same as an HTTP error.
                waitBlock.add(new ArrayList<>());
            }
        });
        // The unchecked cast holds because both callbacks add a List. An empty result means either
        // no members or a failed call, and the caller sees no difference.
        List<CuentaMiembroDTO> respuesta = (List<CuentaMiembroDTO>) waitBlock.take();
        return respuesta;
    }

    /**
     * Mirrors getCuentaMiembros for account movements: a status from 400 up, a JSON exception or a
     * transport failure returns an empty list rather than an error value.
     */
    public List<MovimientoCuentaDTO> getMovimientos() throws Exception {

        final Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
        RestApiAdapter restApiAdapter = new RestApiAdapter();
        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        Endpoints endpoints = restApiAdapter.establecerConexionRest(gson);

        Call<List<MovimientoCuentaDTO>> movimientoCuentaDTOS = endpoints.getMovimientosCuenta();
        movimientoCuentaDTOS.enqueue(new Callback<List<MovimientoCuentaDTO>>() {
            @Override
            public void onResponse(Call<List<MovimientoCuentaDTO>> call, Response<List<MovimientoCuentaDTO>> response) {
                List _return = new ArrayList<>();
                if(response.code() < 400) {
                    try {
                        String jsonSerializado = gson.toJson(response.body());
                        Type listaDes = new TypeToken<List<MovimientoCuentaDTO>>() {
                        }.getType();
                        _return = gson.fromJson(jsonSerializado, listaDes);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                waitBlock.add(_return);
            }

            @Override
            public void onFailure(Call<List<MovimientoCuentaDTO>> call, Throwable t) {
                t.printStackTrace();
                waitBlock.add(new ArrayList<>());
            }
        });
        List<MovimientoCuentaDTO> respuesta = (List<MovimientoCuentaDTO>) waitBlock.take();
        return respuesta;
    }

    /**
     * Uploads the image at path as a multipart part tied to idPersona, using the Context for the
     * gallery insert and for Compressor. Only the HTTP status is read, so datos is never set on
     * the result.
     */
    public Respuesta uploadImage(String path, Long idPersona, Context c)
            throws Exception {

        System.out.println("Subiendo la imagen: " + path + " a la persona con id " + idPersona);

        final BlockingQueue waitBlock = new ArrayBlockingQueue(1);

        RestApiAdapter restApiAdapter = new RestApiAdapter();
        // Null is passed in place of a Gson, since the reply body here is never turned into a DTO.
        Endpoints endpoints = restApiAdapter.establecerConexionRest(null);

        Bitmap img = BitmapFactory.decodeFile(path);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 75, bytes);

        // se inserta en la galeria para obtener el tipo de contenido de la imagen
        Uri mFileUri = Uri.parse(MediaStore.Images.Media.insertImage(c.getContentResolver(), img, "imagen", null));

        File archivo = new File(path);

        // compacto la imagen para enviar al servidor
        File archivoComprimido = new Compressor(c).compressToFile(archivo);

        // The MIME type comes from the gallery copy's Uri, while the bytes sent are the Compressor
        // output of the original file, so both stand for the same picture.
        RequestBody requestBody = RequestBody.create(MediaType.parse(c.getContentResolver().getType(mFileUri)), archivoComprimido);
        // The server receives the part name picture and the original file's name, not the
        // compressed file's name.
        MultipartBody.Part uploadfile = MultipartBody.Part.createFormData("picture", archivo.getName(), requestBody);

        Call<ResponseBody> fileUpload = endpoints.uploadCuenta(uploadfile, idPersona);
        fileUpload.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Built with the no-arg constructor, so estado is set explicitly in both branches.
                Respuesta _return = new Respuesta();
                System.out.println("Respuesta del upload " + response.code());
                // For example, a 413 or 500 gives ERROR with Ha ocurrido un error, while a 200 or
                // 204 gives OK. The response is only printed.
                if (response.code() >= 400) {
                    _return.setEstado("ERROR");
                    _return.setError("Ha ocurrido un error");
                } else {
                    _return.setEstado("OK");
                    System.out.println(response.toString());
                }
                waitBlock.add(_return);

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Respuesta _return = new Respuesta();
                t.printStackTrace();
                _return.setEstado("Error");
                _return.setError("Ha ocurrido un error");
                waitBlock.add(_return);
            }
        });
        Respuesta respuesta = (Respuesta) waitBlock.take();
        return respuesta;
    }
}
