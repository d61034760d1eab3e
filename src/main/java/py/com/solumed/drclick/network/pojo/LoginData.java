/*
 * Keeps login state, with the dashboard and user in static fields shared by the whole process and
 * a date per instance. Static accessors read and write the shared pair, so every LoginData
 * instance sees the same user and dashboard.
 */
package py.com.solumed.drclick.network.pojo;

import java.sql.Date;

import py.com.solumed.drclick.models.commons.DashboardDTO;
import py.com.solumed.drclick.models.seguridad.UsuarioDTO;

public class LoginData {

    private static DashboardDTO dashboard;
    private static UsuarioDTO usuario;
    /**
     * Per-instance value, unlike the two static fields above, so each LoginData carries its own
     * date.
     */
    private Date today;

    public Date getToday() {
        return today;
    }

    public void setToday(Date today) {
        this.today = today;
    }

    public static UsuarioDTO getUsuario() {
        return usuario;
    }

    public static void setUsuario(UsuarioDTO usuario) {
        LoginData.usuario = usuario;
    }

    public static DashboardDTO getDashboard() {
        return dashboard;
    }

    public static void setDashboard(DashboardDTO dashboard) {
        LoginData.dashboard = dashboard;
    }

    @Override
    public String toString() {
        return "LoginData{" +
                ", today=" + today +
                ", usuario=" + usuario +
                '}';
    }
}
