/*
 * Shows the HomeItem entries of the static lista in a vertical RecyclerView through HomeAdapter. A
 * floating button opens a WhatsApp chat with a text naming the signed-in user. lista is read once
 * in inicializar, so its contents at creation time are what the adapter receives.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.HomeAdapter;
import py.com.solumed.drclick.models.sistema.HomeItem;
import py.com.solumed.drclick.network.pojo.CredentialValues;

public class SubHomeActivity extends BaseActivity {

    HomeAdapter adaptador;

    @BindView(R.id.recycler_uno)
    RecyclerView recyclerUno;



    /**
     * Static and shared by every instance; nothing in this class fills it.
     */
    public static List<HomeItem> lista = new ArrayList<>();

    @BindView(R.id.fabWhatsapp)
    FloatingActionButton fabWhatsapp;


    @Override
    public int getLayoutId() {
        return R.layout.activity_sub_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public void inicializar() {
        toolbarConfig(null,null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        generarLineaLayoutVertical();
        inicializarAdaptadorRV(crearAdaptador(lista));
    }

    @Override
    public void setListeners() {

        fabWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs login data with a person set, since both the name and the document number
                // come from it.
                String text = "¡Hola, Dr. Click! Soy " + CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido()
                        + " con nro de cedula " + CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc();

                PackageManager packageManager = v.getContext().getPackageManager();
                Intent i = new Intent(Intent.ACTION_VIEW);

                try {

                    // URLEncoder turns spaces into "+" and non-ASCII characters into UTF-8 percent
                    // escapes, for example "¡" becomes "%C2%A1", so the text travels as a single
                    // query parameter. The UnsupportedEncodingException it declares is caught
                    // below.
                    String url = "https://api.whatsapp.com/send?phone="+ "+595900000000" +"&text=" + URLEncoder.encode(text, "UTF-8");
                    // Limiting the intent to the WhatsApp package makes resolveActivity return
                    // null when that app is not installed, and then the tap does nothing.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    if (i.resolveActivity(packageManager) != null) {
                        startActivity(i);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    public void generarLineaLayoutVertical(){
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerUno.setLayoutManager(llm);
    }

    public HomeAdapter crearAdaptador(List<HomeItem> lista){
        adaptador = new HomeAdapter(lista,this,getApplicationContext());

        return adaptador;
    }

    public void inicializarAdaptadorRV(HomeAdapter adaptador){
        recyclerUno.setAdapter(adaptador);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
