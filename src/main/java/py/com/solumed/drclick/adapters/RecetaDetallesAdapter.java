/*
 * Fills the nested grid of a consultation card with one tile per prescription detail and opens
 * that detail's attachment when its image is tapped. Each tile is labelled with the prescription
 * type's description, or with "Receta controlada" when any of its receta lines is controlled.
 * Tapping starts verPdf, which downloads the file on a background thread, stores it and then opens
 * the PDF viewer with the stored name, while a progress dialog is shown.
 */
package py.com.solumed.drclick.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.PdfViewActivity;
import py.com.solumed.drclick.models.salud.HistoricoPacienteDetalleDTO;
import py.com.solumed.drclick.models.salud.RecetaDetalleDTO;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.utils.FileStorage;

public class RecetaDetallesAdapter extends RecyclerView.Adapter<RecetaDetallesAdapter.ViewHolder> {

    private List<HistoricoPacienteDetalleDTO> list;
    private Context context;

    public RecetaDetallesAdapter(List<HistoricoPacienteDetalleDTO> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecetaDetallesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_documento, parent, false);
        return new RecetaDetallesAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecetaDetallesAdapter.ViewHolder holder, int position) {
        final HistoricoPacienteDetalleDTO element = list.get(position);
        System.out.println(element.toString());
        // Default label, which the loop below may overwrite; getTipoPreescripcionMedica must be
        // set for every element.
        holder.text.setText(element.getTipoPreescripcionMedica().getDescripcion());

         // The first controlled line found is enough: the loop stops there and the label becomes
         // "Receta controlada". A null or empty receta list keeps the type description.
         if (element.getRecetaDetalles() != null && element.getRecetaDetalles().size() > 0) {
            boolean isControlado = false;
            for (RecetaDetalleDTO dto : element.getRecetaDetalles()) {
                if (dto.getControlado()) {
                    isControlado = true;
                    break;
                }
            }
            if (isControlado)
                holder.text.setText("Receta controlada");
         }

        // Set on every bind, replacing the listener of the element this tile showed before;
        // element is final so the anonymous class can capture it.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view's context is passed on, and it must be an Activity because
                // verPdf casts it.
                verPdf(element.getAdjunto(), view.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Downloads the attachment on its own thread, saves it under its bare file name, then launches
     * PdfViewActivity. The progress dialog is dismissed on every outcome: success, save failure or
     * exception. The context must be the activity the tile is shown in.
     */
    public static void verPdf(final String path, final Context context) {

        final AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(context)
                .setTheme(R.style.spots)
                .setMessage("Visualizando el documento...").build();
        dialog.show();

        // The download runs off the UI thread; the dialog, the toasts and the viewer are posted
        // back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The stored attachment path is appended as is to the download route, and the
                    // result is passed through ConstantesRestApi.url before it is opened.
                    String finalPath = ConstantesRestApi.url("https://apps.clinic-server.example/AppServer/private/download-file/" + path);

                    URL pdfUrl = new URL(finalPath);
                    // openConnection does not contact the server yet; the request is made when
                    // getInputStream is called below, and any failure there falls to the catch.
                    URLConnection ucon = pdfUrl.openConnection();

                    System.out.println(path);
                    System.out.println(path.substring(path.lastIndexOf("/") + 1));
                    // Only the part after the last slash is used as the saved name: for
                    // "x/y/receta.pdf" lastIndexOf gives 3, so the name is "receta.pdf"; a path
                    // with no slash gives -1 + 1 = 0 and is kept whole.
                    if (FileStorage.saveToSdCard(ucon.getInputStream(), path.substring(path.lastIndexOf("/") + 1))) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Intent intent = new Intent(context, PdfViewActivity.class);
                                intent.putExtra("path", path.substring(path.lastIndexOf("/") + 1));
                                intent.putExtra("sub-path", "consultas/preescripcion/");
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(context, "No se pudo descargar el archivo", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(context, "No se pudo descargar el documento", 2000, true).show();
                        }
                    });
                }
            }
        }).start();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private ImageView image;


        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            image = (ImageView) view.findViewById(R.id.image);

        }
    }
}
