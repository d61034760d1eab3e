package py.com.solumed.drclick.models.video;

/**
 * Configuracion del proyecto de video: the api key the session is opened with.
 */
public class ConfigOpentokDTO {

    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }
}
