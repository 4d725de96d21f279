/*
 * Edits one field of a coach's profile, picked by the "requestCode" extra. initView parses the
 * "data" extra into a CoachInfo, and setData copies the matching field into the single EditText.
 * Tapping the right title text runs isCanGoToNext, then save sends that one value plus the coach
 * phone through ApiClient.register. ModifyPersonalDataCallback closes the loading animation. On
 * resultCode 0 with a CoachInfoOut, it stores the returned user info as JSON under "user_info" and
 * returns the same JSON to the caller before finishing.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.bean.CoachInfo;
import com.cyvoria.yeyq.bean.CoachInfoOut;
import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.widget.CustomTextWatcher;

public class PersonalDataEditActivity  extends BaseActivity implements
        View.OnClickListener {
    /**
     * These four values are what the caller passes as the "requestCode" extra; every switch in
     * this class branches on them.
     */
    public static final int REQUEST_CODE_FOR_NAME = 1;
    public static final int REQUEST_CODE_FOR_ID_CARD = 2;
    public static final int REQUEST_CODE_FOR_HOME_ADDRESS = 3;
    public static final int REQUEST_CODE_FOR_CAR_NUMBER = 4;
    private Activity mActivity;
    private ImageView imvClear;
    private EditText etValue;

    /**
     * Stays -1 until initView reads the extra. A missing extra yields 0, which matches no case: no
     * field is filled, any text passes validation, and save sends only the phone.
     */
    private int requestCode = -1;
    private LoadAnimationUtils loadAnimationUtils = null;

    private CoachInfo mCoachInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_edit);
        mActivity = this;
        setOnClick(this);
        // Created after setOnClick; save shows the animation and both callback paths close it.
        loadAnimationUtils = new LoadAnimationUtils(this);
    }

    @Override
    public void setOnClick(View.OnClickListener lis) {
        super.setOnClick(lis);
        // imvClear is assigned in initView, so initView must have run before this call, otherwise
        // it throws a NullPointerException.
        imvClear.setOnClickListener(lis);
    }

    @Override
    public void initView() {
        imvClear = (ImageView) findViewById(R.id.imv_clear);
        etValue = (EditText) findViewById(R.id.et_value);

        // The right title text works as the save button; onClick handles it under
        // title_right_text.
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText("保存");

        Intent mIntent = getIntent();
        if (mIntent != null) {
            String title = mIntent.getStringExtra("title");
            mTvTitle.setText(title);
            requestCode = mIntent.getIntExtra("requestCode", 0);
            // save() reads coachPhone from this object, so saving needs the "data" extra to have
            // parsed into a CoachInfo.
            mCoachInfo = JSONObject.parseObject(mIntent
                    .getStringExtra("data"), CoachInfo.class);
            setData();
        }
    }

    public void setData() {
        if (mCoachInfo != null) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_NAME:
                    etValue.setText(mCoachInfo.coachName);
                    break;
                case REQUEST_CODE_FOR_ID_CARD:
                    etValue.setText(mCoachInfo.idNumber);
                    // Only the ID card case attaches a text watcher.
                    etValue.addTextChangedListener(new CustomTextWatcher(2));
                    break;
                case REQUEST_CODE_FOR_HOME_ADDRESS:
                    etValue.setText(mCoachInfo.homeAddress);
                    break;
                case REQUEST_CODE_FOR_CAR_NUMBER:
                    etValue.setText(mCoachInfo.carId);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_clear:
                etValue.setText("");
                break;
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
            case R.id.title_right_text:
                if (isCanGoToNext()) {
                    save();
                }
                break;
        }
    }

    /**
     * Returns false after a toast on the first failed rule. Name, address and car number only need
     * non-empty text; an ID card needs exactly 15 or 18 characters, so 17 characters is rejected.
     * An unmatched requestCode passes.
     */
    private boolean isCanGoToNext() {
        String value = etValue.getText().toString();
        switch (requestCode) {
            case REQUEST_CODE_FOR_NAME:
                if (TextUtils.isEmpty(value)) {
                    CommonUtil.showToast(this, "请输入姓名");
                    return false;
                }
                break;
            case REQUEST_CODE_FOR_ID_CARD:
                if (TextUtils.isEmpty(value)
                        || (value.length() != 15 && value.length() != 18)) {
                    CommonUtil.showToast(this, "请输入15或者18位身份证号码");
                    return false;
                }
                break;
            case REQUEST_CODE_FOR_HOME_ADDRESS:
                if (TextUtils.isEmpty(value)) {
                    CommonUtil.showToast(this, "请输入家庭住址");
                    return false;
                }
                break;
            case REQUEST_CODE_FOR_CAR_NUMBER:
                if (TextUtils.isEmpty(value)) {
                    CommonUtil.showToast(this, "请输入车牌号");
                    return false;
                }
                break;
        }
        return true;
    }

    private void save() {
        String value = etValue.getText().toString();
        loadAnimationUtils.showProcessAnimation();
        // Only the phone and the one edited field are set; the request leaves every other field at
        // its default.
        TempRegisterBean temp = new TempRegisterBean();
        temp.coach_phone = mCoachInfo.coachPhone;
        switch (requestCode) {
            case REQUEST_CODE_FOR_NAME:
                temp.coach_name = value;
                break;
            case REQUEST_CODE_FOR_ID_CARD:
                temp.id_number = value;
                break;
            case REQUEST_CODE_FOR_HOME_ADDRESS:
                temp.home_addr = value;
                break;
            case REQUEST_CODE_FOR_CAR_NUMBER:
                temp.car_id = value;
                break;
        }
        // JSON_ORIGINAL_RESULT_BEAN with CoachInfoOut is what lets onSuccess receive outDo as a
        // CoachInfoOut.
        ApiClient.register(temp, new ModifyPersonalDataCallback()
                .setResponseTypeEnum(
                        ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN)
                .setOutClass(CoachInfoOut.class));
    }

    public class ModifyPersonalDataCallback extends ApiUiCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            loadAnimationUtils.closeProcessAnimation();
            CommonUtil.showToast(mActivity, "修改失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo,
                              Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            loadAnimationUtils.closeProcessAnimation();
            // With a non-zero code, the server's resultInfo is shown and the screen stays open for
            // another try.
            if (resultCode == 0) {
                CommonUtil.showToast(mActivity, "修改成功");
                // If outDo is not a CoachInfoOut, the success toast still shows, but no result is
                // set and the activity stays open.
                if (outDo instanceof CoachInfoOut) {
                    CoachInfoOut coachInfoOut = (CoachInfoOut) outDo;
                    String json = JSONObject.toJSONString(coachInfoOut.userInfo);
                    // The same JSON is cached locally and handed back as the "data" result, so the
                    // caller and the stored profile match.
                    SharedPreferencesUtil.getInstance().putString("user_info",
                            json);
                    Intent intent = new Intent();
                    intent.putExtra("data", json);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                CommonUtil.showToast(mActivity, resultInfo);
            }
        }
    }
}
