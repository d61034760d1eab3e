/*
 * Shows an About screen whose toolbar back target depends on the login state, with a three-column
 * grid of social-network entries built from a fixed list and handed to SocialAdapter. onCreate
 * runs inicializar and then setListeners. inicializar configures the toolbar, sets the grid
 * manager, fills programas and only then attaches the adapter, so the adapter sees the full list.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.SocialAdapter;
import py.com.solumed.drclick.models.commons.Social;
import py.com.solumed.drclick.network.pojo.CredentialValues;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.rvSocial)
    RecyclerView listaProgramas;
    /**
     * Created once in the constructor and appended to by inicializarListaMascotas, so each extra
     * call to inicializar would add the three entries again.
     */
    ArrayList<Social> programas;

    public AboutActivity(){
        super();
        programas = new ArrayList<Social>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void inicializar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Stays null unless the stored access token reads "error" in any letter case, in which
        // case the toolbar's target becomes MainActivity.
        String target = null;
        String accessToken = CredentialValues.getAccessTokenString();
        if (accessToken.equalsIgnoreCase("error")) {
            target = "py.com.solumed.drclick.activities.MainActivity";
        }

        this.toolbarConfig(null, target);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        GridLayoutManager glm = new GridLayoutManager(getApplicationContext(),3);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listaProgramas.setLayoutManager(glm);

        inicializarListaMascotas();
        inicializarAdaptador();
    }


    @Override
    public void setListeners() {

    }

    public void inicializarListaMascotas(){
        // Each entry takes a handle, a one-letter code, a profile URL and a drawable icon, and the
        // adapter receives the entries in this order.
        programas.add(new Social("/exampleapp","f","https://www.facebook.com/exampleapp/", R.drawable.icons8_facebook_circled_64));
        programas.add(new Social("@exampleapp","t","https://twitter.com/exampleapp", R.drawable.icons8_twitter_circled_50));
        programas.add(new Social("@exampleapp","i","https://www.instagram.com/exampleapp/", R.drawable.icons8_instagram_50));


    }

    public void inicializarAdaptador(){
        SocialAdapter programaAdapter = new SocialAdapter(programas, this);
        listaProgramas.setAdapter(programaAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
