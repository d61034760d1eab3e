package py.com.solumed.drclick.models.seguridad;

/**
 * Usuario de la aplicacion. username is the e-mail or the document number used to log in.
 */
public class UsuarioDTO {

    private Long idUsuario;
    private String username;
    private String password;
    private PersonaDTO persona;
    private PartnerDTO partner;
    /**
     * Boxed, so null means not sent. getEnabled may return null.
     */
    private Boolean enabled;
    private Boolean google;
    private String uid;
    private String img;
    /**
     * Primitive, so a reply without the field reads as false.
     */
    private boolean esMedico;
    /**
     * Invitation code typed at registration (the codigo of the user who invited).
     */
    private String invitadoPor;
    /**
     * This user's own invitation code.
     */
    private String codigo;

    public UsuarioDTO() {
    }

    public UsuarioDTO(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public PersonaDTO getPersona() {
        return persona;
    }

    public void setPersona(PersonaDTO persona) {
        this.persona = persona;
    }

    public void setPartner(PartnerDTO partner) {
        this.partner = partner;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setGoogle(Boolean google) {
        this.google = google;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isEsMedico() {
        return esMedico;
    }

    public void setInvitadoPor(String invitadoPor) {
        this.invitadoPor = invitadoPor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * The password is not printed.
     */
    @Override
    public String toString() {
        return "UsuarioDTO{" +
                "idUsuario=" + idUsuario +
                ", username='" + username + '\'' +
                ", persona=" + persona +
                ", partner=" + partner +
                ", enabled=" + enabled +
                ", google=" + google +
                ", uid='" + uid + '\'' +
                ", img='" + img + '\'' +
                ", esMedico=" + esMedico +
                ", invitadoPor='" + invitadoPor + '\'' +
                ", codigo='" + codigo + '\'' +
                '}';
    }
}
