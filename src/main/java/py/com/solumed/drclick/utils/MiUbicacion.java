package py.com.solumed.drclick.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Last known position of the device. guardarUbicacion keeps it in the shared preferences
 * "ubicacion", so it can be read later.
 */
public class MiUbicacion {

    private static double latitud;
    private static double longitud;
    /**
     * True once a position has been obtained.
     */
    private static boolean ban;

    public static void setLatitud(double latitud) {
        MiUbicacion.latitud = latitud;
    }

    public static void setLongitud(double longitud) {
        MiUbicacion.longitud = longitud;
    }

    public static void setBan(boolean ban) {
        MiUbicacion.ban = ban;
    }

    public static void guardarUbicacion(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ubicacion", Context.MODE_PRIVATE).edit();
        editor.putString("latitud", String.valueOf(latitud));
        editor.putString("longitud", String.valueOf(longitud));
        editor.putBoolean("ban", ban);
        editor.apply();
    }
}
