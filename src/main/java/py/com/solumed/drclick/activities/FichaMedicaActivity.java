/*
 * Loads the signed-in person's medical record into seven text fields and saves edits back.
 * inicializar builds a PersonaDTO holding only the logged-in person's id, prepares a progress
 * dialog and calls getData. getData fetches the record on a background thread through
 * PersonaManager and hands it to setData on the UI thread. grabar copies the non-blank fields into
 * the same ficha object and sends it on another background thread, replacing ficha with the
 * server's copy on success. ficha is null until the first load succeeds, and each network call
 * shows pDialog until its result returns.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.salud.FichaMedicaDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.network.manager.PersonaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class FichaMedicaActivity extends BaseActivity {

    @BindView(R.id.app)
    EditText app ;
    @BindView(R.id.afp)
    EditText afp ;
    @BindView(R.id.intolerancia)
    EditText intolerancia ;
    @BindView(R.id.alergias)
    EditText alergias ;
    @BindView(R.id.dependencia)
    EditText dependencia ;
    @BindView(R.id.intervencion)
    EditText intervencion ;
    @BindView(R.id.tratamiento)
    EditText tratamiento ;
    @BindView(R.id.button_actualizar)
    Button btnActualizar;
    /**
     * One progress dialog is reused for loading and saving. It is shown before each request and
     * dismissed on the UI thread in both the success and failure paths.
     */
    private SweetAlertDialog pDialog;

    /**
     * Holds only the logged-in person's id. It is the key for loading and is attached to a new
     * record in setData.
     */
    PersonaDTO personaDTO ;
    /**
     * Null until getData succeeds; after a save it is replaced by the object the server returns.
     */
    FichaMedicaDTO ficha ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ficha_medica;
    }

    @Override
    public void inicializar() {
        //Se debe agregar la flechita para salir de la actividad
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Mi ficha médica", null);

        personaDTO = new PersonaDTO();
        // Reads the id from the stored login data, so the screen expects a user to be logged in.
        personaDTO.setIdPersona(CredentialValues.getLoginData().getUsuario().getPersona().getIdPersona());
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        // The user can cancel the dialog, but the request keeps running and its result is still
        // applied.
        pDialog.setCancelable(true);
        getData();
    }

    @Override
    public void setListeners() {

        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabar();
            }
        });
    }

    /**
     * Must be called with ficha non-null. A record with an id is copied into the fields. A record
     * without an id is treated as not yet stored: the fields are left as they are, and the record
     * is stamped with the person, user, username and an active state so a later save can create
     * it.
     */
    private void setData(){

        if(ficha.getIdFichaMedica() != null) {
            app.setText(ficha.getApp());
            afp.setText(ficha.getAfp());
            intolerancia.setText(ficha.getIntoleranciaAlimenticia());
            alergias.setText(ficha.getAlergiaMedicamentos());
            dependencia.setText(ficha.getDependenciaMedicamentos());
            tratamiento.setText(ficha.getTratamientoActual());
            intolerancia.setText(ficha.getIntoleranciaAlimenticia()); ;
            intervencion.setText(ficha.getIntervencionesQuirurgicas());
        }else{
            ficha.setPersona(personaDTO);
            ficha.setUsuario(CredentialValues.getLoginData().getUsuario());
            ficha.setUsuarioLog(CredentialValues.getLoginData().getUsuario().getUsername());
            ficha.setEstado(true);
        }
    }

    private void getData(){
        pDialog.show();

        // The request runs off the main thread, and every view and ficha change is posted back
        // with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {

                    final Respuesta respuesta = new PersonaManager().getFichaByPersona(personaDTO.getIdPersona());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pDialog.dismiss();
                            // Only estado "OK" counts as success, and getDatos is then cast to
                            // FichaMedicaDTO. Any other value leaves ficha unchanged and shows a
                            // toast.
                            if(respuesta.getEstado().equals("OK")){
                                ficha = (FichaMedicaDTO) respuesta.getDatos();
                                setData();
                            }else{
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast toast = Toast.makeText(FichaMedicaActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                            }
                        }

                    });
                } catch (Exception e) {
                    // Exceptions thrown by the request itself land here; the dialog is dismissed
                    // and the same toast is shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(FichaMedicaActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void grabar(){

        // Until a record has loaded there is nothing to save into.
        if(ficha == null){
            Toast.makeText(FichaMedicaActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT).show();
            return;
        }

        // A blank field leaves the stored value untouched, so clearing a field on screen does not
        // clear it in the record. The length check runs before trim, so a field of only spaces
        // passes and is saved as an empty string, e.g. "  " becomes "".
        if(afp.getText().toString().length() > 0)
            ficha.setAfp(afp.getText().toString().trim());

        if(app.getText().toString().length()> 0)
            ficha.setApp(app.getText().toString().trim());

        if(intervencion.getText().toString().length()> 0)
            ficha.setIntervencionesQuirurgicas(intervencion.getText().toString().trim());

        if(alergias.getText().toString().length()> 0)
            ficha.setAlergiaMedicamentos(alergias.getText().toString().trim());

        if(intolerancia.getText().toString().length()> 0)
            ficha.setIntoleranciaAlimenticia(intolerancia.getText().toString().trim());

        if(dependencia.getText().toString().length()> 0)
            ficha.setDependenciaMedicamentos(dependencia.getText().toString().trim());

        if(tratamiento.getText().toString().length()> 0)
            ficha.setTratamientoActual(tratamiento.getText().toString().trim());

        pDialog.show();

        new Thread(new Runnable() {
            public void run() {
                try {

                    final Respuesta respuesta = new PersonaManager().grabarFicha(ficha);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pDialog.dismiss();
                            if(respuesta.getEstado().equals("OK")){
                                // The server's copy replaces the local one. A record created by
                                // this save now has an id, so setData below fills the fields from
                                // it instead of stamping it again.
                                ficha = (FichaMedicaDTO) respuesta.getDatos();

                                new SweetAlertDialog(FichaMedicaActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText( getResources ().getString(R.string.proceso_correcto))
                                        .setContentText(getResources ().getString(R.string.dialog_edit_success))
                                        .show();

                                setData();
                            }else{
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast toast = Toast.makeText(FichaMedicaActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                            }
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(FichaMedicaActivity.this, "No se ha podido recuperar la informacion", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity explicitly before finishing, rather than returning to
        // whatever screen started this one.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
