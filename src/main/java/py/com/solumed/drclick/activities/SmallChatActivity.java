/*
 * Chat screen for the consultation held in the static ConsultaStepperActivity.consulta.
 * inicializar builds a Picasso image loader and puts a new chatkit adapter into the static
 * ChatActivity.messagesAdapter. It then loads the consultation's past messages on a background
 * thread and connects ChatService to the consultation's topic, which onDestroy disconnects.
 * Fetched MensajeDTOs become Message objects in the shared ChatService.mensajes list on the UI
 * thread and are then appended to the adapter; the signed-in user's messages get author id "0" to
 * match the adapter's sender id. Typed text goes out through ChatService, and the selection count
 * drives the delete and copy menu items and the back button.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.chatkit.ChatService;
import py.com.solumed.drclick.chatkit.model.Author;
import py.com.solumed.drclick.chatkit.model.Message;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.network.manager.MensajeManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.utils.Utilities;

public class SmallChatActivity extends BaseActivity

        implements DialogInterface.OnClickListener,
        MessageInput.InputListener,
        MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener
{

    private static final int TOTAL_MESSAGES_COUNT = 100;

    /**
     * Created in inicializar before initAdapter, which passes it to the adapter.
     */
    protected ImageLoader imageLoader;

    /**
     * Set by onCreateOptionsMenu. onSelectionChanged uses it without a null check, so a selection
     * has to happen after the menu exists.
     */
    private Menu menu;
    /**
     * Number of selected messages last reported by the adapter; 0 lets back close the screen.
     */
    private int selectionCount;

    @BindView(R.id.messagesList)
    MessagesList messagesList;

    @BindView(R.id.input)
    MessageInput messageInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    /**
     * The adapter is created before the fetch so loadMessages has a target. Messages are fetched
     * on every opening, and new ones arrive through the consultation's chat topic.
     */
    @Override
    public void inicializar() {
        //Cargamos la imagen en el imageloader de la caja de mensajes
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                System.out.println("Se trata de cargar la imagen " + " " + url);
                // Picasso fetches the url asynchronously and fills the view when done, for every
                // url the adapter asks it to load.
                Picasso.get().load(url).into(imageView);
            }
        };

        //inicializamos el adaptador
        initAdapter();

        //Obtenemos los mensajes de la consulta
        buscarMensajes(ConsultaStepperActivity.consulta.getIdConsultaMedica());
        // The topic ends in the consultation id, so consultation 42 listens on /topic/consulta/42.
        // The connection opens right away without waiting for the past messages.
        ChatService.conectar(this, "/topic/consulta/" + ConsultaStepperActivity.consulta.getIdConsultaMedica(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the conectar call in inicializar so the connection does not outlive the
        // screen.
        ChatService.desconectar();
    }

    @Override
    public void setListeners() {
        messageInput.setInputListener(this);
    }

    public void initAdapter() {

        // In chatkit the first argument is the sender id, and messages whose author id equals "0"
        // are drawn as outgoing; that is why buscarMensajes gives the current user's messages
        // author id "0". The adapter lives in a static field of ChatActivity, so any code reading
        // that field shares it.
        ChatActivity.messagesAdapter = new MessagesListAdapter<>("0", imageLoader);
        ChatActivity.messagesAdapter.enableSelectionMode(this);
        // onLoadMore is empty, so scrolling back asks for no older pages.
        ChatActivity.messagesAdapter.setLoadMoreListener(this);

        messagesList.setAdapter(ChatActivity.messagesAdapter);
    }

    /**
     * Appends all of ChatService.mensajes to the adapter with the reverse flag true. The first
     * statement reads the last element, so an empty list would throw IndexOutOfBoundsException;
     * buscarMensajes calls this only when the fetch returned at least one message.
     */
    protected void loadMessages() {

        //Obtenemos la fecha del ultimo mensaje de la lista
        ChatService.mensajes.get(ChatService.mensajes.size() - 1).getCreatedAt();

        ChatActivity.messagesAdapter.addToEnd(ChatService.mensajes, true);

    }

    private void buscarMensajes(Long idConsultaMedica) {
        // The spinner stays up until the fetch ends, on success and on failure.
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).setMessage("Obteniendo mensajes....").build();
        dialog.show();
        Thread nthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MensajeManager mensajeManager = new MensajeManager();
                    final List<MensajeDTO> lista = mensajeManager.getMensajesByConsulta(idConsultaMedica);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // The shared list is replaced on every fetch. An empty answer
                            // therefore leaves ChatService.mensajes empty and the adapter
                            // untouched.
                            ChatService.mensajes = new ArrayList<>();

                            if (!lista.isEmpty()) {

                                // The fetched DTOs are also stored on the shared consultation.
                                ConsultaStepperActivity.consulta.setMensajes(lista);

                                for (MensajeDTO dto : lista) {

                                    // Ids are compared by intValue, so two Long objects with the
                                    // same value match. This runs inside the posted runnable, so
                                    // an exception here is not caught by the worker's catch.
                                    if (dto.getRemitente().getIdUsuario().intValue() == CredentialValues.getLoginData().getUsuario().getIdUsuario().intValue()) {
                                        System.out.println("Enviado desde la app");

                                        String idmensaje = String.valueOf(dto.getIdMensaje().intValue());
                                        String mensaje = dto.getMensaje();
                                        // Own messages get author id "0" and the signed-in user's
                                        // image, so the adapter places them on the sender side.
                                        String iduser = "0";
                                        String nombre = dto.getRemitente().getPersona().getNombreapellido();
                                        String image = CredentialValues.getLoginData().getUsuario().getImg();

                                        Author author = new Author(iduser, nombre, image);
                                        Date fecha = dto.getFechaLog();

                                        Message message = new Message(idmensaje, mensaje, author, fecha);
                                        ChatService.mensajes.add(message);
                                    } else {
                                        System.out.println("Enviado desde la web");

                                        String idmensaje = String.valueOf(dto.getIdMensaje().intValue());
                                        String mensaje = dto.getMensaje();
                                        // Other senders keep their real user id as text, for
                                        // example 15 becomes "15", and their image goes through
                                        // Utilities.obtenerImagen.
                                        String iduser = String.valueOf(dto.getRemitente().getIdUsuario().intValue());
                                        String nombre = dto.getRemitente().getPersona().getNombreapellido();
                                        String image = Utilities.obtenerImagen(dto.getRemitente().getImg(), null);

                                        Author author = new Author(iduser, nombre, image);
                                        Date fecha = dto.getFechaLog();

                                        Message message = new Message(idmensaje, mensaje, author, fecha);
                                        ChatService.mensajes.add(message);

                                    }

                                }
                                // Reached only with a non-empty list, which keeps the last-element
                                // read in loadMessages in range.
                                loadMessages();
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Error toast shown for 2000 ms; the chat stays open with whatever the
                            // adapter already holds.
                            Toasty.error(SmallChatActivity.this, "No se pudo obtener los mensajes, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        });
        nthread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both actions work on the current selection. Returning true marks every item as handled,
        // including ones this switch does not list.
        switch (item.getItemId()) {

            case R.id.action_delete:
                ChatActivity.messagesAdapter.deleteSelectedMessages();
                Toast.makeText(this, "Mensaje eliminado", Toast.LENGTH_SHORT).show();
                break;

            case R.id.action_copy:
                ChatActivity.messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                Toast.makeText(this, "Mensaje copiado", Toast.LENGTH_SHORT).show();
                break;

        }

        return true;
    }

    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
                // Example with an English default locale: a message from Soporte with text "hola",
                // sent on Tuesday 3 March at 16:05, becomes "Soporte: hola (Mar 3, Tue at 4:05
                // PM)". A null text is shown as [attachment].
                String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                        .format(message.getCreatedAt());

                String text = message.getText();
                if (text == null) text = "[attachment]";

                return String.format(Locale.getDefault(), "%s: %s (%s)",
                        message.getUser().getName(), text, createdAt);
            }
        };
    }

    @Override
    public void onBackPressed() {

        // With nothing selected, back closes the screen; otherwise the back press only clears the
        // selection.
        if (selectionCount == 0) {
            finish();
        } else {
            ChatActivity.messagesAdapter.unselectAllItems();
        }
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Positions 0 and 1 only show a toast; any other position does nothing.
        switch (which) {

            case 0: //Imagen
                Toast.makeText(this, "Agregando la imagen", Toast.LENGTH_SHORT).show();
                break;

            case 1: //Audio
                Toast.makeText(this, "Agregando el audio", Toast.LENGTH_SHORT).show();
                break;

        }

    }

    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        // Both actions are visible only while at least one message is selected.
        menu.findItem(R.id.action_delete).setVisible(count > 0);
        menu.findItem(R.id.action_copy).setVisible(count > 0);
    }

    @Override
    public boolean onSubmit(CharSequence input) {

        //Preparamos el envío al socket
        MensajeDTO mensajeDTO = new MensajeDTO();
        // The DTO carries the text, the whole consultation and the signed-in user as sender.
        // Nothing is added to the adapter here.
        mensajeDTO.setMensaje(input.toString());
        mensajeDTO.setConsultaMedica(ConsultaStepperActivity.consulta);
        mensajeDTO.setRemitente(CredentialValues.getLoginData().getUsuario());

        //Enviamos via websocket
        ChatService.enviar(mensajeDTO, "message");

        // Returning true tells chatkit the input was accepted, which clears the text field.
        return true;
    }

}
