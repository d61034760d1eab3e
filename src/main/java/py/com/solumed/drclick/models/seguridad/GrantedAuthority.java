package py.com.solumed.drclick.models.seguridad;

/**
 * One role of a user, as {"authority": "USUARIO"}.
 */
public class GrantedAuthority {

    private String authority;

    public String getAuthority() {
        return authority;
    }
}
