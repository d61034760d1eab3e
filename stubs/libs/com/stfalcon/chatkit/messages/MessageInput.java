// Stand-in for ChatKit (not served by any registry): written from this app's calls.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field with a send button. Send hands the text to the InputListener and clears the field
 * when the listener accepts it. Empty text is not sent.
 */
public class MessageInput extends LinearLayout {

    public interface InputListener {
        /** @return true when the text was taken, so the field is cleared */
        boolean onSubmit(CharSequence input);
    }

    private final EditText inputEditText;
    private InputListener inputListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputEditText = new EditText(context);
        inputEditText.setHint("Escribe un mensaje");
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(context);
        sendButton.setText("Enviar");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = inputEditText.getText().toString();
                if (text.toString().trim().isEmpty()) {
                    return;
                }
                if (inputListener != null && inputListener.onSubmit(text)) {
                    inputEditText.setText("");
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
