/*
 * A LinearLayout that calls one optional listener each time it is asked whether to intercept a
 * touch, then returns the normal LinearLayout decision, so the listener sees gestures headed for
 * child views without taking them.
 */
package com.teltario.icam.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PreviewMainLayout extends LinearLayout {

    OnInterceptTouchEvent mOnInterceptTouchEvent;

    public PreviewMainLayout(Context context) {
        super(context);
    }

    public PreviewMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Null until setOnInterceptTouchEvent is called; after that, every intercept check fires
        // the listener.
        if (mOnInterceptTouchEvent != null)
            mOnInterceptTouchEvent.onTouch();
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouchEvent event) {
        mOnInterceptTouchEvent = event;
    }
}
