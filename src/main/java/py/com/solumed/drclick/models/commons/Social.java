package py.com.solumed.drclick.models.commons;

/**
 * Red social shown in the About screen. tipo is "f" (Facebook), "t" (Twitter), "i" (Instagram) or
 * "y" (YouTube); logo is a drawable resource id.
 */
public class Social {

    private String titulo;
    private String tipo;
    private String url;
    private int logo;

    public Social(String titulo, String tipo, String url, int logo) {
        this.titulo = titulo;
        this.tipo = tipo;
        this.url = url;
        this.logo = logo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTipo() {
        return tipo;
    }

    public int getLogo() {
        return logo;
    }
}
