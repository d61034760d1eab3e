/*
 * Holds the logged-in user's id, login name, image, person data, invitation code, dashboard and
 * roles as read from the token reply. It has no constructor or setters, so its values can only be
 * filled from outside the class. Any getter returns null when the reply lacks that field.
 */
package py.com.solumed.drclick.models.seguridad;

import java.util.List;

import py.com.solumed.drclick.models.commons.DashboardDTO;

/**
 * The "usuario" object of the oauth/token reply. authorities holds the roles; a patient has
 * "USUARIO" first.
 */
public class UserDetailsDTO {

    private Long idUsuario;
    private String username;
    private String img;
    private PersonaDTO persona;
    private String codigo;
    private DashboardDTO dashboard;
    private List<GrantedAuthority> authorities;

    public Long getIdUsuario() {
        return idUsuario;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public PersonaDTO getPersona() {
        return persona;
    }

    public String getCodigo() {
        return codigo;
    }

    public DashboardDTO getDashboard() {
        return dashboard;
    }

    /**
     * Returns the held list itself, so a caller that changes it also changes this object's roles.
     */
    public List<GrantedAuthority> getAuthorities() {
        return authorities;
    }

    /**
     * Leaves out dashboard; persona prints through PersonaDTO.toString.
     */
    @Override
    public String toString() {
        return "UserDetailsDTO{" +
                "idUsuario=" + idUsuario +
                ", username='" + username + '\'' +
                ", img='" + img + '\'' +
                ", persona=" + persona +
                ", codigo='" + codigo + '\'' +
                ", authorities=" + authorities +
                '}';
    }
}
