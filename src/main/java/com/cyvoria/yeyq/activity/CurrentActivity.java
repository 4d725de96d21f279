/*
 * Shows training records in a list under a four-column header. It reads the user id from the
 * intent's key extra and hands the activity to CurrentController, and getters expose the list view
 * and that id.
 */
package com.cyvoria.yeyq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.controller.CurrentController;
import com.cyvoria.yeyq.utils.CommonUtil;

/**
 * 培训记录
 * 
 * 
 */
public class CurrentActivity extends BaseActivity {

	private TextView mTv1, mTv2, mTv3, mTv4;
	private ListView mListView;
	private String mUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current);
		new CurrentController(CurrentActivity.this);
	}

	@Override
	public void initView() {
		// getStringExtra returns null when the key extra is missing, replacing the empty-string
		// default.
		mUserId = getIntent().getStringExtra("key");
		mTvTitle.setText("培训记录");
		mTv1 = (TextView) findViewById(R.id.tv1);
		// Each header column is sized to a quarter of the screen width, so the four fill one row;
		// for example, 1080 px gives 270 px per column.
		mTv1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTv2 = (TextView) findViewById(R.id.tv2);
		mTv2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTv3 = (TextView) findViewById(R.id.tv3);
		mTv3.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTv4 = (TextView) findViewById(R.id.tv4);
		mTv4.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		mListView = (ListView) findViewById(R.id.current_list);
	}

	public ListView getmListView() {
		return mListView;
	}

	public String getmUserId() {
		return mUserId;
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
	}
}
