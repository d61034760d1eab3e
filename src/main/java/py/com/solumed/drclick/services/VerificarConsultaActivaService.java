/*
 * Polls the server every two seconds, for up to twenty minutes, for whether the consultation held
 * in ConsultaStepperActivity.consulta is still active. Each poll runs on its own thread and writes
 * the answer into the static ConsultaStepperActivity.activo. Each timer tick then broadcasts that
 * field as "activo" under the CONSULTA_ACTIVA action. Because the broadcast is sent right after
 * the poll thread starts, it carries the result of an earlier poll, not the one just begun.
 */
package py.com.solumed.drclick.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class VerificarConsultaActivaService extends Service {

    /**
     * In milliseconds: 1200000 ms at a 2000 ms interval gives about 600 ticks.
     */
    static long TIME_LIMIT = 1200000;
    CountDownTimer Count;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Let it continue running until it is stopped.
        Log.d("VerificarConsultaActiva", "Service Started");

        // Cargamos el primero
        estaactivo();

        Count = new CountDownTimer(TIME_LIMIT, 2000) {


            public void onTick(long millisUntilFinished) {
                estaactivo();
                Intent intent = new Intent("CONSULTA_ACTIVA");
                intent.putExtra("activo", ConsultaStepperActivity.activo);
                sendBroadcast(intent);
            }

            public void onFinish() {
                // Send STOP
                Intent intent = new Intent("CONSULTA_ACTIVA");
                // The last known state: the end of the polling does not end the consultation.
                intent.putExtra("activo", ConsultaStepperActivity.activo);
                sendBroadcast(intent);
                stopSelf();
            }
        };
        Count.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("VerificarConsultaActiva", "Service Destroyed");
        // Stops further ticks; poll threads that have already started are not cancelled and may
        // still write activo.
        Count.cancel();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.e("VerificarConsultaActiva", "END");
        stopSelf();
    }

    public void estaactivo()  {
        // No poll is made while the consultation or its id is missing, and the tick still
        // broadcasts the current activo.
        if (ConsultaStepperActivity.consulta!=null && ConsultaStepperActivity.consulta.getIdConsultaMedica()!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Respuesta respuesta = new ConsultaManager().estaActivo(ConsultaStepperActivity.consulta.getIdConsultaMedica());
                        ConsultaStepperActivity.activo = (Boolean) respuesta.getDatos();
                        System.out.println("<<<<<< RESPUESTA >>>>>>>>>>>");
                        Log.d("VerificarConsultaActiva", ConsultaStepperActivity.activo + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including a result that is not a Boolean, stops the service
                        // and leaves activo false.
                        stopService(new Intent(getBaseContext(), VerificarConsultaActivaService.class));
                        ConsultaStepperActivity.activo = false;
                    }
                }
            }).start();
        }
    }
}
