/*
 * Builds the profile tab. The layout is inflated once, and each of five rows logs a MobclickAgent
 * event with a fixed key before opening an activity, starting WeChat login, or placing a call. On
 * every resume the header avatar, name, phone and school name are refilled from the static
 * MainActivity.mCoachInfo, so changes made in other screens show up.
 */
package com.cyvoria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvoria.R;
import com.cyvoria.act.FankuiActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.MingpianActivity;
import com.cyvoria.act.MyInfoActivity;
import com.cyvoria.act.NewMsgActivity;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends Fragment {
	private View parentView;
	MainActivity mActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view and its click handlers are kept across calls, so the rows are wired
		// only once.
		if(parentView==null){
			mActivity = (MainActivity) getActivity();
			parentView = inflater.inflate(R.layout.frg04_content, container, false);
			
			parentView.findViewById(R.id.ll_myinfo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "My_Account");//我的账户
					CommonUtil.openActicity(mActivity, MyInfoActivity.class, null,false);
				}
			});
			
			parentView.findViewById(R.id.ll_mymingpian).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "My_WechatCard");//我的名片
					// TextUtils.isEmpty treats null and "" alike; either way the activity's
					// wxLogin runs instead of opening the card page.
					if(TextUtils.isEmpty(MainActivity.mCoachInfo.getUnionid())){//教练 没有绑定微信
						mActivity.wxLogin();
						
					}else{
						CommonUtil.openActicity(mActivity, MingpianActivity.class, null,false);
					}
				}
			});
			
			parentView.findViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "My_SMS");//消息
					CommonUtil.openActicity(mActivity, NewMsgActivity.class, null,false);
				}
			});
			
			parentView.findViewById(R.id.ll_contactus).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "My_ContactUs");//联系我们
					// Places a call to a fixed support number through CommonUtil.callPhone.
					CommonUtil.callPhone(mActivity, "4000601217");
				}
			});
			
			parentView.findViewById(R.id.ll_forback).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "My_Feedback");//意见反馈
					CommonUtil.openActicity(mActivity, FankuiActivity.class, null,false);
				}
			});
			
		}
		// The cached view is detached from any earlier container, since a view with a parent
		// cannot be added again.
		ViewGroup p = (ViewGroup) parentView.getParent();
		if (p != null) {
			p.removeView(parentView);
		}
		return parentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The header is skipped when the view has not been inflated yet or coach info is null,
		// which avoids dereferencing either.
		if(parentView!=null){
			if(MainActivity.mCoachInfo!=null){
				ImageView imageView = (ImageView) parentView.findViewById(R.id.iv_top_back);
				ImageLoader.getInstance().displayImage(MainActivity.mCoachInfo.getHeadPic(), imageView, CommonUtil.headOptionss);
				TextView name = (TextView) parentView.findViewById(R.id.tvname);
				name.setText(MainActivity.mCoachInfo.getCoachName());
				TextView phone = (TextView) parentView.findViewById(R.id.tvphone);
				phone.setText(MainActivity.mCoachInfo.getCoachPhone());
				TextView jxname = (TextView) parentView.findViewById(R.id.tvjxname);
				jxname.setText(MainActivity.mCoachInfo.getJxName());
			}
		}
	}
}
