/*
 * Shows a user's saved payment cards as rows and lets them set a default card, delete a card, or
 * pick a card to pay a consultation. The two constructor flags pick the mode: pago or seleccionar
 * hides each row's options button, seleccionar colours the rows and makes them tappable, and pago
 * also starts a payment on tap. The list passed in is edited in place: the predeterminado flag
 * marks the single default or selected card, and each change is followed by notifyDataSetChanged.
 * Server calls through BancardManager run on new threads and post their results back through
 * runOnUiThread. That post casts the row view's context to MediosPagoActivity, so the adapter must
 * be shown inside that activity.
 */
package py.com.solumed.drclick.adapters.consulta;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.activities.MediosPagoActivity;
import py.com.solumed.drclick.bancard.model.CardDTO;
import py.com.solumed.drclick.bancard.model.RespuestaBancard;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.models.transaccion.MetodoPagoDTO;
import py.com.solumed.drclick.network.manager.BancardManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class MediosPagoAdapter extends RecyclerView.Adapter<MediosPagoAdapter.ViewHolder> {

    /**
     * The caller's own list, not a copy, so the predeterminado flags changed here are also seen by
     * whoever passed it in.
     */
    private List<CardDTO> list;
    /**
     * Used to anchor the popup menu and to look up colours and strings; in a selection row the
     * background colours are read through it.
     */
    private Context context;
    /**
     * Boxed flags that onBindViewHolder unboxes with ||, so both must be non-null or binding
     * throws NullPointerException.
     */
    Boolean pago, seleccionar;

    public MediosPagoAdapter(List<CardDTO> list, Context context, Boolean pago, Boolean seleccionar) {
        this.list = list;
        this.context = context;
        this.pago=pago;
        this.seleccionar=seleccionar;
    }

    /**
     * Looks up each row's views once, when the row is inflated, so rebinding a recycled row only
     * sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private  TextView tipo, marca, nro, expiracion;
        private ImageButton buttonOptions;
        private LinearLayout predeterminado;
        public ViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.card);
            tipo = (TextView) view.findViewById(R.id.text_tipo);
            marca = (TextView) view.findViewById(R.id.text_card);
            nro = (TextView) view.findViewById(R.id.text_nro);
            expiracion = (TextView) view.findViewById(R.id.text_expiracion);
            predeterminado = (LinearLayout) view.findViewById(R.id.l_predeterminado);
            buttonOptions = (ImageButton) view.findViewById(R.id.buttonOptions);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; attaching
        // here as well would fail when it does.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_medios_pago,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CardDTO element=list.get(position);
        System.out.println(element.toString());
        // Only "credit", in any letter case, is labelled as a credit card; any other type, such as
        // "debit" or "prepaid", is labelled as debit. card_type must be non-null or this call
        // throws.
        holder.tipo.setText(element.getCard_type().equalsIgnoreCase("credit")?"Tarjeta de crédito":"Tarjeta de débito");
        holder.marca.setText(element.getCard_brand());
        holder.expiracion.setText(element.getExpiration_date());
        holder.nro.setText(element.getCard_masked_number());

        // Both branches are needed because rows are recycled: a reused row would otherwise keep
        // the badge of the card it showed before. INVISIBLE keeps the badge's space in the layout.
        if (element.getPredeterminado()){
            holder.predeterminado.setVisibility(View.VISIBLE);
        }else{
            holder.predeterminado.setVisibility(View.INVISIBLE);
        }

        // In payment or selection mode the options menu is not offered; the click listener below
        // is still attached to the hidden button.
        if (pago || seleccionar) {
            holder.buttonOptions.setVisibility(View.GONE);
        }
        // Kept in a final local so the anonymous listener can anchor the popup to this row's
        // button.
        final ImageButton button = holder.buttonOptions;
        holder.buttonOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popup = new PopupMenu(context, button);

                // Which menu resource is inflated depends on whether this card is already the
                // default.
                if (element.getPredeterminado())
                    popup.inflate(R.menu.menu_medio_pago2);
                else
                    popup.inflate(R.menu.menu_medio_pago);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true for a handled item marks the click as consumed; any other
                        // item id falls through to false.
                        switch (item.getItemId()) {
                            case R.id.predeterminado:
                                new MaterialDialog.Builder(view.getContext())
                                        .title("¿Marcar como predeteminada?")
                                        .titleColor(view.getContext().getColor(R.color.colorPrimaryDark))
                                        .content(element.getCard_brand()+" - "+element.getCard_masked_number())
                                        .positiveText("Aceptar")
                                        .negativeText("Cancelar")
                                        .icon(view.getContext().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The server call runs detached and its failures are
                                                // only printed. The chosen card becomes the only local
                                                // default, as on the server, and the list is redrawn
                                                // without waiting for its result.
                                                marcarPrincipal(new Long(element.getCard_id()));
                                                // Compares by reference, so only the exact object
                                                // shown in this row gets true. For example, with
                                                // four cards and row 1 chosen, rows 0, 2 and 3
                                                // become false.
                                                for (CardDTO card : list) card.setPredeterminado(card == element);
                                                notifyDataSetChanged();

                                            }
                                        })
                                        .show();
                                return true;
                            case R.id.eliminar:
                                new MaterialDialog.Builder(view.getContext())
                                        .title("¿Eliminar esta tarjeta?")
                                        .titleColor(view.getContext().getColor(R.color.colorPrimaryDark))
                                        .content(element.getCard_brand()+" - "+element.getCard_masked_number())
                                        .positiveText("Aceptar")
                                        .negativeText("Cancelar")
                                        .icon(view.getContext().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Deletion is keyed by the alias token rather than
                                                // the card id used when marking the default.
                                                borrarTarjeta(view, element.getAlias_token());

                                            }
                                        })
                                        .show();
                                return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        // In selection mode the row colour shows the flag, accent for the selected card and
        // primary for the others, and tapping a row makes it the only selected one.
        if (seleccionar) {

            if (element.getPredeterminado()) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(12.0f);
                drawable.setColor(context.getResources().getColor(R.color.colorAccent));
                holder.card.setBackground(drawable);
                holder.card.setCardElevation(8.0f);
            }
            // A new drawable is set on every bind, in both branches, so a recycled row never keeps
            // the colour of the card it showed before.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(12.0f);
            if (element.getPredeterminado()) {
                drawable.setColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                drawable.setColor(context.getResources().getColor(R.color.colorPrimary));
            }
            holder.card.setBackground(drawable);
            holder.card.setCardElevation(8.0f);

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets true only at the tapped position and false everywhere else. For
                    // example, tapping row 2 of 4 leaves rows 0, 1 and 3 unselected. The redraw
                    // then recolours every row.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setPredeterminado(true);
                        } else {
                            list.get(i).setPredeterminado(false);
                        }
                    }
                    notifyDataSetChanged();
                    // Only in payment mode does a tap also charge the tapped card, using its alias
                    // token.
                    if (pago)
                        pagarConsultaBancard(view, element.getAlias_token());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so edits made by the caller only show after a notify
        // call.
        return list.size();
    }

    /**
     * Fire and forget: a new BancardManager is made on a new thread, any exception is only
     * printed, and the caller gets no result or UI feedback.
     */
    private void marcarPrincipal(final Long idtarjeta){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    BancardManager manager = new BancardManager();
                    manager.tarjetaPrincipal(idtarjeta);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Deletes by alias token, not card id. Results are posted back with runOnUiThread because
     * views and dialogs may only be touched on the UI thread. On success the activity finishes. An
     * exception shows the same error as a refused deletion.
     */
    private void borrarTarjeta(final View view, final String token) {

        // The spinner is shown before the thread starts, and each of the three outcomes below
        // dismisses it on the UI thread.
        final AlertDialog  dialog = new SpotsDialog.Builder().setContext(view.getContext()).setTheme(R.style.spots).setMessage("Eliminando...").build();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    BancardManager manager = new BancardManager();
                    Respuesta respuesta = manager.borrartarjeta(token);
                    // The server state is compared to "OK" in any letter case; any other value is
                    // treated as a refused deletion.
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {

                        ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked before dismissing, so a dialog that is already closed is
                                // left alone.
                                if (dialog.isShowing()) dialog.dismiss();
                                // On success the activity is finished, so the list is not updated
                                // here.
                                Toasty.success(view.getContext(), "¡Tarjeta eliminada!", 2000, true).show();
                                ((MediosPagoActivity)view.getContext()).finish();
                            }
                        });

                    }else{
                        ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) dialog.dismiss();
                                // Uses the row view's context for the dialog but the adapter's
                                // context field for the button text.
                                new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Ocurrio un error")
                                        .setContentText("Favor, vuelva a intentarlo mas tarde")
                                        .setConfirmText(context.getResources().getString(R.string.aceptar))
                                        .show();
                            }
                        });
                    }
                }catch(Exception e){
                    // The error is printed, and the user then sees the same message as for a
                    // refused deletion.
                    e.printStackTrace();
                    ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) dialog.dismiss();
                            new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Ocurrio un error")
                                    .setContentText("Favor, vuelva a intentarlo mas tarde")
                                    .setConfirmText(context.getResources().getString(R.string.aceptar))
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }




    /**
     * Charges the consultation held in ConsultaStepperActivity.consulta with the card that has
     * this alias token. A spinner is shown while a background thread makes the call. Every outcome
     * dismisses the spinner and ends by finishing the activity: right away on success, or after
     * the user confirms an error dialog.
     */
    private void pagarConsultaBancard(final View view, final String token) {

        // Shown before the thread starts; each branch below dismisses it on the UI thread.
        final AlertDialog  dialog = new SpotsDialog.Builder().setContext(view.getContext()).setTheme(R.style.spots).setMessage("Pagando. Aguarde...").build();
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try{
                    BancardManager manager = new BancardManager();
                    // The shared static consultation, not a copy: the payment method and token set
                    // next stay on it whatever the outcome. The stepper must already have set it,
                    // or the next line throws and ends in the error dialog.
                    final ConsultaMedicaDTO consulta = ConsultaStepperActivity.consulta;
                    // The payment method is fixed to id 17 for every payment made from this
                    // screen.
                    consulta.setMetodoPago(new MetodoPagoDTO(new Long(17)));
                    consulta.setAliasToken(token);

                    // Success has two levels: the server's estado must be "OK", and the
                    // RespuestaBancard inside it must not report status "error".
                    Respuesta respuesta = manager.pagarConsultaCatastro(consulta);
                    if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                        // The receipt is cleared as soon as the server answers "OK", before the
                        // card processor's own status is checked, so it is also cleared when that
                        // status is "error".
                        ConsultaStepperActivity.consulta.setComprobantePago(null);
                        System.out.println(respuesta.getDatos().toString());
                        // Assumes getDatos holds a RespuestaBancard. Any other type throws
                        // ClassCastException, which the outer catch shows as an unregistered payment.
                        RespuestaBancard rpta = (RespuestaBancard) respuesta.getDatos();
                        // Only "error", in any letter case, counts as a failed payment; every
                        // other status is treated as paid.
                        if (rpta.getStatus().equalsIgnoreCase("error")) {
                            ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog.isShowing()) dialog.dismiss();
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("No se registro el pago")
                                            .setContentText("Favor, cancele esta consulta y vuelva a intentarlo")
                                            .setConfirmText(context.getResources().getString(R.string.aceptar))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    ((MediosPagoActivity)view.getContext()).finish();
                                                }
                                            });
                                    // Not cancelable, so back or an outside tap cannot close the
                                    // dialog; the only way out is the confirm button, which also
                                    // finishes the activity.
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.show();
                                }
                            });

                        } else{
                            ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog.isShowing()) dialog.dismiss();
                                    // The toast uses the row view's context just before the
                                    // activity is finished.
                                    Toasty.success(view.getContext(), "¡Pago realizado!", 2000, true).show();
                                    ((MediosPagoActivity)view.getContext()).finish();
                                }
                            });

                        }
                    } else {
                        ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing()) dialog.dismiss();
                                // Same non-cancelable dialog as for an "error" status, here for a
                                // server estado other than "OK".
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("No se registro el pago")
                                        .setContentText("Favor, cancele esta consulta y vuelva a intentarlo")
                                        .setConfirmText(context.getResources().getString(R.string.aceptar))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                ((MediosPagoActivity)view.getContext()).finish();
                                            }
                                        });
                                sweetAlertDialog.setCancelable(false);
                                sweetAlertDialog.show();
                            }
                        });
                    }

                }catch(Exception e){
                    // Any exception, such as a failed network call, a missing consultation or an
                    // unexpected reply type, ends in the same dialog, which finishes the activity
                    // once confirmed.
                    e.printStackTrace();
                    ((MediosPagoActivity)view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) dialog.dismiss();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(view.getContext(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("No se registro el pago")
                                    .setContentText("Favor, cancele esta consulta y vuelva a intentarlo")
                                    .setConfirmText(context.getResources().getString(R.string.aceptar))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            ((MediosPagoActivity)view.getContext()).finish();
                                        }
                                    });
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.show();
                        }
                    });
                }

            }
        }).start();

    }
}
