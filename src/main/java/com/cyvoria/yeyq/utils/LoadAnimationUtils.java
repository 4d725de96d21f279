/*
 * Shows a non-cancelable loading dialog whose image spins without end, and hides it again.
 * showProcessAnimation builds a new dialog and animation only when none is showing.
 * closeProcessAnimation dismisses that dialog and cancels its animation. Both methods share the
 * processDialog and animation fields, so a close acts on the last dialog this instance showed.
 */
package com.cyvoria.yeyq.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.cyvoria.yeyq.R;

public class LoadAnimationUtils {
    private Activity mContext;
    private View view;
    public Dialog processDialog;
    ImageView loadingImage;
    RotateAnimation animation;

    public LoadAnimationUtils(Activity context) {
        this.mContext = context;
    }

    /**
     * 开启加载动画
     */
    public void showProcessAnimation() {
        // A call while the dialog is still visible does nothing, so dialogs are not stacked.
        if (processDialog == null || !processDialog.isShowing()) {
            processDialog = new Dialog(mContext, R.style.progress_dialog);

            view = LayoutInflater.from(mContext).inflate(R.layout.loading, null);
            loadingImage = (ImageView) view.findViewById(R.id.image_loading);

            // The pivot sits at 0.5 of the image's own width and height, so it spins about its
            // center, one full turn every 3000 ms, restarting forever.
            animation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setDuration(3000);//设置动画持续时间
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);

            loadingImage.setAnimation(animation);
            animation.startNow();


            // dialog 内容视图
            processDialog.setContentView(view);
            // 是否可以按下返回键取消dialog
            processDialog.setCancelable(false);
            processDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back still closes the dialog even though setCancelable(false) is set.
                    // Returning false leaves the key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        processDialog.dismiss();

                    }
                    return false;
                }
            });

            processDialog.show();
        }

    }

    /**
     * 关闭加载动画
     */
    public void closeProcessAnimation() {
        if (processDialog != null) {
            // If Back already dismissed the dialog, isShowing is false and this branch does
            // nothing.
            if (processDialog.isShowing()) {
                processDialog.dismiss();
                animation.cancel();
            }
        }
    }
}
