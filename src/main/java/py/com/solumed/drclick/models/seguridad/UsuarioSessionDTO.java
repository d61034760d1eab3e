package py.com.solumed.drclick.models.seguridad;

import py.com.solumed.drclick.models.commons.DashboardDTO;

/**
 * Reply of api/v1/oauth/check-token: the user of the token and the user's dashboard.
 */
public class UsuarioSessionDTO {

    private UsuarioDTO usuario;
    private DashboardDTO dashboard;

    public UsuarioDTO getUsuario() {
        return usuario;
    }

    public DashboardDTO getDashboard() {
        return dashboard;
    }
}
