/*
 * Builds the menu tiles for the home screens: a guest menu, a signed-in menu, and lists for more
 * information, profile, payments and partners. Each tile is a HomeItem whose fourth argument is an
 * activity's fully qualified class name, or in one case a web address. getLista builds its list
 * once and caches it in the public static lista. Every other method builds a fresh list on each
 * call, and getPartners converts whatever PartnerManager.partners holds at that moment.
 */
package py.com.solumed.drclick.repo;

import java.util.ArrayList;
import java.util.List;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.seguridad.PartnerDTO;
import py.com.solumed.drclick.models.sistema.HomeItem;
import py.com.solumed.drclick.network.manager.PartnerManager;

public class HomeItemRepo {

    /**
     * Public and static, so other code can replace or change it; getLista returns any non-empty
     * value as it is.
     */
    public static List<HomeItem> lista = new ArrayList<>();
    public static List<HomeItem> listaUser = new ArrayList<>();

    public static List<HomeItem> getLista() {
        // Only an empty list triggers a rebuild. The first call builds six entries, and later
        // calls return that same list object, so changes made by a caller persist.
        if(lista.size() == 0){
            List<HomeItem> blist = new ArrayList<>();

            // First-argument numbers repeat across lists: 4 is both this registration tile and
            // "Consultas realizadas" in getListaUser, and 11 appears in three methods. The number
            // alone therefore does not identify a tile across lists.
            HomeItem i10 = new HomeItem(4,
                    "Aún no tengo cuenta.\nRegistrarme como usuario","",
                    "py.com.solumed.drclick.activities.RegistroStepperActivity", R.drawable.dr_registro,"", 1);
            blist.add(i10);

            HomeItem i11 = new HomeItem(1,
                    "Ya tengo cuenta.\nConsultar ahora","",
                    "py.com.solumed.drclick.activities.LoginActivity", R.drawable.dr_m_de_especialista,"", 1);
            blist.add(i11);

            // The only entry whose target is a web URL instead of an activity class name.
            HomeItem i2 = new HomeItem(15,
                    "Covid-19 en Paraguay","",
                    "https://www.mspbs.gov.py/xweb/tableau-covid-reporte.php", R.drawable.dr_covid,"red", 3);
            blist.add(i2);

            HomeItem i8 = new HomeItem(12,
                    "Contáctanos","",
                    "py.com.solumed.drclick.activities.ContactoActivity", R.drawable.dr_nosostros,"iron", 2);
            blist.add(i8);

            HomeItem i9 = new HomeItem(9,
                    "Preguntas frecuentes","",
                    "py.com.solumed.drclick.activities.FaqActivity", R.drawable.dr_preguntas_frecuentes,"iron", 2);
            blist.add(i9);

            HomeItem i10_1 = new HomeItem(11,
                    "Más sobre DrClick","",
                    "py.com.solumed.drclick.activities.AboutActivity", R.drawable.dr_nosostros,"iron", 2);
            blist.add(i10_1);
            // lista is set only after all six entries are added, so a caller on the same thread
            // never sees a partial list.
            lista = blist;
        }
        return lista;
    }

    public static List<HomeItem> getListaUser() {
        // A new list on every call; the order of the add calls is the order of the returned list.
        List<HomeItem> blist = new ArrayList<>();

        //Consultar
        HomeItem i1 = new HomeItem(1,
                "Consultar ahora","Consultá con las especialidades disponibles","py.com.solumed.drclick.activities.ConsultaStepperActivity", R.drawable.dr_m_de_especialista,"red", 1);
        blist.add(i1);

        /**
         * Recargas - Pagos - Pedidos
         */
        HomeItem i2 = new HomeItem(16,
                "Pagos","Medios de pagos y recarga de saldo","py.com.solumed.drclick.activities.SubHomeActivity", R.drawable.dr_medios_pago,"", 8);
        blist.add(i2);

        /**
         * Consultas realizadas
         */
        HomeItem i3 = new HomeItem(4,
                "Consultas realizadas","Accedé a tus últimas recetas","py.com.solumed.drclick.activities.ListMiembrosActivity", R.drawable.dr_consultas,"", 5, "HistorialTurnosActivity");
        blist.add(i3);

        HomeItem r52 = new HomeItem(17,
                "Mis invitaciones","Invitá a tus amigos y controlá tu progreso","py.com.solumed.drclick.activities.InvitacionesActivity", R.drawable.dr_invitaciones,"", 2);
        blist.add(r52);

        HomeItem i34 = new HomeItem(6,
                "Mi cuenta","Accedé a toda tu información","py.com.solumed.drclick.activities.SubHomeActivity", R.drawable.dr_usuario,"", 7);
        blist.add(i34);

        //Hospitales
        HomeItem hos2 = new HomeItem(13,
                "Plantel médico","Profesionales disponibles para vos","py.com.solumed.drclick.activities.MedicosActivity", R.drawable.dr_m_de_guardia,"", 2);
        blist.add(hos2);

        HomeItem hos3 = new HomeItem(19,
                "Aliados","Consultá con nuestros sanatorios asociados","py.com.solumed.drclick.activities.SubHomeActivity", R.drawable.dr_m_de_guardia,"", 9);
        blist.add(hos3);

        HomeItem hos4 = new HomeItem(20,
                "Senad","Programa llamame de ayuda contra las drogas","py.com.solumed.drclick.activities.SenadActivity", R.drawable.senad,"", 2);
        blist.add(hos4);
        //Hospitales

        HomeItem i9 = new HomeItem(11,
                    "Más sobre DrClick","Sobre nosotros, preguntas frecuentes y más.","py.com.solumed.drclick.activities.SubHomeActivity", R.drawable.dr_nosostros,"", 6);
        blist.add(i9);

        return blist;
    }

    public static List<HomeItem> getListaMasInfo() {

        // Fresh list per call, so callers may change it without affecting other calls.
        List<HomeItem> blist = new ArrayList<>();

        //Sobre nosotros
        HomeItem i1 = new HomeItem(11,
                "Sobre nosotros","Conoce más sobre Dr. Click","py.com.solumed.drclick.activities.AboutActivity", R.drawable.dr_nosostros,"", 2);
        blist.add(i1);

        //Preguntas frecuentes
        HomeItem i2 = new HomeItem(9,
                "Preguntas frecuentes","Respondemos algunas dudas frecuentes","py.com.solumed.drclick.activities.FaqActivity", R.drawable.dr_preguntas_frecuentes,"", 2);
        blist.add(i2);

        //Términos y condiciones
        HomeItem i3 = new HomeItem(10,
                "Términos y condiciones","Información legal","py.com.solumed.drclick.activities.TerminosActivity", R.drawable.dr_terminos,"", 2);
        blist.add(i3);

        //Contacto
        HomeItem i4 = new HomeItem(12,
                "Contáctanos","Envianos un mensaje","py.com.solumed.drclick.activities.ContactoActivity", R.drawable.dr_nosostros,"", 2);
        blist.add(i4);

        return blist;
    }

    public static List<HomeItem> getListaMiPerfil() {
        // Built fresh each time with six profile entries in a fixed order.
        List<HomeItem> blist = new ArrayList<>();

        //Perfil - Mis datos personales
        HomeItem i5 = new HomeItem(6,
                "Mi información personal","Modificá tus datos personales","py.com.solumed.drclick.activities.PerfilActivity", R.drawable.dr_usuario,"", 2);
        blist.add(i5);

        //Perfil - Estado de cuenta
        HomeItem i6 = new HomeItem(7,
                "Mi estado de cuenta","Últimos movimientos realizados","py.com.solumed.drclick.activities.EstadoCuentaActivity", R.drawable.dr_estado_cuneta,"", 2);
        blist.add(i6);

        //Perfil - Beneficiarios
        HomeItem i19 = new HomeItem(8,
                "Mis beneficiarios","Agregá a miembros de tu familia","py.com.solumed.drclick.activities.BeneficiariosActivity", R.drawable.dr_beneficiarios,"", 2);
        blist.add(i19);

        //Perfil - Ficha médica
        HomeItem i21 = new HomeItem(21,
                "Mi ficha médica","Antecedentes, alergias y tratamientos","py.com.solumed.drclick.activities.FichaMedicaActivity", R.drawable.dr_m_de_especialista,"", 2);
        blist.add(i21);

        //Perfil - Recetas
        HomeItem i22 = new HomeItem(22,
                "Mis recetas","Recetas y órdenes de tus consultas","py.com.solumed.drclick.activities.RecetasActivity", R.drawable.dr_consultas,"", 2);
        blist.add(i22);

        /**
         * Sistema de cupones
         */
        HomeItem i20 = new HomeItem(14,
                "Mis cupones","Consultas gratis","py.com.solumed.drclick.activities.CuponesActivity", R.drawable.dr_gift_card,"", 1);
        blist.add(i20);

        return blist;
    }

    public static List<HomeItem> getListaPagos() {
        // Fresh list with two payment entries.
        List<HomeItem> blist = new ArrayList<>();

            HomeItem i21 = new HomeItem(17,
                    "Cargar saldo","Recargá saldo para consultar","py.com.solumed.drclick.activities.CargaSaldoActivity", R.drawable.dr_medios_pago,"red", 2);
            blist.add(i21);

            //Medios de pagos
            HomeItem i20 = new HomeItem(18,
                    "Mis tarjetas","Agregá sus tarjetas de débito o crédito","py.com.solumed.drclick.activities.MediosPagoActivity", R.drawable.dr_medios_pago,"", 2);
            blist.add(i20);

        return blist;
    }

    public static List<HomeItem> getPartners() {

        List<HomeItem> listaPartner = new ArrayList<>();
        // Reads the static partner list at call time; if it holds no partners, the result is an
        // empty list.
        for(PartnerDTO p : PartnerManager.partners) {
            // A null id makes intValue throw, which aborts the whole list. The subtitle joins
            // address and city, so "Calle 1" and "Luque" give "Calle 1, Luque", and a null part is
            // printed as "null". No drawable is passed because the image comes from the path set
            // below.
            HomeItem h = new HomeItem(p.getIdPartner().intValue(), p.getDescripcion(), p.getDireccion()+", "+p.getCiudad(), "py.com.solumed.drclick.activities.ConsultaStepperActivity", null,"",1);
            // Builds a relative path, not a full URL; for example, codigo "P1" and icono
            // "logo.png" give "/partner/P1/logo.png".
            h.setUrlImg("/partner/"+p.getCodigo() + "/"+ p.getIcono());
            listaPartner.add(h);
        }
        return listaPartner;
    }
}
