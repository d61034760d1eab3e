package py.com.solumed.drclick.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts the time of a consultation and shows it in a TextView as "mm:ss" ("hh:mm:ss" from one
 * hour on). It runs on its own thread (new Thread(cronometro).start()) until reiniciar() stops it.
 */
public class Cronometro implements Runnable {

    private final String nombre;
    private final TextView etiqueta;
    private volatile boolean iniciado = false;
    private volatile int segundos = 0;

    public Cronometro(String nombre, TextView etiqueta) {
        this.nombre = nombre;
        this.etiqueta = etiqueta;
    }

    @Override
    public void run() {
        iniciado = true;
        System.out.println(nombre + " iniciado");
        mostrar();
        while (iniciado) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            if (!iniciado) break;
            segundos++;
            mostrar();
        }
    }

    /**
     * Stops the count and shows "00:00" again.
     */
    public void reiniciar() {
        iniciado = false;
        segundos = 0;
        mostrar();
    }

    public boolean iniciado() {
        return iniciado;
    }

    /**
     * The TextView is changed on the main thread.
     */
    private void mostrar() {
        if (etiqueta == null) return;
        int total = segundos;
        int horas = total / 3600;
        int minutos = (total % 3600) / 60;
        int segs = total % 60;
        final String texto = horas > 0
                ? String.format("%02d:%02d:%02d", horas, minutos, segs)
                : String.format("%02d:%02d", minutos, segs);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                etiqueta.setText(texto);
            }
        });
    }
}
