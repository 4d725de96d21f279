/*
 * First registration screen: collects a coach's head picture, name, ID card, address, city,
 * training site, car type and car number into a TempRegisterBean draft. The draft is kept as JSON
 * under "temp_register_bean" in shared preferences. initView restores any saved draft and setData
 * fills the forms from it. onPause copies the typed fields back and saves the draft; onResume
 * reloads it after Next has opened RegisterNextActivity. City, training site and car type are
 * chosen in ContextTools popups fed by server lists through three ApiUiCallback subclasses, and
 * each popup also receives the draft. The city list is cached for the current month.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.bean.CarType;
import com.cyvoria.yeyq.bean.DriverSchool;
import com.cyvoria.yeyq.bean.Province;
import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.lantenex.xiangce.ClipImageActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.ImageLoaderUtils;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.widget.FormNormal;

import java.util.Date;
import java.util.List;

public class RegisterFirstActivity extends BaseActivity implements
        View.OnClickListener{
    private Activity mActivity;
    private ImageView imvHead;
    private FormNormal layName;
    private FormNormal layPhone;
    private FormNormal layIdCard;
    private FormNormal layHomeAddress;
    private FormNormal layCity;
    private FormNormal layTrainingSite;
    private FormNormal layCarType;
    private FormNormal layCarNumber;
    private Button btnNext;
    /**
     * Set only when Next opens RegisterNextActivity. When this screen resumes, onResume then
     * replaces tempRegisterBean with whatever draft is stored in preferences.
     */
    private boolean isNeedRefresh = false;
    /**
     * Shared with the ContextTools popups and updated by onActivityResult with the cropped head
     * picture path. setData guarantees it is non-null once initView has run.
     */
    public TempRegisterBean tempRegisterBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        mActivity = this;
        setOnClick(this);
    }

    @Override
    public void setOnClick(View.OnClickListener lis) {
        // Apart from lay_head, these views are assigned in initView, which therefore has to run
        // before this.
        super.setOnClick(lis);
        btnNext.setOnClickListener(lis);
        findViewById(R.id.lay_head).setOnClickListener(lis);
        layCity.setOnClickListener(lis);
        layTrainingSite.setOnClickListener(lis);
        layCarType.setOnClickListener(lis);
    }

    @Override
    public void initView() {
        mTvTitle.setText("注册");
        imvHead = (ImageView) findViewById(R.id.image_head);
        layName = (FormNormal) findViewById(R.id.lay_name);
        layPhone = (FormNormal) findViewById(R.id.lay_phone);
        layIdCard = (FormNormal) findViewById(R.id.lay_id_card);
        // Restricts the ID card form to numbers or letters.
        layIdCard.chooseInputType(FormNormal.FormNormalTypeEnum.TYPE_NUMBER_OR_LETTERS);
        layHomeAddress = (FormNormal) findViewById(R.id.lay_home_address);
        layCity = (FormNormal) findViewById(R.id.lay_city);
        layTrainingSite = (FormNormal) findViewById(R.id.lay_training_site);
        layCarType = (FormNormal) findViewById(R.id.lay_car_type);
        layCarNumber = (FormNormal) findViewById(R.id.lay_car_number);
        btnNext = (Button) findViewById(R.id.btn_next);

        // An empty string means no saved draft; tempRegisterBean stays null and setData then
        // creates a fresh one.
        String registerJson = SharedPreferencesUtil.getInstance()
                .getString("temp_register_bean", "");
        if (!TextUtils.isEmpty(registerJson)) {
            tempRegisterBean = JSONObject.parseObject(registerJson,
                    TempRegisterBean.class);
        }

        setData();
    }

    public void setData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // The phone always comes from the intent; the draft's coach_phone is never shown in
            // the form.
            String phone = mIntent.getStringExtra("phone");
            layPhone.setText(phone);
        }
        if (tempRegisterBean == null) {
            tempRegisterBean = new TempRegisterBean();
        } else {
            // Restores the head picture from the file path saved in the draft.
            ImageLoaderUtils.loadImageFromSdCard(tempRegisterBean.headpic,
                    imvHead, CommonUtil.headImage());
            layName.setText(tempRegisterBean.coach_name);
            layIdCard.setText(tempRegisterBean.id_number);
            layHomeAddress.setText(tempRegisterBean.home_addr);
            // onPause copies back only name, ID card, address, car number and phone. So the city,
            // training site and car type values in the bean are never taken from these forms.
            layCity.setText(tempRegisterBean.city);
            layTrainingSite.setText(tempRegisterBean.train_ground);
            layCarType.setText(tempRegisterBean.car_brand);
            layCarNumber.setText(tempRegisterBean.car_id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_head:
                PopupWindow mCameraPop = SelectPicturePopupWindowUtils
                        .showSelectPicturePopupWindow(this);
                // Shows the picture-source popup; the chosen image comes back through
                // onActivityResult under the camera or album request code.
                mCameraPop.showAtLocation(imvHead, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.lay_city:
                // The cached city list is only reused within the month (of the year) it was fetched
                boolean innerMonth = SharedPreferencesUtil.getInstance()
                        .getString("city_list_time_month", "").equals(
                                CommonUtil.date2String(new Date(), "yyyyMM"));
                String cityListJson = SharedPreferencesUtil.getInstance().getString(
                        "city_list", "");
                List<Province> list = null;
                if (!TextUtils.isEmpty(cityListJson)) {
                    list = JSON.parseArray(cityListJson, Province.class);
                }
                // The cache is used only if it parsed and its "yyyyMM" stamp equals the current
                // one. A list fetched on the last day of a month is fetched again the next day.
                // Otherwise GetCityCallback requests the list and caches it again.
                if (list != null && innerMonth) {
                    PopupWindow popupWindow = ContextTools
                            .showCityPopupWindow(mActivity, layCity.getTextView(),
                                    layTrainingSite.getTextView(), list,
                                    tempRegisterBean, null);
                    if (popupWindow != null) {
                        popupWindow.showAtLocation(layCity, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    ApiClient
                            .getCity(new GetCityCallback()
                                    .setResponseTypeEnum(
                                            ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                                    .setOutClass(Province.class));
                }
                break;
            case R.id.lay_training_site:
                // The training-site request is keyed by the city text, so a city must be chosen
                // first.
                if (TextUtils.isEmpty(layCity.getText())) {
                    CommonUtil.showToast(this, "请先选择城市");
                } else {
                    ApiClient
                            .getTrainingSite(
                                    layCity.getText(),
                                    new GetTrainingSiteCallback()
                                            .setResponseTypeEnum(
                                                    ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                                            .setOutClass(DriverSchool.class));
                }
                break;
            case R.id.lay_car_type:
                // Car brands are not cached; every tap sends a new request.
                ApiClient.getCarBrand(new GetCarBrandCallback()
                        .setResponseTypeEnum(
                                ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                        .setOutClass(CarType.class));
                break;
            case R.id.btn_next:
                if (isCanGoToNext()) {
                    // Makes the next onResume reload the draft that onPause stores as this screen
                    // is left.
                    isNeedRefresh = true;
                    tempRegisterBean.coach_phone = layPhone.getText();
                    CommonUtil.openActicity(mActivity,
                            RegisterNextActivity.class, null);
                }
                break;
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
        }
    }

    /**
     * Checks fields in form order and stops at the first failure. Most failures show that form's
     * hint as the toast. The ID card must be 15 or 18 characters long, so 16 fails.
     */
    private boolean isCanGoToNext() {
        if (TextUtils.isEmpty(layName.getText())) {
            CommonUtil.showToast(this, layName.getTextView().getHint()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(layIdCard.getText())
                || (layIdCard.getText().length() != 15 && layIdCard.getText().length() != 18)) {
            CommonUtil.showToast(this, "请输入15或者18位身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(layHomeAddress.getText())) {
            CommonUtil.showToast(this, layHomeAddress.getTextView().getHint()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(layCity.getText())) {
            CommonUtil.showToast(this, layCity.getTextView().getHint()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(layTrainingSite.getText())) {
            CommonUtil.showToast(this, layTrainingSite.getTextView().getHint()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(layCarType.getText())) {
            CommonUtil.showToast(this, layCarType.getTextView().getHint()
                    .toString());
            return false;
        }
        if (TextUtils.isEmpty(layCarNumber.getText())) {
            CommonUtil.showToast(this, layCarNumber.getTextView().getHint()
                    .toString());
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so the reload happens only once per Next, not on every resume.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            String registerJson = SharedPreferencesUtil.getInstance()
                    .getString("temp_register_bean", "");
            if (!TextUtils.isEmpty(registerJson)) {
                tempRegisterBean = JSONObject.parseObject(registerJson,
                        TempRegisterBean.class);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the free-text forms are copied back. The bean is saved even when the screen closes
        // through the back button, so reopening it restores the draft.
        if (tempRegisterBean != null) {
            tempRegisterBean.coach_name = layName.getText();
            tempRegisterBean.id_number = layIdCard.getText();
            tempRegisterBean.home_addr = layHomeAddress.getText();
            tempRegisterBean.car_id = layCarNumber.getText();
            tempRegisterBean.coach_phone = layPhone.getText();
        }
        SharedPreferencesUtil.getInstance().putString("temp_register_bean",
                JSONObject.toJSONString(tempRegisterBean));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Head picture flow: a camera result opens ClipImageActivity on Constans.uri, an album
        // result opens it on the picked URI, each with request code 150. The 150 result carries
        // the cropped file path in the "image" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA) {
                ClipImageActivity.startActivity(this, Constans.uri, 150);
            } else if (requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM) {
                // An album result without data is ignored and no crop starts.
                if (data != null)
                    ClipImageActivity
                            .startActivity(this, data.getData(), 150);
            } else if (requestCode == 150) {
                if (data != null) {
                    String path = data.getStringExtra("image");
                    if (!TextUtils.isEmpty(path)) {
                        // Stored in the draft so setData can reload the picture from this path
                        // later.
                        tempRegisterBean.headpic = path;
                        ImageLoaderUtils.loadImageFromSdCard(
                                path, imvHead, CommonUtil.headImage());
                    }
                }
            }
        }
    }


    public class GetTrainingSiteCallback extends ApiUiCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "获取培训场地失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo,
                              Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                List list = (List) outDo;
                // An empty list means the city has no site. The popup offers to call customer
                // service through callPhoneListener instead of showing a picker.
                if (list.size() == 0) {
                    ContextTools
                            .showNormalPop(mActivity, layTrainingSite,
                                    "当前城市没有场地,请联系客服添加", "联系客服", "取消",
                                    callPhoneListener);
                } else {
                    PopupWindow popupWindow = ContextTools
                            .showTrainingSitePopupWindow(
                                    mActivity,
                                    layTrainingSite.getTextView(),
                                    (List<DriverSchool>) list,
                                    tempRegisterBean, null);
                    if (popupWindow != null) {
                        popupWindow.showAtLocation(layTrainingSite,
                                Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        }
    }

    private View.OnClickListener callPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dials the number held in the contact_phone string resource.
            CommonUtil.callPhone(mActivity, getString(R.string.contact_phone));
        }
    };

    public class GetCityCallback extends ApiUiCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "获取城市列表失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo,
                              Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                // The raw response text is cached together with the current month stamp, so later
                // taps in the same month skip the request.
                SharedPreferencesUtil.getInstance().putString("city_list", data);
                SharedPreferencesUtil.getInstance().putString(
                        "city_list_time_month",
                        CommonUtil.date2String(new Date(), "yyyyMM"));
                PopupWindow popupWindow = ContextTools.showCityPopupWindow(
                        mActivity, layCity.getTextView(),
                        layTrainingSite.getTextView(), (List<Province>) outDo,
                        tempRegisterBean, null);
                // The city popup gets both the city and training-site text views along with the
                // draft bean.
                if (popupWindow != null) {
                    popupWindow
                            .showAtLocation(layCity, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }


    public class GetCarBrandCallback extends ApiUiCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "获取车型失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo,
                              Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                // Like the other pickers, the popup receives the draft bean together with the car
                // type text view.
                PopupWindow popupWindow = ContextTools.showCarTypePopupWindow(
                        mActivity, layCarType.getTextView(), (List<CarType>) outDo,
                        tempRegisterBean, null);
                if (popupWindow != null) {
                    popupWindow
                            .showAtLocation(layCarType, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }
}
