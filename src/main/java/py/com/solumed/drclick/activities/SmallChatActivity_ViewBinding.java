/*
 * Binds SmallChatActivity's message list and input: the two-argument constructor finds the
 * required views messagesList and input under the root and assigns them to the activity. unbind
 * clears both before the parent binding releases its own views. A second unbind finds no target
 * and throws IllegalStateException.
 */
package py.com.solumed.drclick.activities;

import android.view.View;

import butterknife.internal.Utils;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import py.com.solumed.drclick.R;

public class SmallChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SmallChatActivity target;

  public SmallChatActivity_ViewBinding(SmallChatActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public SmallChatActivity_ViewBinding(SmallChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", MessagesList.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'messageInput'", MessageInput.class);
  }

  @Override
  public void unbind() {
    SmallChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesList = null;
    target.messageInput = null;

    super.unbind();
  }
}
