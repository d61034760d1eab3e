/*
 * Lists invoices as rows labelled with a formatted invoice number and lets a tap on the row image
 * open the invoice PDF. onBindViewHolder builds the number from three numeric fields of
 * FacturaCabeceraDTO and hands the item's url to the static verPdf. verPdf shows a spinner dialog
 * and downloads on a new thread. It then writes the stream through FileStorage and switches back
 * to the UI thread to start PdfViewActivity or show an error. verPdf casts its Context to
 * Activity, so it must be given an activity's context.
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

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.PdfViewActivity;
import py.com.solumed.drclick.models.transaccion.FacturaCabeceraDTO;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.utils.FileStorage;

public class FacturaAdapter extends RecyclerView.Adapter<FacturaAdapter.ViewHolder> {
    private List<FacturaCabeceraDTO> list;
    private Context context;


    /**
     * Holds the label for the invoice number and the image that acts as the open-PDF control.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;
        private ImageView image;


        public ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }
    }


    public FacturaAdapter(List<FacturaCabeceraDTO> list, Context context) {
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
        final FacturaCabeceraDTO element = list.get(position);
        System.out.println(element.toString());

        String puntoExpedicion = "";
        String establecimiento = "";
        String numeroFactura = "";

        // Pads each part to a fixed width, e.g. establecimiento 1, punto de expedición 2 and
        // number 345 give "001-002-0000345". If any getter returns null, intValue throws and the
        // catch leaves that part and the ones after it as empty strings. The label then degrades
        // to something like "001--" instead of crashing the list.
        try{
            DecimalFormat myFormatter = new DecimalFormat("000");
            establecimiento = myFormatter.format(element.getEstablecimiento().intValue());
            puntoExpedicion = myFormatter.format(element.getPuntoExpedicion().intValue());

            myFormatter = new DecimalFormat("0000000");
            numeroFactura = myFormatter.format(element.getNumeroFactura().intValue());

        }catch (Exception e){
            e.printStackTrace();
        }

        String nroFactura = establecimiento + "-" + puntoExpedicion + "-" + numeroFactura;

        holder.text.setText("Nro. " + nroFactura);

        // v.getContext() is the context the row lives in, which is what verPdf needs for its
        // dialog, its Activity cast and startActivity.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verPdf(element.getUrl(), v.getContext());
            }
        });
    }

    /**
     * Shows a progress dialog, then fetches the file at the server base path plus url on its own
     * thread. It saves the file and opens it in the PDF viewer; a failure dismisses the dialog and
     * says so. The context must be the activity the invoice is shown in.
     */
    public static void verPdf(final String url, final Context context){
        final AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(context)
                .setTheme(R.style.spots)
                .setMessage("Visualizando el documento...")
                .build();

        // The dialog is shown on the calling (UI) thread before the worker starts, and every path
        // below dismisses it, so it cannot stay on screen after the download ends.
        dialog.show();

        // The network read runs off the main thread; Android does not allow network access on the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The item's url is appended as a relative path to a fixed download base, and
                    // ConstantesRestApi.url turns that into the final address.
                    URL u = new URL(ConstantesRestApi.url("https://apps.clinic-server.example/AppServer/private/download-file/" + url));

                    URLConnection urlConnection = u.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();

                    // The file is stored under the last path segment of url, e.g.
                    // "facturas/a/abc.pdf" is saved as "abc.pdf". With no slash, lastIndexOf gives
                    // -1, so the whole url is used.
                    if(FileStorage.saveToSdCard(inputStream, url.substring(url.lastIndexOf("/") + 1))){
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                                Intent intent = new Intent(context, PdfViewActivity.class);
                                // The viewer gets the file name and the folder prefix separately,
                                // e.g. "abc.pdf" and "facturas/a/". With no slash in url, sub-path
                                // is the empty string.
                                intent.putExtra("path", url.substring(url.lastIndexOf("/") + 1));
                                intent.putExtra("sub-path", url.substring(0, url.lastIndexOf("/") + 1));
                                context.startActivity(intent);
                            }
                        });
                    }else{
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(context, "No se pudo descargar el archivo", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(context, "No se pudo descargar el archivo", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
