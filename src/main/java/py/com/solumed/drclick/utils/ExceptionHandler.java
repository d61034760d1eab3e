/*
 * Builds a text crash report when an uncaught exception reaches this handler, shows it on an error
 * screen and then ends the process. The report joins the logged-in username, a timestamp, the
 * stack trace, the build's version name and code, and device and firmware fields from Build.
 * Sections are separated by newline and "<br>" markers. The report goes out as the "error" extra
 * of an Intent for ErrorActivity, started from the activity given at construction; that activity
 * is then finished and System.exit stops the process.
 */
package py.com.solumed.drclick.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import py.com.solumed.drclick.BuildConfig;
import py.com.solumed.drclick.activities.ErrorActivity;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The activity used both to start the error screen and to be finished afterwards.
     */
    private final Activity myContext;
    private final String LINE_SEPARATOR = "\n<br>";
    String versionName = BuildConfig.VERSION_NAME;
    int versionCode = BuildConfig.VERSION_CODE;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        System.out.println("ExceptionHandler");
        exception.printStackTrace();

        StringWriter stackTrace = new StringWriter();
        // Prints the trace into a StringWriter so the report holds it as text.
        exception.printStackTrace(new PrintWriter(stackTrace));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Requires CredentialValues to return login data, since it is dereferenced at once.
        LoginData lData = CredentialValues.getLoginData();
        // A visitor has no user; the report then names none, so the handler itself does not fail.
        String username = lData.getUsuario() == null ? null : lData.getUsuario().getUsername();
        String errorReport = "************ USUARIO************\n ";
        errorReport+="<br>"+username;
        errorReport+="\n<br>";
        errorReport+="\n<br>************ CAUSE OF ERROR ************\n\n<br>";
        // Formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        errorReport+="<br>Fecha: " + sdf.format(new Timestamp(System.currentTimeMillis()));
        errorReport+="\n<br>";
        errorReport += stackTrace.toString();
        errorReport+="\n<br>************ APP VERSION ***********\n<br>";
        errorReport+="Version: "+versionName;
        errorReport+="\n<br>";
        errorReport+="Codigo: "+versionCode;

        errorReport+="\n<br>";
        errorReport+="\n<br>************ DEVICE INFORMATION ***********<br>\n";
        errorReport+="Brand: ";
        errorReport+=Build.BRAND;
        errorReport+="\n<br>";
        errorReport+="Device: ";
        errorReport+=Build.DEVICE;
        errorReport+="\n<br>";
        errorReport+="Model: ";
        errorReport+= Build.MODEL;
        errorReport+="\n<br>";
        errorReport+="Id: ";
        errorReport+=Build.ID;
        errorReport+="\n<br>";
        errorReport+="Product: ";
        errorReport+=Build.PRODUCT;
        errorReport+="\n<br>";
        errorReport+="\n<br>************ FIRMWARE ************\n<br>";
        errorReport+="SDK: ";
        errorReport+=Build.VERSION.SDK;
        errorReport+="\n<br>";
        errorReport+="Release: ";
        errorReport+=Build.VERSION.RELEASE;
        errorReport+="\n<br>";
        errorReport+="Incremental: ";
        errorReport+= Build.VERSION.INCREMENTAL;
        errorReport+="\n<br>";

        System.out.println("Redirigiendo el ErrorActivity");
        Intent intent = new Intent(myContext,ErrorActivity.class);
        intent.putExtra("error",errorReport);
        // The error screen is started before the current activity finishes and the process exits.
        myContext.startActivity(intent);
        myContext.finish();

        System.exit(10);
    }

}
