// Stand-in for TextFieldBoxes (not served by any registry): written from this app's calls.
package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A box around the EditText given as its child in XML, with an icon button at its end. The
 * initial icon comes from the layout attribute "endIcon" when present.
 */
public class TextFieldBoxes extends FrameLayout {

    private final ImageButton endIconImageButton;

    public TextFieldBoxes(Context context) {
        this(context, null);
    }

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        endIconImageButton = new ImageButton(context);
        endIconImageButton.setBackgroundColor(Color.TRANSPARENT);
        addView(endIconImageButton, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("endIcon".equals(attrs.getAttributeName(i))) {
                    setEndIcon(attrs.getAttributeResourceValue(i, 0));
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children were added after the button; keep the button on top and clickable,
        // and keep the text clear of it.
        int size = endIconImageButton.getLayoutParams().width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != endIconImageButton) {
                ((LayoutParams) child.getLayoutParams()).setMarginEnd(size);
            }
        }
        endIconImageButton.bringToFront();
    }

    public ImageButton getEndIconImageButton() {
        return endIconImageButton;
    }

    public void setEndIcon(@DrawableRes int resourceId) {
        endIconImageButton.setImageResource(resourceId);
    }
}
