/*
 * Rebuilds the clip circle on every draw from the current size, so it follows resizes; save and
 * restoreToCount keep the clip from carrying over into later drawing on the canvas.
 */
package com.calranex.driver.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle in its centre, for profile
 * pictures.
 */
public class RoundedImageView extends ImageView {

    private final Path mPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // A 200 by 120 view gets radius 60 centred at (100, 60), so a non-square view shows a
        // centred disc.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int mSaveCount = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(mSaveCount);
    }
}
