/*
 * Maps each HistoricoPacienteMultimediaDTO to one layout_documento row, taking both the label and
 * the file kind from the last path segment of adjunto. Binding sets the row's icon or thumbnail
 * and, for PDFs and images, a click listener that captures the row's own adjunto. Word rows get a
 * null listener, so recycled rows keep no stale action.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.ImagenActivity;
import py.com.solumed.drclick.activities.PdfViewActivity;
import py.com.solumed.drclick.models.salud.HistoricoPacienteMultimediaDTO;
import py.com.solumed.drclick.utils.Utilities;

/**
 * Files exchanged in a consultation, each with a thumbnail and its name. A ".pdf" shows the PDF
 * icon and opens in PdfViewActivity (extra "url" = adjunto); a ".doc" shows the Word icon; any
 * other file is an image from the server folder PATH_MULTIMEDIA, opened full screen in
 * ImagenActivity (extras "img" = adjunto, "path" = PATH_MULTIMEDIA).
 */
public class ArchivosRecibidosAdapter extends RecyclerView.Adapter<ArchivosRecibidosAdapter.ViewHolder> {

    /**
     * Folder of the consultation files inside the server's public image folder.
     */
    public static final String PATH_MULTIMEDIA = "multimedia";

    /**
     * The caller's list is used as is; after changing it, the caller must notify the adapter.
     */
    private List<HistoricoPacienteMultimediaDTO> list;
    /**
     * Callers pass the application context, so screens are started as a new task.
     */
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView text;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            text = (TextView) view.findViewById(R.id.text);
        }
    }

    public ArchivosRecibidosAdapter(List<HistoricoPacienteMultimediaDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_documento, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HistoricoPacienteMultimediaDTO archivo = list.get(position);
        // A null adjunto becomes "", which gives an empty name and falls through to the image
        // branch.
        final String adjunto = archivo.getAdjunto() == null ? "" : archivo.getAdjunto();
        // "consultas/15/receta.pdf" gives "receta.pdf"; with no "/", lastIndexOf returns -1 and
        // the whole string is kept.
        String nombre = adjunto.substring(adjunto.lastIndexOf("/") + 1);
        holder.text.setText(nombre);

        // The case-insensitive test matches "Informe.PDF" as well.
        if (nombre.toLowerCase().endsWith(".pdf")) {
            holder.image.setImageResource(R.drawable.icons8_pdf_96);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PdfViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", adjunto);
                    // The folder part, trailing slash included: "consultas/15/receta.pdf" gives
                    // "consultas/15/", and a bare name gives "".
                    intent.putExtra("sub-path", adjunto.substring(0, adjunto.lastIndexOf("/") + 1));
                    context.startActivity(intent);
                }
            });
        } else if (nombre.toLowerCase().endsWith(".doc") || nombre.toLowerCase().endsWith(".docx")) {
            holder.image.setImageResource(R.drawable.icons8_word_96);
            // Holders are recycled, so the listener left by an earlier PDF or image row must be
            // removed here.
            holder.itemView.setOnClickListener(null);
        } else {
            // The URL comes from Utilities.obtenerImagen with the multimedia folder; a failed load
            // shows the broken-image icon.
            Picasso.get().load(Utilities.obtenerImagen(adjunto, PATH_MULTIMEDIA))
                    .error(R.drawable.ic_broken_image_white_96dp)
                    .into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("img", adjunto);
                    intent.putExtra("path", PATH_MULTIMEDIA);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
