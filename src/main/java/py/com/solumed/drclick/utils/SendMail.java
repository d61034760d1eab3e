package py.com.solumed.drclick.utils;

import android.os.AsyncTask;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail through SMTP, off the main thread: new SendMail(asunto, cuerpo, destino)
 * .execute(). The SMTP server is taken from the system properties "drclick.smtp.host" and
 * "drclick.smtp.port" when they are set, otherwise from HOST and PORT. The outcome is only
 * logged.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

    private static final String HOST = "smtp.mail.example";
    private static final String PORT = "25";
    private static final String REMITENTE = "app@mail.example";

    private final String asunto;
    private final String cuerpo;
    private final String destinatario;

    public SendMail(String asunto, String cuerpo, String destinatario) {
        this.asunto = asunto;
        this.cuerpo = cuerpo;
        this.destinatario = destinatario;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String host = System.getProperty("drclick.smtp.host");
        String port = System.getProperty("drclick.smtp.port");
        Properties props = new Properties();
        props.put("mail.smtp.host", host == null || host.isEmpty() ? HOST : host);
        props.put("mail.smtp.port", port == null || port.isEmpty() ? PORT : port);
        try {
            Session session = Session.getInstance(props);
            MimeMessage mensaje = new MimeMessage(session);
            mensaje.setFrom(new InternetAddress(REMITENTE));
            mensaje.setRecipient(Message.RecipientType.TO, new InternetAddress(destinatario));
            mensaje.setSubject(asunto, "UTF-8");
            mensaje.setContent(cuerpo, "text/html; charset=utf-8");
            Transport.send(mensaje);
            System.out.println("Correo enviado a " + destinatario);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
