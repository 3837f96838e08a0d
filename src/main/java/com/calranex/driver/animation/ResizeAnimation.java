/*
 * Animates a view's layout size by writing a width and height blended between two sizes into its
 * layout params on each frame, then asking for a new layout.
 */
package com.calranex.driver.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's layout width and height from one size to another over the given time.
 */
public class ResizeAnimation extends Animation {

    private View mView;
    private int mFromWidth;
    private int mFromHeight;
    private int mToWidth;
    private int mToHeight;

    public ResizeAnimation(View mView, int mFromWidth, int mFromHeight, int mToWidth, int mToHeight, int mDuration) {
        this.mView = mView;
        this.mFromWidth = mFromWidth;
        this.mFromHeight = mFromHeight;
        this.mToWidth = mToWidth;
        this.mToHeight = mToHeight;
        setDuration(mDuration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A linear blend by interpolatedTime: going from 100 to 300 wide at 0.5 gives 100 + 200 *
        // 0.5 = 200, and the cast drops any fraction.
        mView.getLayoutParams().width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        mView.getLayoutParams().height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        // Without this the changed params are not measured again, so the view would keep its old
        // size on screen.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Declares that this animation changes the view's bounds.
        return true;
    }
}
