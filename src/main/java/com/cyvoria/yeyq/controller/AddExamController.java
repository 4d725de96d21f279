/*
 * Runs the add/edit exam screen of AddExamActivity. It handles the screen's clicks, opens date
 * popups, and starts ListKemuActivity or AddExamStudentActivity for a result with request codes 1,
 * 2 and 0, then posts the finished exam. mCheckStudent is the selection that gets submitted.
 * initView seeds it from an existing exam, setCheck replaces it, and notifyCheckList edits it,
 * while mList backs the on-screen adapter. netWork and initClass load yard and student data for
 * the chosen subject, and saveStu posts everything, sets EXAMLIST and closes the screen when it
 * succeeds.
 */
package com.cyvoria.yeyq.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.activity.AddExamStudentActivity;
import com.cyvoria.yeyq.activity.ListKemuActivity;
import com.cyvoria.yeyq.adapter.ExamStudentAdapter;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.bean.KsAddress;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.widget.WindowsTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExamController implements View.OnClickListener {

	AddExamActivity mActivity;
	LoadAnimationUtils mAnimation;
	/**
	 * Students that saveStu submits and that tv_stu_num sends to AddExamStudentActivity as a JSON
	 * string.
	 */
	private List<ExamStudent> mCheckStudent = new ArrayList<ExamStudent>();
	/**
	 * Rows behind the current adapter; notifyCheckList reads it by adapter position, so it must
	 * match what the list shows.
	 */
	private List<ExamStudent> mList = new ArrayList<ExamStudent>();
	/**
	 * Off-screen views handed to the time popups together with the visible ones; saveStu sends
	 * their text, not the visible views' text.
	 */
	public TextView startTimeTv;
	public TextView endTimeTv;
	WindowsTimeUtil util = null;
	PopupWindow popupWindow;
	public ExamStudentAdapter adapter;
	/**
	 * Static, so it outlives this controller; it is set true only after a successful save, and
	 * nothing here resets it.
	 */
	public static boolean EXAMLIST = false;
	public AddExamController(AddExamActivity activity) {
		this.mActivity = activity;
		this.mActivity.setOnClick(this);
		this.mAnimation = new LoadAnimationUtils(this.mActivity);
		startTimeTv = new TextView(mActivity);
		// The preset start value gets a colon and a half-day suffix, so split(":")[0] elsewhere
		// gets back the date part: "D:上午" gives "D".
		if (!TextUtils.isEmpty(mActivity.getmTime())) {
			startTimeTv.setText(mActivity.getmTime() + ":上午");
		}
		endTimeTv = new TextView(mActivity);
		// Runs last because initView writes into both TextViews created above.
		initView();
	}

	/**
	 * mCheckStudent becomes the caller's own list, while the adapter gets a copy, so removing a
	 * check does not drop the row from the display.
	 */
	public void setCheck(List<ExamStudent> list) {
		mCheckStudent = list;
		mList = new ArrayList<ExamStudent>(list);
		adapter = new ExamStudentAdapter(mList, mActivity);
		mActivity.getmListView().setAdapter(adapter);
	}

	/**
	 * Adds one ExamStudent per student of the exam being edited: exam_stage "0" becomes the
	 * first-attempt label and any other value the make-up label. Because it appends, calling it
	 * again duplicates entries.
	 */
	public void initView() {
		if (mActivity.getmExam() != null) {
			startTimeTv.setText(mActivity.getmExam().start_time);
			endTimeTv.setText(mActivity.getmExam().end_time);
			for (StudentS student : mActivity.getmExam().students) {
				ExamStudent examStudent = new ExamStudent();
				examStudent.exam_stage = "0".equals(student.exam_stage) ? "初考" : "补考";
				examStudent.course_name = "";
				examStudent.user_name = student.user_name;
				examStudent.user_id = student.user_id;
				examStudent.state = student.state;
				mCheckStudent.add(examStudent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_start_time:
			// 展示时间选联
			util = new WindowsTimeUtil();
			if (mActivity.getmExam() != null) {
				// Passes the part before the first colon of the saved start time as the popup's
				// fifth argument; a value with no colon passes whole.
				String sData = mActivity.getmExam().start_time.split(":")[0];
				popupWindow = util.createTimePopupWindow(mActivity,
						mActivity.getmTvStartTime(), startTimeTv, "", sData, "");
			} else {
				popupWindow = util.createTimePopupWindow(mActivity,
						mActivity.getmTvStartTime(), startTimeTv, "", "", "");
			}

			popupWindow.showAtLocation(mActivity.getmTvStartTime(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_end_time:
			// 展示时间选联
			util = new WindowsTimeUtil();
			if (mActivity.getmExam() != null) {
				String eData = mActivity.getmExam().end_time.split(":")[0];
				popupWindow = util.createTimePopupWindow(mActivity,
						mActivity.getmTvEndTime(), endTimeTv, startTimeTv.getText().toString().split(":")[0], "", eData);
			} else {
				popupWindow = util.createTimePopupWindow(mActivity,
						mActivity.getmTvEndTime(), endTimeTv, startTimeTv.getText().toString().split(":")[0], "", "");
			}
			popupWindow.showAtLocation(mActivity.getmTvStartTime(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_class:
			mIntent = new Intent(mActivity, ListKemuActivity.class);
			mIntent.putExtra("key", "kemu");
			// Request code 1 is subject, 2 is yard and 0 is students, so the activity's result
			// handling can tell the three apart.
			mActivity.startActivityForResult(mIntent, 1);
			break;
		case R.id.tv_address:
			intent = new Intent(mActivity, ListKemuActivity.class);
			intent.putExtra("key", "address");
			// getKemu() of 0 means no subject is picked; the yard list needs a subject, so the
			// screen stops here with a toast.
			if (mActivity.getKemu() == 0) {
				CommonUtil.showToast(mActivity, "请先选择科目");
				return;
			}
			intent.putExtra("s_class", mActivity.getKemu());
			mActivity.startActivityForResult(intent, 2);
			break;
		case R.id.tv_stu_num:
			if (mActivity.getKemu() == 0) {
				CommonUtil.showToast(mActivity, "请选择科目");
				return;
			}

			Intent i = new Intent(mActivity, AddExamStudentActivity.class);
			// The current selection travels as JSON so the student picker can pre-check those
			// students.
			i.putExtra("list", JSONArray.toJSONString(this.mCheckStudent));
			i.putExtra("sub", mActivity.getKemu());
			mActivity.startActivityForResult(i, 0);
			break;
		case R.id.title_image_left_back:
			mActivity.finish();
			break;
		case R.id.title_right_text:
			// Checks run in order: subject, yard, start, end. The first failure shows a toast and
			// returns, so saveStu runs only when all pass.
			String sTime = mActivity.getmTvStartTime().getText().toString();
			String eTime = mActivity.getmTvEndTime().getText().toString();
			if (mActivity.getKemu() == 0) {
				CommonUtil.showToast(mActivity, "请选择科目");
				return;
			}
			// The yard passes if one was picked in this session, or if an existing exam is being
			// edited and the yard label still has text.
			if (mActivity.getmAddress() == null
					&& (mActivity.getmExam() == null || TextUtils.isEmpty(mActivity.getmTvAddress().getText()))) {
				CommonUtil.showToast(mActivity, "请选择考场");
				return;
			}

			if (TextUtils.isEmpty(sTime)) {
				CommonUtil.showToast(mActivity, "请选择考试开始时间");
				return;
			}
			if (TextUtils.isEmpty(eTime)) {
				CommonUtil.showToast(mActivity, "请选择考试结束时间");
				return;
			}
			saveStu();
			break;
		}
	}

	/*
	 * 获取考场地址
	 */
	public void netWork() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
		map.put("subject", CommonUtil.encode("" + mActivity.getKemu()));
		// If the server returns exactly one yard, it is chosen and the label is locked; several
		// make the label clickable; an empty list changes nothing. A non-zero resultCode and any
		// exception are dropped without a message.
		XUtil.Post("http://appservice.example:8080/app//mobile/coach/exam_yard", map, new XCallBack.MyCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				super.onError(ex, isOnCallback);
				CommonUtil.showToast(mActivity, R.string.toast_nohttp);
			}

			@Override
			public void onSuccess(String arg0) {

				super.onSuccess(arg0);
				try {
					String str = CommonUtil.fromtoJson(arg0);
					LogUtil.LogE(StudentDetailController.class, str);
					if (!TextUtils.isEmpty(str)) {
						JSONObject object = JSON.parseObject(str);
						int code = object.getInteger("resultCode");
						String result = object.getString("resultInfo");
						if (code == 0) {
							List<KsAddress> list = JSONArray.parseArray(
									object.getString("data"), KsAddress.class);
							if (list.size() != 0) {
								if (list.size() == 1) {
									mActivity.setmAddress(list.get(0));
									mActivity
											.getmTvAddress()
											.setText(mActivity.getmAddress().label);
									mActivity.getmTvAddress().setClickable(false);
								} else {
									mActivity.getmTvAddress().setClickable(true);
								}
							}

						}

					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * 获取该科目下已选的学员
	 */
	public void initClass() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
		map.put("subject", CommonUtil.encode("" + mActivity.getKemu()));
		mAnimation.showProcessAnimation();
		// Loads the subject's students, sets state 1 on those already in the edited exam, then
		// keeps only the rows with state 1. The kept rows replace mList and the adapter, but
		// mCheckStudent is left as it was.
		XUtil.Post("http://appservice.example:8080/app//mobile/coach/exam_kemu_studentlist", map, new XCallBack.MyCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {

				super.onSuccess(arg0);
				mAnimation.closeProcessAnimation();
				String str = CommonUtil.fromtoJson(arg0);
				LogUtil.LogE(AddExamController.class, str);
				try {
					JSONObject object = JSON.parseObject(str, JSONObject.class);
					mList = JSONArray.parseArray(object.getString("data"),
							ExamStudent.class);
					if (mList.size() != 0) {
						mActivity.getmListView().setVisibility(View.VISIBLE);
						if (mActivity.getmExam() != null
								&& mActivity.getmExam().students.size() != 0) {
							for (int i = 0; i < mList.size(); i++) {
								for (int j = 0; j < mActivity.getmExam().students
										.size(); j++) {
									if (mList.get(i).user_id
											.equals(mActivity.getmExam().students
													.get(j).user_id)) {
										mList.get(i).state = 1;
									}
								}
							}
						}
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).state != 1) {
								// The i-- after remove makes the next element, which shifts into
								// slot i, get checked too. With states [1,0,0,1], removing slot 1
								// steps back so the old slot 2 is tested next, leaving [1,1].
								mList.remove(i);
								i--;
							}
						}
						mActivity.getmTvStuNum().setText("已选" + mList.size() + "人");
						adapter = new ExamStudentAdapter(mList, mActivity);
						mActivity.getmListView().setAdapter(adapter);
					} else {
						mActivity.getmListView().setVisibility(View.GONE);
					}

					LogUtil.LogE(Class1FragmentController.class,
							object.getString("data"));
				} catch (Exception e) {
					CommonUtil.showToast(mActivity, R.string.toast_nohttp);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mAnimation.closeProcessAnimation();
			}

		});
	}

	/**
	 * 保存学员
	 */
	public void saveStu() {
		String startTime = startTimeTv.getText().toString();
		String endTime = endTimeTv.getText().toString();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
		map.put("subject", CommonUtil.encode("" + mActivity.getKemu()));
		map.put("start_time", CommonUtil.encode(startTime));
		map.put("end_time", CommonUtil.encode(endTime));
		// A yard picked in this session takes precedence over the yard stored on the exam being
		// edited.
		if (mActivity.getmAddress() != null) {
			map.put("exam_yard_id",
					CommonUtil.encode(mActivity.getmAddress().id));
			map.put("exam_yard_name",
					CommonUtil.encode(mActivity.getmAddress().label));
		} else if (mActivity.getmExam() != null) {
			map.put("exam_yard_id",
					CommonUtil.encode(mActivity.getmExam().exam_yard_id));
			map.put("exam_yard_name",
					CommonUtil.encode(mActivity.getmExam().exam_yard_name));
		}

		// exam_id is sent only when an existing exam is being edited, so it can tell an update
		// from a new exam.
		if (mActivity.getmExam() != null) {
			map.put("exam_id",
					CommonUtil.encode(mActivity.getmExam().exam_id));
		}
		// Builds "id:name," for each selected student and keeps the trailing comma; two students
		// give "7:A,9:B,", and an empty selection sends "".
		String stu = "";
		for (int i = 0; i < mCheckStudent.size(); i++) {
			stu += mCheckStudent.get(i).user_id + ":"
					+ mCheckStudent.get(i).user_name + ",";
		}
		LogUtil.LogE(AddExamController.class, "777--- "+stu);
		map.put("list_student",
				CommonUtil.encode(stu));
		mAnimation.showProcessAnimation();
		XUtil.Post("http://appservice.example:8080/app/mobile/coach/add_exam_student", map, new XCallBack.MyCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {

				super.onSuccess(arg0);
				mAnimation.closeProcessAnimation();
				String str = CommonUtil.fromtoJson(arg0);
				LogUtil.LogE(AddExamController.class, str);
				try {
					JSONObject object = JSON.parseObject(str, JSONObject.class);
					int code = object.getInteger("resultCode");
					String result = object.getString("resultInfo");
					// On success the screen closes and a toast still shows resultInfo. On a
					// non-zero code only the toast appears and the screen stays open.
					if (code == 0) {
						EXAMLIST = true;
						mActivity.finish();
					}
					CommonUtil.showToast(mActivity, result);
				} catch (Exception e) {
					CommonUtil.showToast(mActivity, R.string.toast_nohttp);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				CommonUtil.showToast(mActivity, R.string.toast_nohttp);
				mAnimation.closeProcessAnimation();
			}
		});
	}

	/**
	 * Type 1 appends the student at that row to the selection; any other type removes every
	 * selected entry with that user_id. The count label is refreshed from mCheckStudent either
	 * way.
	 */
	public void notifyCheckList(int position, int type) {
		if (type == 1) {
			mCheckStudent.add(mList.get(position));
		} else {
			for (int i = 0; i < mCheckStudent.size(); i++) {
				if (mCheckStudent.get(i).user_id.equals(mList.get(position).user_id)) {
					mCheckStudent.remove(i);
					adapter.notifyDataSetChanged();
				}
			}
		}
		mActivity.getmTvStuNum().setText("已选" + mCheckStudent.size() + "人");
	}
}
