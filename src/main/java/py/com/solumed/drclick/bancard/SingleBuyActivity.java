/*
 * Shows a one-time payment form in a WebView. It fills an in-code HTML template with a process id
 * and a payment type from the intent extras and loads the result. The type picks which checkout
 * script is included and which member of the script's global object builds the form. The
 * description text changes for one type. On creation the views are bound, the balance goes into
 * the toolbar, and the page is then built through readEmailFromHtml and getEmailTemplate. The
 * finish button, the home arrow or back with empty WebView history closes the screen.
 */
package py.com.solumed.drclick.bancard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.utils.Utilities;

public class SingleBuyActivity extends AppCompatActivity {
    @BindView(R.id.main_webview)
    WebView mainWebview;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    TextView title,titleToolbar;
    ImageView imageToolbar;
    String urlBack;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.btn_finalizar)
    Button btnFinalizar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView, then ButterKnife.bind, then inicializar: each step needs the views the
        // one before it prepared.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_buy);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inicializar();
        setListeners();
    }

    @SuppressWarnings("unchecked")
    public void inicializar()
    {
        setSupportActionBar(mToolbar);
        // The title is hidden and the up arrow enabled; the arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        imageToolbar = (ImageView)mToolbar.findViewById(R.id.image_toolbar);
        titleToolbar = (TextView) mToolbar.findViewById(R.id.text_titulo_toolbar);
        title = (TextView) mToolbar.findViewById(R.id.text_menu_saldo);
        // The static login data must already be stored; its dashboard, account and balance are
        // read without null checks.
        LoginData loginData = CredentialValues.getLoginData();
        double saldoCuenta = loginData.getDashboard().getCuenta().getSaldo();
        title.setText(Utilities.toStringFromDoubleWithFormat(saldoCuenta)+" Gs.");

        // A plain WebViewClient keeps navigation in this WebView, which canGoBack relies on.
        // JavaScript and DOM storage are needed because the form is built by the script on page
        // load.
        mainWebview.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mainWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        Map<String, String> arguments = new HashMap<String, String>();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            System.out.println("Param: "+bundle.getString("process_id"));
            arguments.put("$process_id",bundle.getString("process_id"));
            // tipo fills two places: it chooses the script below and is inserted as
            // "Bancard.$tipo". With tipo "Zimple" the call becomes Bancard.Zimple.createForm and
            // the 3.0.0 script is used; the comparison ignores case, so "zimple" matches too.
            arguments.put("$tipo",bundle.getString("tipo"));
            if(bundle.getString("tipo").equalsIgnoreCase("Zimple"))
            {
                arguments.put("$urlScript",ConstantesRestApi.url("https://vpos.infonet.com.py/checkout/javascript/dist/bancard-checkout-3.0.0.js"));
                // Only this branch replaces the description, so every other type keeps the
                // layout's text.
                desc.setText("Ingrese el código enviado a el número de celular ingresado.  Una vez terminado pago, finalice el proceso presionando aquí.");

            }
            else
            {
                // Any type other than Zimple gets the 2.0.0 script, and its value still becomes
                // the member name in the createForm call.
                arguments.put("$urlScript",ConstantesRestApi.url("https://vpos.infonet.com.py/checkout/javascript/dist/bancard-checkout-2.0.0.js"));
            }
            String firma = readEmailFromHtml(arguments);
            System.out.println(firma);
            // With a null base URL the page has no origin of its own; the absolute script src
            // still loads.
            mainWebview.loadDataWithBaseURL(null, firma,"text/html","UTF-8", null);
        }
        else
        {
            // No extras means no page is built; the toast shows for 2000 ms with its icon.
            Toasty.error(getApplicationContext(),"No se encontro el id de proceso",2000,true).show();
        }
    }
    public void setListeners()
    {
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the activity only when none is
        // left.
        if(mainWebview.canGoBack()) {
            mainWebview.goBack();
        } else {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the activity before the item is passed on to the superclass.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    // Replaces every placeholder key of the template with its value
    protected String readEmailFromHtml(Map<String, String> arguments)
    {
        // A fresh template is built per call, so the replacements never change it.
        String mailTemplate = getEmailTemplate();
        String mail = mailTemplate;
        try
        {
            Iterator it = arguments.entrySet().iterator();
            while( it.hasNext())
            {
                Map.Entry pair = (Map.Entry)it.next();

                // Each key is replaced literally everywhere, after trimming key and value. None of
                // "$process_id", "$tipo" and "$urlScript" contains another, so the map's order
                // doesn't matter.
                mail = mail.replace(((String) pair.getKey()).trim(), ((String)pair.getValue()).trim());
            }
        }
        catch(Exception e)
        {
            // A null value throws on trim; the partly filled page is still returned, with the
            // tokens not yet replaced left as literal text.
            e.printStackTrace();
        }
        return mail;
    }

    /**
     * Static page with three tokens. The script source, the member of the global object and the
     * process id are all filled in by readEmailFromHtml, and the container id passed to createForm
     * matches the div's id.
     */
    public static String getEmailTemplate()
    {
        return "<! DOCTYPE html>"+
                "<html lang=\"es\">"+
                "<head>"+
                "<meta charset=\"UTF-8\">"+
                "<title>iFrame</title>"+
                "<script src=\"$urlScript\"></script>"+
                "</head>"+
                "<script type=\"application/javascript\">"+
                "styles = {" +
                "\"form-background-color\": \"#001b60\"," +
                "\"button-background-color\": \"#4faed1\"," +
                "\"button-text-color\": \"#fcfcfc\"," +
                "\"button-border-color\": \"#dddddd\"," +
                "\"input-background-color\": \"#fcfcfc\"," +
                "\"input-text-color\": \"#111111\"," +
                "\"input-placeholder-color\": \"#111111\"" +
                "};" +
                "window. onload = function () {" +
                "Bancard.$tipo.createForm ('iframecontainer', '$process_id',   styles);"+
                "};"+
                "</script>"+
                "<body>"+
                "<div style=\"height: 400px; width: auto; margin: auto\" id=\"iframecontainer\"></div>"+
                " </body>"+
                "</html>";
    }
}
