/*
 * Runs the chat screen for the current medical consultation. On creation it starts a polling
 * service and listens for its "CONSULTA_ACTIVA" broadcast, builds the message adapter, and
 * connects ChatService to the consultation's topic. It then loads earlier messages on a worker
 * thread. Fetched messages go into the shared ChatService.mensajes list before the adapter shows
 * them, and typed messages leave through ChatService.enviar. A successful finish request, or a
 * broadcast that reports the consultation inactive, unregisters the receiver, stops the service
 * and opens ConsultaActivity. Consultation state is shared through the static fields
 * ConsultaStepperActivity.consulta and activo.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.content.res.AppCompatResources;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hlab.fabrevealmenu.listeners.OnFABMenuSelectedListener;
import com.hlab.fabrevealmenu.model.FABMenuItem;
import com.hlab.fabrevealmenu.view.FABRevealMenu;
import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.chatkit.ChatService;
import py.com.solumed.drclick.chatkit.media.holders.IncomingVoiceMessageViewHolder;
import py.com.solumed.drclick.chatkit.media.holders.OutcomingVoiceMessageViewHolder;
import py.com.solumed.drclick.chatkit.model.Author;
import py.com.solumed.drclick.chatkit.model.Message;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.MensajeManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.services.VerificarConsultaActivaService;
import py.com.solumed.drclick.utils.Cronometro;
import es.dmoral.toasty.Toasty;

/**
 * Registers itself as the listener for text input, voice content checks, dialog clicks, selection
 * changes, paging and the FAB menu, so all these callbacks arrive on this one instance.
 */
public class ChatActivity extends BaseActivity

        implements MessageInput.InputListener, MessageHolders.ContentChecker<Message>, DialogInterface.OnClickListener, MessagesListAdapter.SelectionListener, MessagesListAdapter.OnLoadMoreListener, OnFABMenuSelectedListener {

    /**
     * ChatActivity_ViewBinding assigns these fields directly from the layout, so they need at
     * least package access.
     */
    @BindView(R.id.messagesList)
    MessagesList messagesList;
    @BindView(R.id.input)
    MessageInput messageInput;
    @BindView(R.id.btn_finalizar)
    Button btnFinalizar;
    @BindView(R.id.text_crono)
    TextView crono;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.fabMenu)
    FABRevealMenu fabMenu;
    /**
     * Entries for the reveal menu, rebuilt by initItems each time fabMenuItem runs.
     */
    private ArrayList<FABMenuItem> items;


    /**
     * Static, so it outlives this instance; each run of initAdapter replaces it, and any holder of
     * the field sees the newest screen's adapter.
     */
    public static MessagesListAdapter<Message> messagesAdapter;

    /**
     * The same value is registered in initAdapter and matched in hasContentFor; both places must
     * agree for voice holders to be chosen.
     */
    private static final byte CONTENT_TYPE_VOICE = 1;
    private static final int TOTAL_MESSAGES_COUNT = 100;
    /**
     * Set in onCreateOptionsMenu; onSelectionChanged dereferences it, so it must be set before
     * selection callbacks arrive.
     */
    private Menu menu;
    /**
     * Decides in onBackPressed whether back clears the selection or offers to end the
     * consultation.
     */
    private int selectionCount;
    /**
     * Holds the creation date of the last message that loadMessages took from
     * ChatService.mensajes.
     */
    private Date lastLoadedDate;
    protected ImageLoader imageLoader;
    /**
     * Shows elapsed time in the crono view, is handed to ChatService.conectar, and is reset once a
     * finish request succeeds.
     */
    public Cronometro cronometro;

    /**
     * Reacts only when the "activo" extra is false. getBoolean returns false when the key is
     * missing, so a broadcast that has extras but lacks "activo" also ends the screen.
     */
    private BroadcastReceiver uiUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getBoolean("activo")){
                Toast.makeText(context, "La consulta ya culmino", Toast.LENGTH_SHORT).show();
                // The receiver unregisters itself before finishing, so a later broadcast cannot
                // start a second navigation.
                unregisterReceiver(uiUpdated);
                stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
                ConsultaStepperActivity.activo = false;
                Intent intent1 = new Intent(ChatActivity.this,ConsultaActivity.class);
                startActivity(intent1);
                finish();
            }
        }
    };


    /**
     * Initialization runs before setListeners, so the adapter and chat connection exist before any
     * input is accepted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();

    }

    @Override
    public void inicializar() {

        // Every image URL the chat list asks for is loaded with Picasso into the given view; the
        // payload argument is ignored.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                System.out.println("Se trata de cargar la imagen  " + url);
                Picasso.get().load(url).into(imageView);
            }
        };


        cronometro = new Cronometro("Nombre del cronómetro", crono);

        // The service reports status through "CONSULTA_ACTIVA" broadcasts that uiUpdated receives;
        // both are undone together when the consultation ends.
        startService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
        registerReceiver(uiUpdated, new IntentFilter("CONSULTA_ACTIVA"));

        // The adapter must exist before buscarMensajes hands its results to loadMessages, which
        // adds them to messagesAdapter.
        initAdapter();
        fabMenuItem();
        // The topic is built from the consultation id; for example, id 42 gives
        // "/topic/consulta/42". ConsultaStepperActivity.consulta must already be set.
        ChatService.conectar(this, "/topic/consulta/" + ConsultaStepperActivity.consulta.getIdConsultaMedica(), cronometro);
        buscarMensajes(ConsultaStepperActivity.consulta.getIdConsultaMedica());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection that inicializar opened.
        ChatService.desconectar();
    }

    @Override
    public void setListeners() {
        messageInput.setInputListener(this);
        // The button and the back key show the same confirmation, and both lead to
        // finalizarConsulta with the stored consultation.
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second negativeText call replaces the "No" label with the R.string.no
                // resource.
                new MaterialDialog.Builder(ChatActivity.this)
                        .title("Finalizar la Consulta?")
                        .positiveText("Si, finalizar.").negativeText("No").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finalizarConsulta(ConsultaStepperActivity.consulta);
                    }
                })
                        .negativeText(R.string.no)
                        .show();

            }
        });
    }

    /**
     * The adapter's sender id "0" decides which messages are drawn as outgoing: those whose author
     * id equals "0". Voice messages get the custom holders whenever hasContentFor returns true.
     */
    public void initAdapter() {

        MessageHolders holdersConfig = new MessageHolders().registerContentType(
                CONTENT_TYPE_VOICE,
                IncomingVoiceMessageViewHolder.class,
                R.layout.item_custom_incoming_voice_message,
                OutcomingVoiceMessageViewHolder.class,
                R.layout.item_custom_outcoming_voice_message,
                this);

        messagesAdapter = new MessagesListAdapter<>("0", holdersConfig, imageLoader);
        messagesAdapter.enableSelectionMode(this);
        messagesAdapter.setLoadMoreListener(this);
        messagesList.setAdapter(messagesAdapter);


    }

    /**
     * Index 0 and index 1 only show a toast, and any other index does nothing.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0:
                Toast.makeText(ChatActivity.this, "Agregando la imagen", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(ChatActivity.this, "Agregando el audio", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * A message counts as voice only when it has a voice object whose URL is non-null and
     * non-empty; every other content type is rejected.
     */
    @Override
    public boolean hasContentFor(Message message, byte type) {
        switch (type) {

            case CONTENT_TYPE_VOICE:
                return message.getVoice() != null
                        && message.getVoice().getUrl() != null
                        && !message.getVoice().getUrl().isEmpty();
        }
        return false;
    }


    /**
     * Sends the text together with the current consultation and the logged-in user as sender.
     * Nothing is added to the adapter here, and returning true lets the input field clear.
     */
    @Override
    public boolean onSubmit(CharSequence inputCharSequence) {
        MensajeDTO jsonMensaje = new MensajeDTO();
        jsonMensaje.setMensaje(inputCharSequence.toString());
        jsonMensaje.setConsultaMedica(ConsultaStepperActivity.consulta);
        jsonMensaje.setRemitente(LoginData.getUsuario());

        ChatService.enviar(jsonMensaje, "message");
        return true;
    }

    /**
     * Paging requests are only logged; no older messages are fetched.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        Log.i("TAG", "onLoadMore: " + page + " " + totalItemsCount);


    }

    /**
     * Requires a non-empty ChatService.mensajes, because get(size - 1) throws on an empty list;
     * buscarMensajes calls this only when the fetch returned items. With three messages it reads
     * index 2.
     */
    protected void loadMessages() {


        lastLoadedDate = ChatService.mensajes.get(ChatService.mensajes.size() - 1).getCreatedAt();
        messagesAdapter.addToEnd(ChatService.mensajes, true);


    }


    /**
     * Shows a progress dialog and fetches the messages off the UI thread. It then converts and
     * shows them on the UI thread, because the adapter and the dialog must be touched there.
     */
    private void buscarMensajes(final Long idConsulta) {

        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this)
                .setTheme(R.style.spots).setMessage("Obteniendo mensajes....").build();
        dialog.show();

        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    // The raw list is cast element by element to MensajeDTO below.
                    final List lista = new MensajeManager().getMensajesByConsulta(idConsulta);
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            // Replaces the shared list even when the result is empty, so any
                            // earlier contents are dropped.
                            ChatService.mensajes = new ArrayList<>();
                            if (!lista.isEmpty()) {
                                for (Object mensajeDTO : lista) {
                                    MensajeDTO temp = (MensajeDTO) mensajeDTO;
                                    // The id comes from the integer value of idMensaje, so 15
                                    // becomes "15". The author is built from the sender's user id
                                    // and full name, and the creation time is taken from fechaLog.
                                    Message mesagge = new Message(String.valueOf(temp.getIdMensaje().intValue()),
                                            temp.getMensaje(),
                                            new Author(String.valueOf(temp.getRemitente().getIdUsuario()), temp.getRemitente().getPersona().getNombreapellido(), ""),
                                            temp.getFechaLog());


                                    ChatService.mensajes.add(mesagge);


                                }
                                loadMessages();
                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        });
        hilo.start();


    }


    /**
     * Calls the finish request on a worker thread and applies the result on the UI thread. Any
     * response other than "OK" only closes the dialog. An exception closes it and shows an error
     * toast for 2000 ms.
     */
    private void finalizarConsulta(final ConsultaMedicaDTO consulta) {


        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this)
                .setTheme(R.style.spots).setMessage("Finalizando consulta....").build();
        dialog.show();

        Thread hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                try {


                    final Respuesta respuesta = new ConsultaManager().finalizarConsulta(consulta);
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();

                            if (respuesta.getEstado().equals("OK")) {
                                ConsultaStepperActivity.activo = false;
                                // Stores the consultation returned by the server in place of the
                                // one that was sent.
                                ConsultaStepperActivity.consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                                cronometro.reiniciar();

                                unregisterReceiver(uiUpdated);
                                stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
                                Intent intent = new Intent(ChatActivity.this, ConsultaActivity.class);
                                startActivity(intent);
                                ChatActivity.this.finish();


                            }
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo finalizar la consulta, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        });
        hilo.start();


    }


    /**
     * Keeps the menu for onSelectionChanged, then hides the copy and delete actions because
     * nothing is selected yet.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.chat_actions_menu, menu);
        onSelectionChanged(0);
        return true;
    }

    /**
     * Delete and copy act on the currently selected messages; every item, handled or not, reports
     * the event as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                messagesAdapter.deleteSelectedMessages();
                Toast.makeText(this, "Mensaje eliminado", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_copy:
                messagesAdapter.copySelectedMessagesText(this, getMessageStringFormatter(), true);
                Toast.makeText(this, "Mensaje copiado", Toast.LENGTH_SHORT).show();
                break;
        }
        return true;
    }

    /**
     * Both actions are visible only while at least one message is selected.
     */
    @Override
    public void onSelectionChanged(int count) {
        this.selectionCount = count;
        menu.findItem(R.id.action_delete).setVisible(count > 0);
        menu.findItem(R.id.action_copy).setVisible(count > 0);
    }

    /**
     * Produces lines shaped like "<name>: hola (<time>)". A message without text is written as
     * "[attachment]", and the time uses the device locale.
     */
    private MessagesListAdapter.Formatter<Message> getMessageStringFormatter() {
        return new MessagesListAdapter.Formatter<Message>() {
            @Override
            public String format(Message message) {
                String createdAt = new SimpleDateFormat("MMM d, EEE 'at' h:mm a", Locale.getDefault())
                        .format(message.getCreatedAt());

                String text = message.getText();
                if (text == null) text = "[attachment]";

                return String.format(Locale.getDefault(), "%s: %s (%s)",
                        message.getUser().getName(), text, createdAt);
            }
        };
    }

    /**
     * With no selection, back asks whether to end the consultation instead of leaving directly;
     * with a selection, it only clears that selection.
     */
    @Override
    public void onBackPressed() {
        if (selectionCount == 0) {

            new MaterialDialog.Builder(this)
                    .title("Finalizar la Consulta?")
                    .positiveText("Si, finalizar.").negativeText("No").onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finalizarConsulta(ConsultaStepperActivity.consulta);
                }
            })
                    .negativeText(R.string.no)
                    .show();

        } else {
            messagesAdapter.unselectAllItems();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * The null check and catch keep a missing or failing menu from stopping initialization; errors
     * are only printed.
     */
    public void fabMenuItem() {


        initItems();
        try {
            if (fab != null && fabMenu != null) {
                fabMenu.setMenuItems(items);
                fabMenu.bindAnchorView(fab);
                fabMenu.setOnFABMenuSelectedListener(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds two entries, for sending files and for listing exchanged files, in that order.
     */
    private void initItems() {
        items = new ArrayList<>();
        items.add(new FABMenuItem("Enviar archivos", AppCompatResources.getDrawable(this, R.drawable.ic_attach_file_white_24dp)));
        items.add(new FABMenuItem("Archivos intercambiados", AppCompatResources.getDrawable(this, R.drawable.ic_compare_arrows_white_24dp)));
    }


    /**
     * Id 0 opens SubirArchivosActivity and id 1 opens ArchivosRecibidosActivity; any other id does
     * nothing.
     */
    @Override
    public void onMenuItemSelected(View view, int id) {
        System.out.println("El id del menu es " + id);
        switch (id) {

            case 0:
                try {
                    Intent ventana = new Intent(this, SubirArchivosActivity.class);

                    startActivity(ventana);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case 1:
                try {
                    Intent ventana = new Intent(this, ArchivosRecibidosActivity.class);

                    startActivity(ventana);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
        }
    }
}
