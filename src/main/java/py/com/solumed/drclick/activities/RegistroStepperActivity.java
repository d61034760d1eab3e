/*
 * Sets up a sign-up screen that walks the user through registration steps and first shows a
 * terms-and-conditions dialog over them. On creation it makes sure a global login record exists:
 * if there is none, it creates one holding a blank user with an empty person and a partner built
 * with the value 1, and keeps that user in the static newUsuario. It then sets the toolbar title,
 * hides the toolbar image and attaches a step adapter to the stepper layout. Only after that does
 * it show the dialog, so the steps are already in place beneath it. Accepting the terms only
 * writes a log entry, while cancelling closes the activity.
 */
package py.com.solumed.drclick.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.stepstone.stepper.StepperLayout;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.adapters.RegistroStepperAdapter;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.seguridad.PersonaDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;

/**
 * Fills the hooks of BaseActivity for the registration flow: it supplies the layout, setup through
 * inicializar and an empty listener hook, and adds the terms dialog in mostrarTerminos.
 */
public class RegistroStepperActivity extends BaseActivity {

    /**
     * Container that shows the registration steps; the companion binding class assigns it from the
     * stepperLayout id and sets it back to null on unbind.
     */
    @BindView(R.id.stepperLayout)
    StepperLayout mStepperLayout;
    /**
     * Screen toolbar, bound the same way; inicializar searches inside it for the title text and
     * the image to hide.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Title view found inside the toolbar rather than in the whole layout, so the id must belong
     * to the toolbar's own view tree.
     */
    private TextView toolbarTitle;
    /**
     * Kept so the same adapter instance stays referenced for as long as the activity lives, after
     * it is handed to the stepper layout.
     */
    private RegistroStepperAdapter mStepperAdapter;
    /**
     * Static, so every instance of this activity shares one value and it lives as long as the
     * class. It is assigned only when no login data exists; if login data is already present, it
     * keeps its earlier value, which is null if it was never set.
     */
    public static UsuarioDTO newUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inicializar();
        mostrarTerminos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registro_stepper;
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void inicializar() {
        // Only when nobody is signed in does it build a fresh user; if login data already exists,
        // that record is kept as it is and no new user is created.
        if(CredentialValues.getLoginData() == null){
            newUsuario = new UsuarioDTO();
            // The user starts with an empty person object, so later steps can fill in personal
            // details instead of checking for a missing person.
            newUsuario.setPersona(new PersonaDTO());
            // Every new registration gets a partner built from the same fixed value 1; new Long(1)
            // boxes it into the Long the constructor takes.
            newUsuario.setPartner(new PartnerDTO(new Long(1) ));
            LoginData loginData = new LoginData();
            loginData.setUsuario(newUsuario);
            // Stores the new record globally, so code that later reads getLoginData gets this
            // user. Running inicializar again, for example when the activity is recreated, then
            // skips this block instead of replacing the user.
            CredentialValues.setLoginData(loginData);
        }

        // The cast assumes the view with this id is a TextView. If no such view exists,
        // findViewById returns null, and the setText call below throws.
        toolbarTitle = (TextView)mToolbar.findViewById(R.id.text_titulo_toolbar);
        // Only the base View type is needed here, because the image is merely hidden.
        View img_toolbar = mToolbar.findViewById(R.id.image_toolbar);
        // GONE hides the image and also removes its space from the layout, unlike INVISIBLE.
        img_toolbar.setVisibility(View.GONE);

        toolbarTitle.setText(R.string.registro_titulo);

        // The adapter receives the support fragment manager, which suggests each step is shown as
        // a fragment. It also receives this activity as its context.
        mStepperAdapter = new RegistroStepperAdapter(getSupportFragmentManager(), this);
        // Attaching the adapter is what makes the stepper build and display its steps; until then
        // the layout has no content.
        mStepperLayout.setAdapter(mStepperAdapter);

    }


    /**
     * Builds the terms dialog in a fixed order: the two link addresses, then the paragraphs, then
     * colors and title, then show, then the click listener. Called from onCreate right after
     * inicializar.
     */
    public void mostrarTerminos() {

        // The same address is passed for both link arguments, so both links the dialog shows lead
        // to one page. Final, so the anonymous listener below could reference it.
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, "https://consultas.example/#/terms", "https://consultas.example/#/terms");



        // Each addPoliceLine call appends one paragraph to the dialog's text, and they are shown
        // in the order they are added; moving or removing one of these calls changes the displayed
        // terms accordingly.
        dialog.addPoliceLine("Bienvenido a la página web\u00a0 www.consultas.example\u00a0\u00a0(MediConsulta), en adelante “El Sitio”, propiedad de Compañía Ejemplar Limitada “Ejemplar Ltda”, en adelante “La Empresa”.");
        dialog.addPoliceLine("Los servicios a los que Ud. accede a través de “El Sitio” Web o la Aplicación, serán denominados como “La Plataforma”, condicionada a la Aceptación de estos Términos y Condiciones de uso y al Aceptar Usted se convierte en EL USUARIO se compromete a respetarlos y cumplirlos ya que contiene información detallada para sus derechos y obligaciones legales.");
        dialog.addPoliceLine("Los términos y condiciones de este Acuerdo contienen las limitaciones y exclusiones, protección de datos personales, políticas de privacidad, así como las obligaciones de cumplimiento de las leyes y normativas de aplicación.");
        dialog.addPoliceLine("LA EMPRESA se reserva el derecho de actualizar y/o modificar EL ACUERDO en cualquier momento sin previo aviso. Por esta razón, le sugerimos revisar EL ACUERDO cada vez que utilice LA PLATAFORMA o reciba una notificación sobre los cambios o actualizaciones");
        dialog.addPoliceLine("LA EMPRESA, pone a disposición de LOS USUARIOS una plataforma de consultas online en la Web o App. NO UTILICE EL SITIO EN CASO DE EMERGENCIAS MÉDICAS. ESTE SITIO ATIENDE SOLO PRESTACIONES MEDICAS DE BAJA COMPLEJIDAD. – Si tiene una emergencia médica diríjase a un centro de atención médica de urgencia de inmediato.");
        dialog.addPoliceLine("EL USUARIO entiende y acepta que “LA PLATAFORMA” no provee ningún tipo de servicio médico presencial, ni de salud, sino solamente provee la plataforma y herramientas para la comunicación entre EL USUARIO y EL PROFESIONAL DE LA SALUD. ");
        dialog.addPoliceLine("Todos los PROFESIONALES DE LA SALUD que puedan atender la solicitud de EL USUARIO, son Profesionales Médicos Especializados en sus respectivas ramas de las Ciencias médicas (en adelante se los denominara indistintamente como “Médicos” o “Profesionales de la Salud”) que ofrecen sus servicios en el libre ejercicio de su profesión y utilizan LA PLATAFORMA de LA EMPRESA como un medio para comunicarse con EL USUARIO.");
        dialog.addPoliceLine("MediConsulta es una plataforma digital, perteneciente a LA EMPRESA, mediante la cual LOS USUARIOS podrán acceder a consultas médicas desde cualquier dispositivo android, computadora con acceso a Internet desde la página\u00a0www.consultas.example.");
        dialog.addPoliceLine("LOS PROFESIONALES DE LA SALUD se registran en LA PLATAFORMA a fin de que EL USUARIO, pueda visualizarlos y acceder a sus servicios de manera rápida, fácil y eficiente desde la comodidad del sitio/lugar físico donde se encuentre, y pone a su disposición el sitio y acceso desde cualquier dispositivo anteriormente mencionado..");
        dialog.addPoliceLine("LA PLATAFORMA permitirá acceder a opciones de PROFESIONALES DE LA SALUD a un solo click de distancia, de una forma fácil y sencilla. Una vez registrado podrá solicitar el acceso a la consulta médica o al servicio de asistencia disponible. El uso de LA PLATAFORMA permitirá AL USUARIO tener a disposición en forma organizada y sistematizada información sobre diversos PROFESIONALES MEDICOS, sus especialidades, perfiles, datos y calificaciones de los mismos realizadas por otros pacientes usuarios de LA PLATAFORMA. ");
        dialog.addPoliceLine("Al visitar LA PLATAFORMA y utilizar el servicio, EL USUARIO acepta cumplir los términos y condiciones de este acuerdo y acepta estar legalmente vinculado a ellos, sea o no un usuario registrado en la base de datos EL SITIO. EL ACUERDO rige el acceso y uso de LA PLATFORMA y constituye un contrato vinculante entre EL USUARIO y LA EMPRESA dueña de LA PLATAFORMA..");
        dialog.addPoliceLine("Lea también con detenimiento nuestra Política de privacidad, disponible en política de privacidad plataforma MEDICONSULTA. Si Usted no está conforme con este Acuerdo, no debe utilizar la Plataforma. .");
        dialog.addPoliceLine("LA PLATAFORMA pone a disposición de EL USUARIO y de EL PROFESIONAL DE LA SALUD, un espacio virtual que les permite interactuar en tiempo real, LA PLATAFORMA conecta a un USUARIO que necesita asistencia, consulta o servicio de un profesional Médico y dicho profesional (que ofrece sus servicios).");
        dialog.addPoliceLine("LA EMPRESA no es la propietaria de los servicios ni tiene relación laboral vinculante con los profesionales que los ofrecen, es única y exclusivamente una plataforma de intermediación de servicios. LA EMPRESA no interviene en las relaciones entre EL USUARIO y EL PROFESIONAL DE LA SALUD, ni en las condiciones por ellos estipuladas para las mismas, por ello no será responsable respecto de la existencia, calidad, cantidad, estado, integridad o legitimidad de los servicios ofrecidos, adquiridos o enajenados por LOS PROFESIONALES DE LA SALUD, así como de la capacidad para contratar de los USUARIOS o de la veracidad de los datos personales ingresados tanto por los profesionales como por los usuarios. Cada USUARIO y PROFESIONAL DE LA SALUD conoce y acepta ser el exclusivo responsable por los servicios que recibe y ofrece respectivamente, renunciando expresamente a entablar cualquier tipo de acción judicial u otra similar contra LA EMPRESA por cuestiones relativas al uso de la misma o a la prestación del servicio por parte del profesional de la salud.");
        dialog.addPoliceLine("Cualquier clase de información, recomendación, indicación, posible diagnóstico, prescripción o tratamiento recomendado por UN PROFESIONAL DE LA SALUD a través de LA PLATAFORMA, proviene exclusivamente de aquel y en ningún caso de LA EMPRESA, que no será responsable de ningún daño o perjuicio relacionado con, o derivado de, diagnósticos, posibles diagnósticos, recomendaciones, orientación, tratamientos o asesoría médica obtenida de los Profesionales de la Salud que prestan su servicio a través de LA PLATAFORMA. Por tal motivo, al ingresar a este sitio web, aplicación o plataforma de LA EMPRESA, EL USUARIO, así como EL PROFESIONAL DE LA SALUD conocen y aceptan que al mantener las relaciones médico-paciente originadas o realizadas a través de LA PLATAFORMA, lo hacen bajo su propia responsabilidad. En ningún caso LA EMPRESA será responsable por lucro cesante, mala práxis, daños materiales o por cualquier otro daño y/o perjuicio que haya podido sufrir EL USUARIO, debido a las intermediaciones de servicios DEL PROFESIONAL DE LA SALUD mantenidas a través de LA PLATAFORMA.- ");
        dialog.addPoliceLine("LA EMPRESA hace su máximo esfuerzo para que la información sea real y fidedigna y provee una plataforma digital a través de la cual la misma comunidad la calificara y realizara comentarios sobre la calidad de los servicios de LOS PROFESIONALES DE LA SALUD.-");
        dialog.addPoliceLine("Hasta aquí llega la responsabilidad de LA EMPRESA, con el compromiso de la transparencia y protección de la intermediación de servicios entre EL USUARIO y EL PROFESIONAL DE LA SALUD.");
        dialog.addPoliceLine("En caso de que uno o más USUARIOS o algún tercero inicien cualquier tipo de reclamo o acciones legales contra algún PROFESIONAL DE LA SALUD integrante del plantel DE MEDICOS, todos y cada uno de los   USUARIOS involucrados en dichos reclamos o acciones eximen de toda responsabilidad a LA EMPRESA, sus directores, gerentes, empleados, agentes, operarios, representantes y apoderados.");
        dialog.addPoliceLine("Es obligatorio completar el formulario de registro en todos sus campos con datos válidos para poder utilizar los servicios que brinda LA EMPRESA. EL USUARIO deberá completarlo con su información personal de manera exacta, precisa y verdadera (\"datos personales\") y asume el compromiso de actualizar los datos personales conforme resulte necesario. LA EMPRESA podrá utilizar diversos medios para identificar a LOS USUARIOS, pero LA EMPRESA no se responsabiliza por la certeza de los datos personales provistos por LOS USUARIOS, no obstante, mantendrá los más altos estándares de control y calidad aplicando filtros y requisitos de alta exigencia, así como la exigencia de reunir toda la documentación necesaria para proteger a las partes involucradas en la relación y velar por la calidad y excelencia del servicio profesional en consecuencia.");
        dialog.addPoliceLine("LOS USUARIOS/PROFESIONALES DE LA SALUD se manifiestan en carácter de declaración jurada respecto de la veracidad, exactitud, vigencia y autenticidad de los datos personales ingresados");
        dialog.addPoliceLine("LA EMPRESA se reserva el derecho de solicitar todo tipo de documentación y/o dato adicional a efectos de corroborar los datos personales, así como de suspender temporal o definitivamente a aquellos USUARIOS/PROFESIONALES DE LA SALUD cuyos datos no hayan podido ser confirmados. En estos casos de inhabilitación, se dará de baja a los USUARIOS/PROFESIONALES DE LA SALUD, sin que ello genere algún derecho a resarcimiento a favor de los mismos, dado que LA PLATAFORMA tiene amplia potestad para seleccionar a quienes podrán o no integrar la misma y disfrutar de sus beneficios, por ser únicos y exclusivos propietarios de la misma con todos los derechos inherentes a dicha condición.");
        dialog.addPoliceLine("En caso de considerarlo necesario, LA EMPRESA podrá contactar a los USUARIOS/PROFESIONALES DE LA SALUD en cualquier momento y a través de las vías provistas, para confirmar información. .");
        dialog.addPoliceLine("El USUARIO/PROFESIONAL DE LA SALUD se obliga a mantener la confidencialidad de su contraseña. LA EMPRESA hará todos los esfuerzos a su alcance para proteger los datos volcados dentro de LA PLATAFORMA.");
        dialog.addPoliceLine("La cuenta es personal, única e intransferible, y está prohibido que un mismo USUARIO/PROFESIONAL DE LA SALUD registre o posea más de una cuenta. En caso de que LA EMPRESA detecte distintas cuentas que contengan datos coincidentes o relacionados, podrá cancelar, suspender o inhabilitarlas.");
        dialog.addPoliceLine("El USUARIO/PROFESIONAL DE LA SALUD será responsable por todas las operaciones efectuadas en su cuenta, pues el acceso a la misma está restringido al ingreso y uso de su contraseña, de conocimiento exclusivo del mismo. Y se compromete a notificar a LA EMPRESA en forma inmediata y por medio idóneo y fehaciente, cualquier uso no autorizado de su cuenta, así como el ingreso por terceros no autorizados a la misma. ");
        dialog.addPoliceLine("Se aclara que está prohibida la venta, cesión o transferencia de la cuenta (incluyendo la reputación y calificaciones) bajo ningún título.");
        dialog.addPoliceLine("LA EMPRESA se reserva el derecho de rechazar cualquier solicitud de registración o de cancelar una registración previamente aceptada, sin que esté obligado a comunicar o exponer las razones de su decisión y sin que ello genere algún derecho a indemnización o resarcimiento. ");
        dialog.addPoliceLine("Los Servicios también están disponibles para ser utilizados por los menores de edad, pero EL USUARIO para todos los menores de 18 años debe ser el padre o tutor legal del menor. Si se registra como padre o tutor legal en nombre de un menor, EL USUARIO será completamente responsable de cumplir con estos Términos de Uso, tanto en nombre propio como en nombre y representación del menor..");
        dialog.addPoliceLine("LA EMPRESA no se responsabiliza por cualquier daño, perjuicio o pérdida al usuario causados por fallas en el sistema, en el servidor o en Internet que impida o restringa en cualquier forma la prestación regular o provisión eficiente de los Servicios.");
        dialog.addPoliceLine("LA EMPRESA tampoco será responsable por cualquier virus que pudiera infectar el equipo DEL USUARIO como consecuencia del acceso, uso o examen de su sitio web o a raíz de cualquier transferencia de datos, archivos, imágenes, textos, o audio contenidos en el mismo, en ambos casos por hechos ajenos a su control.");
        dialog.addPoliceLine("LOS USUARIOS desde ya liberan a LA EMPRESA de responsabilidad alguna al efecto y, por consiguiente, de exigir pago alguno por daños o perjuicios de cualquier especie resultante de dificultades técnicas o fallas en los sistemas o en Internet, atendiendo que, EL USUARIO debe tener acceso a internet (WiFi o plan de datos) para realizar la consulta, y la misma podría no concretarse o cortarse durante la sesión de teleconsulta por causas imputables a la prestadora principal de los servicios de INTERNET. ");
        dialog.addPoliceLine("LA EMPRESA no garantiza el acceso y uso continuado o ininterrumpido del Sitio y/o de la provisión de los Servicios, debido a la situación actual de la señal de Internet que tiene nuestro país. El sistema puede eventualmente no estar disponible debido a dificultades técnicas o fallas de Internet, o por cualquier otra circunstancia ajena a LA EMPRESA; en tales casos se buscará restablecerlo con la mayor celeridad posible sin que por ello pueda imputársele algún tipo de responsabilidad..");
        dialog.addPoliceLine("LA PLATAFORMA informa a LOS USUARIOS y PROFESIONLES DE LA SALUD acerca de su política de protección de datos de carácter personal (en adelante, \"los Datos Personales\") para que éstos determinen libre y voluntariamente si desean facilitar a LA EMPRESA los datos personales que se les puedan requerir o que se puedan obtener de LOS USUARIOS y PROFESIONALES DE LA SALUD con ocasión del registro o alta en la plataforma de intermediación de LA EMPRESA.");
        dialog.addPoliceLine("LA EMPRESA se reserva el derecho a modificar la presente política para adecuarla a nuevas exigencias jurídicas, tributarias u otras pertinentes. En dichos supuestos, LA EMPRESA anunciará en esta página las futuras modificaciones. ");
        dialog.addPoliceLine("Los datos personales serán incorporados en la base de datos de LA PLATAFORMA a fin de ser sistematizados y automatizados para que los USUARIOS/PROFESIONALES DE LA SALUD puedan ponerse en contacto y acordar la contratación de los servicios en los términos de la ley de protección de datos personales. ");
        dialog.addPoliceLine("Con este objeto, LA EMPRESA proporciona a USUARIOS/PROFESIONALES DE LA SALUD los recursos técnicos adecuados para que, con carácter previo, puedan acceder a este aviso sobre la política de privacidad o a cualquier otra información relevante y puedan prestar su consentimiento a fin de que LA EMPRESA proceda al tratamiento automatizado de sus datos personales. ");
        dialog.addPoliceLine("LOS USUARIOS/PROFESIONALES DE LA SALUD garantizan que los datos personales facilitados a LA EMPRESA son veraces y se hacen responsables de comunicar a ésta cualquier modificación en los mismos.");
        dialog.addPoliceLine("La información de identificación personal será mantenida por LA EMPRESA como información confidencial y solo será compartimos con aquellos que necesiten la misma para brindar a USUARIOS/PROFESIONALES DE LA SALUD un mejor servicio.");
        dialog.addPoliceLine("LA EMPRESA solo podrá revelar los datos personales de los USUARIOS/PROFESIONALES DE LA SALUD en caso de ser notificados de una orden judicial o en cumplimiento de una inspección de las autoridades pertinentes. Por eso es que LA EMPRESA pone todo su empeño para preservar la privacidad y garantizar que el sitio, la información y servicios sean de la más alta calidad. ");
        // ContextCompat.getColor turns a color resource id into a packed ARGB int in a way that
        // also works on older API levels; these four colors come from the app's color resources.
        dialog.setAcceptButtonColor(ContextCompat.getColor(this, R.color.colorAccent));
        dialog.setCancelTextColor(ContextCompat.getColor(this, R.color.cancel));
        dialog.setLinkTextColor(ContextCompat.getColor(this, R.color.colorLink));
        dialog.setTitleTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Title text is fixed here in code instead of coming from a string resource, unlike the
        // toolbar title set in inicializar.
        dialog.setTitle("Términos y condiciones");
        // The listener is attached after show. This still works because this code runs on the main
        // thread during onCreate, and button taps are handled only after this method returns.
        dialog.show();
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onAccept(boolean isFirsTime) {
                // Logged at error level with the tag MainActivity, although no error has occurred.
                Log.e("MainActivity", "Policies accepted");
            }

            @Override
            public void onCancel() {
                Log.e("MainActivity", "Policies not accepted");
                // finish closes the whole activity, so a user who declines cannot reach the
                // registration steps. Any login data already created by inicializar stays stored.
                finish();

            }
        });

    }
}
