/*
 * Shows the user's invitation code and their progress through the current group of five
 * invitations. inicializar puts the logged-in user's code into the code field and calls getData,
 * which fetches the invitation count for that code on a worker thread and writes the progress on
 * the UI thread. The copy and send buttons both use whatever the field holds when tapped, edited
 * or not. The back key opens HomeActivity.
 */
package py.com.solumed.drclick.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import dmax.dialog.SpotsDialog;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.network.manager.UsuarioManager;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.network.pojo.Respuesta;
import es.dmoral.toasty.Toasty;

public class InvitacionesActivity extends BaseActivity {

    @BindView(R.id.progreso)
    TextView progreso;

    @BindView(R.id.copiar)
    Button copiar;
    @BindView(R.id.codigo)
    EditText codigo;
    @BindView(R.id.enviar)
    Button enviar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitaciones;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are set before inicializar fills the code field, but they read the field only
        // when tapped, so this order does not change what is copied or sent.
        setListeners();
        inicializar();
    }

    @Override
    public void inicializar() {
        toolbarConfig("Mis invitaciones", null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            // An exception here skips getData, leaves the progress text as in the layout, and is only
            // printed.
            codigo.setText(LoginData.getUsuario().getCodigo());
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getData() {

        // Built with this activity as context and shown until the worker posts back either a
        // result or a failure.
        final AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(this)
                .setTheme(R.style.spots)
                .setMessage("Aguarde....")
                .build();

        dialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    // The code is taken from the EditText's current text, which inicializar has
                    // just set.
                    final Respuesta respuesta = new UsuarioManager().getInvitaciones(codigo.getText().toString());
                    runOnUiThread(new Runnable() {


                        public void run() {
                            dialog.dismiss();

                            // getDatos must hold an Integer or null; null leaves the progress text
                            // as it was.
                            Integer invitados = (Integer) respuesta.getDatos();

                            // Progress within the current group of five invitations
                            if (invitados != null) {
                                // For example, 12 invitations give 12 % 5 = 2, shown as "2/5", and
                                // an exact multiple such as 10 shows "0/5".
                                progreso.setText(String.valueOf(invitados % 5) + "/5");
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toasty.error(getApplicationContext(), "No se pudo obtener las invitaciones, favor vuelva a intentar", 2000, true).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void setListeners() {

        copiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip is labelled "codigo-invitacion" and holds only the field's current
                // text.
                ClipData clip = ClipData.newPlainText("codigo-invitacion", codigo.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Copiado", Toast.LENGTH_SHORT).show();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A plain-text share intent; any exception while building it or starting the
                    // chooser is ignored without a message.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    share.putExtra(Intent.EXTRA_SUBJECT, "Invitar a mis amigos");

                    StringBuilder mensaje = new StringBuilder();

                    mensaje.append("\n");
                    mensaje.append("¡Hola! Te invito a que descargues Dr. Click, la primera aplicación de telemedicina del país.");
                    mensaje.append("\n");
                    mensaje.append("Ingresá este código al momento de registrarte: " + codigo.getText().toString());
                    mensaje.append("\n\n");
                    mensaje.append("\uD83D\uDCF2 Descarga aquí: \n");
                    mensaje.append(" https://descarga.example/app");

                    share.putExtra(Intent.EXTRA_TEXT, mensaje.toString());

                    // The chooser, titled "Invitar", asks the user to pick the target app each
                    // time.
                    startActivity(Intent.createChooser(share, "Invitar"));

                } catch (Exception e) {

                }


            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity and finishes this screen, rather than returning to whichever screen
        // came before.
        startActivity(new Intent(this, HomeActivity.class));
        finish();

    }
}
