/*
 * Keeps the count of available doctors fresh. Every ten seconds, for up to thirty minutes, it
 * refetches the user dashboard on a background thread, stores it in LoginData and broadcasts the
 * count as "cantidad" under the CANTIDAD_MEDICOS action. The broadcast value is whatever the last
 * finished fetch wrote, since each tick sends it right after starting a new fetch. The service
 * stops itself once the access token string reads "error", or when any fetch fails.
 */
package py.com.solumed.drclick.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import py.com.solumed.drclick.models.commons.DashboardDTO;
import py.com.solumed.drclick.network.manager.DashboardManager;
import py.com.solumed.drclick.network.pojo.CredentialValues;
import py.com.solumed.drclick.network.pojo.LoginData;

public class VerificarMedicosDisponiblesService extends Service {

    /**
     * 1800000 ms at a 10000 ms interval gives about 180 ticks.
     */
    static long TIME_LIMIT = 1800000;
    CountDownTimer Count;
    /**
     * Seeded from the cached dashboard at start, falling back to 0 when none is cached, and
     * overwritten by each successful fetch.
     */
    Integer cantidad = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Let it continue running until it is stopped.
        Log.d("VerificarMedicos", "Service Started");

        try {
            cantidad = LoginData.getDashboard() != null ? LoginData.getDashboard().getCantidadMedicosDisponibles() : 0;
        }catch(Exception e){
        }
        // Cargamos el primero
        getUserInfo();

        // A start that reaches the running service replaces its timer instead of leaving it running.
        if (Count != null) Count.cancel();
        Count = new CountDownTimer(TIME_LIMIT, 10000) {

            public void onTick(long millisUntilFinished) {

                // Checked before fetching, so no request is made once the token is marked as an
                // error.
                if (CredentialValues.getAccessTokenString().equalsIgnoreCase("error")) {
                    stopSelf();
                    return;
                }

                getUserInfo();

                Intent intent = new Intent("CANTIDAD_MEDICOS");
                intent.putExtra("cantidad", cantidad);
                sendBroadcast(intent);
            }

            public void onFinish() {
                // Send STOP
                stopSelf();
            }
        };
        Count.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("VerificarMedicos", "Service Destroyed");
        Count.cancel();
        stopSelf();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.e("VerificarMedicos", "END");
        stopSelf();
    }

    private void getUserInfo() {

        System.out.println("Refrescando la info del dashboard");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DashboardDTO dashboardDTO = new DashboardManager().getUserDashboard();
                    // A null dashboard leaves both LoginData and cantidad as they were.
                    if (dashboardDTO!=null){
                        LoginData.setDashboard(dashboardDTO);
                        cantidad = dashboardDTO.getCantidadMedicosDisponibles();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }).start();
    }
}
