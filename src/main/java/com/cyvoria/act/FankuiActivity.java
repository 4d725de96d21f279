/*
 * Feedback screen. It builds a FankuiView with this activity, shows the right title view with
 * submit text, focuses the input field, and has setOnClick add that view to the clickable views.
 */
package com.cyvoria.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.aview.FankuiView;

public class FankuiActivity extends BaseActivity{
	private EditText input;
	private FankuiView mView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);
		mView = new FankuiView(this);
		// This is the same view BaseActivity bound as mTvRightTitle.
		TextView tv = (TextView) super.findViewById(R.id.tv_right);
		tv.setVisibility(View.VISIBLE);
		tv.setText("提交");
		input = (EditText) super.findViewById(R.id.edt_fankui);
		input.requestFocus();
	}
	public void initView() {
		mTvTitle.setText("意见反馈");
	}
	

	public void setOnClick(View.OnClickListener listener) {
		super.setOnClick(listener);
		((TextView) super.findViewById(R.id.tv_right)).setOnClickListener(listener);
	}
}
