/*
 * Looks up the coupon list's RecyclerView and empty-state text for CuponesActivity after the base
 * binding, and nulls both fields on unbind.
 */
package py.com.solumed.drclick.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import py.com.solumed.drclick.R;

public class CuponesActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CuponesActivity target;

    public CuponesActivity_ViewBinding(CuponesActivity activity) {
        // The decor view of the activity's window serves as the root for the id lookups.
        this(activity, activity.getWindow().getDecorView());
    }

    public CuponesActivity_ViewBinding(CuponesActivity target, View source) {
        super(target, source);

        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.textCupones = Utils.findRequiredViewAsType(source, R.id.text_cupones, "field 'textCupones'", TextView.class);
    }

    @Override
    public void unbind() {
        CuponesActivity target = this.target;
        // Unbinding twice throws, because target is nulled before the fields; the base class then
        // clears its own bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.textCupones = null;

        super.unbind();
    }
}
