package py.com.solumed.drclick.chatkit.media.holders;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.chatkit.model.Message;

/**
 * Sent voice message (layout item_custom_outcoming_voice_message): its text, or "Mensaje de
 * voz" when it has none, and its time as "HH:mm".
 */
public class OutcomingVoiceMessageViewHolder extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    private TextView text;
    private TextView time;

    public OutcomingVoiceMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        text = (TextView) itemView.findViewById(R.id.messageText);
        time = (TextView) itemView.findViewById(R.id.messageTime);
    }

    @Override
    public void onBind(Message message) {
        super.onBind(message);
        IncomingVoiceMessageViewHolder.mostrar(text, time, message);
    }
}
