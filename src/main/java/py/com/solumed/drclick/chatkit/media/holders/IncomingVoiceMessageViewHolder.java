package py.com.solumed.drclick.chatkit.media.holders;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import java.text.SimpleDateFormat;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.chatkit.model.Message;

/**
 * Incoming voice message (layout item_custom_incoming_voice_message): its text, or "Mensaje de
 * voz" when it has none, and its time as "HH:mm".
 */
public class IncomingVoiceMessageViewHolder extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private TextView text;
    private TextView time;

    public IncomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        text = (TextView) itemView.findViewById(R.id.messageText);
        time = (TextView) itemView.findViewById(R.id.messageTime);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        mostrar(text, time, message);
    }

    /** Shows a voice message's text (or "Mensaje de voz") and time; the sent holder shows it the same way. */
    static void mostrar(TextView text, TextView time, Message message) {
        if (message.getText() != null && !message.getText().isEmpty()) {
            text.setText(message.getText());
        } else {
            text.setText("Mensaje de voz");
        }
        time.setText(message.getCreatedAt() == null ? "" : new SimpleDateFormat("HH:mm").format(message.getCreatedAt()));
    }
}
