package com.cyvoria.aview;

import android.view.View;
import android.widget.EditText;

import com.a.a.a_2;
import com.a.a.b.b;
import com.a.a.c.b.d;
import com.a.a.c.f;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.FankuiActivity;
import com.cyvoria.utils.CommonUtil;
import com.cyvoria.yeyq.R;
import com.umeng.analytics.MobclickAgent;

public class FankuiView implements View.OnClickListener {
	FankuiActivity mActivity ; 
	public FankuiView(FankuiActivity activity) {
		mActivity = activity ;
		mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_Set_yes:
			String info = ((EditText)mActivity.findViewById(R.id.act_Fankui_edit)).getText().toString() ; 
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
		if (FankuiActivity.mCoachInfo != null) {
			a_2 client = new a_2();
			f params = new f();
			client.b(0);
			params.a("user_id", CommonUtil.encode(FankuiActivity.mCoachInfo.getId()));
			params.a("content", CommonUtil.encode(info));
			params.a("device", CommonUtil.encode(CommonUtil.getDeviceInfo(mActivity)));

			client.a(d.POST, "http://server.example:8080/app/mobile/common/feedback", params,new com.a.a.c.a.d<String>() {

				@Override
				public void onSuccess(h<String> arg0) {
					String json = CommonUtil.fromtoJson(arg0.a);
					if (json != null) {
						JSONObject json2 = (JSONObject) JSON.parseObject(json,
								JSONObject.class);
						int resultCode = json2.getInteger("resultCode");
						if (resultCode == 0) {
							CommonUtil.showToast(mActivity, "提交成功");
							mActivity.finish();
						} else {
							CommonUtil.showToast(mActivity, "提交失败");
						}
					}
				}

				@Override
				public void onFailure(b arg0, String arg1) {
					CommonUtil.showToast(mActivity, "网络连接异常");
				}
			});

		}
		
	}

}
