package py.com.solumed.drclick.models.sistema;

/**
 * Tarjeta de un menu de inicio. url is an activity class name or a web address, as accion says
 * (see HomeAdapter); imagen is a drawable resource id or null, in which case urlImg, an image
 * path on the server, is shown. pathActivity is the simple name of the activity opened for a
 * single member (accion 5).
 */
public class HomeItem {

    private Integer idHomeItem;
    private String texto;
    private String subtitulo;
    private String url;
    private Integer imagen;
    private String urlImg;
    private String style;
    private Integer accion;
    private String pathActivity;

    public HomeItem(int idHomeItem, String texto, String subtitulo, String url, Integer imagen, String style, int accion) {
        this.idHomeItem = idHomeItem;
        this.texto = texto;
        this.subtitulo = subtitulo;
        this.url = url;
        this.imagen = imagen;
        this.style = style;
        this.accion = accion;
    }

    public HomeItem(int idHomeItem, String texto, String subtitulo, String url, Integer imagen, String style, int accion, String pathActivity) {
        this(idHomeItem, texto, subtitulo, url, imagen, style, accion);
        this.pathActivity = pathActivity;
    }

    public Integer getIdHomeItem() {
        return idHomeItem;
    }

    public String getTexto() {
        return texto;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public String getUrl() {
        return url;
    }

    public Integer getImagen() {
        return imagen;
    }

    public String getUrlImg() {
        return urlImg;
    }

    public void setUrlImg(String urlImg) {
        this.urlImg = urlImg;
    }

    public String getStyle() {
        return style;
    }

    public Integer getAccion() {
        return accion;
    }

    public String getPathActivity() {
        return pathActivity;
    }
}
