/*
 * Shows specialties that are currently taken as cards and lets the user ask to be notified when
 * one becomes available. Binding works like the plain specialty list: a description, a Picasso
 * icon, and a rounded background colored from the item's touched flag. A tap on a card not yet
 * touched marks it, redraws the list and calls grabar, which asks for confirmation in a dialog. On
 * yes, a background thread builds a waiting-patient record from the specialty, the logged-in user
 * and the person on the shared consultation. It sends that record through UsuarioManager and posts
 * a success alert or an error toast back to the UI thread. Several cards can be touched at once,
 * and this adapter never clears a flag.
 */
package py.com.solumed.drclick.adapters.consulta;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.models.salud.EspecialidadDTO;
import py.com.solumed.drclick.models.salud.PacienteEsperaDTO;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.utils.Utilities;

public class EspecialidadOcupadaAdapter extends RecyclerView.Adapter<EspecialidadOcupadaAdapter.ViewHolder> {
    private List<EspecialidadDTO> list;
    /**
     * Used only for its context, to look up the card colors.
     */
    private View view;

    public EspecialidadOcupadaAdapter(List<EspecialidadDTO> lista, View view) {
        this.list = lista;
        this.view = view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_especialidad_ocupada, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is read at the position given to this bind, and the click listener closes over
        // the same element.
        final EspecialidadDTO element = list.get(position);

        holder.textDescripcion.setText(element.getDescripcion());

        Callback miCallBack = new Callback() {
            @Override
            public void onSuccess() {
                System.out.println("PICASSO   onSuccess: ");
             }
            @Override
            public void onError(Exception e) {
                }
        };
        // Uses the same icon path and fallback drawable as the plain specialty card; the empty
        // onError leaves the fallback drawable in place.
        Picasso.get().load(Utilities.obtenerImagen("especialidades/" + element.getIcono(), null)).error(R.drawable.icono_doctor_02).placeholder(R.drawable.icono_doctor_02).into(holder.icono,miCallBack);


        // Built fresh on each bind so a recycled card takes the current item's color.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(12);

        if (element.isTouched()) {
            shape.setColor(view.getContext().getResources().getColor(R.color.colorAccent));
          } else {
            shape.setColor(view.getContext().getResources().getColor(R.color.colorPrimaryLigth));
         }

        holder.card.setBackground(shape);
        holder.card.setCardElevation(8);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The guard makes each card offer the dialog only once. The flag is set before the
                // dialog opens and stays set whether the user answers yes, answers no or dismisses
                // it, so a second tap on the same card does nothing.
                if (!element.isTouched()){
                    element.setTouched(true);
                    grabar(v.getContext(),element);
                    // Redraws every card so the tapped one switches to the accent color at once,
                    // before the user answers.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Ofrece registrar al paciente en la lista de espera de la especialidad
    private void grabar(Context context, final EspecialidadDTO especialidad) {


        // The progress dialog is built before the question but shown only after the user confirms.
        // Each outcome of the request dismisses it on the UI thread.
        final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(context.getResources().getString(R.string.dialog_loading));
        // Cancelable, so the user can close the spinner. The request thread keeps running, and its
        // alert or toast still appears when it ends.
        pDialog.setCancelable(true);

        // Only the positive answer has a callback; "No" or dismissing the dialog just closes it
        // with no request.
        new MaterialDialog.Builder(context)
                .title(especialidad.getDescripcion())
                .titleColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .content("¿Desea recibir una notificación cuando este disponible?")
                .positiveText("Sí, notificame")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //Grabar

                        pDialog.show();
                        // grabarPacienteEspera returns its reply directly to the caller, so the
                        // call runs on its own thread off the UI thread. Views are touched only
                        // back on the UI thread through runOnUiThread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The record is marked active and not yet notified. The person
                                    // comes from the shared consultation, so an earlier step must
                                    // have set it.
                                    PacienteEsperaDTO pacienteEspera = new PacienteEsperaDTO();
                                    pacienteEspera.setEspecialidad(especialidad);
                                    pacienteEspera.setUsuario(LoginData.getUsuario());
                                    pacienteEspera.setPersona(ConsultaStepperActivity.consulta.getPersona());
                                    pacienteEspera.setEstado(true);
                                    pacienteEspera.setNotificado(false);

                                    UsuarioManager usuarioManager = new UsuarioManager();

                                    // Success means the reply's estado is exactly "OK"; any other
                                    // value takes the error branch. Each runOnUiThread call casts
                                    // the dialog's context, so that context must be a
                                    // ConsultaStepperActivity.
                                    if (usuarioManager.grabarPacienteEspera(pacienteEspera).getEstado().equals("OK")){
                                        ((ConsultaStepperActivity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pDialog.dismiss();
                                                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                                        .setTitleText(context.getResources().getString(R.string.proceso_correcto))
                                                        .setContentText("Te enviaremos una notificación cuando esta especialidad este disponible")
                                                        .show();
                                            }
                                        });

                                    } else {

                                        ((ConsultaStepperActivity)context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pDialog.dismiss();
                                                Toasty.error(context,"Ha ocurrido un error",2000,true).show();
                                            }
                                        });
                                    }


                                } catch (Exception ex) {
                                    // An exception anywhere in the block, or a reply without an
                                    // estado, ends as the error branch does.
                                    ex.printStackTrace();
                                    ((ConsultaStepperActivity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pDialog.dismiss();
                                            Toasty.error(context,"Ha ocurrido un error",2000,true).show();
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();



                    }
                })
                .show();



    }

    /**
     * Looks up the card's views once per inflated row, so each bind only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private CardView card;
        private TextView textDescripcion, textLeyenda;
        private ImageView imagenAvatar,icono;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            textDescripcion = itemView.findViewById(R.id.text_descripcion);
            textLeyenda = itemView.findViewById(R.id.text_leyenda);
            imagenAvatar = itemView.findViewById(R.id.image_avatar);
            icono = itemView.findViewById(R.id.icono_especialidad);


        }
    }
}
