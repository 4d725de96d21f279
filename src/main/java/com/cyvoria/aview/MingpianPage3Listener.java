/*
 * Click listener for the popup's page3 item: it asks the activity to show page 3, dismisses the
 * popup and sets the view's mp flag to true.
 */
package com.cyvoria.aview;

import android.view.View;

class MingpianPage3Listener implements View.OnClickListener {
    final MingpianView mingpianView;

    MingpianPage3Listener(MingpianView mingpianView) {
        this.mingpianView = mingpianView;
    }

    public void onClick(View v) {
        this.mingpianView.mActivity.toPage(3);
        this.mingpianView.mPopupWindow.dismiss();
        this.mingpianView.mp = true;
    }
}
