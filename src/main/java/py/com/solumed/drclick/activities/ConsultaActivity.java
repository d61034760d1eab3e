/*
 * Shows the detail of one medical consultation. The id comes from the shared
 * ConsultaStepperActivity.consulta. getData fetches the full ConsultaMedicaDTO on a background
 * thread, and setDatos then fills the patient and doctor cards. The prescriptions, attachments and
 * invoice cards are shown only when the data has entries for them. The chat button turns the
 * consultation's messages into a chat dialog. Unless the launching intent sets "no-rate" to true,
 * a rating dialog opens after loading, and a positive answer is sent to the server through
 * MedicoManager. The chat and rating handlers read the consulta field, so they expect getData to
 * have succeeded first.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.ArchivosRecibidosAdapter;
import py.com.solumed.drclick.adapters.FacturaAdapter;
import py.com.solumed.drclick.adapters.RecetaDetallesAdapter;
import py.com.solumed.drclick.chatkit.model.Author;
import py.com.solumed.drclick.chatkit.model.Message;
import py.com.solumed.drclick.models.mensajeria.MensajeDTO;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteDetalleDTO;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.models.salud.MedicoRatingDTO;
import py.com.solumed.drclick.models.transaccion.FacturaCabeceraDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.manager.MedicoManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Utilities;

import ru.nikartm.support.ImageBadgeView;
import es.dmoral.toasty.Toasty;

public class ConsultaActivity extends BaseActivity implements RatingDialogListener {
    /**
     * Static, so every instance shares it; initAdapter replaces it each time the chat dialog
     * opens.
     */
    public static MessagesListAdapter<Message> messagesAdapter;
    /**
     * The loader the chat adapter uses for avatars. It is built in inicializar, which onCreate
     * runs before returning, so it is set by the time any click arrives.
     */
    protected ImageLoader imageLoader;
    @BindView(R.id.card_paciente)
    ConstraintLayout cardPaciente;
    @BindView(R.id.card_medico)
    ConstraintLayout cardMedico;
    @BindView(R.id.card_recetas)
    CardView cardRecetas;
    @BindView(R.id.card_adjuntos)
    CardView cardAdjuntos;
    @BindView(R.id.text_fecha)
    TextView fecha;
    @BindView(R.id.button_continuar)
    Button continuar;
    @BindView(R.id.fab2)
    FloatingActionButton fab2;
    @BindView(R.id.chat_badge)
    ImageBadgeView badge;
    /**
     * Looked up inside their card in onCreate. The cards reuse the ids text, image_foto and
     * recycler, so each lookup is scoped to its own card.
     */
    TextView paciente;
    ImageView fotoPaciente;
    TextView nombrePaciente;
    TextView nombreMedico;
    ImageView fotoMedico;
    /**
     * The full consultation loaded by getData. It is null until that load succeeds and stays null
     * if the load fails.
     */
    ConsultaMedicaDTO consulta;

    TextView titleRecetas;
    RecyclerView recyclerReceta;
    /**
     * Replaced in setDatos by the historico's detail list; its size picks the grid's column count.
     */
    ArrayList<HistoricoPacienteDetalleDTO> recetas = new ArrayList<>();
    RecetaDetallesAdapter recetaAdaptador;

    @BindView(R.id.card_facturas)
    CardView cardFacturas;
    TextView titleFacturas;
    RecyclerView recyclerFactura;
    /**
     * Starts empty; setDatos appends the one invoice, so a single load gives one row.
     */
    ArrayList<FacturaCabeceraDTO> facturas = new ArrayList<>();
    FacturaAdapter facturaAdaptador;

    TextView titleAdjuntos;
    RecyclerView recyclerAdjuntos;
    /**
     * Replaced in setDatos by the historico's multimedia list; its size sets the attachments
     * grid's column count.
     */
    ArrayList<HistoricoPacienteMultimediaDTO> adjuntos = new ArrayList<>();
    ArchivosRecibidosAdapter adjuntosAdaptador;
    MessagesList messagesList;
    /**
     * Rebuilt from consulta's messages each time the chat opens.
     */
    List<Message> mensajes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The card fields are read right after this call, so they must already be bound by it; a
        // missing binding would throw a NullPointerException here.
        super.onCreate(savedInstanceState);
        paciente = cardPaciente.findViewById(R.id.tipo);
        nombrePaciente = cardPaciente.findViewById(R.id.text);
        fotoPaciente = cardPaciente.findViewById(R.id.image_foto);

        nombreMedico = cardMedico.findViewById(R.id.text);
        fotoMedico = cardMedico.findViewById(R.id.image_foto);

        //Recetas
        titleRecetas = cardRecetas.findViewById(R.id.text);
        recyclerReceta = cardRecetas.findViewById(R.id.recycler);

        // facturas
        titleFacturas = cardFacturas.findViewById(R.id.text);
        recyclerFactura = cardFacturas.findViewById(R.id.recycler);

        // Adjuntos
        titleAdjuntos = cardAdjuntos.findViewById(R.id.text);
        recyclerAdjuntos = cardAdjuntos.findViewById(R.id.recycler);

        // Listeners are attached before inicializar, which may finish this activity when no
        // consultation is set.
        setListeners();
        inicializar();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Detalle de Consulta", null);
        paciente.setText("Paciente");
        titleRecetas.setText("Indicaciones Medicas");
        titleFacturas.setText("Factura");
        titleAdjuntos.setText("Archivos recibidos");

        // Without a shared consultation there is no id to load, so the screen sends the user home
        // and closes itself.
        if (ConsultaStepperActivity.consulta != null) {
            getData(ConsultaStepperActivity.consulta.getIdConsultaMedica());
        } else {
            startActivity(new Intent(ConsultaActivity.this, HomeActivity.class));
            finish();
        }

        // Avatars are fetched by URL with Picasso; the payload argument is ignored.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                System.out.println("Se trata de cargar la imagen  " + url);
                Picasso.get().load(url).into(imageView);
            }
        };
    }

    /**
     * Shows a non-cancelable five-star rating dialog with a comment field, five note descriptions
     * and a default of 5. The answer comes back through the RatingDialogListener methods below. It
     * reads consulta.getMedico(), and in this code it runs only from setDatos after a load. Any
     * exception while building or showing the dialog is swallowed, and then no dialog appears.
     */
    public void calificar() {
        try {
            String medicoN = consulta.getMedico().getTratamiento() + " " + consulta.getMedico().getPersona().getNombreapellido();
            String title = "¿Cómo fue atendido por <b>" + medicoN + "?";
            final AppRatingDialog.Builder feedBackDialog = new AppRatingDialog.Builder();
            feedBackDialog
                    .setPositiveButtonText("Enviar")
                    .setNegativeButtonText(getResources().getString(R.string.omitir))
                    .setNoteDescriptions(Arrays.asList(
                            getResources().getString(R.string.muymalo),
                            getResources().getString(R.string.malo),
                            getResources().getString(R.string.bueno),
                            getResources().getString(R.string.muybueno),
                            getResources().getString(R.string.excelente)))
                    .setDefaultRating(5)
                    .setTitle(String.valueOf(Html.fromHtml(title)))
                    .setDescription("Por favor califique su experiencia")
                    .setCommentInputEnabled(true)
                    .setStarColor(R.color.yellow)
                    .setNoteDescriptionTextColor(R.color.colorAccent)
                    .setTitleTextColor(R.color.colorPrimaryDark)
                    .setDescriptionTextColor(R.color.colorPrimary)
                    .setHint("Escribir comentario")
                    .setHintTextColor(R.color.iron)
                    .setCommentTextColor(R.color.iron_dark)
                    .setCommentBackgroundColor(R.color.white)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create(ConsultaActivity.this)
                    .show();
        } catch (Exception e) {

        }

    }

    /**
     * Fills the screen from consulta on the UI thread after getData. The recetas and adjuntos
     * cards appear only when the historico exists and the matching list is non-empty. The invoice
     * card appears only when the factura has an id. Otherwise these cards keep the visibility the
     * layout gives them. The method ends by setting the chat badge count and possibly opening the
     * rating dialog.
     */
    private void setDatos() {
        if (consulta != null) {
            System.out.println(consulta.getIdConsultaMedica());
            System.out.println(consulta.getFactura());
            System.out.println(consulta.getHistorico());
            fecha.setText(consulta.getDescripcion());
            nombrePaciente.setText(consulta.getPersona().getNombreapellido().toLowerCase().toUpperCase());
            nombreMedico.setText(consulta.getMedico().getPersona().getNombreapellido().toUpperCase());
            // Ids are compared by intValue() rather than as Long objects, so equal ids match. When
            // the patient is the logged-in user, the login profile image is used instead of the
            // consultation's image.
            if (consulta.getPersona().getIdPersona().intValue() == CredentialValues.getLoginData().getUsuario().getPersona().getIdPersona().intValue()) {
                Picasso.get().load(Utilities.obtenerImagen(CredentialValues.getLoginData().getUsuario().getImg(), null))
                        .placeholder(R.drawable.icono_personas_04).error(R.drawable.icono_personas_04).into(fotoPaciente);
            } else {
                Picasso.get().load(Utilities.obtenerImagen(consulta.getPersona().getImg(), null))
                        .placeholder(R.drawable.icono_personas_04).error(R.drawable.icono_personas_04).into(fotoPaciente);
            }
            // Without a doctor image nothing is loaded, and the view keeps what the layout set.
            if (consulta.getMedico().getImg() != null) {
                Picasso.get().load(Utilities.obtenerImagen(consulta.getMedico().getImg(), null))
                        .placeholder(R.drawable.icono_doctor_04).error(R.drawable.icono_doctor_04).into(fotoMedico);
            }
            if (consulta.getHistorico() != null) {
                if (!consulta.getHistorico().getDetalles().isEmpty()) {
                    System.out.println("La lista de detalles es " + consulta.getHistorico().getDetalles().size());
                    cardRecetas.setVisibility(View.VISIBLE);
                    // The cast requires getDetalles() to return an actual ArrayList at runtime;
                    // any other List type throws ClassCastException. The layout manager is set
                    // next, so its column count uses this new size.
                    recetas = (ArrayList<HistoricoPacienteDetalleDTO>) consulta.getHistorico().getDetalles();
                    generarLineaLayoutVerticalReceta();
                    inicializarAdaptadorReceta(crearRecetaAdaptador(recetas));
                }
                if (!consulta.getHistorico().getMultimedia().isEmpty()) {
                    cardAdjuntos.setVisibility(View.VISIBLE);
                    adjuntos = (ArrayList<HistoricoPacienteMultimediaDTO>) consulta.getHistorico().getMultimedia();
                    generarLineaLayoutVerticalAdjuntos();
                    inicializarAdaptadorAdjunto(crearAdjuntoAdaptador(adjuntos));
                }
            }

            //si tiene factura
            if (consulta.getFactura() != null && consulta.getFactura().getIdFacturaCabecera() != null) {

                cardFacturas.setVisibility(View.VISIBLE);
                facturas.add(consulta.getFactura());
                generarLineaLayoutVerticalFactura();
                inicializarAdaptadorFactura(crearFacturaAdaptador(facturas));
            }

            //mensajes
            badge.setBadgeValue(consulta.getMensajes().size());

            // The rating prompt is skipped only when the extras hold "no-rate" set to true. With
            // no extras, or with extras lacking that key (getBoolean then returns false),
            // calificar runs.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.getBoolean("no-rate") == false) {
                    calificar();
                }
            } else {
                calificar();
            }
        } else {
            System.out.println("La consulta es nula");
        }

    }

    @Override
    public void setListeners() {
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                irHome();
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levantarChat();
            }
        });
    }


    public void generarLineaLayoutVerticalReceta() {
        // One prescription gives 2 columns and any other count gives 3; for example, 4 items lay
        // out as a row of 3, then a row of 1.
        recyclerReceta.setLayoutManager(new GridLayoutManager(this, recetas.size() == 1 ? 2 : 3));
        recyclerReceta.setItemAnimator(new DefaultItemAnimator());
    }

    public RecetaDetallesAdapter crearRecetaAdaptador(ArrayList<HistoricoPacienteDetalleDTO> list) {
        // The adapter is stored in a field as well as returned.
        recetaAdaptador = new RecetaDetallesAdapter(list, getApplicationContext());
        return recetaAdaptador;
    }

    public void inicializarAdaptadorReceta(RecetaDetallesAdapter adaptador) {
        recyclerReceta.setAdapter(adaptador);
    }

    public void generarLineaLayoutVerticalFactura() {
        // A single column, since setDatos adds one invoice per load.
        recyclerFactura.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerFactura.setItemAnimator(new DefaultItemAnimator());
    }

    public FacturaAdapter crearFacturaAdaptador(ArrayList<FacturaCabeceraDTO> list) {
        facturaAdaptador = new FacturaAdapter(list, getApplicationContext());
        return facturaAdaptador;
    }

    public void inicializarAdaptadorFactura(FacturaAdapter adaptador) {
        recyclerFactura.setAdapter(adaptador);
    }


    public void generarLineaLayoutVerticalAdjuntos() {
        // Fewer than 3 attachments use 2 columns; otherwise there is one column per attachment, so
        // they all sit on one row. For example, 1 file gives 2 columns and 5 files give 5 columns.
        int cantidad = adjuntos.size() < 3 ? 2 : adjuntos.size();
        recyclerAdjuntos.setLayoutManager(new GridLayoutManager(this, cantidad));
        recyclerAdjuntos.setItemAnimator(new DefaultItemAnimator());
    }

    public ArchivosRecibidosAdapter crearAdjuntoAdaptador(ArrayList<HistoricoPacienteMultimediaDTO> list) {
        adjuntosAdaptador = new ArchivosRecibidosAdapter(list, getApplicationContext());
        return adjuntosAdaptador;
    }

    public void inicializarAdaptadorAdjunto(ArchivosRecibidosAdapter adaptador) {
        recyclerAdjuntos.setAdapter(adaptador);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulta;
    }

    /**
     * Shows a progress dialog and fetches the consultation by id off the main thread. On the UI
     * thread it then stores the result in consulta and calls setDatos. The dialog is dismissed on
     * both the success and error paths.
     */
    private void getData(final Long id) {
        final AlertDialog dialog = new SpotsDialog.Builder().setContext(this).setTheme(R.style.spots).setMessage("Obteniendo informacion....").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request runs off the main thread. An exception dismisses the progress
                    // dialog and shows an error.
                    final Respuesta respuesta = new ConsultaManager().getConsultasById(id);
                    //RUN ON UI.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // getDatos() must hold a ConsultaMedicaDTO. This cast runs later on
                            // the UI thread, outside the surrounding try, so a wrong type throws
                            // there rather than showing the error toast.
                            consulta = (ConsultaMedicaDTO) respuesta.getDatos();
                            setDatos();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener la consulta, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }

            }
        }).start();

    }


    /**
     * Builds a chat dialog from consulta's messages each time it opens, so consulta must already
     * be loaded. Messages sent by the logged-in user get author id "0", the same id initAdapter
     * gives the adapter as its sender, so they are shown as the user's own. All other messages use
     * the sender's user id.
     */
    private void levantarChat() {
        MaterialDialog chatDialog = new MaterialDialog.Builder(this)
                .title("Mensajes")
                .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                .customView(R.layout.layout_chat, true)
                .positiveText(getResources().getString(R.string.aceptar))
                .build();
        messagesList = chatDialog.getCustomView().findViewById(R.id.messagesList);
        // A fresh list each time, so reopening the dialog does not duplicate messages.
        mensajes = new ArrayList<>();
        for (MensajeDTO mensaje : consulta.getMensajes()) {
            if (mensaje.getRemitente().getIdUsuario().intValue() == CredentialValues.getLoginData().getUsuario().getIdUsuario().intValue()) {
                System.out.println("Enviado desde la app");
                Message message = new Message(String.valueOf(mensaje.getIdMensaje().intValue()),
                        mensaje.getMensaje(),
                        new Author("0",mensaje.getRemitente().getPersona().getNombreapellido(),Utilities.obtenerImagen(mensaje.getRemitente().getImg(),null)),
                        mensaje.getFechaLog());
                mensajes.add(message);
            } else {
                System.out.println("Enviado desde la web");
                Message message = new Message(String.valueOf(mensaje.getIdMensaje().intValue()),
                        mensaje.getMensaje(),
                        new Author(String.valueOf(mensaje.getRemitente().getIdUsuario().intValue()),
                                mensaje.getRemitente().getPersona().getNombreapellido(),
                                Utilities.obtenerImagen(mensaje.getRemitente().getImg(), null)),
                        mensaje.getFechaLog());
                mensajes.add(message);
            }
        }
        initAdapter();
        chatDialog.show();
    }

    public void initAdapter() {
        // Sender id "0" matches the author id that levantarChat gives to the logged-in user's
        // messages.
        messagesAdapter = new MessagesListAdapter<>("0", imageLoader);
        messagesList.setAdapter(messagesAdapter);
        messagesAdapter.addToEnd(mensajes, true);
    }

    private void irHome() {
        // Clears the shared consultation before leaving, so a later inicializar finds none and
        // goes straight home instead of reloading it.
        ConsultaStepperActivity.consulta = null;
        startActivity(new Intent(ConsultaActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        System.out.println("VOLVIENDO A HOME");
        // Unlike irHome, this keeps ConsultaStepperActivity.consulta set and starts no new
        // activity.
        finish();
    }

    //***************************AVISO DE CALIFICACION***********************//

    @Override
    public void onNegativeButtonClicked() {

    }

    /**
     * The neutral choice, like the negative one above, sends nothing.
     */
    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * Sends the rating for the loaded consultation, and a rate of 0 is ignored. Otherwise the DTO
     * gets the consultation, its doctor and patient, the rate as a Double (4 stars becomes 4.0),
     * the comment and the username. MedicoManager.calificar then runs on a background thread, and
     * its errors are only printed. The thank-you toast appears at once, without waiting for the
     * send to finish.
     */
    @Override
    public void onPositiveButtonClicked(int rate, String comentario) {
        System.out.println("Calificando ela consulta  con " + rate + " estrellas");
        if (rate == 0) {
            return;
        }
        // Final so the anonymous background Runnable can read it.
        final MedicoRatingDTO dto = new MedicoRatingDTO();
        dto.setConsultaMedica(consulta);
        dto.setMedico(consulta.getMedico());
        dto.setPersona(consulta.getPersona());
        dto.setRate(new Double(rate));
        dto.setObservacion(comentario);
        dto.setUsuarioLog(CredentialValues.getLoginData().getUsuario().getUsername());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MedicoManager medicoManager = new MedicoManager();
                    medicoManager.calificar(dto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        Toast.makeText(getApplicationContext(), "¡Gracias por sus comentarios!", Toast.LENGTH_SHORT).show();
    }
}
