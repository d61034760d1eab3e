// Stand-in for ExpandableLayout (not served by any registry): written from this app's calls.
package net.cachapa.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A frame whose height follows an expansion fraction: 0 is collapsed (gone), 1 shows the whole
 * content. Starts collapsed. The listener hears every change with the current State.
 */
public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final long DURATION = 300;

    private float expansion;
    private int state = State.COLLAPSED;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set goes only to FrameLayout here, while the real layout also reads its
        // own XML attributes such as el_expanded and el_duration. In this stub it therefore always
        // starts collapsed and animates for a fixed 300 ms.
        setVisibility(GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final float target = expand ? 1f : 0f;
        if (!animate) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        final int movingState = expand ? State.EXPANDING : State.COLLAPSING;
        final int endState = expand ? State.EXPANDED : State.COLLAPSED;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue(), movingState);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    setExpansion(target, endState);
                }
            }
        });
        setExpansion(expansion, movingState);
        animator.start();
    }

    private void setExpansion(float fraction, int newState) {
        expansion = fraction;
        state = newState;
        setVisibility(state == State.COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is scaled here, while the real layout can scale the width instead when
        // its orientation is horizontal.
        int height = Math.max(0, Math.round(getMeasuredHeight() * expansion));
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
