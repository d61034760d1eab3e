/*
 * Shows the platform's terms and conditions as formatted text on a screen with an up arrow, and
 * sends the user to the home screen when Back is pressed. onCreate first runs the superclass
 * setup, which gets this screen's layout from getLayoutId, then calls inicializar to set up the
 * action bar and fill the bound TextView, and then setListeners, which registers nothing.
 * inicializar needs the text view to be bound and the action bar to exist before it runs, so it
 * must keep running after super.onCreate. The only state is the bound TextView. onBackPressed
 * swaps the default Back behaviour for an explicit jump to HomeActivity, and this screen is closed
 * on the way.
 */
package py.com.solumed.drclick.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import py.com.solumed.drclick.R;

/**
 * Read-only screen for the terms text. It fits the BaseActivity pattern of overriding getLayoutId,
 * inicializar and setListeners, and it overrides onBackPressed. It keeps no data of its own beyond
 * the one bound view, so recreating it (after rotation, for instance) simply rebuilds the same
 * content from the constant string.
 */
public class TerminosActivity extends BaseActivity{

    /**
     * ButterKnife fills this field with the view whose id is R.id.text in the inflated layout, but
     * only once binding has run for this activity. Until then it is null. inicializar dereferences
     * it directly, so the layout returned by getLayoutId must contain a TextView with this id, or
     * binding fails or the setText call throws.
     */
    @BindView(R.id.text)
    TextView text;

    /**
     * Startup order matters here. The superclass runs first, then the content is filled, then
     * listeners are attached. Nothing is read from savedInstanceState, because the whole screen
     * can be rebuilt from the constant text, so no state has to be restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay first. It runs the base class setup, which includes using the layout id this
        // class returns from getLayoutId. inicializar below relies on both the view hierarchy and
        // the action bar being available, and without this call Android also throws because
        // super.onCreate was never called.
        super.onCreate(savedInstanceState);
        // Sets up the action bar arrow and puts the parsed terms into the text view. It is called
        // after super.onCreate so that the bound field and the support action bar exist when it
        // runs.
        inicializar();
        // Called after inicializar, so anything registered here could rely on the text already
        // being set.
        setListeners();
    }

    /**
     * Empty on purpose. The screen only displays text and has no buttons, so there is nothing to
     * register. It still satisfies the base class contract and is called once from onCreate.
     */
    @Override
    public void setListeners() {

    }

    /**
     * Supplies the layout for this screen to the base class. The layout must contain the R.id.text
     * view that the bound field expects. Changing this to a layout without that id breaks
     * inicializar.
     */
    @Override
    public int getLayoutId() {
        // Returns the resource id of the terms layout. It is a compile-time constant from the
        // generated R class, so the value never changes between calls.
        return R.layout.activity_terminos;
    }

    /**
     * Does all of the visible setup in one pass. It enables the up arrow in the support action
     * bar, then parses one long HTML string and places the resulting styled text into the bound
     * TextView. Both steps dereference objects without null checks. The activity's theme must
     * therefore provide an action bar, because getSupportActionBar returns null otherwise, and
     * binding must already have filled the text field.
     */
    @Override
    public void inicializar() {
        // Shows the arrow as an up affordance in the action bar. Pressing it is delivered as the
        // android.R.id.home menu item, not as a Back press, so it does not go through
        // onBackPressed below unless other code routes it there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the home area of the action bar visible so the arrow enabled on the previous line
        // is actually drawn. Both calls use the same getSupportActionBar result, so they both
        // depend on the theme providing an action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Html.fromHtml turns the markup into a styled Spanned: strong becomes bold, h4 becomes a
        // larger bold heading, p and br become line breaks, and ul with li marks out the list
        // items. Because every piece is a literal joined with +, Java folds the whole text into
        // one constant string at compile time. Quotes inside it are written as \" so they do not
        // end the literal. The text includes curly quotes and accented letters, so the source
        // file's encoding must match what the compiler reads, or those characters will be garbled
        // on screen.
        text.setText(Html.fromHtml("<p> Bienvenido a la plataforma<strong> (Dr.Click)</strong>, en adelante “El Sitio”, propiedad de " +
                "Compañía Ejemplo “Ejemplo Corp”, en adelante “La Empresa”." +
                " <br><br> Los servicios a los que Ud. accede a través de “El Sitio” Web o la Aplicación, serán denominados como " +
                "<strong>“La Plataforma”</strong>, condicionada a la Aceptación de estos Términos y Condiciones de uso y al " +
                "<strong>Aceptar</strong> Usted se convierte en EL USUARIO se compromete a respetarlos y cumplirlos ya que contiene información " +
                "detallada para sus derechos y obligaciones legales. – " +
                "<br><br> Lea cuidadosamente estos términos y condiciones que en calidad de <strong>“Acuerdo”</strong> rigen el uso de “La Plataforma”." +
                " <br><br> Los términos y condiciones de este Acuerdo contienen las limitaciones y exclusiones, protección de datos personales, " +
                "políticas de privacidad, así como las obligaciones de cumplimiento de las leyes y normativas de aplicación. – " +
                "<br><br> LA EMPRESA se reserva el derecho de actualizar y/o modificar EL ACUERDO en cualquier momento sin previo aviso. " +
                "Por esta razón, le sugerimos revisar EL ACUERDO cada vez que utilice LA PLATAFORMA o reciba una notificación sobre " +
                "los cambios o actualizaciones. – " +
                "<br><br> LA EMPRESA, pone a disposición de LOS USUARIOS una plataforma de " +
                "consultas online en la Web o App. <strong>NO UTILICE EL SITIO EN CASO DE EMERGENCIAS MÉDICAS. ESTE SITIO ATIENDE SOLO PRESTACIONES MEDICAS " +
                "DE BAJA COMPLEJIDAD.</strong>" +
                " – Si tiene una emergencia médica diríjase a un centro de atención médica de urgencia de inmediato. – " +
                "<br><br> EL USUARIO entiende y acepta que “LA PLATAFORMA” no provee ningún tipo de servicio médico presencial, ni de salud, " +
                "sino solamente provee la plataforma y herramientas para la comunicación entre EL USUARIO y EL PROFESIONAL DE LA SALUD. – " +
                "<br><br> Todos los PROFESIONALES DE LA SALUD que puedan atender la solicitud de EL USUARIO, son Profesionales Médicos Especializados en" +
                " sus respectivas ramas de las Ciencias médicas (en adelante se los denominara indistintamente como <strong>“Médicos”</strong> o " +
                "<strong>“Profesionales de la Salud”</strong>) que ofrecen sus servicios en el libre ejercicio de su profesión y utilizan LA " +
                "PLATAFORMA de LA EMPRESA como un medio para comunicarse con EL USUARIO. " +
                "</p> <br> <h4>¿Qué es DR CLICK?</h4> <p> " +
                "DrClick es una plataforma digital, perteneciente a LA EMPRESA, mediante la cual LOS USUARIOS podrán acceder a " +
                "consultas médicas desde cualquier dispositivo android, computadora con acceso a Internet desde la página " +
                "www.plataforma.example. -- LOS PROFESIONALES DE LA SALUD se registran en LA PLATAFORMA a fin de que EL USUARIO, pueda visualizarlos y" +
                " acceder a sus servicios de manera rápida, fácil y eficiente desde la comodidad del sitio/lugar físico donde se encuentre, y " +
                "pone a su disposición el sitio y acceso desde cualquier dispositivo anteriormente mencionado. – " +
                "<br><br> LA PLATAFORMA permitirá acceder a opciones de PROFESIONALES DE LA SALUD a un solo click de distancia, de una forma fácil y sencilla. " +
                "Una vez registrado podrá solicitar el acceso a la consulta médica o al servicio de asistencia disponible. El uso de LA PLATAFORMA " +
                "permitirá AL USUARIO tener a disposición en forma organizada y sistematizada información sobre diversos PROFESIONALES MEDICOS, sus especialidades, " +
                "perfiles, datos y calificaciones de los mismos realizadas por otros pacientes usuarios de LA PLATAFORMA. – " +
                "<br><br> Al visitar LA PLATAFORMA y utilizar el servicio, EL USUARIO acepta cumplir los términos y condiciones de este acuerdo y acepta " +
                "estar legalmente vinculado a ellos, sea o no un usuario registrado en la base de datos EL SITIO. EL ACUERDO rige el acceso y uso de " +
                "LA PLATFORMA y constituye un contrato vinculante entre EL USUARIO y LA EMPRESA dueña de LA PLATAFORMA. " +
                "<br><br> Lea también con detenimiento nuestra Política de privacidad, disponible en política " +
                "de privacidad plataforma DR CLICK. Si Usted no está conforme con este Acuerdo, no debe utilizar la Plataforma. – " +
                "</p> " +
                "<br> " +
                "<h4>Responsabilidad</h4> " +
                "<p> LA PLATAFORMA pone a disposición de EL USUARIO y de EL PROFESIONAL DE LA SALUD, un espacio virtual que les permite interactuar " +
                "en tiempo real, LA PLATAFORMA conecta a un USUARIO que necesita asistencia, consulta o servicio de un profesional Médico y dicho " +
                "profesional (que ofrece sus servicios). <br><br> " +
                "LA EMPRESA no es la propietaria de los servicios ni tiene relación laboral vinculante con los profesionales que los ofrecen, es única y " +
                "exclusivamente una plataforma de intermediación de servicios. LA EMPRESA no interviene en las relaciones entre EL USUARIO y EL PROFESIONAL" +
                " DE LA SALUD, ni en las condiciones por ellos estipuladas para las mismas, por ello no será responsable respecto de la existencia, " +
                "calidad, cantidad, estado, integridad o legitimidad de los servicios ofrecidos, adquiridos o enajenados por LOS PROFESIONALES DE " +
                "LA SALUD, así como de la capacidad para contratar de los USUARIOS o de la veracidad de los datos personales ingresados tanto por los" +
                " profesionales como por los usuarios. Cada USUARIO y PROFESIONAL DE LA SALUD conoce y acepta ser el exclusivo responsable por los servicios" +
                " que recibe y ofrece respectivamente, renunciando expresamente a entablar cualquier tipo de acción judicial u otra similar contra LA EMPRESA" +
                " por cuestiones relativas al uso de la misma o a la prestación del servicio por parte del profesional de la salud. – " +
                "<br><br> Cualquier clase de información, recomendación, indicación, posible diagnóstico, prescripción o " +
                "tratamiento recomendado por UN PROFESIONAL DE LA SALUD a través de LA PLATAFORMA, proviene exclusivamente de aquel y " +
                "en ningún caso de LA EMPRESA, que no será responsable de ningún daño o perjuicio relacionado con, o derivado de, diagnósticos, " +
                "posibles diagnósticos, recomendaciones, orientación, tratamientos o asesoría médica obtenida de los Profesionales de la Salud que " +
                "prestan su servicio a través de LA PLATAFORMA. Por tal motivo, al ingresar a este sitio web, aplicación o plataforma de LA EMPRESA, " +
                "EL USUARIO, así como EL PROFESIONAL DE LA SALUD conocen y aceptan que al mantener las relaciones médico-paciente originadas o realizadas " +
                "a través de LA PLATAFORMA, lo hacen bajo su propia responsabilidad. En ningún caso LA EMPRESA será responsable por lucro cesante, " +
                "mala práxis, daños materiales o por cualquier otro daño y/o perjuicio que haya podido sufrir EL USUARIO, debido a las intermediaciones" +
                " de servicios DEL PROFESIONAL DE LA SALUD mantenidas a través de LA PLATAFORMA.- <br><br> " +
                "LA EMPRESA hace su máximo esfuerzo para que la información sea real y fidedigna y provee una plataforma digital a través de la cual la" +
                " misma comunidad la calificara y realizara comentarios sobre la calidad de los servicios de LOS PROFESIONALES DE LA SALUD.-- " +
                "<br><br> Hasta aquí llega la responsabilidad de LA EMPRESA, con el compromiso de la transparencia y protección de la intermediación " +
                "de servicios entre EL USUARIO y EL PROFESIONAL DE LA SALUD. – <br><br> En caso de que uno o más USUARIOS o algún tercero inicien cualquier " +
                "tipo de reclamo o acciones legales contra algún PROFESIONAL DE LA SALUD integrante del plantel DE MEDICOS, todos y cada uno de los USUARIOS involucrados" +
                " en dichos reclamos o acciones eximen de toda responsabilidad a LA EMPRESA, sus directores, gerentes, empleados, agentes, operarios, representantes y " +
                "apoderados. – </p> " +
                "<br> " +
                "<h4>Proceso de registro</h4> " +
                "<p> Es obligatorio completar el formulario de registro en todos sus campos con datos válidos para poder utilizar los servicios " +
                "que brinda LA EMPRESA. EL USUARIO deberá completarlo con su información personal de manera exacta, precisa y verdadera " +
                "(\"datos personales\") y asume el compromiso de actualizar los datos personales conforme resulte necesario. LA EMPRESA podrá " +
                "utilizar diversos medios para identificar a LOS USUARIOS, pero LA EMPRESA no se responsabiliza por la certeza de los datos " +
                "personales provistos por LOS USUARIOS, no obstante, mantendrá los más altos estándares de control y calidad aplicando filtros " +
                "y requisitos de alta exigencia, así como la exigencia de reunir toda la documentación necesaria para proteger a las partes involucradas " +
                "en la relación y velar por la calidad y excelencia del servicio profesional en consecuencia.— <br><br> " +
                "LOS USUARIOS/PROFESIONALES DE LA SALUD se manifiestan en carácter de declaración jurada respecto de la veracidad, exactitud, vigencia y " +
                "autenticidad de los datos personales ingresados. — <br><br> " +
                "LA EMPRESA se reserva el derecho de solicitar todo tipo de documentación y/o dato adicional a efectos de corroborar los datos personales, " +
                "así como de suspender temporal o definitivamente a aquellos USUARIOS/PROFESIONALES DE LA SALUD cuyos datos no hayan podido ser confirmados. " +
                "En estos casos de inhabilitación, se dará de baja a los USUARIOS/PROFESIONALES DE LA SALUD, sin que ello genere algún derecho a resarcimiento " +
                "a favor de los mismos, dado que LA PLATAFORMA tiene amplia potestad para seleccionar a quienes podrán o no integrar la misma y disfrutar de " +
                "sus beneficios, por ser únicos y exclusivos propietarios de la misma con todos los derechos inherentes a dicha condición. — <br><br> " +
                "En caso de considerarlo necesario, LA EMPRESA podrá contactar a los USUARIOS/PROFESIONALES DE LA SALUD en cualquier momento y a través " +
                "de las vías provistas, para confirmar información. — <br><br> " +
                "LOS USUARIOS/PROFESIONALES DE LA SALUD accederán a sus cuentas personales (\"Cuenta\") mediante el ingreso de su usuario y contraseña " +
                "personal elegida (\"Contraseña\"). – <br><br> " +
                "El USUARIO/PROFESIONAL DE LA SALUD se obliga a mantener la confidencialidad de su contraseña. LA EMPRESA hará todos los esfuerzos " +
                "a su alcance para proteger los datos volcados dentro de LA PLATAFORMA. — <br><br> " +
                "La cuenta es personal, única e intransferible, y está prohibido que un mismo USUARIO/PROFESIONAL DE LA SALUD registre o posea más de " +
                "una cuenta. En caso de que LA EMPRESA detecte distintas cuentas que contengan datos coincidentes o relacionados, podrá cancelar, " +
                "suspender o inhabilitarlas. — <br><br> " +
                "El USUARIO/PROFESIONAL DE LA SALUD será responsable por todas las operaciones efectuadas en su cuenta, pues el acceso a la misma " +
                "está restringido al ingreso y uso de su contraseña, de conocimiento exclusivo del mismo. Y se compromete a notificar a LA EMPRESA " +
                "en forma inmediata y por medio idóneo y fehaciente, cualquier uso no autorizado de su cuenta, así como el ingreso por terceros no " +
                "autorizados a la misma. — <br><br> " +
                "Se aclara que está prohibida la venta, cesión o transferencia de la cuenta (incluyendo la reputación y calificaciones) bajo " +
                "ningún título. — <br><br> " +
                "LA EMPRESA se reserva el derecho de rechazar cualquier solicitud de registración o de cancelar una registración previamente " +
                "aceptada, sin que esté obligado a comunicar o exponer las razones de su decisión y sin que ello genere algún derecho a indemnización " +
                "o resarcimiento. — <br><br> " +
                "Los Servicios también están disponibles para ser utilizados por los menores de edad, pero EL USUARIO para todos los menores de 18 " +
                "años debe ser el padre o tutor legal del menor. Si se registra como padre o tutor legal en nombre de un menor, EL USUARIO será " +
                "completamente responsable de cumplir con estos Términos de Uso, tanto en nombre propio como en nombre y representación del menor. — </p> " +
                "<br> " +
                "<h4>Sistema de reputación</h4> " +
                "<P> Debido a que la verificación de la identidad de los USUARIOS / PROFESIONALES DE LA SALUD resulta difícil aun en la web, " +
                "LA EMPRESA no puede confirmar ni verificar la identidad pretendida de cada USUARIO/PROFESIONAL DE LA SALUD. Por ello EL USUARIO " +
                "cuenta con un sistema de reputación de profesionales que es actualizado periódicamente en base a datos vinculados con su actividad " +
                "en el sitio y a los comentarios ingresados por LOS USUARIOS según los servicios que hayan realizado. LA EMPRESA intentará confirmar " +
                "la identidad de LOS PROFESINALES DE LA SALUD e indicará los datos que estos mismos le brindan en el sitio, no garantizando que los " +
                "mismos sean fehacientes. – " +
                "<br><br> " +
                "Este sistema de reputación además constará de un espacio donde los USUARIOS/PROFESIONALES DE LA SALUD podrán hacer comentarios y réplicas" +
                " a las calificaciones recibidas y acceder a los mismos. Dichos comentarios serán incluidos bajo exclusiva responsabilidad de los USUARIOS/PROFESIONALES " +
                "DE LA SALUD que los emitan. LA EMPRESA no tiene obligación de certificar la veracidad o exactitud de los mismos y no se responsabiliza por los dichos " +
                "allí vertidos por cualquier USUARIO/PROFESIONAL DE LA SALUD, o por cualquier otro comentario expresado dentro del sitio o a través de cualquier otro medio" +
                " incluido el correo electrónico. – " +
                "<br><br> " +
                "Los USUARIOS/PROFESIONALES DE LA SALUD se obligan a verter comentarios con el debido decoro y educación, evitando palabras soeces e insultantes," +
                " y procurando ser lo más claros posibles. – " +
                "<br><br> " +
                "LA EMPRESA arbitrará los medios para depurar la base de datos de la red, apuntando a la profesionalidad y calidad de la misma, con lo cual " +
                "tomará las medidas necesarias para excluir aquellos profesionales con reputaciones deficientes y a aquellos usuarios que no actúen bajo los " +
                "términos de este acuerdo, o no se pueda verificar debidamente su identidad cuando así resulte posible. – " +
                "</P> " +
                "<br> " +
                "<h4>Fallas en el sistema.</h4>" +
                " <p> " +
                "LA EMPRESA no se responsabiliza por cualquier daño, perjuicio o pérdida al usuario causados por fallas en el sistema, en el servidor o " +
                "en Internet que impida o restringa en cualquier forma la prestación regular o provisión eficiente de los Servicios. – " +
                "<br><br> " +
                "LA EMPRESA tampoco será responsable por cualquier virus que pudiera infectar el equipo DEL USUARIO como consecuencia del acceso, uso o" +
                " examen de su sitio web o a raíz de cualquier transferencia de datos, archivos, imágenes, textos, o audio contenidos en el mismo, en ambos" +
                " casos por hechos ajenos a su control.– " +
                "<br><br> " +
                "LOS USUARIOS desde ya liberan a LA EMPRESA de responsabilidad alguna al efecto y, por consiguiente, de exigir pago " +
                "alguno por daños o perjuicios de cualquier especie resultante de dificultades técnicas o fallas en los sistemas o en Internet," +
                " atendiendo que, EL USUSARIO debe tener acceso a internet (WiFi o plan de datos) para realizar la consulta, y la misma podría no " +
                "concretarse o cortarse durante la sesión de teleconsulta por causas imputables a la prestadora principal de los servicios de INTERNET. — " +
                "<br><br> " +
                "LA EMPRESA no garantiza el acceso y uso continuado o ininterrumpido del Sitio y/o de la provisión de los Servicios, debido a la situación " +
                "actual de la señal de Internet que tiene nuestro país. El sistema puede eventualmente no estar disponible debido a dificultades técnicas o " +
                "fallas de Internet, o por cualquier otra circunstancia ajena a LA EMPRESA; en tales casos se buscará restablecerlo con la mayor celeridad " +
                "posible sin que por ello pueda imputársele algún tipo de responsabilidad. – " +
                "</p> " +
                "<br> " +
                "<h4>Propiedad intelectual. </h4> " +
                "<p> " +
                "Los contenidos de las pantallas relativas a los servicios DEL SITIO como así también los programas, bases de datos, redes, son de " +
                "propiedad de LA EMPRESA y están protegidos por las leyes y los tratados internacionales de derecho de autor, marcas, patentes, modelos y" +
                " diseños industriales. El uso indebido y la reproducción total o parcial de dichos contenidos quedan prohibidos, salvo autorización" +
                " expresa y por escrito de LA EMPRESA. – " +
                "</p> " +
                "<br> " +
                "<h4>Forma de pago. </h4> " +
                "<p> " +
                "EL USUARIO acordará las condiciones y formas de pago a través del contacto intermediado por LA EMPRESA, dentro de las siguientes condiciones: " +
                "</p> " +
                "<ul> " +
                "<li> " +
                "Con anterioridad a la consulta el paciente/usuario cargara un crédito por cada consulta que realizara en el futuro, abonando el monto de Gs. 55.000 " +
                "(guaraníes cincuenta y cinco mil) IVA incluido con recargas prepagas en AQUÍ PAGO y PAGO XPRESS. – " +
                "</li> " +
                "<li> " +
                "Los pagos pueden hacerse por transferencia bancaria por tarjetas de crédito adheridas a la RED BANCARD— " +
                "</li> " +
                "</ul> " +
                "<br> " +
                "<h4>Política de Privacidad de la Plataforma DR CLICK</h4>" +
                " <p> " +
                "LA PLATAFORMA informa a LOS USUARIOS y PROFESIONLES DE LA SALUD acerca de su política de protección de datos de carácter personal " +
                "(en adelante, \"los Datos Personales\") para que éstos determinen libre y voluntariamente si desean facilitar a LA EMPRESA los datos personales " +
                "que se les puedan requerir o que se puedan obtener de LOS USUARIOS y PROFESIONALES DE LA SALUD con ocasión del registro o alta en la plataforma " +
                "de intermediación de LA EMPRESA. – " +
                "<br><br> LA EMPRESA se reserva el derecho a modificar la " +
                "presente política para adecuarla a nuevas exigencias jurídicas, tributarias u otras pertinentes. En dichos supuestos, LA EMPRESA anunciará en esta " +
                "página las futuras modificaciones. <br><br> Los datos personales serán incorporados en la base de datos de LA PLATAFORMA a fin de ser sistematizados " +
                "y automatizados para que los USUARIOS/PROFESIONALES DE LA SALUD puedan ponerse en contacto y acordar la contratación de los servicios " +
                "en los términos de la ley de protección de datos personales. <br><br> Con este objeto, LA EMPRESA proporciona a USUARIOS/PROFESIONALES DE " +
                "LA SALUD los recursos técnicos adecuados para que, con carácter previo, puedan acceder a este aviso sobre la política de privacidad o a " +
                "cualquier otra información relevante y puedan prestar su consentimiento a fin de que LA EMPRESA proceda al tratamiento automatizado de sus " +
                "datos personales. <br><br> LOS USUARIOS/PROFESIONALES DE LA SALUD garantizan que los datos personales facilitados a LA EMPRESA son veraces " +
                "y se hacen responsables de comunicar a ésta cualquier modificación en los mismos. – <br><br> La recolección y tratamiento de los datos personales " +
                "tiene como finalidad el mantenimiento de la relación contractual, establecida si fuera el caso, con LA EMPRESA por la gestión, administración, " +
                "prestación, ampliación y mejora del servicio de la plataforma de comunicación e intermediación entre los USUARIOS/PROFESIONALES DE LA SALUD. – <br><br> " +
                "LA EMPRESA está comprometida a brindar y mejorar la plataforma de comunicación y a tal fin se utilizarán encuestas, solicitarán opiniones de los " +
                "USUARIOS/PROFESIONALES DE LA SALUD. No obstante, en cada caso el usuario y el profesional tendrán conocimiento con exactitud qué tipo de información " +
                "será almacenada en la base datos de LA PLATAFORMA. – <br><br> Cuando un USUARIO/PROFESIONAL DE LA SALUD navegan a través de LA PLATAFORMA pueden recibir " +
                "en su ordenador cookies enviadas por la misma desde servidores de terceras empresas con las que hemos contratadas para medición de audiencias. En ningún" +
                " caso, las empresas, desde las cuales se envían, pueden conocer los datos de carácter personal de los usuarios y los profesionales. – " +
                "<br><br> LA EMPRESA no recopila, información sobre menores, ni brinda servicios a menores, estos están bajo exclusiva responsabilidad de sus" +
                " padres y/o tutores teniendo filtros de acceso y uso de la plataforma particulares adecuados a las leyes nacionales y a la protección de su " +
                "condición de menores que deberán actuar bajo la tutela de sus padres o responsables, ya que, para crear una cuenta, debe ser mayor de edad. " +
                "Si no es mayor de edad, no podrá registrarse para utilizar LA PLATAFORMA. – " +
                "<br><br> EL USUARIO acepta que la información de la cuenta que proporcione en todo momento, incluso durante el registro y en la información que " +
                "suba al sitio, será verdadera, exacta, actual y completa. – " +
                "<br><br> En la plataforma ni en la aplicación móvil encontrarán publicidad de terceros, sin la debida autorización de los mismos. – " +
                "<br><br> La principal razón por la que LA PLATAFORMA almacena información de identificación personal en su sitio es que los USUARIOS/PROFESIONALES DE " +
                "LA SALUD tengan que dar la información de contacto sólo una vez. – <br><br> La información de identificación personal será mantenida por LA EMPRESA como " +
                "información confidencial y solo será compartimos con aquellos que necesiten la misma para brindar a USUARIOS/PROFESIONALES DE LA SALUD un mejor servicio. " +
                "– <br><br> LA EMPRESA solo podrá revelar los datos personales de los USUARIOS/PROFESIONALES DE LA SALUD en caso de ser notificados de una orden " +
                "judicial o en cumplimiento de una inspección de las autoridades pertinentes. Por eso es que LA EMPRESA pone todo su empeño para preservar la privacidad " +
                "y garantizar que el sitio, la información y servicios sean de la más alta calidad. – </p>"));
    }

    /**
     * Replaces the default Back behaviour completely, because super.onBackPressed is never called.
     * So Back never just pops this screen to reveal whatever launched it. Instead the user always
     * lands on HomeActivity, whichever screen opened the terms.
     */
    @Override
    public void onBackPressed() {
        // An explicit Intent that names HomeActivity directly. It sets no flags, so with the
        // default launch mode a new HomeActivity instance is created on top of the task rather
        // than reusing one that may already be further down the back stack.
        Intent i = new Intent(this,HomeActivity.class);
        // Starts the home screen before this one is finished, so the user never sees a gap between
        // the two screens.
        startActivity(i);
        // Removes this screen from the back stack. Without it, pressing Back on the new home
        // screen would bring the terms screen back, and repeated Back presses would alternate
        // between the two screens.
        finish();
    }
}
