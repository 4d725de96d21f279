/*
 * Screen for adding a student. BaseActivity's setContentView binds the title bar and runs
 * initView, and setOnClick then registers this activity for the back area and the two text rows. A
 * click either closes the screen, opens the contact list, or opens StudentInfoActivity with a
 * "tag" of "add".
 */
package com.cyvoria.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvoria.yeyq.utils.CommonUtil;

public class AddStuActivity extends BaseActivity implements
 View.OnClickListener {
	private TextView mTvPhone;
	private TextView mTvIPhone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_add);
		// This must come after setContentView, because the override below calls methods on the
		// text views that initView assigns.
		setOnClick(this);

	}

	@Override
	public void initView() {
		mTvTitle.setText("添加学员");
		mTvPhone = (TextView) findViewById(R.id.tv_stuadd_phone);
		mTvIPhone = (TextView) findViewById(R.id.tv_stuadd_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			this.finish();
			break;
		case R.id.tv_stuadd_phone:
			CommonUtil.openActicity(this, MailListActivity.class, null);
			break;
		case R.id.tv_stuadd_info:
			Bundle bundle = new Bundle();
			bundle.putString("tag", "add");
			CommonUtil.openActicity(this, StudentInfoActivity.class, bundle);
			break;

		}

	}

	
	public void setOnClick(View.OnClickListener listener) {
		super.setOnClick(listener);
		mTvPhone.setOnClickListener(listener);
		mTvIPhone.setOnClickListener(listener);
	}
}
