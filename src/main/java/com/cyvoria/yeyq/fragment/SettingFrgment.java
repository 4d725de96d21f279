/*
 * Shows the coach's settings screen, built once and then reused. The views are found on the first
 * onCreateView and cached in fields. The getters expose them to SettingFragmentController2, which
 * is created last and is asked in onResume and refreshData to fill them. setOnClick sends the
 * clicks of several views to one listener and needs those views to be bound first. refreshHead
 * uploads a new photo. On success, ModifyPhotoCallback saves the new head picture in the
 * activity's coach info, stores that info as JSON under "user_info" and calls onResume so the
 * screen redraws.
 */
package com.cyvoria.yeyq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.controller.SettingFragmentController2;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

public class SettingFrgment extends Fragment {
    /**
     * Cached root view: once it is non-null, later onCreateView calls reuse it and its bound child
     * views.
     */
    private View parentView;
    private MainActivity mActivity;

    /**
     * Created at the end of the first onCreateView, so onResume and refreshData depend on the view
     * having been built.
     */
    SettingFragmentController2 mController;

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvStuNum;
    private TextView mTvPass2;
    private TextView mTvPass3;
    private TextView mTvAdim;
    private TextView mTvFeedBack;
    private TextView mTvLoginOut;

    private ImageView mIvCoachType;

    private RelativeLayout mRelTop;

    private RelativeLayout mRelComment;
    private TextView mTvNumber;

    private TextView mTvAlph1;
    private TextView mTvAlph2;
    private TextView mTvAlph3;

    private FrameLayout layVersion;
    private TextView tvVersion;
    private View imvVersion;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Call this only after onCreateView has run, because every target is a field bound there and
     * the last one is looked up on parentView.
     */
    public void setOnClick(View.OnClickListener listener){
        mTvLoginOut.setOnClickListener(listener);
        mTvFeedBack.setOnClickListener(listener);
        mTvAdim.setOnClickListener(listener);
        mIvHead.setOnClickListener(listener);
        mRelComment.setOnClickListener(listener);
        mTvNumber.setOnClickListener(listener);
        layVersion.setOnClickListener(listener);
        parentView.findViewById(R.id.lay_user_info).setOnClickListener(listener);
    }

    /**
     * The upload also uses the coach phone and Token from MainActivity, so mCoachInfo must be set;
     * ModifyPhotoCallback handles the reply.
     */
    public void refreshHead( String path){
        ApiClient.modifyPhoto(path, mActivity.mCoachInfo.coachPhone, mActivity.Token, new ModifyPhotoCallback());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound only once, so values already set on them survive when the fragment's
        // view is requested again.
        if (parentView == null){
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_setting,container,false);

            mIvHead = (ImageView) parentView.findViewById(R.id.image_head);

            mTvName = (TextView) parentView.findViewById(R.id.tv_caoch_name);
            mTvTel = (TextView) parentView.findViewById(R.id.tv_caoch_phone);

            mTvStuNum = (TextView) parentView.findViewById(R.id.stu_num);
            mTvPass2 = (TextView) parentView.findViewById(R.id.stu_pass);
            mTvPass3 = (TextView) parentView.findViewById(R.id.stu_pass3);

            mTvAdim = (TextView) parentView.findViewById(R.id.tv_tel);
            mTvFeedBack = (TextView) parentView.findViewById(R.id.tv_feed);
            mTvLoginOut = (TextView) parentView.findViewById(R.id.login_out);

            mRelTop = (RelativeLayout) parentView.findViewById(R.id.re_top);
            // The height is two fifths of the screen, with the integer division done first: a
            // screen height of 1920 gives 384 * 2 = 768, and 1921 also gives 768.
            mRelTop.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(mActivity)/5 * 2
            ));

            mRelComment = (RelativeLayout) parentView.findViewById(R.id.rel_comment);
            mIvCoachType = (ImageView) parentView.findViewById(R.id.coach_stype);
            mTvNumber = (TextView) parentView.findViewById(R.id.comment_number);
            // The comment count badge starts hidden.
            mTvNumber.setVisibility(View.GONE);

            mTvAlph1 = (TextView) parentView.findViewById(R.id.tv_alpha1);
            mTvAlph2 = (TextView) parentView.findViewById(R.id.tv_alpha2);
            mTvAlph3 = (TextView) parentView.findViewById(R.id.tv_alpha3);
            // The same color is set on all three labels.
            mTvAlph1.setTextColor(0x9FE1F4F8);
            mTvAlph2.setTextColor(0x9FE1F4F8);
            mTvAlph3.setTextColor(0x9FE1F4F8);

            layVersion = (FrameLayout) parentView.findViewById(R.id.lay_version);
            tvVersion = (TextView) parentView.findViewById(R.id.tv_version);
            imvVersion = parentView.findViewById(R.id.imv_version);
            // Built after every field so that the controller can read any view through the
            // getters.
            mController = new SettingFragmentController2(SettingFrgment.this);
        }

        // The cached view may still be attached to the previous container, and a view with a
        // parent cannot be added again (Android throws IllegalStateException), so it is detached
        // first.
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null){
            parent.removeView(parentView);
        }

        return parentView;
    }

    /**
     * Reloads the displayed fields without the unread check that onResume also makes.
     */
    public void refreshData(){
        mController.initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // This also runs when ModifyPhotoCallback calls onResume directly after a photo change.
        mController.initView();
        mController.unread();
    }

    public ImageView getmIvCoachType() {
        return mIvCoachType;
    }

    public RelativeLayout getmRelTop() {
        return mRelTop;
    }

    public SettingFragmentController2 getmController() {
        return mController;
    }

    public RelativeLayout getmRelComment() {
        return mRelComment;
    }

    public TextView getmTvNumber() {
        return mTvNumber;
    }

    public MainActivity getmActivity() {
        return mActivity;
    }

    public View getParentView() {
        return parentView;
    }

    public ImageView getmIvHead() {
        return mIvHead;
    }

    public TextView getmTvName() {
        return mTvName;
    }

    public TextView getmTvTel() {
        return mTvTel;
    }

    public TextView getmTvStuNum() {
        return mTvStuNum;
    }

    public TextView getmTvPass2() {
        return mTvPass2;
    }

    public TextView getmTvPass3() {
        return mTvPass3;
    }

    public TextView getmTvAdim() {
        return mTvAdim;
    }

    public TextView getmTvFeedBack() {
        return mTvFeedBack;
    }

    public TextView getmTvLoginOut() {
        return mTvLoginOut;
    }

    public TextView getTvVersion() {
        return tvVersion;
    }

    public View getImvVersion() {
        return imvVersion;
    }


    /**
     * Inner class so it can reach mActivity and call the fragment's onResume.
     */
    public class ModifyPhotoCallback extends ApiUiCallback{
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // Any error shows the same failure toast, and the stored info is not touched.
            CommonUtil.showToast(mActivity,"修改失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            // Only resultCode 0 changes state, but resultInfo is shown as a toast for every code.
            if (resultCode == 0 ){
                LogUtil.LogE(SettingFrgment.class,data);
                // The returned data string becomes the new head picture value.
                mActivity.mCoachInfo.headPic = data;
                // Persisting the whole coach info keeps the saved copy in step with the in-memory
                // one.
                SharedPreferencesUtil.getInstance().putString("user_info", JSONObject.toJSONString(mActivity.mCoachInfo));
                // Calling onResume directly runs the controller refresh again, so the new head
                // picture is shown without waiting for a real resume.
                onResume();
            }
            CommonUtil.showToast(mActivity,resultInfo);
        }
    }
}
