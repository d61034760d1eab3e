/*
 * Fills eleven view fields of VideoActivity from the given root view: the two video containers,
 * the finish button, the timer and connecting texts, four floating buttons, the reveal menu and an
 * image. Each lookup goes through findRequiredViewAsType, which fails at bind time if the id is
 * missing or the view has another type. unbind sets each of those fields back to null and then
 * lets BaseActivity_ViewBinding clear its own fields.
 */
package py.com.solumed.drclick.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.hlab.fabrevealmenu.view.FABRevealMenu;

import py.com.solumed.drclick.R;

public class VideoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private VideoActivity target;

  public VideoActivity_ViewBinding(VideoActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    // The base class binds its fields first, and only then are this class's eleven fields set.
    super(target, source);

    this.target = target;

    target.mSubscriberViewContainer = Utils.findRequiredViewAsType(source, R.id.subscriber_container, "field 'mSubscriberViewContainer'", FrameLayout.class);
    target.mPublisherViewContainer = Utils.findRequiredViewAsType(source, R.id.publisher_container, "field 'mPublisherViewContainer'", FrameLayout.class);
    target.btnFinalizar = Utils.findRequiredViewAsType(source, R.id.btn_finalizar, "field 'btnFinalizar'", Button.class);
    target.crono = Utils.findRequiredViewAsType(source, R.id.text_crono, "field 'crono'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.fab2 = Utils.findRequiredViewAsType(source, R.id.fab2, "field 'fab2'", FloatingActionButton.class);
    target.audio = Utils.findRequiredViewAsType(source, R.id.audio, "field 'audio'", FloatingActionButton.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FloatingActionButton.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fabMenu, "field 'fabMenu'", FABRevealMenu.class);
    target.conectando = Utils.findRequiredViewAsType(source, R.id.text_conectando, "field 'conectando'", TextView.class);
    target.imageVideo = Utils.findRequiredViewAsType(source, R.id.image_video, "field 'imageVideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind hits the null check and throws
    // instead of running twice.
    this.target = null;

    target.mSubscriberViewContainer = null;
    target.mPublisherViewContainer = null;
    target.btnFinalizar = null;
    target.crono = null;
    target.fab = null;
    target.fab2 = null;
    target.audio = null;
    target.video = null;
    target.fabMenu = null;
    target.conectando = null;
    target.imageVideo = null;

    // The base class's fields are released last, after this class's own fields.
    super.unbind();
  }
}
