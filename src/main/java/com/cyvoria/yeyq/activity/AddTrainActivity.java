/*
 * Screen for setting up a training session from a TrainGrop passed in the intent, with a time
 * slot, a subject and chosen students. setContentView triggers initView, which reads the group,
 * the date string and the "iskemu" flag and fills the title, slot and subject. onCreate then
 * builds AddTrainController2 and has it run initClass unless isKemu is 1. onActivityResult takes
 * subject, slot and student results from picker screens: the subject and slot results re-run
 * initClass, and the student result writes the controller's lists and adapter directly. Public
 * fields and getters share this state with the controller.
 */
package com.cyvoria.yeyq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.TrainAdapter;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.bean.TrainGrop;
import com.cyvoria.yeyq.controller.AddTrainController2;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.DateTools;

public class AddTrainActivity extends BaseActivity {
	private TextView mTvEndTime;
	private TextView mTvClass;
	private TextView mTvStuNum;
	private ListView mListView;
	public TrainGrop mGrop;
	/**
	 * Slot index from the slot picker; 0, 1 and 2 each map to a label, and it stays 0 until a
	 * result arrives.
	 */
	public int mTime;
	public String mDate;
	AddTrainController2 mController;
	/**
	 * Subject code: 0 for the general choice, and 2 or 3 for a specific subject.
	 */
	private int kemu = 0;
	/**
	 * Copied from the "iskemu" extra, and 0 when it is absent; 1 shows the two arrow icons and
	 * skips the first initClass call.
	 */
	public int isKemu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtrain);
		mController = new AddTrainController2(this);
		// isKemu is already set here because setContentView runs initView first; moving the intent
		// read out of initView would break this check.
		if (isKemu != 1) {
			mController.initClass();
		}
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		mTvEndTime.setOnClickListener(lis);
		mTvClass.setOnClickListener(lis);
		mTvStuNum.setOnClickListener(lis);
	}

	@Override
	public void initView() {
		mTvRightTitle.setText("\u4fdd\u5b58");
		mTvRightTitle.setVisibility(View.VISIBLE);
		mTvRightTitle.setPadding(0, 0, 15, 0);
		mTvRightTitle.setTextColor(getResources().getColor(R.color.white));
		mTvStuNum = (TextView) findViewById(R.id.tv_stu_num);
		((TextView) findViewById(R.id.ts_day)).setText("\u65f6\u95f4");
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvEndTime.setHint("\u8bf7\u9009\u62e9\u7ec3\u4e60\u65f6\u6bb5");
		mTvClass = (TextView) findViewById(R.id.tv_class);
		mListView = (ListView) findViewById(R.id.listview_add);
		mGrop = (TrainGrop) getIntent().getSerializableExtra("key");
		mDate = getIntent().getStringExtra("time");
		isKemu = getIntent().getIntExtra("iskemu", 0);
		ImageView ivTimeArrow = (ImageView) findViewById(R.id.iv_3);
		ImageView ivClassArrow = (ImageView) findViewById(R.id.iv_2);
		if (isKemu == 1) {
			ivTimeArrow.setVisibility(View.VISIBLE);
			ivClassArrow.setVisibility(View.VISIBLE);
		}
		// The title is the "time" extra as formatted by DateTools.updateDate.
		mTvTitle.setText(DateTools.updateDate(mDate));

		if (mGrop != null) {
			// The group's time_hhmm is shown in slot form through
			// ContextTools.trainTimeSlotFormat.
			mTvEndTime.setText(ContextTools.trainTimeSlotFormat(mGrop.time_hhmm));
		}
		// The subject text maps to kemu: one subject gives 3, the other gives 2, and anything else
		// gives 0 with a general label.
		if (mGrop.subject.equals("\u79d1\u76ee\u4e09")) {
			kemu = 3;
			mTvClass.setText("\u79d1\u76ee\u4e09");
		} else if (mGrop.subject.equals("\u79d1\u76ee\u4e8c")) {
			kemu = 2;
			mTvClass.setText("\u79d1\u76ee\u4e8c");
		} else {
			kemu = 0;
			mTvClass.setText("\u4e0d\u9650");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Subject result; unlike the exam screen, 0 is a valid choice here, and initClass is
			// run again for the new subject.
			if (requestCode == 1 && resultCode == 11) {
				kemu = data.getExtras().getInt("key");
				if (kemu == 0) {
					mTvClass.setText("\u4e0d\u9650");
				} else if (kemu == 2) {
					mTvClass.setText("\u79d1\u76ee\u4e8c");
				} else if (kemu == 3) {
					mTvClass.setText("\u79d1\u76ee\u4e09");
				}
				mController.initClass();
			}
			if (requestCode == 3 && resultCode == 33) {
				mTime = data.getExtras().getInt("key");
				// A value other than 0, 1 or 2 leaves the label unchanged, though mTime is still
				// stored and initClass still runs.
				if (mTime == 0) {
					mTvEndTime.setText("\u4e0a\u5348");

				} else if (mTime == 1) {
					mTvEndTime.setText("\u4e0b\u5348");
				} else if (mTime == 2) {
					mTvEndTime.setText("\u665a\u4e0a");
				}
				mController.initClass();
			}

			// Student result: the chosen students and the grouped class list both arrive as JSON
			// and replace the controller's fields. A new TrainAdapter is built on the list, or the
			// list view is hidden when the list is empty.
			if (requestCode == 0 && resultCode == 1) {
				mController.mCheckStudent = JSONArray.parseArray(data
						.getExtras().getString("list"), StudentS.class);
				mController.mList = JSONArray.parseArray(data.getExtras()
						.getString("resultlist"), StuClassBean.class);
				mTvStuNum.setText("\u5df2\u9009" + mController.mCheckStudent.size() + "\u4eba");
				if (mController.mList.size() != 0) {
					getmListView().setVisibility(View.VISIBLE);
					mController.mAdapter = new TrainAdapter(mController.mList,
							this);
					getmListView().setAdapter(mController.mAdapter);
				} else {
					getmListView().setVisibility(View.GONE);
				}
			}
		}
	}

	public int getmTime() {
		return mTime;
	}

	public TrainGrop getmGrop() {
		return mGrop;
	}

	public String getmDate() {
		return mDate;
	}

	public int getIsKemu() {
		return isKemu;
	}
	
	public TextView getmTvStuNum() {
		return mTvStuNum;
	}

	public AddTrainController2 getmController() {
		return mController;
	}

	public TextView getmTvEndTime() {
		return mTvEndTime;
	}

	public TextView getmTvClass() {
		return mTvClass;
	}

	public ListView getmListView() {
		return mListView;
	}

	public int getKemu() {
		return kemu;
	}

}
