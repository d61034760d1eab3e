/*
 * Binds LoginActivity's seven form views by id onto its fields after the base class binding, and
 * sets them to null on unbind so the activity no longer holds them.
 */
package py.com.solumed.drclick.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dd.processbutton.iml.ActionProcessButton;

import py.com.solumed.drclick.R;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not of the
    // given class, so the layout must provide all seven views with matching types.
    target.vLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'vLogin'", ActionProcessButton.class);
    target.vSignUp = Utils.findRequiredViewAsType(source, R.id.signup, "field 'vSignUp'", Button.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'vEmail'", EditText.class);
    target.vPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'vPassword'", EditText.class);
    target.vFieldPassword = Utils.findRequiredViewAsType(source, R.id.textFieldBoxes2, "field 'vFieldPassword'", TextFieldBoxes.class);
    target.recordarme = Utils.findRequiredViewAsType(source, R.id.recordarme, "field 'recordarme'", CheckBox.class);
    target.olvide = Utils.findRequiredViewAsType(source, R.id.olvide, "field 'olvide'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLogin = null;
    target.vSignUp = null;
    target.vEmail = null;
    target.vPassword = null;
    target.vFieldPassword = null;
    target.recordarme = null;
    target.olvide = null;

    // The base class is unbound last, the reverse of the constructor, where the base class binds
    // first.
    super.unbind();
  }
}
