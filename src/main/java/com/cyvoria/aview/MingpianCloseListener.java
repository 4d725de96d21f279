/*
 * Click listener for the popup's cancel item; dismissing the window also triggers
 * MingpianPopupDismissListener.
 */
package com.cyvoria.aview;

import android.view.View;

class MingpianCloseListener implements View.OnClickListener {
    final MingpianView mingpianView;

    MingpianCloseListener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onClick(View v) {
        this.mingpianView.mPopupWindow.dismiss();
    }
}
