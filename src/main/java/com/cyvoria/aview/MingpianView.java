/*
 * Controller for the business-card screen. Constructing it registers click handling and
 * immediately requests the share title and text through shareMesg; MingpianCallback writes that
 * reply back into the activity. Taps on the image views go back, close, share or switch pages, and
 * most of them log a MobclickAgent event. The "more" button lazily builds a bottom popup whose
 * items switch to pages 3 to 5. mPopupWindow and mp are package-visible so the popup listener
 * classes can dismiss the window and set the flag.
 */
package com.cyvoria.aview;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.cyvoria.act.MingpianActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;
import com.umeng.analytics.MobclickAgent;

public class MingpianView implements View.OnClickListener {
    MingpianActivity mActivity;
    PopupWindow mPopupWindow;
    boolean mp;

    public MingpianView(MingpianActivity activity) {
        this.mActivity = activity;
        this.mActivity.setOnClick(this);
        shareMesg();
    }

    /**
     * The popup is built only on the first call. The 0.7 window dim is set inside the same null
     * check, so later calls reuse the window without setting alpha again.
     */
    private void showMore() {
        if (this.mPopupWindow == null) {
            View popupView = LayoutInflater.from(this.mActivity).inflate(R.layout.popup_layout, null);
            popupView.findViewById(R.id.add_window_cancel).setOnClickListener(new MingpianCloseListener(this));
            popupView.findViewById(R.id.page3).setOnClickListener(new MingpianPage3Listener(this));
            popupView.findViewById(R.id.page4).setOnClickListener(new MingpianPage4Listener(this));
            popupView.findViewById(R.id.page5).setOnClickListener(new MingpianPage5Listener(this));
            // The last argument makes the popup focusable, so it takes key input such as back
            // while it is shown.
            this.mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            this.mPopupWindow.setTouchable(true);
            WindowManager.LayoutParams lp = this.mActivity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            this.mActivity.getWindow().setAttributes(lp);
            this.mPopupWindow.setTouchInterceptor(new MingpianTouchListener(this));
            // A background drawable is what lets a PopupWindow react to outside taps and the back
            // key for dismissal.
            this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.mPopupWindow.setOnDismissListener(new MingpianPopupDismissListener(this));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView00:
                this.mActivity.back();
                return;
            case R.id.imageView1:
                this.mActivity.finish();
                return;
            case R.id.imageView2:
                MobclickAgent.onEvent(this.mActivity, "WechatCard_Share");
                this.mActivity.share();
                return;
            case R.id.imageView3:
                MobclickAgent.onEvent(this.mActivity, "WechatCard_List");
                this.mActivity.toPage(1);
                return;
            case R.id.imageView4:
                MobclickAgent.onEvent(this.mActivity, "WechatCard_EditCard");
                this.mActivity.toPage(2);
                return;
            case R.id.imageView5:
                MobclickAgent.onEvent(this.mActivity, "WechatCard_More");
                showMore();
                // showMore must run first because it creates mPopupWindow; the popup is anchored
                // to the webview at the bottom centre with zero offsets.
                this.mPopupWindow.showAtLocation(this.mActivity.getWebview(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return;
            default:
                return;
        }
    }

    public void shareMesg() {
        HttpUtils client = new HttpUtils();
        RequestParams params = new RequestParams();
        client.configCurrentHttpCacheExpiry(0);
        // The per-request expiry of 0 applies to this send, and the 10 s default applies to later
        // requests on this client; the timeout is 10 000 ms.
        client.configDefaultHttpCacheExpiry(10000L);
        client.configTimeout(10000);
        // The token is read from static MingpianActivity.Token, which must already be set because
        // the constructor calls this method.
        params.addBodyParameter("token", CommonUtil.encode(MingpianActivity.Token));
        client.send(HttpMethod.POST, "http://appservice.example:8080/app/mobile/common/wxmsg", params, new MingpianCallback(this));
    }
}
