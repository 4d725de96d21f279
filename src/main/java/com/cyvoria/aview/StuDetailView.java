/*
 * Shows one student's details. At construction it builds a list row for each subject exam date
 * that is set. It handles taps for back, editing the student, texting and calling. Both the top
 * row and the right action open StudentInfoActivity with the student under "stu" and the tag
 * "add_one".
 */
package com.cyvoria.aview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.cyvoria.act.StuDetailActiviy;
import com.cyvoria.act.StudentInfoActivity;
import com.cyvoria.adapter.StuDetClassAdapter;
import com.cyvoria.bean.ClassBean;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.R;

import java.util.ArrayList;
import java.util.List;

public class StuDetailView implements OnClickListener {
	StuDetailActiviy mActivity;
	private StuDetClassAdapter mAdapter;
	/**
	 * Rows for the adapter; only initView fills it, and it appends rather than replaces.
	 */
	private List<ClassBean> mList = new ArrayList<ClassBean>();

	public StuDetailView(StuDetailActiviy act) {
		mActivity = act;
		mActivity.setOnClick(this);
		initView();
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		// 上一个页面传过来的学生对象
		if (mActivity.mStudentInfo != null) {
			if (mActivity.getmStudentInfo() != null) {
				List<ClassBean> beans = new ArrayList<ClassBean>();
				// Subjects one to four each add a row only when their exam date is non-empty, with
				// id equal to the subject number. For example, dates for only subjects one and
				// three give two rows with ids 1 and 3.
				if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km1ExamDate)) {
					ClassBean bean = new ClassBean();
					bean.classname = "科目一";
					bean.classTime = mActivity.getmStudentInfo().km1ExamDate;
					bean.id=1;
					beans.add(bean);
				}
				if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km2ExamDate)) {
					ClassBean bean = new ClassBean();
					bean.classname = "科目二";
					bean.classTime = mActivity.getmStudentInfo().km2ExamDate;
					bean.id=2;
					beans.add(bean);
				}
				if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km3ExamDate)) {
					ClassBean bean = new ClassBean();
					bean.classname = "科目三";
					bean.classTime = mActivity.getmStudentInfo().km3ExamDate;
					bean.id=3;
					beans.add(bean);
				}
				if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km4ExamDate)) {
					ClassBean bean = new ClassBean();
					bean.classname = "科目四";
					bean.classTime = mActivity.getmStudentInfo().km4ExamDate;
					bean.id=4;
					beans.add(bean);
				}
			    mList.addAll(beans);
			}
			mAdapter=new StuDetClassAdapter(mList, mActivity);
			mActivity.getmListView().setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		Bundle bundle;
		Uri smsToUri;
		switch (v.getId()) {
		case R.id.layout_back:
			mActivity.finish();
			break;
		case R.id.lin_top:
			bundle = new Bundle();
			bundle.putSerializable("stu", mActivity.getmStudentInfo());
			bundle.putString("tag", "add_one");
			CommonUtil.openActicity(mActivity,
					StudentInfoActivity.class, bundle);
			break;
		case R.id.tv_right:
			bundle = new Bundle();
			bundle.putSerializable("stu", mActivity.getmStudentInfo());
			bundle.putString("tag", "add_one");
			CommonUtil.openActicity(mActivity,
					StudentInfoActivity.class, bundle);

			break;
		case R.id.tv_duanxin:
			// The smsto: URI opens a messaging app addressed to the student's phone, with an empty
			// body.
			smsToUri = Uri.parse("smsto:"
					+ mActivity.getmStudentInfo().getPhone());
			i = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
			i.putExtra("sms_body", "");
			mActivity.startActivity(i);
			break;
		case R.id.tv_call:

			// ACTION_CALL places the call directly instead of showing the dialer, and it needs the
			// CALL_PHONE permission.
			i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mActivity.getmStudentInfo().getPhone()));
			mActivity.startActivity(i);
			break;
		}
	}
}
