/*
 * Binds ConsultaActivity's @BindView fields by looking each id up under a root view, and clears
 * them again on unbind. The superclass binding handles BaseActivity's fields first in the
 * constructor and last in unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

import ru.nikartm.support.ImageBadgeView;

public class ConsultaActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConsultaActivity target;

  @UiThread
  public ConsultaActivity_ViewBinding(ConsultaActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsultaActivity_ViewBinding(ConsultaActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name goes into that error.
    target.fecha = Utils.findRequiredViewAsType(source, R.id.text_fecha, "field 'fecha'", TextView.class);
    target.cardPaciente = Utils.findRequiredViewAsType(source, R.id.card_paciente, "field 'cardPaciente'", ConstraintLayout.class);
    target.cardMedico = Utils.findRequiredViewAsType(source, R.id.card_medico, "field 'cardMedico'", ConstraintLayout.class);
    target.cardRecetas = Utils.findRequiredViewAsType(source, R.id.card_recetas, "field 'cardRecetas'", CardView.class);
    target.cardFacturas = Utils.findRequiredViewAsType(source, R.id.card_facturas, "field 'cardFacturas'", CardView.class);
    target.cardAdjuntos = Utils.findRequiredViewAsType(source, R.id.card_adjuntos, "field 'cardAdjuntos'", CardView.class);
    target.continuar = Utils.findRequiredViewAsType(source, R.id.button_continuar, "field 'continuar'", Button.class);
    target.fab2 = Utils.findRequiredViewAsType(source, R.id.fab2, "field 'fab2'", FloatingActionButton.class);
    target.badge = Utils.findRequiredViewAsType(source, R.id.chat_badge, "field 'badge'", ImageBadgeView.class);
  }

  @Override
  public void unbind() {
    ConsultaActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fecha = null;
    target.cardPaciente = null;
    target.cardMedico = null;
    target.cardRecetas = null;
    target.cardFacturas = null;
    target.cardAdjuntos = null;
    target.continuar = null;
    target.fab2 = null;
    target.badge = null;

    // Subclass fields are cleared before the superclass's, the reverse of the binding order.
    super.unbind();
  }
}
