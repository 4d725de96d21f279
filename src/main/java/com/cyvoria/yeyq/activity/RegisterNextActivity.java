/*
 * Second registration screen, where a coach supplies four photos, either for a new registration or
 * to change existing information. initView picks the mode from the "title" extra. With no title,
 * the draft TempRegisterBean comes from shared preferences under "temp_register_bean"; otherwise
 * it is parsed from the "data" extra. setData shows each picture from the web or from local
 * storage, and picture buttons open a picker whose result refreshImage writes into the bean.
 * btn_next validates the bean and sends it through ApiClient.register, with the reply handled by
 * RegisterCallback, and onPause writes the draft back only in registration mode.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.bean.CoachInfoOut;
import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.ImageLoaderUtils;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener{
	private Activity mActivity;

	private ImageView imvImage1;
	private ImageView imvImage2;
	private ImageView imvImage3;
	private ImageView imvImage4;
	
	private Button btnImage1;
	private Button btnImage2;
	private Button btnImage3;
	private Button btnImage4;
	
	private Button btnNext;
	
	/**
	 * Id of the picture button last tapped. refreshImage uses it to choose which bean field and
	 * image view receive the picked path.
	 */
	private int selectedBtnId;
	
	/**
	 * Number of web image loads still outstanding. setData sets it and changeNum counts it down,
	 * so the loading animation closes after the last one ends.
	 */
	private int netImageNum;
	
	private LoadAnimationUtils loadAnimationUtils = null;
	/**保存已经填写的信息**/
	public TempRegisterBean tempRegisterBean = null;
	/**
	 * Empty means the registration flow and non-empty means the edit flow; initView, onClick,
	 * onPause and RegisterCallback all branch on it.
	 */
	String title = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAnimationUtils = new LoadAnimationUtils(this);
        setContentView(R.layout.activity_register_next);
        mActivity = this;
    	// setOnClick reads the button fields, so initView must already have assigned them by this
    	// point or these calls would throw.
    	setOnClick(this);

    }


	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		btnNext.setOnClickListener(lis);
		btnImage1.setOnClickListener(lis);
		btnImage2.setOnClickListener(lis);
		btnImage3.setOnClickListener(lis);
		btnImage4.setOnClickListener(lis);
	}


	@Override
	public void initView() {
		mTvTitle.setText("注册");
		imvImage1 = (ImageView) findViewById(R.id.imv_image1);
		imvImage2 = (ImageView) findViewById(R.id.imv_image2);
		imvImage3 = (ImageView) findViewById(R.id.imv_image3);
		imvImage4 = (ImageView) findViewById(R.id.imv_image4);
		
		btnImage1 = (Button) findViewById(R.id.btn_image1);
		btnImage2 = (Button) findViewById(R.id.btn_image2);
		btnImage3 = (Button) findViewById(R.id.btn_image3);
		btnImage4 = (Button) findViewById(R.id.btn_image4);
		
		btnNext = (Button) findViewById(R.id.btn_next);
		
		Intent mIntent = this.getIntent();
		
		if(mIntent != null){
			title = mIntent.getStringExtra("title");
		}
		
		if(TextUtils.isEmpty(title)){//注册进来的
			//从本地配置文件获取保存的信息
			String registerJson = SharedPreferencesUtil.getInstance().getString("temp_register_bean", "");
			if(!TextUtils.isEmpty(registerJson)){//本地有数据
				tempRegisterBean = JSONObject.parseObject(registerJson, TempRegisterBean.class);
			}
		}else{//更改信息进来的
			mTvTitle.setText(title);

			String json = mIntent.getStringExtra("data");
			tempRegisterBean = JSONObject.parseObject(json, TempRegisterBean.class);
			// In edit mode, a bean whose tempIsCanModify is false hides the next button, so
			// nothing can be submitted.
			if(tempRegisterBean != null && !tempRegisterBean.tempIsCanModify) {
				btnNext.setVisibility(View.GONE);
			}
		}

		setData();
		
	}
	
	/**
	 * Creates an empty bean when none was loaded; otherwise it counts web paths before starting
	 * any load, since each finished web load decrements the count. With coach_id_pic and id_pic on
	 * the web and the other two local, netImageNum is 2, and the animation closes after the second
	 * web load completes or fails.
	 */
	public void setData(){
		if(tempRegisterBean == null){
			tempRegisterBean = new TempRegisterBean();
		}else{
			netImageNum = 0;
			if(CommonUtil.isNetWorkPath(tempRegisterBean.coach_id_pic)){
				netImageNum ++;
			}
			if(CommonUtil.isNetWorkPath(tempRegisterBean.id_pic)){
				netImageNum ++;
			}
			if(CommonUtil.isNetWorkPath(tempRegisterBean.coach_mien_pic)){
				netImageNum ++;
			}
			if(CommonUtil.isNetWorkPath(tempRegisterBean.driver_id_pic)){
				netImageNum ++;
			}
			
			if(CommonUtil.isNetWorkPath(tempRegisterBean.coach_id_pic)){
				ImageLoaderUtils.loadImageFromWeb(tempRegisterBean.coach_id_pic, imvImage1,null,new CusSimpleImageLoadingListener());
			}else{
				// A path that isNetWorkPath rejects is loaded from local storage with no listener,
				// so it never touches the counter.
				ImageLoaderUtils.loadImageFromSdCard(tempRegisterBean.coach_id_pic, imvImage1,null);
			}
			
			if(CommonUtil.isNetWorkPath(tempRegisterBean.id_pic)){
				ImageLoaderUtils.loadImageFromWeb(tempRegisterBean.id_pic, imvImage2,null,new CusSimpleImageLoadingListener());
			}else{
				ImageLoaderUtils.loadImageFromSdCard(tempRegisterBean.id_pic, imvImage2,null);
			}
			
			if(CommonUtil.isNetWorkPath(tempRegisterBean.coach_mien_pic)){
				ImageLoaderUtils.loadImageFromWeb(tempRegisterBean.coach_mien_pic, imvImage3,null,new CusSimpleImageLoadingListener());
			}else{
				ImageLoaderUtils.loadImageFromSdCard(tempRegisterBean.coach_mien_pic, imvImage3,null);
			}
			
			if(CommonUtil.isNetWorkPath(tempRegisterBean.driver_id_pic)){
				ImageLoaderUtils.loadImageFromWeb(tempRegisterBean.driver_id_pic, imvImage4,null,new CusSimpleImageLoadingListener());
			}else{
				ImageLoaderUtils.loadImageFromSdCard(tempRegisterBean.driver_id_pic, imvImage4,null);
			}
		}
	}

	/**
	 * Attached only to web loads: each start shows the loading animation, and both completion and
	 * failure call changeNum, so a failed image still counts as done.
	 */
	private class CusSimpleImageLoadingListener extends SimpleImageLoadingListener{

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			changeNum();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			changeNum();
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			loadAnimationUtils.showProcessAnimation();
		}

	}
	
	/**
	 * Uses <= rather than == so the animation also closes once the count has already reached zero
	 * or gone below it.
	 */
	private void changeNum(){
		netImageNum -- ;
		if(netImageNum <=0){
			loadAnimationUtils.closeProcessAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_next :
				// The animation is shown and the bean is sent only once all four pictures are set;
				// the callback parses the reply as CoachInfoOut and closes the animation on
				// success or error.
				if(isCanGoToNext()){
					loadAnimationUtils.showProcessAnimation();
					ApiClient.register(tempRegisterBean, new RegisterCallback().setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN).setOutClass(CoachInfoOut.class));
				}
				break;
			case R.id.title_image_left_back :
				mActivity.finish();
				break;
			case R.id.btn_image1 :
			case R.id.btn_image2 :
			case R.id.btn_image3 :
			case R.id.btn_image4 :
			// In edit mode with tempIsCanModify false, the pictures are locked and the user is
			// offered a call to customer service instead of the picker.
			if(!TextUtils.isEmpty(title) && tempRegisterBean != null && !tempRegisterBean.tempIsCanModify){
				ContextTools.showNormalPop(mActivity,btnNext,"修改请联系客服","联系客服","取消",callPhoneListener);
			}else {
				// Stored before the picker opens because the chosen image arrives later in
				// onActivityResult, which has no other way to know which button started it.
				selectedBtnId = v.getId();
				PopupWindow mCameraPop = SelectPicturePopupWindowUtils.showSelectPicturePopupWindow(this);
				mCameraPop.showAtLocation(imvImage1, Gravity.BOTTOM, 0, 0);
			}
				break;
			default :
				break;
		}
	}

	/**
	 * Checks the four picture fields in a fixed order and toasts only the first missing one; a
	 * null bean returns false without a toast.
	 */
	private boolean isCanGoToNext() {
		boolean isCan = false;
		if(tempRegisterBean != null){
			if(TextUtils.isEmpty(tempRegisterBean.coach_id_pic)){
				CommonUtil.showToast(this, "请上传教练证图片");
			}else if(TextUtils.isEmpty(tempRegisterBean.id_pic)){
				CommonUtil.showToast(this, "请上传身份证图片");
			}else if(TextUtils.isEmpty(tempRegisterBean.coach_mien_pic)){
				CommonUtil.showToast(this, "请上传形象照图片");
			}else if(TextUtils.isEmpty(tempRegisterBean.driver_id_pic)){
				CommonUtil.showToast(this, "请上传教练车图片");
			}else{
				isCan = true;
			}
		}
		return isCan;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//保存数据到本地配置文件
		if(tempRegisterBean != null && TextUtils.isEmpty(title)){
			SharedPreferencesUtil.getInstance().putString("temp_register_bean", JSONObject.toJSONString(tempRegisterBean));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// For the camera, the path comes from Constans.uri rather than from data; for the
			// album, it comes from the Uri in data, which is checked for null first.
			if (requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA) {//如果是拍照
				String path = CommonUtil.getImagePathFromUri(Constans.uri, this);
				if(!TextUtils.isEmpty(path)){
					refreshImage(path);
				}
			} else if (requestCode == SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM) {//如果是从相册获取
				if (data != null) {
					String path = CommonUtil.getImagePathFromUri(data.getData(), this);
					if(!TextUtils.isEmpty(path)){
						refreshImage(path);
					}
				}
			}
		}
	}

	/**
	 * Writes the path into the bean field matching the selected button and shows it from local
	 * storage; an unknown id changes nothing.
	 */
	private void refreshImage(String path) {
		switch(selectedBtnId){
			case R.id.btn_image1 :
				tempRegisterBean.coach_id_pic = path;
				ImageLoaderUtils.loadImageFromSdCard(path, imvImage1,null);
				break;
			case R.id.btn_image2 :
				tempRegisterBean.id_pic = path;
				ImageLoaderUtils.loadImageFromSdCard(path, imvImage2,null);
				break;
			case R.id.btn_image3 :
				tempRegisterBean.coach_mien_pic = path;
				ImageLoaderUtils.loadImageFromSdCard(path, imvImage3,null);
				break;
			case R.id.btn_image4 :
				tempRegisterBean.driver_id_pic = path;
				ImageLoaderUtils.loadImageFromSdCard(path, imvImage4,null);
				break;
			default : 
				break;
		}
	}
	
	
	/**
	 * Both outcomes close the loading animation. A resultCode of 0 with a CoachInfoOut stores its
	 * userInfo as JSON under "user_info" and sets "login_state". The registration flow then opens
	 * MainActivity, while the edit flow returns the same JSON under "data" with RESULT_OK and
	 * finishes. A 0 code without a CoachInfoOut does nothing more, and any other code shows
	 * resultInfo as a toast.
	 */
	public class RegisterCallback extends ApiUiCallback{

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			super.onError(ex, isOnCallback);
			loadAnimationUtils.closeProcessAnimation();
			CommonUtil.showToast(mActivity, "请求失败");
		}

		@Override
		public void onSuccess(String data, int resultCode, String resultInfo, Object outDo) {
			super.onSuccess(data, resultCode, resultInfo, outDo);
			loadAnimationUtils.closeProcessAnimation();
			if(resultCode==0) {
				if(outDo instanceof CoachInfoOut){
					CoachInfoOut coachInfoOut = (CoachInfoOut) outDo;
					String json = JSONObject.toJSONString(coachInfoOut.userInfo);
					SharedPreferencesUtil.getInstance().putString("user_info", json);
					SharedPreferencesUtil.getInstance().putBoolean("login_state",true);
					if(TextUtils.isEmpty(title)){//跳转到MainActivity

						CommonUtil.openActicity(mActivity, MainActivity.class, null, true);
					}else{//返回结果
						Intent intent = new Intent();
						intent.putExtra("data",json);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
			}else{
				CommonUtil.showToast(mActivity,resultInfo);
			}
		}

	}
	
	/**
	 * Shown by the locked-picture popup; dials the number held in the contact_phone string
	 * resource.
	 */
	private View.OnClickListener callPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CommonUtil.callPhone(mActivity,getString(R.string.contact_phone));
		}
	};
}
