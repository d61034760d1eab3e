/*
 * Keeps one static STOMP client over a WebSocket and subscribes it to a topic the caller passes
 * in. Each payload received there is parsed into a MensajeDTO and handed to mostrarMensaje, which
 * adds it to a shared static list and to the chat screen's adapter. conectar must have run before
 * enviar, because enviar uses the static client directly; desconectar does nothing if no client
 * exists. Messages from the logged-in user are drawn under author id "0". Messages from anyone
 * else also update the video screen's badge, may show a toast and can start the timer.
 */
package py.com.solumed.drclick.chatkit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.techdew.stomplibrary.LifecycleEvent;
import com.techdew.stomplibrary.Stomp;
import com.techdew.stomplibrary.StompClient;
import com.techdew.stomplibrary.StompHeader;
import com.techdew.stomplibrary.StompMessage;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.WebSocket;

import py.com.solumed.drclick.activities.ChatActivity;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.VideoActivity;
import py.com.solumed.drclick.chatkit.model.Author;
import py.com.solumed.drclick.chatkit.model.Message;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.utils.Cronometro;
import py.com.solumed.drclick.utils.Utilities;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatService {

    public static final String TAG = "StompClient";
    /**
     * Shared by every static method; each conectar call replaces it with a new client.
     */
    private static StompClient mStompClient;
    /**
     * Public and static, so messages pile up across connections until something clears it; its
     * size, own messages included, becomes the badge value.
     */
    public static List<Message> mensajes = new ArrayList<>();

    public ChatService() {

    }

    public static void conectar(Context context, String uri, Cronometro cronometroV2){
        try {

            List<StompHeader> headers = new ArrayList<StompHeader>();
            // The bearer token is read once, when conectar runs, and sent as a connect header.
            headers.add(new StompHeader("X-Authorization", "Bearer " + CredentialValues.getAccessTokenString()));

            Log.e(TAG, "Intentando conectar el Stomp....");
            mStompClient = Stomp.over(WebSocket.class, ConstantesRestApi.url("wss://messaging.example/server/socket/websocket"));

            // The topic subscription is set up before connect; observeOn makes the handler run on
            // the main thread, which mostrarMensaje needs because it changes views and shows
            // toasts.
            mStompClient.topic(uri)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<StompMessage>() {
                        @Override
                        public void call(StompMessage message) {
                            // Payload dates must match day/month/year plus 12-hour time with an
                            // AM/PM marker; a mismatch makes Gson throw inside this handler.
                            MensajeDTO msj = new GsonBuilder().setDateFormat("dd/MM/yyyy hh:mm a").create().fromJson(message.getPayload(), MensajeDTO.class);
                            mostrarMensaje(msj, context, cronometroV2);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            Log.e(TAG, "Error al recibir el mensaje", e);
                        }
                    });

            mStompClient.connect(headers);

            mStompClient.lifecycle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((LifecycleEvent lifecycleEvent) -> {

                // Lifecycle events are only logged and toasted; no branch reconnects after ERROR
                // or CLOSED.
                switch (lifecycleEvent.getType()) {
                    case OPENED:
                        Log.e(TAG, "Stomp se conecto");
                        toast(context,"Stomp connection opened");
                        break;
                    case ERROR:
                        toast(context,"Stomp connection error");
                        Log.e(TAG, "Stomp produjo error");
                        break;
                    case CLOSED:
                        System.out.println("Stomp se cerro la coneccion");
                        Log.e(TAG, "Stomp connection closed");
                        break;
                }
            });
        }catch (Exception ex){
            // A failure during setup is only printed; mStompClient keeps whatever value it had
            // when the exception was thrown.
            ex.printStackTrace();
        }
    }

    private static void toast(Context context ,String text) {
        Log.i(TAG, text);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void enviar(MensajeDTO msj, String uri){
        // Replaces the consultation with a new DTO that carries only its id, so the JSON sends
        // just that id; this changes the caller's message object.
        Long id = msj.getConsultaMedica().getIdConsultaMedica();
        msj.setConsultaMedica(new ConsultaMedicaDTO(id));
        // The destination is "/app/" plus uri, so uri "chat" sends to /app/chat; success is
        // ignored and errors are only logged.
        mStompClient.send("/app/" + uri, new Gson().toJson(msj))
                .subscribe(aVoid -> {}, throwable -> {
                    Log.e(TAG, "Error al enviar el mensaje", throwable);
        });
    }

    public static void desconectar(){
        if (mStompClient != null) mStompClient.disconnect();
    }

    public static void mostrarMensaje(MensajeDTO msj, Context context, Cronometro cronometro){
        System.out.println("Recibiendo mensaje");

        // Compares the sender and the logged-in user by intValue, so the sender id, the login data
        // and its user id must all be non-null.
        if (msj.getRemitente().getIdUsuario().intValue() == CredentialValues.getLoginData().getUsuario().getIdUsuario().intValue()){

            System.out.println("Enviado desde la app");

            String id = String.valueOf(msj.getIdMensaje().intValue());
            String text = msj.getMensaje();

            String name = msj.getRemitente().getPersona().getNombreapellido();
            String avatar = CredentialValues.getLoginData().getUsuario().getImg();
            // Own messages get author id "0" and the avatar from the login data, not from the
            // message's sender.
            Author author = new Author("0", name, avatar);
            Date fecha = msj.getFechaLog();
            Message message = new Message(id, text, author, fecha);
            ChatService.mensajes.add(message);
            // ChatActivity.messagesAdapter is static and must already exist when a message
            // arrives, otherwise this throws.
            ChatActivity.messagesAdapter.addToStart(message, true);

        } else {
            System.out.println("Enviado desde la web");

            String id = String.valueOf(msj.getIdMensaje().intValue());
            String text = msj.getMensaje();

            String idUser = String.valueOf(msj.getRemitente().getIdUsuario().intValue());
            String name = msj.getRemitente().getPersona().getNombreapellido();
            String avatar = Utilities.obtenerImagen(msj.getRemitente().getImg(), null);
            Author author = new Author(idUser, name, avatar);
            Date fecha = msj.getFechaLog();
            Message message = new Message(id, text, author, fecha);
            ChatService.mensajes.add(message);
            ChatActivity.messagesAdapter.addToStart(message, true);
            // The badge shows the size of the whole list, which also counts the user's own
            // messages.
            if(VideoActivity.badge != null) VideoActivity.badge.setBadgeValue(mensajes.size());

            // Toasts only when the current consultation's medium id equals 2;
            // ConsultaStepperActivity.consulta must be set, or this line throws.
            if(ConsultaStepperActivity.consulta.getMedioConsulta().getIdMedioConsulta() == 2){
                Toast.makeText(context, "Nuevo mensaje recibido", Toast.LENGTH_SHORT).show();
            }

            // Starts the timer on a new thread when a message from someone else arrives and
            // iniciado() reports that it has not started.
            if(cronometro != null)
                if(!cronometro.iniciado())
                    new Thread(cronometro).start();

        }

    }

}
