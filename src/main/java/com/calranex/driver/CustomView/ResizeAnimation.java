package com.calranex.driver.CustomView;

import android.view.View;

/**
 * Grows a view's height from smallHeight to largeHeight (grow true), or shrinks it back (grow
 * false). The width is left as it is; the caller sets the duration.
 */
public class ResizeAnimation extends com.calranex.driver.animation.ResizeAnimation {

    public ResizeAnimation(View mView, int smallHeight, int largeHeight, boolean grow) {
        super(mView, mView.getLayoutParams().width, grow ? smallHeight : largeHeight,
                mView.getLayoutParams().width, grow ? largeHeight : smallHeight, 0);
    }
}
