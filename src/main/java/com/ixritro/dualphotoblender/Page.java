/*
 * Layout that triggers its click handling on each touch event and then hands the event to normal
 * touch processing; performClick only passes through to the parent.
 */
package com.ixritro.dualphotoblender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class Page extends RelativeLayout {

    public Page(final Context context, final AttributeSet attributeSet) { super(context, attributeSet); }

    @Override
    public final boolean performClick() { return super.performClick(); }

    // Every touch also performs a click.
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        super.performClick();
        // Whether the touch is consumed depends only on this result, not on the click.
        return super.onTouchEvent(event);
    }

}
