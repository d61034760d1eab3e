/*
 * Watches whether the consultation in ConsultaStepperActivity.consulta has been paid. It checks
 * once on start, then every second for up to thirty minutes, broadcasting the consultation's
 * pagado flag under the CONSULTA_PAGADA action. verificarPago fetches the consultation on a
 * background thread and sets pagado from whether the server copy carries a payment method with an
 * id. It also copies that method into Consulta5Fragment.metodoPago. The service stops itself when
 * the consultation is gone, once pagado is true, or when the timer ends.
 */
package py.com.solumed.drclick.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import py.com.solumed.drclick.activities.ConsultaStepperActivity;
import py.com.solumed.drclick.fragments.consulta.Consulta5Fragment;
import py.com.solumed.drclick.models.salud.ConsultaMedicaDTO;
import py.com.solumed.drclick.network.manager.ConsultaManager;
import py.com.solumed.drclick.network.pojo.Respuesta;

public class VerificarPagoConsultaService extends Service {
    /**
     * 1800000 ms at 1000 ms ticks gives about 1800 checks.
     */
    static long TIME_LIMIT = 1800000;
    CountDownTimer Count;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Let it continue running until it is stopped.
        Log.d("VerificarPagoConsulta", "Service Started");
        if (ConsultaStepperActivity.consulta != null){
            verificarPago();
        }
        Count = new CountDownTimer(TIME_LIMIT, 1000) {

            public void onTick(long millisUntilFinished) {
                Intent intent = new Intent("CONSULTA_PAGADA");
                // The broadcast carries the flag as it stood before this tick's fetch finishes.
                // Once a fetch sets pagado to true, the next tick calls stopSelf inside
                // verificarPago and still sends pagado true in that same tick.
                if (ConsultaStepperActivity.consulta != null){
                    verificarPago();
                    intent.putExtra("pagado", ConsultaStepperActivity.consulta.getPagado());
                    sendBroadcast(intent);
                }else{
                    stopSelf();
                }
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
        Log.d("VerificarPagoConsulta", "Service Destroyed");
        Count.cancel();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.e("VerificarPagoConsulta", "END");
        stopSelf();
    }

    public void verificarPago() {

        // With a selected method id of 99 or 98 no fetch is made, so pagado is left as it is and
        // ticks keep broadcasting that value until the timer ends.
        if(Consulta5Fragment.metodoPago!=null && Long.valueOf(99).equals(Consulta5Fragment.metodoPago.getIdMetodoPago()))
            return;
        if(Consulta5Fragment.metodoPago!=null && Long.valueOf(98).equals(Consulta5Fragment.metodoPago.getIdMetodoPago()))
            return;

            if (ConsultaStepperActivity.consulta.getIdConsultaMedica()!=null){
                // Stopping here is what ends polling after payment is detected.
                if (ConsultaStepperActivity.consulta.getPagado()){
                    stopSelf();
                    return;
                }

                Log.e("VerificarPagoConsulta","Buscando.....");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Respuesta respuesta = new ConsultaManager().getConsultasById(ConsultaStepperActivity.consulta.getIdConsultaMedica());
                            if (respuesta.getEstado().equalsIgnoreCase("OK")) {
                                ConsultaMedicaDTO consultaMedicaDTO = (ConsultaMedicaDTO) respuesta.getDatos();
                                if (consultaMedicaDTO!=null && consultaMedicaDTO.getIdConsultaMedica()!=null){
                                    System.out.println(consultaMedicaDTO.toString());
                                    Log.d("VerificarPagoConsulta", "Pagado: " + consultaMedicaDTO.getPagado());
                                    // Payment is inferred from the presence of a method id; the
                                    // fetched pagado value is only logged.
                                    if (consultaMedicaDTO.getMetodoPago()!=null){
                                        if (consultaMedicaDTO.getMetodoPago().getIdMetodoPago()!=null){
                                            ConsultaStepperActivity.consulta.setPagado(true);
                                        }
                                        // Copied even when its id is null, in which case pagado is
                                        // set neither to true nor to false.
                                        Consulta5Fragment.metodoPago = consultaMedicaDTO.getMetodoPago();
                                    }else {
                                        ConsultaStepperActivity.consulta.setPagado(false);
                                    }
                                }else {
                                    ConsultaStepperActivity.consulta.setPagado(false);
                                }

                            } else {
                                // Any response state other than OK, compared ignoring case, marks
                                // the consultation unpaid; an exception leaves pagado unchanged.
                                ConsultaStepperActivity.consulta.setPagado(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
    }

}
