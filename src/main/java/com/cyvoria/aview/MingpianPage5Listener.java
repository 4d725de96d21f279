/*
 * Click listener for the popup's page5 item: it asks the activity to show page 5, dismisses the
 * popup and sets the view's mp flag to true.
 */
package com.cyvoria.aview;

import android.view.View;

class MingpianPage5Listener implements View.OnClickListener {
    final MingpianView mingpianView;

    MingpianPage5Listener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onClick(View v) {
        this.mingpianView.mActivity.toPage(5);
        this.mingpianView.mPopupWindow.dismiss();
        this.mingpianView.mp = true;
    }
}
