/*
 * Sends user feedback. A tap on the submit button reads the feedback text and, if it is non-empty,
 * logs an Umeng event and posts the text. The post carries the id from the static
 * FankuiActivity.mCoachInfo and a device description. A success reply shows a toast and closes the
 * screen.
 */
package com.cyvoria.aview;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.FankuiActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;
import com.umeng.analytics.MobclickAgent;

public class FankuiView implements View.OnClickListener {
	FankuiActivity mActivity ; 
	public FankuiView(FankuiActivity activity) {
		mActivity = activity ;
		// Registers this object as the activity's click listener; onClick dispatches by view id.
		mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_Set_yes:
			String info = ((EditText)mActivity.findViewById(R.id.act_Fankui_edit)).getText().toString() ; 
			// Empty text is ignored with no message, but text made only of whitespace still
			// passes.
			if (info.length() != 0) {
				MobclickAgent.onEvent(mActivity, "Feedback_Submit");
				submitInfo(info) ; 
			}
			break;
			
		case R.id.act_share_title_left:
			mActivity.finish();
		break;
		default:
			break;
		}

	}
	
	public void submitInfo(String info){
		// Nothing is sent and no message shown when the static coach info is null.
		if (FankuiActivity.mCoachInfo != null) {
			HttpUtils client = new HttpUtils();
			RequestParams params = new RequestParams();
			// An expiry of 0 stops xUtils from serving this POST from its cache.
			client.configCurrentHttpCacheExpiry(0);
			params.addBodyParameter("user_id", CommonUtil.encode(FankuiActivity.mCoachInfo.getId()));
			params.addBodyParameter("content", CommonUtil.encode(info));
			params.addBodyParameter("device", CommonUtil.encode(CommonUtil.getDeviceInfo(mActivity)));

			client.send(HttpMethod.POST, "http://server.example:8080/app/mobile/common/feedback", params,new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// A null result from fromtoJson ends the callback with no toast.
					String json = CommonUtil.fromtoJson(arg0.result);
					if (json != null) {
						JSONObject json2 = JSON.parseObject(json,
								JSONObject.class);
						int resultCode = json2.getInteger("resultCode");
						// Unlike the binding screen, this shows fixed success and failure texts
						// instead of the server's resultInfo.
						if (resultCode == 0) {
							CommonUtil.showToast(mActivity, "提交成功");
							mActivity.finish();
						} else {
							CommonUtil.showToast(mActivity, "提交失败");
						}
					}
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					CommonUtil.showToast(mActivity, "网络连接异常");
				}
			});

		}
		
	}

}
