/*
 * Shows one doctor's profile, read from the static medico field: photo, name, first specialty,
 * focus, schedule, consultation count, description and a favorite star. Views are filled only when
 * the doctor has an id. Absent values either keep the layout's text or hide their view. Tapping
 * the star flips the flag at once and calls MedicoManager.marcarFavorito on a background thread.
 * The up arrow and the back key both just finish, and the menu offers exit, log out and share.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.salud.HorarioMedicoDTO;
import py.com.solumed.drclick.models.salud.MedicoDTO;
import py.com.solumed.drclick.network.manager.MedicoManager;
import py.com.solumed.drclick.utils.Utilities;

public class MedicoPerfilActivity extends BaseActivity {
    
    /**
     * Static, so the value outlives this activity and is shared by every instance. It starts as an
     * empty MedicoDTO and must hold the chosen doctor before this screen is created, because
     * inicializar reads it only once.
     */
    public static MedicoDTO medico = new MedicoDTO();
    
    @BindView(R.id.imagen)
    ImageView imagen;
    
    @BindView(R.id.nombre)
    TextView nombre;
    
    @BindView(R.id.especialidad)
    TextView especialidad;
    
    @BindView(R.id.especialista)
    TextView especialista;
    
    @BindView(R.id.horario)
    TextView horario;
    
    @BindView(R.id.cantidadConsultas)
    TextView cantidadConsultas;
    
    @BindView(R.id.favorito)
    ImageView favorito;
    
    @BindView(R.id.about)
    TextView about;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        inicializar();
        setListeners();
        
    }
    
    @Override
    public void inicializar() {
        toolbarConfig(null, MedicosActivity.class.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        System.out.println(medico.toString());
        // With a null id everything below is skipped and the layout keeps its own content. The
        // photo path is built from the id, so id 7 gives "medicos/7.jpg". Memory caching is off
        // for both reading and storing, so a changed photo is fetched again. The doctor icon is
        // shown while loading and when loading fails.
        if (medico.getIdMedico() != null) {
            
            // IMAGEN
            Picasso.get()
                    .load(Utilities.obtenerImagen("medicos/" + medico.getIdMedico().intValue() + ".jpg", null))
                    .placeholder(getResources().getDrawable(R.drawable.icono_doctor_04))
                    .error(getResources().getDrawable(R.drawable.icono_doctor_04))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imagen);
            
            // NOMBRE
            nombre.setText(medico.getPersona().getNombreapellido());
            
            // ESPECIALIDAD
            if (medico.getEspecialidades() != null && !medico.getEspecialidades().isEmpty()) {
                // Only the first specialty is shown, even when the list has several.
                especialidad.setText(medico.getEspecialidades().get(0).getDescripcion());
            }
            
            // ESPECIALISTA EN
            if (medico.getEspecialistaEn() != null && !medico.getEspecialistaEn().isEmpty()) {
                especialista.setText(medico.getEspecialistaEn());
            } else {
                // Hidden rather than left blank when there is no focus text, so it takes no space.
                especialista.setVisibility(View.GONE);
            }
            
            // FAVORITO
            if (medico.isFavorito()) {
                favorito.setImageDrawable(getDrawable(R.drawable.ic_star_yellow_24dp));
            } else {
                favorito.setImageDrawable(getDrawable(R.drawable.ic_star_border_yellow_24dp));
            }
            
            // ABOUT
            about.setText(medico.getSobreMi());
            
            // CANTIDAD DE CONSULTAS
            if (medico.getCantidadConsultas() != null) {
                // When the count is null the view keeps whatever the layout gives it.
                cantidadConsultas.setText(medico.getCantidadConsultas().toString());
            }
            
            // HORARIO
            if (medico.getHorarios() != null && !medico.getHorarios().isEmpty()) {
                // Each schedule row becomes one line. For example, Lunes to Viernes 08:00–12:00
                // gives "Lunes a Viernes 08:00 - 12:00<br>", and a row with no end day gives
                // "Sábado 08:00 - 12:00<br>".
                String horariosStr = "";
                for (HorarioMedicoDTO h : medico.getHorarios()) {
                    horariosStr = horariosStr + h.getDiaDesde();
                    if (h.getDiaHasta() != null) {
                        horariosStr += " a " + h.getDiaHasta();
                    }
                    horariosStr += " " + h.getHoraInicio() + " - " + h.getHoraFin() + "<br>";
                }
                // Html.fromHtml turns each <br> into a line break.
                horario.setText(Html.fromHtml(horariosStr));
            } else {
                horario.setVisibility(View.GONE);
            }
            
        }
    }
    
    @Override
    public void setListeners() {
        
        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, star and toast change before the request is made, so the screen
                // responds without waiting for it.
                medico.setFavorito(!medico.isFavorito());
                if (medico.isFavorito()) {
                    favorito.setImageDrawable(getDrawable(R.drawable.ic_star_yellow_24dp));
                    Toasty.success(getApplicationContext(), medico.getTratamiento() + " " + medico.getPersona().getNombreapellido() + " está entre tus favoritos", 2000, true).show();
                } else {
                    favorito.setImageDrawable(getDrawable(R.drawable.ic_star_border_yellow_24dp));
                    Toasty.warning(getApplicationContext(), "Ya no está de tu listaMedicos de favoritos", 2000, true).show();
                }
                // The request runs on its own thread so the tap does not block the UI. Exceptions
                // are only printed, and the flipped flag and star stay as they are.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MedicoManager mm = new MedicoManager();
                            mm.marcarFavorito(medico.getIdMedico());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        
    }
    
    /**
     * Back only finishes; no result is passed to the caller.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_salir:
                new MaterialDialog.Builder(this)
                        .title("¿Desea salir de la aplicación?")
                        .positiveText("Sí, salir.")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                                // finish alone would leave the process alive; System.exit(0) then
                                // ends it.
                                System.exit(0);
                            }
                        })
                        .negativeText(R.string.no)
                        .show();
                break;
            case R.id.menu_item_desconectarme:
                logOut();
                break;
            case R.id.menu_item_share:
                shareApp(this);
                break;
            default:
                break;
        }
        
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_medico_perfil;
    }
    
    
}
