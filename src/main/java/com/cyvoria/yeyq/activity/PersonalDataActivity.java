/*
 * Shows a coach's profile and lets the coach change it. initView reads a phone number from the
 * launching Intent and requests the profile. GetPersonalDataCallback stores that profile in
 * mCoachInfo, which setData copies into the form rows and which gates every edit. Text fields are
 * edited in PersonalDataEditActivity and come back through onActivityResult, while city, training
 * site and car type are picked from popups filled by server lists and sent with
 * ApiClient.register. A new head picture passes through camera or album, then cropping, then
 * upload, and each accepted change replaces mCoachInfo and is cached as JSON under the "user_info"
 * preference key.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.bean.CarType;
import com.cyvoria.yeyq.bean.CoachInfo;
import com.cyvoria.yeyq.bean.CoachInfoOut;
import com.cyvoria.yeyq.bean.DriverSchool;
import com.cyvoria.yeyq.bean.Province;
import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.lantenex.xiangce.ClipImageActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.ImageLoaderUtils;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.widget.FormNormal;

import java.util.Date;
import java.util.List;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views assigned in initView; setOnClick and setData dereference them, so they must not be
     * touched before initView has run.
     */
    private ImageView imvHead;
    private FormNormal layName;
    private FormNormal layPhone;
    private FormNormal layCoachType;
    private FormNormal layIdCard;
    private FormNormal layHomeAddress;
    private FormNormal layCity;
    private FormNormal layTrainingSite;
    private FormNormal layCarType;
    private FormNormal layCarNumber;
    private FormNormal layAuthentication; // 资质认证

    /**
     * Keeps the activity reference for the anonymous listeners and inner callback classes, where
     * this would name the listener or callback instead.
     */
    private Activity mActivity;
    private LoadAnimationUtils loadAnimationUtils = null;

    /**
     * Profile being shown, null until GetPersonalDataCallback succeeds; while null, every row
     * click and the picture and authentication actions do nothing.
     */
    private CoachInfo mCoachInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initView runs, because initView starts the progress animation on it.
        loadAnimationUtils = new LoadAnimationUtils(this);
        setContentView(R.layout.activity_personal_data);
        mActivity = this;
        // setOnClick uses the row fields that initView assigns, so it has to run after initView.
        setOnClick(this);
    }

    @Override
    public void setOnClick(View.OnClickListener lis) {
        super.setOnClick(lis);
        // Tapping anywhere in the head row, not just the picture, opens the picture chooser.
        findViewById(R.id.lay_head).setOnClickListener(lis); // 头像
        // The phone and coach type rows get no listener, so those two values cannot be changed
        // from this screen.
        layName.setOnClickListener(lis);
        layIdCard.setOnClickListener(lis);
        layHomeAddress.setOnClickListener(lis);
        layCity.setOnClickListener(lis);
        layTrainingSite.setOnClickListener(lis);
        layCarType.setOnClickListener(lis);
        layCarNumber.setOnClickListener(lis);
        layAuthentication.setOnClickListener(lis);
    }

    @Override
    public void initView() {
        mTvTitle.setText("个人资料");

        imvHead = (ImageView) findViewById(R.id.image_head);
        layName = (FormNormal) findViewById(R.id.lay_name);
        layPhone = (FormNormal) findViewById(R.id.lay_phone);
        layCoachType = (FormNormal) findViewById(R.id.lay_coach_type);
        layIdCard = (FormNormal) findViewById(R.id.lay_id_card);
        layHomeAddress = (FormNormal) findViewById(R.id.lay_home_address);
        layCity = (FormNormal) findViewById(R.id.lay_city);
        layTrainingSite = (FormNormal) findViewById(R.id.lay_training_site);
        layCarType = (FormNormal) findViewById(R.id.lay_car_type);
        layCarNumber = (FormNormal) findViewById(R.id.lay_car_number);
        layAuthentication = (FormNormal) findViewById(R.id.lay_authentication);

        Intent mIntent = getIntent();
        // The phone extra is the only key for the profile request; the progress animation shown
        // here is closed by GetPersonalDataCallback on both success and error.
        if (mIntent != null) {
            String phone = mIntent.getStringExtra("phone");
            layPhone.setText(phone);
            loadAnimationUtils.showProcessAnimation();
            // The callback only accepts an outDo that is a CoachInfoOut; any other object leaves
            // mCoachInfo null.
            ApiClient.getPersonalData(phone, new GetPersonalDataCallback()
                    .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN)
                    .setOutClass(CoachInfoOut.class));
        }
    }

    /**
     * Copies mCoachInfo into the rows; with null it changes nothing, so the rows keep their last
     * text. It is also called after failed changes to redraw the last accepted values.
     */
    public void setData() {
        if (mCoachInfo != null) {
            ImageLoaderUtils.loadImageFromWeb(mCoachInfo.headPic, imvHead, CommonUtil.headImage());
            layName.setText(mCoachInfo.coachName);
            layIdCard.setText(mCoachInfo.idNumber);
            layHomeAddress.setText(mCoachInfo.homeAddress);
            layCity.setText(mCoachInfo.city);
            layTrainingSite.setText(mCoachInfo.groundName);
            layCarType.setText(mCoachInfo.carBrand);
            layCarNumber.setText(mCoachInfo.carId);
            // isSelfRun maps 0 to 普通教练, 1 to 直营教练 and 2 to 加盟教练; any other value leaves the coach
            // type row with its previous text. The same field decides in isCanGoToNext whether
            // rows may be edited.
            if (mCoachInfo.isSelfRun == 1) {
                layCoachType.setText("直营教练");
            } else if (mCoachInfo.isSelfRun == 0) {
                layCoachType.setText("普通教练");
            } else if (mCoachInfo.isSelfRun == 2) {
                layCoachType.setText("加盟教练");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_head: { // 头像
                // Offered only once a profile is loaded; the picked picture comes back to
                // onActivityResult under a camera or album request code.
                if (mCoachInfo != null) {
                    PopupWindow mCameraPop = SelectPicturePopupWindowUtils.showSelectPicturePopupWindow(this);
                    mCameraPop.showAtLocation(imvHead, Gravity.BOTTOM, 0, 0);
                }
                break;
            }
            case R.id.lay_name: { // 姓名
                if (isCanGoToNext()) {
                    goToEditActivity(layName, PersonalDataEditActivity.REQUEST_CODE_FOR_NAME);
                }
                break;
            }
            case R.id.lay_id_card: { // 身份证
                if (isCanGoToNext()) {
                    goToEditActivity(layIdCard, PersonalDataEditActivity.REQUEST_CODE_FOR_ID_CARD);
                }
                break;
            }
            case R.id.lay_home_address: { // 家庭住址
                if (isCanGoToNext()) {
                    goToEditActivity(layHomeAddress, PersonalDataEditActivity.REQUEST_CODE_FOR_HOME_ADDRESS);
                }
                break;
            }
            case R.id.lay_city: { // 城市
                if (isCanGoToNext()) {
                    // The cached city list is reused only when the month stamp saved with it
                    // matches the current two-digit month. For example, saved "03" and now "03"
                    // uses the cache, while saved "03" and now "04" falls through to a fresh
                    // request whose callback rewrites both preference keys.
                    String curTime = CommonUtil.date2String(new Date(), "MM");
                    String cityListTime = SharedPreferencesUtil.getInstance().getString("city_list_time_month", "");
                    boolean isTimeSame = cityListTime.equals(curTime);

                    String cityList = SharedPreferencesUtil.getInstance().getString("city_list", "");
                    List<Province> pList = null;
                    // An empty or missing cached string leaves pList null, which also forces a
                    // network request.
                    if (!TextUtils.isEmpty(cityList)) {
                        pList = JSON.parseArray(cityList, Province.class);
                    }
                    if (pList != null && isTimeSame) { // 使用本地存储数据
                        // The popup gets both the city and training site text views plus
                        // selectCityListener, which sends the chosen city to the server.
                        PopupWindow popupWindow = ContextTools.showCityPopupWindow(mActivity, layCity.getTextView(), layTrainingSite.getTextView(), pList, null, selectCityListener);
                        if (popupWindow != null) {
                            popupWindow.showAtLocation(layCity, Gravity.BOTTOM, 0, 0);
                        }
                    } else { // 请求网络数据
                        ApiClient.getCity(new GetCityCallback()
                                .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                                .setOutClass(Province.class));
                    }
                }
                break;
            }
            case R.id.lay_training_site: { // 培训场地
                if (isCanGoToNext()) {
                    // Training sites are fetched by the city text shown in the row, so a site
                    // cannot be chosen until a city is there.
                    String city = layCity.getText();
                    if (TextUtils.isEmpty(city)) {
                        CommonUtil.showToast(this, "请先选择城市");
                        // Returning here has the same effect as the break below, since nothing
                        // runs after the switch.
                        return;
                    }
                    ApiClient.getTrainingSite(layCity.getText(),
                            new GetTrainingSiteCallback()
                                    .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                                    .setOutClass(DriverSchool.class));
                }
                break;
            }
            case R.id.lay_car_type: { // 车型
                if (isCanGoToNext()) {
                    // Car brands have no local cache, unlike cities, so every tap fetches the list
                    // again.
                    ApiClient.getCarBrand(new GetCarBrandCallback()
                            .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_ARRAY)
                            .setOutClass(CarType.class));
                }
                break;
            }
            case R.id.lay_car_number: { // 车牌
                if (isCanGoToNext()) {
                    goToEditActivity(layCarNumber, PersonalDataEditActivity.REQUEST_CODE_FOR_CAR_NUMBER);
                }
                break;
            }
            case R.id.lay_authentication: { // 资质认证
                // Not gated by isCanGoToNext, so any coach type can open this screen, but only
                // isSelfRun 0 gets tempIsCanModify true. The current picture fields are packed
                // into a TempRegisterBean and passed as JSON under "data", with 151 as request
                // code.
                if (mCoachInfo != null) {
                    TempRegisterBean tempRegisterBean = new TempRegisterBean();
                    tempRegisterBean.coach_phone = layPhone.getText();
                    tempRegisterBean.coach_id_pic = mCoachInfo.coachIdPic;
                    tempRegisterBean.id_pic = mCoachInfo.idPic;
                    tempRegisterBean.coach_mien_pic = mCoachInfo.coach_mien_pic;
                    tempRegisterBean.driver_id_pic = mCoachInfo.driverIdPic;
                    tempRegisterBean.tempIsCanModify = mCoachInfo.isSelfRun == 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "资质认证");
                    bundle.putString("data", JSONObject.toJSONString(tempRegisterBean));
                    Intent intent = new Intent(this, RegisterNextActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 151);
                }
                break;
            }
            case R.id.title_image_left_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Allows editing only when a profile is loaded and isSelfRun is 0. A missing profile returns
     * false with no message; any other coach type gets a popup offering to call customer service,
     * and also returns false.
     */
    private boolean isCanGoToNext() {
        if (mCoachInfo == null) {
            return false;
        } else {
            if (mCoachInfo.isSelfRun != 0) {
                ContextTools.showNormalPop(mActivity, layTrainingSite, "修改请联系客服", "联系客服", "取消", callPhoneListener);
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PersonalDataEditActivity.REQUEST_CODE_FOR_NAME: // 名字
                case PersonalDataEditActivity.REQUEST_CODE_FOR_ID_CARD: // 身份证
                case PersonalDataEditActivity.REQUEST_CODE_FOR_HOME_ADDRESS: // 家庭住址
                // The four text edits share one path: the returned "data" extra is parsed as a
                // whole CoachInfo that replaces mCoachInfo, then the rows are redrawn. A missing
                // or empty extra keeps the current profile.
                case PersonalDataEditActivity.REQUEST_CODE_FOR_CAR_NUMBER: { // 车牌号码
                    if (data != null) {
                        String coachInfoJson = data.getStringExtra("data");
                        if (!TextUtils.isEmpty(coachInfoJson)) {
                            mCoachInfo = JSONObject.parseObject(coachInfoJson, CoachInfo.class);
                            setData();
                        }
                    }
                    break;
                }
                // The camera result carries no data here; the crop step reads the picture from
                // Constans.uri, and its result comes back as request code 150.
                case SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA: { // 拍照
                    ClipImageActivity.startActivity(this, Constans.uri, 150);
                    break;
                }
                case SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM: { // 图库
                    if (data != null) {
                        // The album result's Intent data is the chosen picture, cropped under the
                        // same code 150 as the camera path.
                        ClipImageActivity.startActivity(this, data.getData(), 150);
                    }
                    break;
                }
                case 150: { // 裁剪
                    if (data != null) {
                        // The crop result arrives as a local file path in the "image" extra; an
                        // empty path skips the upload.
                        String imagePath = data.getStringExtra("image");
                        if (!TextUtils.isEmpty(imagePath)) {
                            // mCoachInfo is non-null here only because the picture popup opens
                            // just when it is loaded (see the lay_head case in onClick). The local path is
                            // attached to the callback with setReqContent.
                            ApiClient.modifyPhoto(imagePath, mCoachInfo.coachPhone, Token, new ModifyPhotoCallback().setReqContent(imagePath));
                        }
                    }
                    break;
                }
                case 151: // 资质认证
                    // Replaces mCoachInfo with the profile returned by the authentication screen
                    // but does not call setData, so the rows keep their current text.
                    String coachInfoJson = data.getStringExtra("data");
                    if (!TextUtils.isEmpty(coachInfoJson)) {
                        mCoachInfo = JSONObject.parseObject(coachInfoJson, CoachInfo.class);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the editor titled "修改" plus the row's own title, so a row titled 姓名 gives 修改姓名, and
     * sends the full profile as JSON. The request code tells the editor which field to change and
     * comes back to onActivityResult.
     */
    private void goToEditActivity(FormNormal formNormal, int requestCode) {
        if (mCoachInfo != null) {
            Intent intent = new Intent(this, PersonalDataEditActivity.class);
            intent.putExtra("title", "修改" + formNormal.getTvTitle().getText().toString());
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("data", JSONObject.toJSONString(mCoachInfo));
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Used by the contact popups from isCanGoToNext and from an empty training site list; dials
     * the number in the contact_phone string resource.
     */
    private View.OnClickListener callPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtil.callPhone(mActivity, getString(R.string.contact_phone));
        }
    };

    private View.OnClickListener selectCityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen city is read back as a TempRegisterBean held in the city text view's tag;
            // a null tag means nothing is sent. mCoachInfo is non-null here because the popup only
            // opens after isCanGoToNext passed, and its phone is added before sending.
            TempRegisterBean tempRegisterBean = (TempRegisterBean) layCity.getTextView().getTag();
            if (tempRegisterBean != null) {
                tempRegisterBean.coach_phone = mCoachInfo.coachPhone;
                // Training sites are looked up by city text, so a new city clears the old site.
                layTrainingSite.setText("");
                // 请求
                ApiClient.register(tempRegisterBean, new ModifyPersonalDataCallback()
                        .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN)
                        .setOutClass(CoachInfoOut.class));
            }
        }
    };

    private View.OnClickListener selectSiteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as selectCityListener, applied to the training site and without
            // clearing another row; the reply goes to ModifyPersonalDataCallback.
            TempRegisterBean tempRegisterBean = (TempRegisterBean) layTrainingSite.getTextView().getTag();
            if (tempRegisterBean != null) {
                tempRegisterBean.coach_phone = mCoachInfo.coachPhone;
                // 请求
                ApiClient.register(tempRegisterBean, new ModifyPersonalDataCallback()
                        .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN)
                        .setOutClass(CoachInfoOut.class));
            }
        }
    };

    private View.OnClickListener selectCarTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern for the car type, with the TempRegisterBean taken from the car type
            // text view's tag.
            TempRegisterBean tempRegisterBean = (TempRegisterBean) layCarType.getTextView().getTag();
            if (tempRegisterBean != null) {
                tempRegisterBean.coach_phone = mCoachInfo.coachPhone;
                // 请求
                ApiClient.register(tempRegisterBean, new ModifyPersonalDataCallback()
                        .setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN)
                        .setOutClass(CoachInfoOut.class));
            }
        }
    };

    /**
     * Handles the initial profile load. The progress animation is closed on both outcomes; on
     * success the profile is shown and cached as JSON under "user_info".
     */
    public class GetPersonalDataCallback extends ApiUiCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "请求失败");
            loadAnimationUtils.closeProcessAnimation();
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            loadAnimationUtils.closeProcessAnimation();
            // Any outDo that is not a CoachInfoOut leaves mCoachInfo null, so the screen stays
            // read-only.
            if (outDo instanceof CoachInfoOut) {
                CoachInfoOut coachInfoOut = (CoachInfoOut) outDo;
                mCoachInfo = coachInfoOut.userInfo;
                setData();
                SharedPreferencesUtil.getInstance().putString("user_info", JSONObject.toJSONString(mCoachInfo));
            }
        }

    }

    /**
     * Handles replies to register sent from the city, training site and car type popups.
     */
    public class ModifyPersonalDataCallback extends ApiUiCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            loadAnimationUtils.closeProcessAnimation();
            CommonUtil.showToast(mActivity, "修改失败");
            // Redraws the rows from mCoachInfo, which still holds the last accepted profile.
            setData();
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            loadAnimationUtils.closeProcessAnimation();
            // A resultCode of 0 means the change was accepted. Any other code shows the server's
            // resultInfo, leaves mCoachInfo as it was and shows it again.
            if (resultCode == 0) {
                CommonUtil.showToast(mActivity, "修改成功");
                // With resultCode 0 but an outDo that is not a CoachInfoOut, the success toast
                // still shows and the old profile is redrawn.
                if (outDo instanceof CoachInfoOut) {
                    CoachInfoOut coachInfoOut = (CoachInfoOut) outDo;
                    mCoachInfo = coachInfoOut.userInfo;
                    String userInfo = JSONObject.toJSONString(mCoachInfo);
                    SharedPreferencesUtil.getInstance().putString("user_info", userInfo);
                }
                setData();
            } else {
                CommonUtil.showToast(mActivity, resultInfo);
                setData();
            }
        }

    }

    /**
     * Handles a freshly fetched city list, caches it and opens the city picker.
     */
    public class GetCityCallback extends ApiUiCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "获取城市列表失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                // 存储数据
                SharedPreferencesUtil.getInstance().putString("city_list", data);
                String curTime = CommonUtil.date2String(new Date(), "MM");
                SharedPreferencesUtil.getInstance().putString("city_list_time_month", curTime);
                List<Province> pList = (List<Province>) outDo;
                // Same popup call as the cached branch of onClick, so both paths end in
                // selectCityListener.
                PopupWindow popupWindow = ContextTools.showCityPopupWindow(mActivity, layCity.getTextView(), layTrainingSite.getTextView(), pList, null, selectCityListener);
                if (popupWindow != null) {
                    popupWindow.showAtLocation(layCity, Gravity.BOTTOM, 0, 0);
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
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                List<DriverSchool> schoolList = (List<DriverSchool>) outDo;
                // An empty list for the chosen city shows a contact popup instead of an empty
                // picker.
                if (schoolList.size() == 0) {
                    ContextTools.showNormalPop(mActivity, layTrainingSite, "当前城市没有场地,请联系客服添加", "联系客服", "取消", callPhoneListener);
                } else {
                    // The chosen site is handed to selectSiteListener.
                    PopupWindow popupWindow = ContextTools.showTrainingSitePopupWindow(mActivity, layTrainingSite.getTextView(), schoolList, null, selectSiteListener);
                    if (popupWindow != null) {
                        popupWindow.showAtLocation(layTrainingSite, Gravity.BOTTOM, 0, 0);
                    }
                }
            }
        }

    }

    /**
     * Loads the car brand list and opens a picker whose choice goes to selectCarTypeListener.
     */
    public class GetCarBrandCallback extends ApiUiCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "获取车型失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            if (outDo instanceof List) {
                List<CarType> carTypes = (List<CarType>) outDo;
                PopupWindow popupWindow = ContextTools.showCarTypePopupWindow(mActivity, layCarType.getTextView(), carTypes, null, selectCarTypeListener);
                if (popupWindow != null) {
                    popupWindow.showAtLocation(layCarType, Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    /**
     * Handles the upload of a cropped head picture.
     */
    public class ModifyPhotoCallback extends ApiUiCallback {

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonUtil.showToast(mActivity, "修改失败");
        }

        @Override
        public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(data, resultCode, resultInfo, outDo);
            // On resultCode 0 the response data is the new picture address. It is loaded into the
            // head image and written into mCoachInfo.headPic, and the cached profile is refreshed.
            if (resultCode == 0) {
                ImageLoaderUtils.loadImageFromWeb(data, imvHead, CommonUtil.headImage());
                mCoachInfo.headPic = data;
                String userInfo = JSONObject.toJSONString(mCoachInfo);
                SharedPreferencesUtil.getInstance().putString("user_info", userInfo);
            }
            // resultInfo is shown after both success and refusal, so the server's message is the
            // only feedback on the upload.
            CommonUtil.showToast(mActivity, resultInfo);
        }
    }
}
