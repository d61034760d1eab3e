/*
 * Shows attached files as thumbnails and asks for confirmation before removing one. The adapter
 * keeps the caller's list instance, so a confirmed delete also removes the file from the caller's
 * list. PDF and Word files get fixed icons, and every other file is decoded as an image by
 * Picasso.
 */
package py.com.solumed.drclick.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import py.com.solumed.drclick.R;

public class ImagenAdapter extends RecyclerView.Adapter<ImagenAdapter.ViewHolder> {

    private Context context;
    private List<File> imagesFiles;

    /**
     * eliminar is the delete button; its listener is attached in onBindViewHolder.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder{
        public  ImageView imageView;
        public  ImageView eliminar;
        public  ImageView ver;
        public ViewHolder(View view){
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            eliminar = (ImageView)view.findViewById(R.id.btnElimiarFoto);
            ver = (ImageView)view.findViewById(R.id.btnVerImg);
        }
    }

    public ImagenAdapter(Context context, List<File> imagesFiles) {
        this.context = context;
        this.imagesFiles = imagesFiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        LayoutInflater inflater = LayoutInflater.from(context);
        View photoView = inflater.inflate(R.layout.layout_archivos, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(photoView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        final File file = imagesFiles.get(position);
        // The type check looks for the substring anywhere in the name and is case sensitive.
        // "informe.pdf" and "a.docx" get icons, while "a.PDF" goes to Picasso and falls back to
        // the broken-image drawable if it cannot be decoded.
        if(file.getName().indexOf(".pdf") > -1){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icons8_pdf_96));
        } else if(file.getName().indexOf(".doc") > -1){
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icons8_word_96));
        }else {
            Picasso.get().load(imagesFiles.get(position))
                    .error(context.getResources().getDrawable(R.drawable.ic_broken_image_white_96dp))
                    .into(holder.imageView);
        }
        holder.eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(context).title(R.string.atencion)
                        .content("Eliminar adjunto?")
                        .icon(v.getContext().getResources().getDrawable(R.drawable.warning_circle))
                        .positiveText("Si")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Removes the entry at the position captured when this row was
                                // bound.
                                imagesFiles.remove(position);
                                notifyItemRemoved(position);
                                // The full refresh rebinds every remaining row, so each delete
                                // listener captures its new position.
                                notifyDataSetChanged();
                            }
                        })
                        .negativeText(R.string.no)
                        .show();
            }
        });

    }

    @Override
    public int getItemCount(){return imagesFiles.size();}
}
