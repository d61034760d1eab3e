/*
 * Turns a list of home menu entries into tappable cards and converts each tap into navigation.
 * onBindViewHolder fills the text and icon, tints the card by its style string, and attaches a
 * listener that switches on the entry's action code. Each code goes to a private helper that
 * starts an activity by class name or opens the web view. The member-based helper sends the user
 * either to a chooser or straight to the target screen, depending on how many members MiembroRepo
 * holds. Some actions first write shared static state, such as the partner id in CredentialValues
 * or SubHomeActivity.lista, and then start the target.
 */
package py.com.solumed.drclick.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.SubHomeActivity;
import py.com.solumed.drclick.activities.WebViewActivity;
import py.com.solumed.drclick.models.sistema.HomeItem;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.repo.HomeItemRepo;
import py.com.solumed.drclick.repo.MiembroRepo;
import py.com.solumed.drclick.services.VerificarMedicosDisponiblesService;
import py.com.solumed.drclick.utils.Utilities;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private List<HomeItem> list;
    /**
     * The host activity is needed for finish() and stopService(); context supplies resources and
     * starts the new activities.
     */
    private Activity activity;
    private Context context;

    /**
     * Keeps the caller's list instance as given, with no copy made here.
     */
    public HomeAdapter(List<HomeItem> list, Activity activity, Context context) {
        this.list = list;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Looks up the card_home child views once per inflated row, so rebinding a recycled row only
     * sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView text;
        private TextView subText;
        private ImageView imageFlecha;
        private ImageView imageIcono;

        public ViewHolder(View v) {
            super(v);
            card = (CardView) v.findViewById(R.id.card);
            text = (TextView) v.findViewById(R.id.text);
            subText = (TextView) v.findViewById(R.id.subtext);
            imageFlecha = (ImageView) v.findViewById(R.id.image_flecha);
            imageIcono = (ImageView) v.findViewById(R.id.image_icono);
        }
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so the click listener below captures the entry bound to this row at bind time.
        final HomeItem element = list.get(position);
        holder.text.setText(element.getTexto());
        holder.subText.setText(element.getSubtitulo());
        // A local resource id wins over a remote image. If neither is set, the icon is not touched
        // during this binding.
        if(element.getImagen()!=null){
            holder.imageIcono.setImageResource(element.getImagen());
        }else if(element.getUrlImg()!=null && !element.getUrlImg().isEmpty()){
            System.out.println(element.getUrlImg());
            // The relative path goes through Utilities.obtenerImagen. The same dr_consultas
            // drawable is shown while loading and when the load fails.
            Picasso.get().load(Utilities.obtenerImagen(element.getUrlImg(),null)).error(R.drawable.dr_consultas)
                    .placeholder(R.drawable.dr_consultas).into(holder.imageIcono);
        }
        // An empty style gives a primary background, white text and a white arrow. "red" changes
        // only the background and text and keeps the current arrow. "iron" sets grey tones and a
        // dark arrow. Null or any other value leaves the card as it already is.
        if(element.getStyle()!=null){
            switch (element.getStyle()){
                case "":
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                    holder.imageFlecha.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_white_48dp));
                    break;
                case "red":
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.darkRed));
                    holder.text.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case "iron":
                    holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.iron));
                    holder.text.setTextColor(context.getResources().getColor(R.color.iron_dark));
                    holder.imageFlecha.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_right_iron_dark_48dp));
                    break;
            }
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1, 2, 3, 5 and 6 to 9 are handled; any other code, and a null code, make
                // the tap do nothing. Every handled code except 3 treats getUrl() as a fully
                // qualified activity class name, while code 3 treats it as a web address.
                if(element.getAccion()!=null){
                    switch (element.getAccion()){
                        case 1:
                            // The id is narrowed with intValue() and boxed again as a Long before
                            // being stored as the partner id. After that, the target is started
                            // and this activity is finished.
                            CredentialValues.setIdPartner(new Long(element.getIdHomeItem().intValue()));
                            irActivityFinish(element.getUrl());
                            break;
                        case 2:
                            irActivity(element.getUrl());
                            break;
                        case 3:
                            irWebView(element.getUrl());
                            break;
                        case 5:
                            irActivityFromName(element.getUrl(), element.getPathActivity());
                            break;
                        case 6:
                            // The sub-list is placed in the static field before the activity
                            // starts. Codes 7 to 9 follow the same pattern with different
                            // HomeItemRepo lists.
                            SubHomeActivity.lista= HomeItemRepo.getListaMasInfo();
                            irActivity(element.getUrl());

                            break;
                        case 7:
                            SubHomeActivity.lista= HomeItemRepo.getListaMiPerfil();
                            irActivity(element.getUrl());

                            break;
                        case 8:
                            SubHomeActivity.lista= HomeItemRepo.getListaPagos();
                            irActivity(element.getUrl());

                            break;
                        case 9:
                            SubHomeActivity.lista= HomeItemRepo.getPartners();
                            irActivity(element.getUrl());

                            break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start an activity. The host stays open,
     * and afterwards the availability service is stopped; any exception from stopping it is
     * printed and ignored.
     */
    private void irActivity(String className) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context,className);
        context.startActivity(intent);
        try {
            System.out.println("Parando el servicio");
            activity.stopService(new Intent(context,VerificarMedicosDisponiblesService.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Starts the class the same way as irActivity but finishes the host and does not touch the
     * availability service.
     */
    private void irActivityFinish(String className) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context,className);
        context.startActivity(intent);
        activity.finish();
    }

    /**
     * With more than one member, or with the members not loaded yet (null or empty list), this
     * opens className, which loads them, and passes the target name in the "activity" extra. With
     * a single member it goes straight to that activity for it and finishes the host.
     */
    private void irActivityFromNameFinish(String className, String activity) {
        if(MiembroRepo.getMiembros()==null || MiembroRepo.getMiembros().size()!=1){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context,className);
            intent.putExtra("activity",activity);
            context.startActivity(intent);
            this.activity.finish();
            return;
        }else{
            CuentaMiembroDTO cuentaMiembroDTO = MiembroRepo.getMiembros().get(0);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target is a simple class name appended to the activities package, so "Foo"
            // resolves to py.com.solumed.drclick.activities.Foo.
            intent.setClassName(context,"py.com.solumed.drclick.activities."+activity);
            intent.putExtra("id_persona", cuentaMiembroDTO.getPersona().getIdPersona().intValue());
            intent.putExtra("img_cuenta",cuentaMiembroDTO.getImg());
            intent.putExtra("nombres_persona", cuentaMiembroDTO.getPersona().getNombreapellido());
            intent.putExtra("fecha_persona", Utilities.toStringFromDate(cuentaMiembroDTO.getPersona().getFechaNacimiento()));
            context.startActivity(intent);
            this.activity.finish();
            return;
        }
    }


    /**
     * Same branching as irActivityFromNameFinish, except that the host activity stays open in both
     * branches.
     */
    private void irActivityFromName(String className, String activity) {
        // A null list, an empty list and a list of two or more members all take the chooser
        // branch. Only exactly one member skips it.
        if(MiembroRepo.getMiembros()==null || MiembroRepo.getMiembros().size()!=1){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context,className);
            intent.putExtra("activity",activity);
            context.startActivity(intent);
            return;
        }else{
            CuentaMiembroDTO cuentaMiembroDTO = MiembroRepo.getMiembros().get(0);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context,"py.com.solumed.drclick.activities."+activity);
            // Sends the member's data as extras: the person id as an int, the image path, the full
            // name, and the birth date as a string from Utilities.toStringFromDate.
            // ListMiembrosAdapter sends extras with the same keys.
            intent.putExtra("id_persona", cuentaMiembroDTO.getPersona().getIdPersona().intValue());
            intent.putExtra("img_cuenta",cuentaMiembroDTO.getImg());
            intent.putExtra("nombres_persona", cuentaMiembroDTO.getPersona().getNombreapellido());
            intent.putExtra("fecha_persona", Utilities.toStringFromDate(cuentaMiembroDTO.getPersona().getFechaNacimiento()));
            context.startActivity(intent);
            return;
        }
    }

    /**
     * Opens WebViewActivity and hands it the address in the "url" extra.
     */
    private void irWebView(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
