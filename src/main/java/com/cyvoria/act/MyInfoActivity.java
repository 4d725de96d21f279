/*
 * Shows the coach profile and applies edits returned by other screens. initView fills head
 * picture, name, school and car type from the inherited mCoachInfo. Results 100 (name), 102
 * (school) and 103 (car type) update the matching TextView and mCoachInfo, save the whole object
 * as JSON under Constans.COACH_INFO and set modifyed; a 101 result carries a city, which netSchool
 * turns into a school list for SelectSchoolActivity, started as 102. Picture results go from
 * camera or gallery to cropping, then to MyInfoView.upPhoto and an immediate local preview.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvoria.aview.MyInfoView;
import com.cyvoria.utils.CameraImageUtils;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

public class MyInfoActivity extends BaseActivity {
	
	/**布局*/
	private MyInfoView mView;
	/**
	 * Set once any field or picture changes during this activity's life; exposed through
	 * isModifyed.
	 */
	private boolean modifyed;
	
	/**
	 * Raw school list text from the last loadjx reply, forwarded unparsed as the "jxlist" extra.
	 */
	String stringlistjx;
	
	@Override
	public void initView() {
		mTvTitle.setText("我的资料");
		// Nothing is filled when no coach info is loaded; a null head picture skips only the
		// image.
		if(null != mCoachInfo){
			ImageView coachHead = (ImageView)findViewById(R.id.coach_head);
			if(null != mCoachInfo.getHeadPic()){
				ImageLoader.getInstance().displayImage(mCoachInfo.getHeadPic(), coachHead);
			}
			((TextView)findViewById(R.id.coach_name)).setText(mCoachInfo.getCoachName());
			((TextView)findViewById(R.id.coach_jx)).setText(mCoachInfo.getJxName());
			((TextView)findViewById(R.id.coach_cartype)).setText(mCoachInfo.getCoachType());
		}
	}

	public boolean isModifyed(){
		return this.modifyed;
	}
	
	/**
	 * On resultCode 0 with non-null data, opens SelectSchoolActivity for result 102 so the choice
	 * lands in onActivityResult. Token + "" and cityName + "" turn a null into the text "null"
	 * before encoding; failures show a toast.
	 */
	public void netSchool(String cityName){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);	
		params.addBodyParameter("token", CommonUtil.encode(Token + ""));
		params.addBodyParameter("city", CommonUtil.encode(cityName + ""));
		http.send(HttpMethod.POST,
				"http://appservice.coachcard.example:8080/coachcard//mobile/common/loadjx",
				params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						CommonUtil.showToast(MyInfoActivity.this, "网络连接异常");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = CommonUtil.fromtoJson(arg0.result);
						if(json == null){
							return;
						}
						JSONObject obj = JSON.parseObject(json, JSONObject.class);
						int code = obj.getInteger("resultCode");
						String msg = obj.getString("resultInfo");
						if (code == 0) {
							stringlistjx = obj.getString("data");
							if(stringlistjx != null){
								Intent intent = new Intent(MyInfoActivity.this,
										SelectSchoolActivity.class);
								intent.putExtra("jxlist",stringlistjx);
								startActivityForResult(intent, 102);
							}
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch for codes 100 to 103 ignores a result without data or without its expected
		// extra.
		if (100 == requestCode) {
			if(null != data){
				String txt = data.getStringExtra("txt");
				if(txt != null){
					TextView tv = (TextView)super.findViewById(R.id.coach_name);
					tv.setText(txt);
					this.mCoachInfo.setCoachName(txt);
					// Saving the whole object keeps the stored copy in step with mCoachInfo, so
					// MingpianActivity.toPage, which re-reads this key, sees the new name.
					SharedPreferencesUtil.getInstance(MyInfoActivity.this).putString(Constans.COACH_INFO,JSONObject.toJSONString(this.mCoachInfo));
					this.modifyed = true;
				}
			}
		} else if(101 == requestCode){
			if(null != data){
				String city = data.getStringExtra("city");
				if(city != null){
					netSchool(city);
				}
			}
		} else if(102 == requestCode){
			if(null != data){
				String txt = data.getStringExtra("schoolinfo");
				String id = data.getStringExtra("schoolid");
				if(txt != null){
					TextView tv = (TextView)super.findViewById(R.id.coach_jx);
					tv.setText(txt);
					// schoolid is stored even when null; only the name is checked.
					this.mCoachInfo.setJxId(id);
					this.mCoachInfo.setJxName(txt);
					SharedPreferencesUtil.getInstance(MyInfoActivity.this).putString(Constans.COACH_INFO,JSONObject.toJSONString(this.mCoachInfo));
					this.modifyed = true;
				}
			}
		} else if(103 == requestCode){
			if(null != data){
				String txt = data.getStringExtra("car");
				if(txt != null){
					TextView tv = (TextView)super.findViewById(R.id.coach_cartype);
					tv.setText(txt);
					this.mCoachInfo.setCoachType(txt);
					SharedPreferencesUtil.getInstance(MyInfoActivity.this).putString(Constans.COACH_INFO,JSONObject.toJSONString(this.mCoachInfo));
					this.modifyed = true;
				}
			}
		} else if (requestCode == CameraImageUtils.GET_IMAGE_BY_CAMERA) {
			if (CameraImageUtils.imageUriFromCamera != null) {
				CameraImageUtils.cropImage(this, CameraImageUtils.imageUriFromCamera);
			}
		} else if (requestCode == CameraImageUtils.GET_IMAGE_FROM_PHONE) {
			if (data != null) {
				CameraImageUtils.cropImage(this, data.getData());
			}
		} else if (CameraImageUtils.CROP_IMAGE == requestCode) {
			if (data != null) {
				String path = data.getStringExtra("image");
				// Upload is left to MyInfoView.upPhoto while the head view shows the cropped file
				// decoded straight from path.
				mView.upPhoto(path);
				ImageView coachHead = (ImageView)super.findViewById(R.id.coach_head);
				coachHead.setImageBitmap(BitmapFactory.decodeFile(path));
				this.modifyed = true;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myinfo);
		mView = new MyInfoView(this);
	}

	@Override
	public void setOnClick(android.view.View.OnClickListener onClick) {
		super.setOnClick(onClick);
		//姓名
		super.findViewById(R.id.modify_name).setOnClickListener(onClick);
		//驾校
		super.findViewById(R.id.modify_jx).setOnClickListener(onClick);
		//车型
		super.findViewById(R.id.modify_cartype).setOnClickListener(onClick);
		//修改头像
		super.findViewById(R.id.coach_head).setOnClickListener(onClick);
		//个人简介
		super.findViewById(R.id.modify_info).setOnClickListener(onClick);
	}

}
