package py.com.solumed.drclick.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import py.com.solumed.drclick.BuildConfig;
import py.com.solumed.drclick.models.transaccion.CuentaMiembroDTO;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.manager.DashboardManager;
import py.com.solumed.drclick.network.manager.PartnerManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;
import py.com.solumed.drclick.repo.EspecialidadRepo;
import py.com.solumed.drclick.repo.MiembroRepo;

/**
 * Funciones de uso general: formatos de fecha y numero, estado de la red, sesion y version.
 */
public class Utilities {

    /**
     * Version code published on the server. LoginManager.getVersion writes it; it stays null until
     * that call succeeds.
     */
    public static Integer version_code;

    /**
     * Fechas con el formato que muestran las pantallas: "dd/MM/yyyy".
     */
    private static final String FORMATO_FECHA = "dd/MM/yyyy";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Borra la sesion: el token vuelve a "error" (sin sesion), y se quitan el usuario, el dashboard
     * y los miembros de la cuenta.
     */
    public static void deleteLoginData() {
        CredentialValues.setAccessTokenString("error");
        LoginData.setUsuario(null);
        LoginData.setDashboard(null);
        CredentialValues.setLoginData(null);
        MiembroRepo.setMiembros(new ArrayList<CuentaMiembroDTO>());
    }

    /**
     * Carga, luego de iniciar sesion, lo que las pantallas leen despues: miembros de la cuenta,
     * especialidades, partners y dashboard. Returns at once; each load runs on its own thread.
     */
    public static void sincronizacionInicial(Context context) {
        MiembroRepo.getData(context);
        new EspecialidadRepo().getData(context);

        Thread partners = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new PartnerManager().getPartners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        partners.setDaemon(true);
        partners.start();

        Thread dashboard = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DashboardManager().getUserDashboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This thread must not keep the process alive.
        dashboard.setDaemon(true);
        dashboard.start();
    }

    /**
     * True when the server publishes a newer version than the installed one.
     */
    public static boolean updateAvailable(Context context) {
        return version_code != null && version_code > BuildConfig.VERSION_CODE;
    }

    /**
     * 150000.0 gives "150.000". Null gives "0".
     */
    public static String toStringFromDoubleWithFormat(Double valor) {
        if (valor == null) return "0";
        return formatoNumero().format(valor);
    }

    /**
     * 1500 gives "1.500". Null gives "0".
     */
    public static String toStringFromIntWithFormat(Integer valor) {
        if (valor == null) return "0";
        return formatoNumero().format(valor);
    }

    private static DecimalFormat formatoNumero() {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        return new DecimalFormat("#,##0", simbolos);
    }

    /**
     * Fecha como "dd/MM/yyyy". Null gives null.
     */
    public static String toStringFromDate(java.util.Date fecha) {
        if (fecha == null) return null;
        return new SimpleDateFormat(FORMATO_FECHA).format(fecha);
    }

    /**
     * Lee "dd/MM/yyyy". Null, or text that does not parse, gives null.
     */
    public static Date toDateFromString(String fecha) {
        if (fecha == null) return null;
        try {
            SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
            formato.setLenient(false);
            return new Date(formato.parse(fecha.trim()).getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * While typing, keeps the field as "dd/MM/yyyy": only digits are kept (at most 8) and the
     * slashes are put in, so "01011990" reads "01/01/1990".
     */
    public static void maskDate(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private boolean editando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editando) return;
                String digitos = s.toString().replaceAll("[^0-9]", "");
                if (digitos.length() > 8) digitos = digitos.substring(0, 8);
                StringBuilder texto = new StringBuilder();
                for (int i = 0; i < digitos.length(); i++) {
                    // A slash goes before the month and before the year, once digits follow.
                    if (i == 2 || i == 4) texto.append('/');
                    texto.append(digitos.charAt(i));
                }
                // A slash typed right after the day or the month is kept.
                if ((digitos.length() == 2 || digitos.length() == 4) && s.toString().endsWith("/")) {
                    texto.append('/');
                }
                if (!texto.toString().equals(s.toString())) {
                    editando = true;
                    editText.setText(texto.toString());
                    editText.setSelection(texto.length());
                    editando = false;
                }
            }
        });
    }

    /**
     * Watcher for an amount field: while typing, the digits are grouped by thousands with ".", so
     * "55000" reads "55.000". Callers take the number back with replace(".", "").
     */
    public static TextWatcher numberFormat(final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.removeTextChangedListener(this);
                String digitos = s.toString().replaceAll("[^0-9]", "");
                String texto = "";
                if (digitos.length() > 0) {
                    texto = formatoNumero().format(Long.parseLong(digitos));
                }
                if (!texto.equals(s.toString())) {
                    editText.setText(texto);
                    editText.setSelection(texto.length());
                }
                editText.addTextChangedListener(this);
            }
        };
    }

    /**
     * Quita los acentos: "José Núñez" gives "Jose Nunez".
     */
    public static String normalizeText(String texto) {
        if (texto == null) return null;
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * URL of an image on the server's public image folder: img alone ("medicos/3.jpg",
     * "/partner/abc/logo.png"), or inside the folder path when one is given. An img that is already
     * a full URL is returned as it is; a null or empty img gives null, so the view keeps its
     * placeholder.
     */
    public static String obtenerImagen(String img, String path) {
        if (img == null || img.trim().isEmpty()) return null;
        if (img.startsWith("http://") || img.startsWith("https://")) return img;
        String url = ConstantesRestApi.PATH_PUBLIC_IMAGES;
        if (path != null && !path.trim().isEmpty()) {
            url += "/" + quitarBarras(path);
        }
        url += "/" + quitarBarras(img);
        return ConstantesRestApi.url(url);
    }

    private static String quitarBarras(String parte) {
        String s = parte.trim();
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Shows msg as a toast: kind "error" gives an error toast, any other kind a plain one.
     */
    public static void sendToast(Context context, String msg, String tipo) {
        if ("error".equalsIgnoreCase(tipo)) {
            Toasty.error(context, msg, Toast.LENGTH_SHORT, true).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
