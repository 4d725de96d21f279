/*
 * Click listener for the popup's page4 item: it asks the activity to show page 4, dismisses the
 * popup and sets the view's mp flag to true.
 */
package com.cyvoria.aview;

import android.view.View;

class MingpianPage4Listener implements View.OnClickListener {
    final MingpianView mingpianView;

    MingpianPage4Listener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onClick(View v) {
        this.mingpianView.mActivity.toPage(4);
        this.mingpianView.mPopupWindow.dismiss();
        this.mingpianView.mp = true;
    }
}
