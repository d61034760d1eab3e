/*
 * Shows fourteen fixed question-and-answer pairs in a vertical RecyclerView, and tapping a
 * question expands its answer beneath it. inicializar builds the list in memory and hands it to
 * the nested SimpleAdapter. The adapter's ViewHolders share one adapter-wide selectedItem index,
 * so at most one answer is open at a time. Each holder collapses the open row before expanding its
 * own, and scrolls its row into view while the expansion animates. Both the back key and the
 * toolbar home arrow finish the activity.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.FaqAdapter;
import py.com.solumed.drclick.models.sistema.FaqItem;

public class FaqActivity extends BaseActivity {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    FaqAdapter adaptador;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inicializar reads recyclerView, so the view must already be bound when this runs.
        inicializar();
        setListeners();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void inicializar() {


        // Items are inserted at indexes 0 through 13 in order, which is the same as appending.
        // This list order is the on-screen order and the numbering that bind shows.
        List<FaqItem> faqitems = new ArrayList<>();
        faqitems.add(0, new FaqItem("¿Cuál es el costo aproximado de cada consulta?","Las consultas tienen un costo de 55.000 GS IVA incluído."));
        faqitems.add(1, new FaqItem("¿Cómo cargo crédito en mi cuenta?","Podés cargar crédito con tu número de cédula en las bocas de cobranzas de Aquí Pago y Pago Express."));
        faqitems.add(2, new FaqItem("¿Cuáles son los medios de pago?","Aquí Pago, Pago Express y Bancard."));
        faqitems.add(3, new FaqItem("¿Cuál es el horario de atención?","Nuestro horario de atención es de 24 horas al día, todos los días de la semana. Estamos para vos 24/7."));
        faqitems.add(4, new FaqItem("¿Dónde puedo comunicarme?","Podes contactarte con nosotros a través del formulario disponible en la sección “Contáctanos“, y en nuestro sitio web. También podes comunicarte al call center (021) 555 000"));
        faqitems.add(5, new FaqItem("¿El servicio llega hasta el interior del país?"," Sí, siempre que tengas acceso a Internet, vas a poder acceder a nuestros servicios desde cualquier punto del país."));
        faqitems.add(6, new FaqItem("¿Debo agendarme para el servicio?","No es necesario, siempre que esté disponible un médico en el área que requieras, podrás realizar la consulta."));
        faqitems.add(7, new FaqItem("¿Es seguro el servicio de extracción de muestras a domicilio?","Si, nuestros técnicos son profesionales experimentados en la extracción de muestras."));
        faqitems.add(8, new FaqItem("¿Con que sistema operativo móvil funciona?","Funciona en cualquier dispositivo con Android 6 o superior con conexión a internet."));
        faqitems.add(9, new FaqItem("¿Tiene costo la descarga de la app?","La aplicación es gratuita."));
        faqitems.add(10, new FaqItem("¿Ocupa mucho espacio en la memoria del celular?","La aplicación tiene un tamaño de 18 megas."));
        faqitems.add(11, new FaqItem("¿Funciona sin internet?","Para ingresar a la app y realizar una consulta se debe tener conexión a internet."));
        faqitems.add(12, new FaqItem("¿Tiene validez una receta con firma digital?","Si, según Ley nº 4017 promulgada el 23 de diciembre de 2010."));
        faqitems.add(13, new FaqItem("¿Tiene validez el Programa de Telesalud?","Si, según Ley nº 5482 promulgada del 5 de octubre de 2015."));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the RecyclerView so its holders can look up the currently open row and
        // scroll to themselves.
        recyclerView.setAdapter(new SimpleAdapter(recyclerView,faqitems));
    }

    @Override
    public void setListeners() {

    }

    /**
     * ViewHolder is an inner class, so each holder reads and writes this adapter's list,
     * recyclerView and selectedItem directly.
     */
    private static class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.ViewHolder> {

        /**
         * -1 means no row is open. It matches no adapter position, so
         * findViewHolderForAdapterPosition finds no holder for it and the first tap skips the
         * collapse step.
         */
        private static final int UNSELECTED = -1;

        List<FaqItem> list;
        private RecyclerView recyclerView;
        /**
         * Adapter position of the single expanded row, shared by all holders. Open state survives
         * view recycling because bind recomputes each row from this value.
         */
        private int selectedItem = UNSELECTED;

        public SimpleAdapter(RecyclerView recyclerView,List<FaqItem> list) {
            this.recyclerView = recyclerView;
            this.list = list;

        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_faq_item, parent, false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) {
            // bind reads the position itself through getAdapterPosition instead of taking the
            // position argument.
            holder.bind();
        }

        @Override public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

            private ExpandableLayout expandableLayout;
            private TextView expandButton, content;

            public ViewHolder(View itemView) {
                super(itemView);
                expandableLayout = itemView.findViewById(R.id.expandable_layout);
                content = itemView.findViewById(R.id.text);
                expandableLayout.setInterpolator(new OvershootInterpolator());
                expandableLayout.setOnExpansionUpdateListener(this);

                expandButton = itemView.findViewById(R.id.expand_button);
                expandButton.setOnClickListener(this);
            }

            public void bind(){
                // pos also drives the label, e.g. position 0 shows "1. " before its question.
                int pos = getAdapterPosition();
                boolean selected = (pos == selectedItem);

                FaqItem faq = list.get(pos);
                expandButton.setText( (pos+1)+". "+faq.getPregunta() );


                expandButton.setSelected(selected);
                // false turns off animation, so a recycled view scrolling on screen snaps to its
                // correct open or closed state instead of animating.
                expandableLayout.setExpanded(selected, false);
                content.setText(faq.getRespuesta());

            }

            /**
             * Say row 2 is open and row 5 is tapped: row 2's holder, if still on screen, is
             * deselected and collapsed, then row 5 expands and selectedItem becomes 5. Tapping row
             * 5 again collapses it through the same lookup and resets selectedItem to -1. If the
             * old row is off screen its holder is null, and its later bind shows it closed because
             * selectedItem has moved.
             */
            @Override public void onClick(View view) {
                ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
                if (holder != null) {
                    holder.expandButton.setSelected(false);
                    holder.expandableLayout.collapse();
                }

                int position = getAdapterPosition();
                // The open row was already collapsed above, so a repeat tap only needs to clear
                // the selection.
                if (position == selectedItem) {
                    selectedItem = UNSELECTED;
                } else {
                    expandButton.setSelected(true);
                    expandableLayout.expand();
                    selectedItem = position;
                }
            }

            /**
             * Called repeatedly during the animation. While expanding, each call scrolls toward
             * this row so the growing answer stays visible.
             */
            @Override public void onExpansionUpdate(float expansionFraction, int state) {
                if (state == ExpandableLayout.State.EXPANDING)
                {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home arrow enabled in onCreate arrives as android.R.id.home and finishes the
        // activity. The item is still passed to the superclass afterwards.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
