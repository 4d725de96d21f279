/*
 * Touch interceptor for the popup that always returns false, so it consumes no event and every
 * touch goes on to the popup's normal handling.
 */
package com.cyvoria.aview;

import android.view.MotionEvent;
import android.view.View;

class MingpianTouchListener implements View.OnTouchListener {
    final MingpianView mingpianView;

    MingpianTouchListener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
