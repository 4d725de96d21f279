/*
 * Runs whenever the "more" popup is dismissed, by any route. It resets the activity window's alpha
 * to 1.0, undoing the 0.7 dimming that MingpianView.showMore applies when it builds the popup.
 */
package com.cyvoria.aview;

import android.view.WindowManager;
import android.widget.PopupWindow;

class MingpianPopupDismissListener implements PopupWindow.OnDismissListener {
    final MingpianView mingpianView;

    MingpianPopupDismissListener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = this.mingpianView.mActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.mingpianView.mActivity.getWindow().setAttributes(lp);
    }
}
