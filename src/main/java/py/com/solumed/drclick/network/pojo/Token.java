package py.com.solumed.drclick.network.pojo;

/**
 * OAuth token as the server's oauth/token reply names its fields. LoginManager fills it with
 * String.valueOf of each JSON value, so the values may still carry their JSON quotes.
 */
public class Token {

    private String clientId;
    private String access_token;
    private String refresh_token;
    private String scope;
    private String token_type;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
