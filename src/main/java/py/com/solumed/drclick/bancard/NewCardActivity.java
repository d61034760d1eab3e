/*
 * Shows a card-registration form inside a WebView. On creation it binds the views, puts the
 * account balance in the toolbar and shows an instruction dialog. It then fills an in-code HTML
 * template with the process id from the intent extras and loads the result. That page pulls in an
 * external checkout script and, once loaded, asks the script to render its form into a div.
 * getEmailTemplate supplies the raw page and readEmailFromHtml swaps its $-tokens for the map's
 * values. The screen closes through the finish button, the toolbar home arrow, or back once the
 * WebView has no history left.
 */
package py.com.solumed.drclick.bancard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.utils.Utilities;

public class NewCardActivity extends AppCompatActivity {
    @BindView(R.id.main_webview)
    WebView mainWebview;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * title receives the formatted balance; titleToolbar and imageToolbar are looked up inside the
     * toolbar, not bound by ButterKnife.
     */
    TextView title,titleToolbar;
    ImageView imageToolbar;
    String urlBack;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.btn_finalizar)
    Button btnFinalizar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it.
        // Binding must come before inicializar and setListeners, because both dereference those
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card);
        ButterKnife.bind(this);
        // Locking to portrait keeps rotation from recreating the activity, which would rerun
        // inicializar, show the dialog again and reload the form.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        inicializar();
        setListeners();
    }

    @SuppressWarnings("unchecked")
    public void inicializar()
    {
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the toolbar's own text views carry the content; the
        // up arrow is routed to the home branch of onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        imageToolbar = (ImageView)mToolbar.findViewById(R.id.image_toolbar);
        titleToolbar = (TextView) mToolbar.findViewById(R.id.text_titulo_toolbar);
        title = (TextView) mToolbar.findViewById(R.id.text_menu_saldo);
        // Reads login data from a static holder, which must already be filled, and follows
        // dashboard, account and balance without null checks; the formatted number gets a " Gs."
        // suffix.
        LoginData loginData = CredentialValues.getLoginData();
        double saldoCuenta = loginData.getDashboard().getCuenta().getSaldo();
        title.setText(Utilities.toStringFromDoubleWithFormat(saldoCuenta)+" Gs.");

        // The dialog does not block; the WebView keeps loading behind it. In Html.fromHtml the
        // "\n" characters count as plain whitespace, so visible breaks come only from the br and
        // list tags.
        new MaterialDialog.Builder(this)
        .icon(getResources().getDrawable(R.drawable.ic_info_outline_primary_dark_48dp))
        .title("Estimado usuario")
        .content(Html.fromHtml("A continuación usted pasará <b>por única vez</b> por un proceso de\n" +
                "validación con preguntas de seguridad exigido por el Banco. Para iniciar favor tener en\n" +
                "cuenta las siguientes recomendaciones:<br>" +
                "<ol>" +
                "<li>Verifique su número de cédula de identidad</li>" +
                "<li>Tenga a mano sus tarjetas de crédito y débito activas </li>" +
                "<li>Verifique el monto y lugar de sus últimas compras en\n" +
                "comercios o extracciones en cajeros</li>" +
                "</ol>"))
                .titleColor(getResources().getColor(R.color.colorPrimaryDark))
                .positiveText("Aceptar")
                .show();

        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app. The history checked in onBackPressed depends on this.
        mainWebview.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mainWebview.getSettings();
        // The page is driven entirely by the external script and its onload handler, so JavaScript
        // and DOM storage must be on or nothing renders.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Cookies, including third-party ones for this WebView, are accepted so content loaded
        // from other origins inside the page can keep them.
        CookieSyncManager.getInstance().startSync();
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies
                (mainWebview, true);

        // Keys carry the leading "$" so they match the tokens in getEmailTemplate exactly.
        Map<String, String> arguments = new HashMap<String, String>();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            System.out.println("Param: "+bundle.getString("process_id"));
            arguments.put("$process_id",bundle.getString("process_id"));
            arguments.put("$urlScript",ConstantesRestApi.url("https://vpos.infonet.com.py/checkout/javascript/dist/bancard-checkout-2.0.0.js"));
            // firma is the finished HTML page with both tokens replaced.
            String firma = readEmailFromHtml(arguments);
            System.out.println(firma);
            // With a null base URL the page has no origin of its own; the script tag still loads
            // because its src is an absolute address after substitution.
            mainWebview.loadDataWithBaseURL(null, firma,"text/html","UTF-8", null);
        }
        else
        {
            // Without extras nothing is loaded and the WebView stays blank; the toast lasts 2000
            // ms and the true flag adds its icon.
            Toasty.error(getApplicationContext(),"No se encontro el id de proceso",2000,true).show();
        }
    }
    public void setListeners()
    {
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller gets no result from this button.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages the form has navigated to, and closes the screen only
        // when there is no history left.
        if(mainWebview.canGoBack()) {
            mainWebview.goBack();
        } else {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes the activity, and the item is still passed to the superclass
        // afterwards.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    // Replaces every placeholder key of the template with its value
    protected String readEmailFromHtml(Map<String, String> arguments)
    {
        // The template is built fresh on each call, and Strings are immutable, so replacing tokens
        // never changes the template itself.
        String mailTemplate = getEmailTemplate();
        String mail = mailTemplate;
        try
        {
            Iterator it = arguments.entrySet().iterator();
            while( it.hasNext())
            {
                Map.Entry pair = (Map.Entry)it.next();

                // String.replace swaps every literal occurrence, with key and value trimmed first:
                // key "$process_id" with value "abc" turns "'$process_id'" into "'abc'". Neither
                // key is a substring of the other, so HashMap's unspecified order doesn't change
                // the result.
                mail = mail.replace(((String) pair.getKey()).trim(), ((String)pair.getValue()).trim());
            }
        }
        catch(Exception e)
        {
            // A null value makes trim throw; the exception is caught and mail is returned with
            // only the replacements made so far. For example, a missing process_id extra can leave
            // "$process_id" literally in the page.
            e.printStackTrace();
        }
        return mail;
    }

    /**
     * Static page with two tokens, $urlScript and $process_id. The onload handler passes
     * 'iframecontainer', which must match the div's id, so the script knows where to place the
     * form. The div's fixed 400px height sets the form's area.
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
                "Bancard.Cards.createForm ('iframecontainer', '$process_id',   styles);"+
                "};"+
                "</script>"+
                "<body>"+
                "<div style=\"height: 400px; width: auto; margin: auto\" id=\"iframecontainer\"></div>"+
                " </body>"+
                "</html>";
    }
}
