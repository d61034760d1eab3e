/*
 * Connects ChatActivity's annotated view fields to views looked up by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as that
 * root. The base-class binding runs first, then each of the six fields is looked up, and
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.hlab.fabrevealmenu.view.FABRevealMenu;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import py.com.solumed.drclick.R;

public class ChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.messagesList = Utils.findRequiredViewAsType(source, R.id.messagesList, "field 'messagesList'", MessagesList.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'messageInput'", MessageInput.class);
    target.btnFinalizar = Utils.findRequiredViewAsType(source, R.id.btn_finalizar, "field 'btnFinalizar'", Button.class);
    target.crono = Utils.findRequiredViewAsType(source, R.id.text_crono, "field 'crono'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fabMenu, "field 'fabMenu'", FABRevealMenu.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesList = null;
    target.messageInput = null;
    target.btnFinalizar = null;
    target.crono = null;
    target.fab = null;
    target.fabMenu = null;

    // This class's fields are released before the base class releases its own.
    super.unbind();
  }
}
