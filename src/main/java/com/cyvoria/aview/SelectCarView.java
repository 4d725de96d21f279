/*
 * Lets the coach pick car types by toggling six views. Each view is backed by one slot of the car
 * flag array, whose index lines up with the labels in cars. A tap flips its flag and shows the
 * choice as a white background with a visible tick, or grey with the tick hidden. Confirming joins
 * the selected labels, in array order, into a comma-separated string and returns it as the car
 * extra. resrefhNmae separately posts a car list to the profile endpoint and caches the returned
 * profile.
 */
package com.cyvoria.aview;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.SelectCarActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.R;

public class SelectCarView implements OnClickListener {
	SelectCarActivity mActivity;
	/**
	 * Labels in the order the flags use; both arrays must keep the same length and order for the
	 * result string to come out right.
	 */
	private final String[] cars = { "C1", "C2", "B1", "B2", "A1", "A2" };
	/**
	 * Selection state, all false at start, so this class begins with nothing selected.
	 */
	private boolean[] car = { false, false, false, false, false, false };

	public SelectCarView(SelectCarActivity act) {
		mActivity = act;
		mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case flips one flag and repaints only its own view and tick. This case owns index 0
		// (C1), and the following cases own indexes 1 to 5 in cars order.
		case 2131034238:// C1
			car[0] = !car[0];
			if (car[0]) {
				mActivity.findViewById(2131034238)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_c1).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(2131034238)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_c1).setVisibility(
						View.INVISIBLE);
			}
			break;
		case 2131034241:// C2
			car[1] = !car[1];
			if (car[1]) {
				mActivity.findViewById(2131034241)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_c2).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(2131034241)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_c2).setVisibility(
						View.INVISIBLE);
			}
			break;
		case 2131034245:// B1
			car[2] = !car[2];
			if (car[2]) {
				mActivity.findViewById(2131034245)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_b1).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(2131034245)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_b1).setVisibility(
						View.INVISIBLE);
			}
			break;
		case R.id.mTvCa:// B2
			car[3] = !car[3];
			if (car[3]) {
				mActivity.findViewById(R.id.mTvCa)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_b2).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(R.id.mTvCa)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_b2).setVisibility(
						View.INVISIBLE);
			}
			break;
		case R.id.mTvA1:// A1
			car[4] = !car[4];
			if (car[4]) {
				mActivity.findViewById(R.id.mTvA1)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_a1).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(R.id.mTvA1)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_a1).setVisibility(
						View.INVISIBLE);
			}
			break;
		case R.id.mTvA2:// A2
			car[5] = !car[5];
			if (car[5]) {
				mActivity.findViewById(R.id.mTvA2)
						.setBackgroundColor(0xFFFFFFFF);
				mActivity.findViewById(R.id.tick_a2).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(R.id.mTvA2)
						.setBackgroundColor(0xFFF0F0F0);
				mActivity.findViewById(R.id.tick_a2).setVisibility(
						View.INVISIBLE);
			}
			break;
		case R.id.layout_back:
			// Back finishes without setting a result, so the caller receives no car extra.
			mActivity.finish();
			break;
		case R.id.tv_right:
			Intent i = new Intent();
			// Example: with C1 and B2 selected, the loop builds "C1,B2," and the trim below leaves
			// "C1,B2". With nothing selected, type stays empty.
			String type="";
			for(int k=0;k<car.length;k++){
				if(car[k]){
					type+=cars[k]+",";
				}
			}	
			// The length check keeps charAt from failing on an empty string when nothing is
			// selected.
			if(type.length()>0&&type.charAt(type.length()-1)==','){
			    type= type.substring(0,type.length()-1);
			}
			i.putExtra("car", type);
			// The result code is 1, not RESULT_OK (-1), and a receiver has to compare against 1.
			mActivity.setResult(1, i);
			mActivity.finish();
			break;
		}

	}

	/**
	 * Sends the given list as car, with the token and phone taken from SelectCarActivity's statics
	 * and empty strings for name, school id and school name. Failures only show a toast.
	 */
	public void resrefhNmae(final String carList) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(0);
		requestParams.addBodyParameter("token",
				CommonUtil.encode(SelectCarActivity.Token));
		requestParams.addBodyParameter("phone",
				CommonUtil.encode(SelectCarActivity.mCoachInfo
						.getCoachPhone()));
		requestParams.addBodyParameter("name",
				CommonUtil.encode(""));
		requestParams.addBodyParameter("jxid",
				CommonUtil.encode(""));
		requestParams.addBodyParameter("jxname",
				CommonUtil.encode(""));
		requestParams
				.addBodyParameter("car", CommonUtil.encode(carList));
		com.lidroid.xutils.http.callback.RequestCallBack<String> requestCallBack = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e,
					String s) {
				CommonUtil
						.showToast(mActivity,
								"网络连接异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> t) {
				String obj = CommonUtil
						.fromtoJson(t.result);
				if (obj != null) {
					System.out.println(obj);
					JSONObject json = JSON
							.parseObject(obj,
									JSONObject.class);
					int resultCode = json
							.getInteger("resultCode");
					json.getString("resultInfo");
					if (resultCode == 0) {
						String data = json
								.getString("data");
						// Only the cached profile string is replaced; SelectCarActivity.mCoachInfo
						// keeps its old values.
						SharedPreferencesUtil
								.getInstance(
										mActivity)
								.putString(
										Constans.COACH_INFO,
										data);
					}
				}

			}

		};
		httpUtils.send(HttpMethod.POST,
				"http://appservice.example:8080/coachapp//mobile/coach/modifycoach", requestParams,
				requestCallBack);
	}

}
