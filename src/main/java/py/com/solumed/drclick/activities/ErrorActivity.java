/*
 * Shows an error screen and, as soon as it is created, mails the text passed under the "error"
 * extra of the launching intent through SendMail. Its single button restarts the app from
 * SplashActivity and closes this screen.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.utils.SendMail;

public class ErrorActivity extends BaseActivity{

    @BindView(R.id.button_volver) Button volver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        setListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error;
    }

    @Override
    public void inicializar(){
        // The launching intent must carry extras, since getExtras() returns null when it has none.
        String error = getIntent().getExtras().getString("error");
        enviarCorreo(error);
    }

    @Override
    public void setListeners(){
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ErrorActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    public void enviarCorreo(String error){
        SendMail s = new SendMail("DrClick App - Error", error, "soporte@mail.example");
        s.execute();
    }
}
