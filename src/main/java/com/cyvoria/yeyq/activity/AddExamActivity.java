/*
 * Screen for creating a new exam arrangement, or editing one passed in as JSON, by collecting
 * start and end time, subject, exam site and students. BaseActivity.setContentView triggers
 * initView, which fills the fields from the intent. onCreate then builds AddExamController and,
 * unless the isClass extra is true, calls its initClass and netWork. Picker screens report back
 * through onActivityResult, which updates the subject code, the site or the selected students and
 * keeps the controller in step. The getters let other code, such as the controller built with this
 * activity, read and change these views and values.
 */
package com.cyvoria.yeyq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.Exam;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.bean.KsAddress;
import com.cyvoria.yeyq.controller.AddExamController;

import java.util.List;

public class AddExamActivity extends BaseActivity {
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvClass;
	private TextView mTvAddress;
	private TextView mTvStuNum;
	private ListView mListView;
	/**
	 * Exam being edited, parsed from the "bena" extra; null means a new arrangement is being
	 * created, and the title is chosen on that basis.
	 */
	private Exam mExam;
	private String mTime;
	private AddExamController mController;
	/**
	 * Subject code: 0 while none is known, and 2 or 3 when the exam's subject or the picker result
	 * names that subject.
	 */
	private int kemu = 0;
	public Boolean isClass = false;
	private KsAddress mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addexam);
		mController = new AddExamController(this);
		// Read after setContentView, so initView cannot rely on isClass.
		isClass = getIntent().getBooleanExtra("isClass", false);
		if (!isClass) {
			mController.initClass();
			mController.netWork();
		}
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		mTvStartTime.setOnClickListener(lis);
		mTvEndTime.setOnClickListener(lis);
		mTvClass.setOnClickListener(lis);
		mTvAddress.setOnClickListener(lis);
		mTvStuNum.setOnClickListener(lis);
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			mExam = JSONObject.parseObject(intent.getStringExtra("bena"),
					Exam.class);
			if (mExam != null) {
				mTvTitle.setText("\u4fee\u6539\u8003\u8bd5\u5b89\u6392");
			} else {
				mTvTitle.setText("\u65b0\u589e\u8003\u8bd5\u5b89\u6392");
			}
			mTime = intent.getStringExtra("tag");
		}
		mTvRightTitle.setText("\u4fdd\u5b58");
		mTvRightTitle.setVisibility(View.VISIBLE);
		mTvRightTitle.setPadding(0, 0, 15, 0);
		mTvRightTitle.setTextColor(getResources().getColor(R.color.white));
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
		// mTime needs at least five characters here: substring drops the first five, each
		// remaining '-' becomes a suffix character, and fixed text is appended.
		if (!TextUtils.isEmpty(mTime)) {
			mTvStartTime.setText(mTime.substring(5).replace("-", "\u6708")
					+ "\u65e5  \u4e0a\u5348");
		}
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvClass = (TextView) findViewById(R.id.tv_class);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mListView = (ListView) findViewById(R.id.listview_add);
		mTvStuNum = (TextView) findViewById(R.id.tv_stu_num);
		// Runs after the "tag" text, so an existing exam's start time replaces it; in both times
		// the first five characters are dropped and '-' and ':' are each replaced by suffix
		// characters.
		if (mExam != null) {
			mTvStartTime.setText(mExam.start_time.substring(5).replace("-", "\u6708")
					.replace(":", "\u65e5"));
			mTvEndTime.setText(mExam.end_time.substring(5).replace("-", "\u6708")
					.replace(":", "\u65e5"));
			mTvClass.setText(mExam.subject);
			mTvAddress.setText(mExam.exam_yard_name);
			// A subject that matches neither check leaves kemu at 0.
			if (mExam.subject.contains("\u79d1\u76ee\u4e8c")) {
				kemu = 2;
			}else if (mExam.subject.contains("\u79d1\u76ee\u4e09")) {
				kemu = 3;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Subject picker result: the old site is cleared before netWork runs again, so a site
			// chosen for the previous subject is not kept.
			if (requestCode == 1 && resultCode == 11) {
				kemu = data.getExtras().getInt("key");
				if (kemu == 2) {
					mTvClass.setText("\u79d1\u76ee\u4e8c");
				}else if (kemu == 3) {
					mTvClass.setText("\u79d1\u76ee\u4e09");
				}
				mAddress = null;
				getmTvAddress().setText("");
				mController.netWork();
			}
			// Site picker result: the KsAddress JSON is parsed and its label shown, and the object
			// stays in mAddress.
			if (requestCode == 2 && resultCode == 22) {
				mAddress = JSONObject.parseObject(data.getExtras().getString(
						"key"), KsAddress.class);
				mTvAddress.setText(mAddress.label);
			}
			// Student picker result: every returned student is marked state 1 before the list goes
			// to the controller, and the count is shown.
			if (requestCode == 0 && resultCode == 1) {
				List<ExamStudent> list = JSONArray.parseArray(data.getExtras()
						.getString("list"), ExamStudent.class);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).state = 1;
				}
				mController.setCheck(list);
				getmTvStuNum().setText("\u5df2\u9009" + list.size() + "\u4eba");
			}
		}
	}

	public TextView getmTvStuNum() {
		return mTvStuNum;
	}

	public String getmTime() {
		return mTime;
	}

	public AddExamController getmController() {
		return mController;
	}

	public int getKemu() {
		return kemu;
	}

	public KsAddress getmAddress() {
		return mAddress;
	}
	
	/**
	 * Lets outside code set the chosen site, which onActivityResult otherwise sets or clears.
	 */
	public void setmAddress(KsAddress address) {
		mAddress = address;
	}
	
	public Exam getmExam() {
		return mExam;
	}
	
	public TextView getmTvStartTime() {
		return mTvStartTime;
	}

	public TextView getmTvEndTime() {
		return mTvEndTime;
	}

	public TextView getmTvClass() {
		return mTvClass;
	}

	public TextView getmTvAddress() {
		return mTvAddress;
	}

	public ListView getmListView() {
		return mListView;
	}

}
