/*
 * Receives Firebase Cloud Messaging messages and reacts in two ways. A data payload whose "title"
 * equals "instalado" (in any case) starts a background call to UsuarioManager.instalado. A
 * notification payload becomes a system notification. sendNotification downloads an image from the
 * public images path for the expanded view, builds an intent to NotificationActivity that carries
 * the texts, and posts it under a fixed id, so a new notification replaces the one shown before.
 */
package py.com.solumed.drclick.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.activities.NotificationActivity;
import py.com.solumed.drclick.network.ConstantesRestApi;
import py.com.solumed.drclick.network.manager.UsuarioManager;

public class NotificationService extends FirebaseMessagingService {

    private static final String TAG = "FIREBASE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Calling equalsIgnoreCase on the literal makes a data payload with no "title" key
            // simply fail the test instead of throwing.
            if("instalado".equalsIgnoreCase(remoteMessage.getData().get("title"))) {
                System.out.println("La aplicacion sigue instalado");
                estaInstalado();
            }
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Click Action: " + remoteMessage.getNotification().getClickAction());
            // Arguments are passed by position: the notification body becomes subTitle, which is
            // the content text and the "subtitle" extra. The tag becomes messageBody, which is
            // sent as the "body" extra. The image name is read from the data map.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTag(), remoteMessage.getData().get("image"));
        }
    }

    /**
     * Set by sendNotification right before the builder reads it; it is null when the download
     * failed, and then the big-picture style has no image.
     */
    Bitmap bitmap;

    /**
     * Notificar el panel de notificaciones de android
     * @param title
     * @param subTitle
     * @param messageBody
     * @param image
     */
    private void sendNotification(String title, String subTitle, String messageBody, String image) {
        System.out.println("Enviando la notificacion ");
        Intent intent = new Intent(this, NotificationActivity.class);
        // If NotificationActivity is already in the task, the activities above it are closed and
        // that instance receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The download runs synchronously on the calling thread, so the notification is posted
        // only after the image request finishes or fails.
        bitmap = getBitmapfromUrl(ConstantesRestApi.url(ConstantesRestApi.PATH_PUBLIC_IMAGES + "/notificacion/" + image));
        intent.putExtra("title", title);
        intent.putExtra("body", messageBody);
        intent.putExtra("subtitle", subTitle);
        intent.putExtra("image", image);
        // Fixed request code 101 with FLAG_UPDATE_CURRENT means a pending intent with the same
        // code is reused and its extras are replaced by these; FLAG_ONE_SHOT lets it fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not change its importance, so IMPORTANCE_MAX applies only on first creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            NotificationChannel mChannel = new NotificationChannel("222", "drclick", NotificationManager.IMPORTANCE_MAX);
            notificationManager.createNotificationChannel(mChannel);
        }

        int resColorId = getResources().getColor(R.color.colorPrimary);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_original_min);

        // The channel id "222" must match the channel created above; older Android versions ignore
        // it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "222")
                .setSmallIcon(R.drawable.logo_original_min)
                .setTicker("Dr. Click")
                .setContentTitle(title)
                .setContentText(subTitle)
                .setColor(resColorId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setVibrate(new long[]{100, 250, 100, 500})
                .setContentIntent(pendingIntent);

        // Replaces the PRIORITY_MAX set in the builder chain. Priority only matters below API 26,
        // where there are no channels and their importance.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Because the id is fixed at 101, each new notification replaces the previous one instead
        // of stacking.
        notificationManager.notify(101, notificationBuilder.build());
    }

    /**
     * Returns the decoded image, or null if the URL is malformed, the connection or read fails, or
     * the stream cannot be decoded.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)
    {
        // permitAll lifts thread-policy checks such as network access on the main thread for the
        // current thread, and the policy stays in effect after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try{
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input	= connection.getInputStream();
            //Returns the decoded bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Método puntual para verificar que el Token del telefono siga activo
     */
    private void estaInstalado() {
        // The network call runs on its own thread, so onMessageReceived returns without waiting;
        // failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    UsuarioManager um = new UsuarioManager();
                    um.instalado();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
