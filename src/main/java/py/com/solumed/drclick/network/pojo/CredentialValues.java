package py.com.solumed.drclick.network.pojo;

/**
 * Session values shared by the whole app. All members are static.
 */
public class CredentialValues {

    /**
     * The bearer token sent by RestApiAdapter. "error" means there is no session (a visitor, a
     * failed login or a logout), so it starts as "error" and is never null.
     */
    private static String accessTokenString = "error";
    /**
     * Null until the first setLoginData.
     */
    private static LoginData loginData;
    private static String idDevice;
    private static Long idPartner;

    public static String getAccessTokenString() {
        return accessTokenString;
    }

    public static void setAccessTokenString(String accessTokenString) {
        CredentialValues.accessTokenString = accessTokenString;
    }

    /**
     * Takes the access token of the given token as the bearer token. LoginManager passes the JSON
     * text of the value, so the surrounding quotes are removed: "\"abc\"" gives "abc". A token
     * with no access token leaves "error".
     */
    public static void setAccessToken(Token token) {
        String access = token.getAccess_token();
        if (access == null) {
            accessTokenString = "error";
            return;
        }
        if (access.length() >= 2 && access.startsWith("\"") && access.endsWith("\"")) {
            access = access.substring(1, access.length() - 1);
        }
        accessTokenString = access;
    }

    public static LoginData getLoginData() {
        return loginData;
    }

    public static void setLoginData(LoginData loginData) {
        CredentialValues.loginData = loginData;
    }

    public static String getIdDevice() {
        return idDevice;
    }

    public static void setIdDevice(String idDevice) {
        CredentialValues.idDevice = idDevice;
    }

    public static Long getIdPartner() {
        return idPartner;
    }

    public static void setIdPartner(Long idPartner) {
        CredentialValues.idPartner = idPartner;
    }
}
