// Stand-in for ImageBadgeView (not served by any registry): written from this app's calls.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a red badge in its top-right corner showing a count. A count of 0 or less
 * shows no badge.
 */
public class ImageBadgeView extends ImageView {

    private int badgeValue;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public ImageBadgeView setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * (badgeValue > 99 ? 0.9f : 1.2f));
        String text = badgeValue > 99 ? "99+" : String.valueOf(badgeValue);
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
