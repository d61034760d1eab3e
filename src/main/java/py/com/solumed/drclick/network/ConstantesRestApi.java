package py.com.solumed.drclick.network;

/**
 * Constantes de conexion con el servidor.
 */
public class ConstantesRestApi {

    /**
     * Basic header of the app's OAuth client, sent by establecerConexionOauth on every call:
     * "Basic " + base64("drclick-app:Kq7vT2mXc9Lw4pZe").
     */
    public static final String basicAuth = "Basic ZHJjbGljay1hcHA6S3E3dlQybVhjOUx3NHBaZQ==";

    /**
     * Public image folder of the server, without the trailing "/": callers append
     * "/notificacion/" + image, "/partner/..." and so on.
     */
    public static final String PATH_PUBLIC_IMAGES = "https://apps.server-host.example/AppServer/public/imagenes";

    /**
     * Folder under FileStorage.getMainDirectory() where downloaded documents are kept.
     */
    public static final String PATH__STORAGE = "Documents";

    /**
     * The one server setting. When the JVM system property "drclick.server" holds a base URL
     * (for example "http://127.0.0.1:8089/"), the scheme://host[:port]/ part of the given URL is
     * replaced by that base and the path and query are kept:
     * "https://apps.server-host.example/AppServer/api/v1/cuenta" becomes
     * "http://127.0.0.1:8089/AppServer/api/v1/cuenta". A websocket URL (ws:// or wss://) keeps a
     * websocket scheme, so "wss://messaging.example/server/socket/websocket" becomes
     * "ws://127.0.0.1:8089/server/socket/websocket". When the property is unset or empty, or the
     * URL has no scheme, the URL is returned unchanged.
     */
    public static String url(String original) {
        String base = System.getProperty("drclick.server");
        if (base == null || base.isEmpty() || original == null) {
            return original;
        }
        int scheme = original.indexOf("://");
        if (scheme < 0) {
            return original;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        if (original.startsWith("ws")) {
            base = base.replaceFirst("^http", "ws");
        }
        int path = original.indexOf('/', scheme + 3);
        return path < 0 ? base : base + original.substring(path + 1);
    }
}
