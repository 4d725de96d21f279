/*
 * Collects a free-text feedback message and sends it, with the coach id and device info, through
 * ApiClient.feedback. The activity closes only when the server answers with resultCode 0.
 * mActivity, set in onCreate, is what the click handler and the callback use for toasts and for
 * finishing.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.utils.CommonUtil;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private EditText mEtComment;
	private Button mBtn;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mActivity = this;
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
	}

	@Override
	public void initView() {
		mTvTitle.setText("意见反馈");
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEtComment = (EditText) findViewById(R.id.et_comment);
		mBtn = (Button) findViewById(R.id.btn_ok);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = mEtComment.getText().toString();
				// Empty or null input only shows a prompt and sends nothing; whitespace-only text
				// still passes this check.
				if (TextUtils.isEmpty(comment)) {
					CommonUtil.showToast(mActivity, "请填写您的宝贵意见");
				} else {
					fankuiInfo(comment);
				}
			}
		});
	}

	private void fankuiInfo(String comment) {
		ApiClient.feedback(mCoachInfo.id, CommonUtil.getDeviceInfo(FeedBackActivity.this), comment, new FeedbackCallback(FeedBackActivity.this));
	}

	public class FeedbackCallback extends ApiUiCallback {

		public FeedbackCallback(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String result, int resultCode, String resultInfo, Object outDo) {
			super.onSuccess(result, resultCode, resultInfo, outDo);
			// Any non-zero resultCode leaves the screen open with the entered text still in place.
			if (resultCode == 0) {
				mActivity.finish();
			}
		}
	}
}
