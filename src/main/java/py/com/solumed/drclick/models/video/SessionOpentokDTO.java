package py.com.solumed.drclick.models.video;

/**
 * Sesion de video de una consulta: the session id, this party's token and the project
 * configuration (api key).
 */
public class SessionOpentokDTO {

    private String sessionId;
    private String token;
    private ConfigOpentokDTO configOpentok;

    public SessionOpentokDTO() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public ConfigOpentokDTO getConfigOpentok() {
        return configOpentok;
    }
}
