/*
 * Lets the user view and edit the billing name, document number and document type (CI or RUC) of
 * the account kept in the login data from CredentialValues. On start, inicializar builds a
 * progress dialog, getData copies the account's values into the form, and setListeners wires the
 * update button. Pressing it runs checkValidation, and only when that reports no errors does
 * setData write the form back into the same shared account object and send it through
 * CuentaManager on a worker thread. A successful save replaces the stored account with the
 * server's copy and refills the form through getData.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.TipoDocumentoDTO;
import py.com.solumed.drclick.models.transaccion.CuentaDTO;
import py.com.solumed.drclick.network.manager.CuentaManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.Respuesta;
import py.com.solumed.drclick.utils.Validation;

public class DatosFacturacionActivity extends BaseActivity {

    @BindView(R.id.edittext_documento)  EditText documento;
    @BindView(R.id.edittext_nombres)    EditText nombres;
    @BindView(R.id.radiogroup_tipo)     RadioGroup tipo;
    @BindView(R.id.radio_ci)            RadioButton ci;
    @BindView(R.id.radio_ruc)           RadioButton ruc;
    @BindView(R.id.button_actualizar)   Button btnActualizar;

    /**
     * Progress dialog built once in inicializar and shared by getData and setData, which show and
     * dismiss it around their work.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_datos_facturacion;
    }

    @Override
    public void inicializar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarConfig("Facturación", null);

        // The dialog must exist before getData runs, since getData shows it first; being
        // cancelable lets the user close it with back while a save is pending.
        pDialog = new SweetAlertDialog(DatosFacturacionActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(R.color.colorPrimaryLigth);
        pDialog.setTitleText(getResources().getString(R.string.dialog_loading));
        pDialog.setCancelable(true);

        getData();
        setListeners();
    }

    @Override
    public void setListeners(){
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkValidation returns true when it finds errors, so true here blocks the save
                // and shows the toast.
                if(checkValidation()){
                    Toast.makeText(DatosFacturacionActivity.this, "Complete todos los datos", Toast.LENGTH_SHORT).show();
                }else {
                    setData();
                }
            }
        });
    }

    /**
     * Fills the form from the account in the login data on the UI thread, so the dialog is shown
     * and dismissed in the same pass. Any exception, such as a null link in the getLoginData
     * chain, is printed and the dialog is still dismissed, leaving the fields filled only as far
     * as the code got.
     */
    private void getData(){
        pDialog.show();
        try {
            // An account without a billing document, null or empty, shows the user's own document
            // number instead; the name below follows the same fallback.
            if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNumeroDocumento() != null){
                if(!CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNumeroDocumento().isEmpty()){
                    documento.setText(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNumeroDocumento());
                }else {
                    documento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc());
                }
            }else {
                documento.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNrodoc());
            }

            if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNombre() != null){
                if(!CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNombre().isEmpty()){
                    nombres.setText(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteNombre());
                }else {
                    nombres.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
                }
            }else {
                nombres.setText(CredentialValues.getLoginData().getUsuario().getPersona().getNombreapellido());
            }

            // Type id 1 checks CI and 2 checks RUC; a null type or null id defaults to CI, while
            // any other id leaves the current selection untouched.
            if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteTipoDocumento() != null){
                if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteTipoDocumento().getIdTipoDocumento() != null){
                    if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteTipoDocumento().getIdTipoDocumento() == 1){
                        tipo.check(R.id.radio_ci);
                    }
                    if(CredentialValues.getLoginData().getDashboard().getCuenta().getClienteTipoDocumento().getIdTipoDocumento() == 2){
                        tipo.check(R.id.radio_ruc);
                    }
                }else {
                    tipo.check(R.id.radio_ci);
                }
            }else {
                tipo.check(R.id.radio_ci);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        pDialog.dismiss();
    }

    /**
     * Returns true when at least one check fails, marking each empty text field with the
     * required-field error. All checks run even after one fails, so every faulty field is flagged
     * at once. A missing type selection counts as an error but sets no message.
     */
    public Boolean checkValidation(){
        Boolean hayErrores = false;
        try{
            if(nombres.getText().length() == 0){
                nombres.setError(getResources().getString(R.string.requerido));
                hayErrores = true;
            }
            if(tipo.getCheckedRadioButtonId() == -1){
                hayErrores = true;
            }
            if(documento.getText().length() == 0){
                documento.setError(getResources().getString(R.string.requerido));
                hayErrores = true;
            }else {
                // A non-empty document is checked by Validation.minLenght against 6; a false
                // result counts as an error.
                if(!Validation.minLenght(documento, 6, getApplicationContext())) { hayErrores = true; }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return hayErrores;
    }

    /**
     * Writes the form into the account object held in the login data before the request, so these
     * edits stay in memory even if the save fails. The name is stored upper-cased and the document
     * trimmed, e.g. " 123456 " becomes "123456".
     */
    public void setData(){
        pDialog.show();

        final CuentaDTO cuentaDTO = CredentialValues.getLoginData().getDashboard().getCuenta();
        // Anything other than CI checked is saved as type 2, RUC; checkValidation has already
        // ensured that one button of the group is checked.
        if(ci.isChecked()){
            cuentaDTO.setClienteTipoDocumento(new TipoDocumentoDTO(1));
        }else {
            cuentaDTO.setClienteTipoDocumento(new TipoDocumentoDTO(2));
        }
        cuentaDTO.setClienteNombre(nombres.getText().toString().toUpperCase());
        cuentaDTO.setClienteNumeroDocumento(documento.getText().toString().trim());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The network call runs off the UI thread; its result is handled inside
                    // runOnUiThread because dialogs and views may only be touched there.
                    final Respuesta respuesta = new CuentaManager().grabarCuenta(cuentaDTO);
                    pDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the status "OK" counts as success; any other status shows the
                            // warning and keeps the local edits.
                            if(respuesta.getEstado().equals("OK")){
                                new SweetAlertDialog(DatosFacturacionActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText( getResources().getString(R.string.proceso_correcto) )
                                        .setContentText( getResources().getString(R.string.dialog_edit_success) )
                                        .show();
                                // The server's returned account replaces the stored one, and
                                // getData reloads the form from it, so the fields show what the
                                // server saved.
                                CredentialValues.getLoginData().getDashboard().setCuenta((CuentaDTO) respuesta.getDatos());
                                getData();
                            }else {
                                new SweetAlertDialog(DatosFacturacionActivity.this, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getResources().getString(R.string.dialog_atention))
                                        .setContentText(getResources().getString(R.string.dialog_error_warning))
                                        .setConfirmText(getResources().getString(R.string.aceptar))
                                        .show();
                            }
                        }
                    });
                }catch (Exception e){
                    // A failed call closes the progress dialog and shows the same warning as a
                    // refused save.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            new SweetAlertDialog(DatosFacturacionActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.dialog_atention))
                                    .setContentText(getResources().getString(R.string.dialog_error_warning))
                                    .setConfirmText(getResources().getString(R.string.aceptar))
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomeActivity and finishes this screen instead of popping the back stack.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
