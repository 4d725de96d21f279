/*
 * Drives the student detail form of StudentInfoActivity by registering itself as the activity's
 * click handler and reading and writing the activity's widgets through its getters. Popups built
 * by showClass and showCarType let the user pick a learning stage or a car type, or pick a subject
 * whose exam date then comes from a date dialog. addExamDate appends each chosen date to mList,
 * the list behind the activity's list view through TestClassAdapter. The done button copies the
 * form fields and mList into a StudentInfo and posts it with addStu, while delStu posts a
 * deletion. A resultCode of 0 from either request finishes all activities and opens MainActivity.
 */
package com.cyvoria.aview;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.StudentInfoActivity;
import com.cyvoria.adapter.TestClassAdapter;
import com.cyvoria.bean.ClassBean;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.applation.AppManager;
import com.cyvoria.yeyq.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds no views of its own, so the activity must already have built every widget reached through
 * its getters, starting with the list view used in the constructor.
 */
public class StudentInfoView implements OnClickListener {
	StudentInfoActivity mActivity;
	/**
	 * Rebuilt by each showClass call, so it always refers to the most recently built subject
	 * popup, which the option handlers dismiss through this field.
	 */
	PopupWindow mPopupClass;
	/**
	 * Rebuilt by each showCarType call and dismissed by the option handlers through this field.
	 */
	PopupWindow mPopupCarType;
	/**
	 * The adapter is given this same list object, so entries appended to it appear after
	 * notifyDataSetChanged. Entry ids are the subject numbers 1 to 4, or 5 for the graduation
	 * choice.
	 */
	private List<ClassBean> mList = new ArrayList<ClassBean>();
	private TestClassAdapter mAdapter;
	/**
	 * Label of the subject last picked in exam-date mode of showClass; addExamDate copies it into
	 * the new entry.
	 */
	String class_type;

	/**
	 * Attaches the adapter before any data is loaded, so the list starts empty and is filled only
	 * through notif.
	 */
	public StudentInfoView(StudentInfoActivity mActivity) {
		this.mActivity = mActivity;
		this.mActivity.setOnClick(this);
		mAdapter = new TestClassAdapter(mList, mActivity);
		mActivity.getmListView().setAdapter(mAdapter);
		// When an existing student is shown, each non-empty kmN exam date becomes one entry whose
		// id is N; a student with only km2 and km4 dates yields two entries with ids 2 and 4, in
		// that order.
		if (mActivity.getmStudentInfo() != null) {
			// Entries are collected in this local list and then appended to the field through
			// notif with -1.
			List<ClassBean> mList = new ArrayList<ClassBean>();
			if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km1ExamDate)) {
				ClassBean mClassBean = new ClassBean();
				mClassBean.classname = "科目一";
				mClassBean.classTime = mActivity.getmStudentInfo().km1ExamDate;
				mClassBean.id = 1;
				mList.add(mClassBean);
			}
			if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km2ExamDate)) {
				ClassBean mClassBean = new ClassBean();
				mClassBean.classname = "科目二";
				mClassBean.classTime = mActivity.getmStudentInfo().km2ExamDate;
				mClassBean.id = 2;
				mList.add(mClassBean);
			}
			if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km3ExamDate)) {
				ClassBean mClassBean = new ClassBean();
				mClassBean.classname = "科目三";
				mClassBean.classTime = mActivity.getmStudentInfo().km3ExamDate;
				mClassBean.id = 3;
				mList.add(mClassBean);
			}
			if (!TextUtils.isEmpty(mActivity.getmStudentInfo().km4ExamDate)) {
				ClassBean mClassBean = new ClassBean();
				mClassBean.classname = "科目四";
				mClassBean.classTime = mActivity.getmStudentInfo().km4ExamDate;
				mClassBean.id = 4;
				mList.add(mClassBean);
			}
			// No refresh is done when the student has no exam dates.
			if (mList.size() > 0) {
				notif(mList, -1);
			}
		}
	}

	/**
	 * 选择日期, 结果写入 dateView 并按 classId 加入考试列表
	 */
	@SuppressLint("NewApi")
	public void GetTime(String date, final TextView dateView,
			final int classId) {
		// The dialog opens on today's date.
		Calendar calendar = Calendar.getInstance();
		// With a null date-set listener, the chosen date is read only when the positive button is
		// pressed.
		final DatePickerDialog dialog = new DatePickerDialog(mActivity, null,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						DatePicker datePicker = dialog.getDatePicker();
						int year = datePicker.getYear();
						// DatePicker months are zero-based, so month index 2 becomes 3; no part is
						// zero-padded, so single-digit months and days stay one digit.
						int month = datePicker.getMonth() + 1;
						int day = datePicker.getDayOfMonth();
						dateView.setText(year + "-" + month + "-" + day);
						// addExamDate reads the time view's text, which showClass passes in as
						// dateView, so the text must be written first.
						addExamDate(classId);
					}
				});
		dialog.show();
	}

	/**
	 * Wraps the student in a one-element array under the key student, e.g. {"student":[{...}]},
	 * and sends it with the token and coach id from static fields of StudentInfoActivity, each
	 * passed through CommonUtil.encode.
	 */
	public void addStu(StudentInfo info) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		// An expiry of 0 keeps xUtils from answering this request from its HTTP cache.
		client.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(StudentInfoActivity.Token));
		params.addBodyParameter("coachid",
				CommonUtil.encode(StudentInfoActivity.mCoachInfo.getId()));
		JSONObject obj = new JSONObject();
		List<StudentInfo> mList = new ArrayList<StudentInfo>();
		mList.add(info);
		obj.put("student", mList);
		params.addBodyParameter("data", CommonUtil.encode(JSONObject.toJSONString(obj)));
		client.send(
				HttpMethod.POST,
				"http://appservice.example:8080/svc//mobile/coach/appendstudent",
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {
						CommonUtil.showToast(mActivity, "网络连接异常");
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						// The body is passed through CommonUtil.fromtoJson; a null result ends
						// handling without any message.
						String content = CommonUtil.fromtoJson(arg0.result);
						if (content != null) {
							JSONObject json = JSON.parseObject(content,
									JSONObject.class);
							// resultCode is unboxed into an int, so the response is expected to
							// contain it.
							int result = json.getInteger("resultCode");
							String resultInfo = json.getString("resultInfo");
							if (result == 0) {
								// Finishing all activities before opening MainActivity leaves
								// MainActivity as the only screen; the server's resultInfo is
								// shown in both branches.
								AppManager.getAppManager().finishAllActivity();
								CommonUtil.openActicity(mActivity,
										MainActivity.class, null);
								CommonUtil.showToast(mActivity, resultInfo);
							} else {
								CommonUtil.showToast(mActivity, resultInfo);
							}
						}
					}

				});
	}

	/**
	 * Sends the token, coach id and student id, each passed through CommonUtil.encode, and handles
	 * the reply the same way as addStu.
	 */
	public void delStu(String id) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(StudentInfoActivity.Token));
		params.addBodyParameter("coachid",
				CommonUtil.encode(StudentInfoActivity.mCoachInfo.getId()));
		params.addBodyParameter("studentid", CommonUtil.encode(id));
		client.send(
				HttpMethod.POST,
				"http://appservice.example:8080/svc//mobile/coach/deletestudent",
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					public void onFailure(HttpException arg0, String arg1) {
						CommonUtil.showToast(mActivity, "网络连接异常");
					}

					public void onSuccess(ResponseInfo<String> arg0) {
						String content = CommonUtil.fromtoJson(arg0.result);
						if (content != null) {
							JSONObject json = JSON.parseObject(content,
									JSONObject.class);
							int result = json.getInteger("resultCode");
							String resultInfo = json.getString("resultInfo");
							if (result == 0) {
								AppManager.getAppManager().finishAllActivity();
								CommonUtil.openActicity(mActivity,
										MainActivity.class, null);
								CommonUtil.showToast(mActivity, resultInfo);
							} else {
								CommonUtil.showToast(mActivity, resultInfo);
							}
						}

					}
				});

	}

	/**
	 * Each pick appends a new entry, so picking the same subject twice leaves two entries with the
	 * same id.
	 */
	public void addExamDate(int id) {
		ClassBean mClassBean = new ClassBean();
		mClassBean.classname = class_type;
		mClassBean.classTime = mActivity.getmTvTimeK().getText().toString();
		mClassBean.id = id;
		List<ClassBean> mList = new ArrayList<ClassBean>();
		mList.add(mClassBean);
		notif(mList, -1);
	}

	// which == -1 appends to the current list, any other value replaces it
	public void notif(List<ClassBean> mList, int which) {
		// A null list is ignored and triggers no refresh.
		if (mList != null) {
			if (which == -1) {
				this.mList.addAll(mList);
			} else {
				this.mList = mList;
			}
			// Makes the list view redraw from the adapter's list.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		// RL_Class and RL_RLtimek share the subject popup, opened in stage mode 0 and exam-date
		// mode 1.
		switch (view.getId()) {
		case R.id.RL_Class:
			// showClass creates mPopupClass, so it has to run before showAtLocation.
			showClass(0);
			mPopupClass.showAtLocation(mActivity.getmTvClass(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.TV_CarType:
			showCarType();
			mPopupCarType.showAtLocation(mActivity.getmTvCarType(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.RL_RLtimek:
			showClass(1);
			mPopupClass.showAtLocation(mActivity.getmTvClass(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.RL_Date:
			// The date row is handled by DateTools, which writes into the activity's date view.
			DateTools.GetTime(mActivity,
					DateTools.formatDate(System.currentTimeMillis()),
					mActivity.getmTvDate());
			break;
		case R.id.RL_RLDel:
			// Deletes the student passed to the activity, identified by its id.
			delStu(mActivity.getmStudentInfo().getId());
			break;
		case R.id.app_close_btn:
			mActivity.finish();
			break;
		case R.id.btn_done:
			// Only the phone is checked; every other field may be an empty string.
			String name = mActivity.getmEtName().getText().toString();
			String phone = mActivity.getmEtPhone().getText().toString();
			String date = mActivity.getmTvDate().getText().toString();
			String receivable = mActivity.getmEtYMoney().getText().toString();
			String collected = mActivity.getmEtSMoney().getText().toString();
			String Class_type = mActivity.getmTvClass().getText().toString();
			String car_type = mActivity.getmTvCarType().getText().toString();
			String beizhu = mActivity.getmEtBeizhu().getText().toString();
			if (TextUtils.isEmpty(phone)) {
				CommonUtil.showToast(mActivity, "请输入学员的联系电话");
			} else {
				StudentInfo info = new StudentInfo();
				info.setRealname(name);
				info.setPhone(phone);
				info.signTime = date;
				info.setReceivable(receivable);
				info.setCollectedMoney(collected);
				// The stage comes from the number stored by showClass in mode 0, not from the
				// class label's text.
				info.setLearnDriveStage(mActivity.getStage());
				info.setRemark(beizhu);
				info.setCartype(car_type);
				// Copies exam dates back by subject id; an entry with id 5 from the graduation
				// choice is not copied, and for a repeated id the later entry wins.
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).id == 1) {
						info.km1ExamDate = mList.get(i).classTime;
					}
					if (mList.get(i).id == 2) {
						info.km2ExamDate = mList.get(i).classTime;
					}
					if (mList.get(i).id == 3) {
						info.km3ExamDate = mList.get(i).classTime;
					}
					if (mList.get(i).id == 4) {
						info.km4ExamDate = mList.get(i).classTime;
					}
				}
				// For an existing student its id goes into the request; for a new student no id is
				// set.
				if (mActivity.getmStudentInfo() != null) {
					info.setId(mActivity.getmStudentInfo().getId());
				}
				addStu(info);
			}
			break;
		}

	}

	/**
	 * Builds a fresh popup on each call; each of the six options writes its fixed code into the
	 * car type view and closes the popup.
	 */
	public void showCarType() {
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.pop_cartype, null);
		// dim the window while the popup is shown
		final LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
		TextView mTVC1 = (TextView) contentView.findViewById(R.id.TV_C1);
		TextView mTVC2 = (TextView) contentView.findViewById(R.id.TV_C2);
		TextView mTVb1 = (TextView) contentView.findViewById(R.id.TV_b1);
		TextView mTVb2 = (TextView) contentView.findViewById(R.id.TV_b2);
		TextView mTVa1 = (TextView) contentView.findViewById(R.id.TV_a1);
		TextView mTVa2 = (TextView) contentView.findViewById(R.id.TV_a2);
		mPopupCarType = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupCarType.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupCarType.setTouchable(true);
		mTVC1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("C1");
				mPopupCarType.dismiss();
			}
		});
		mTVC2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("C2");
				mPopupCarType.dismiss();
			}
		});
		mTVb1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("B1");
				mPopupCarType.dismiss();
			}
		});
		mTVb2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("B2");
				mPopupCarType.dismiss();
			}
		});
		mTVa1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("A1");
				mPopupCarType.dismiss();
			}
		});
		mTVa2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.getmTvCarType().setText("A2");
				mPopupCarType.dismiss();
			}
		});

		// Returning false passes every touch on to the popup's normal handling.
		mPopupCarType.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});

		// A background drawable is set so that touches outside the popup and the back key can
		// close it.
		mPopupCarType.setBackgroundDrawable(new BitmapDrawable());
		// Restores the window opacity lowered above, whichever way the popup closes.
		mPopupCarType.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	// which == 0 picks the learning stage, which == 1 picks an exam date for the chosen subject
	public void showClass(final int which) {
		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.pop_subject, null);
		TextView subject1 = (TextView) contentView
				.findViewById(R.id.TV_Subject1);
		TextView subject2 = (TextView) contentView
				.findViewById(R.id.TV_Subject2);
		TextView subject3 = (TextView) contentView
				.findViewById(R.id.TV_Subject3);
		TextView subject4 = (TextView) contentView
				.findViewById(R.id.TV_Subject4);
		TextView graduation = (TextView) contentView
				.findViewById(R.id.TV_Graduation);
		// The graduation option is hidden in exam-date mode, so stage 5 can be set only from mode
		// 0.
		if (which == 1) {
			graduation.setVisibility(View.GONE);
		} else {
			graduation.setVisibility(View.VISIBLE);
		}
		subject1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mode 0 the class label and stage 1 are set; in mode 1 the label is kept for
				// addExamDate and the date dialog opens with subject id 1.
				if (which == 0) {
					mActivity.getmTvClass().setText("科目一");
					mActivity.setStage(1);
				} else {
					class_type = "科目一";
					GetTime(DateTools.formatDate(System.currentTimeMillis()),
							mActivity.getmTvTimeK(), 1);
				}
				// mPopupClass is assigned below, before any option can be clicked, since clicks
				// only arrive after the caller shows the popup.
				mPopupClass.dismiss();
			}
		});
		subject2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (which == 0) {
					mActivity.getmTvClass().setText("科目二");
					mActivity.setStage(2);
				} else {
					class_type = "科目二";
					GetTime(DateTools.formatDate(System.currentTimeMillis()),
							mActivity.getmTvTimeK(), 2);
				}
				mPopupClass.dismiss();
			}
		});
		subject3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (which == 0) {
					mActivity.getmTvClass().setText("科目三");
					mActivity.setStage(3);
				} else {
					class_type = "科目三";
					GetTime(DateTools.formatDate(System.currentTimeMillis()),
							mActivity.getmTvTimeK(), 3);
				}
				mPopupClass.dismiss();
			}
		});
		subject4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (which == 0) {
					mActivity.getmTvClass().setText("科目四");
					mActivity.setStage(4);
				} else {
					class_type = "科目四";
					GetTime(DateTools.formatDate(System.currentTimeMillis()),
							mActivity.getmTvTimeK(), 4);
				}
				mPopupClass.dismiss();
			}
		});
		graduation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (which == 0) {
					mActivity.getmTvClass().setText("毕业");
					mActivity.setStage(5);
				} else {
					class_type = "毕业";
					GetTime(DateTools.formatDate(System.currentTimeMillis()),
							mActivity.getmTvTimeK(), 5);
				}
				mPopupClass.dismiss();
			}
		});
		mPopupClass = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupClass.setTouchable(true);
		mPopupClass.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Dims the activity window while the popup is open; onDismiss sets the opacity back to 1.
		final LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
		// Returning false leaves touch handling to the popup itself.
		mPopupClass.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		// Needed so that touches outside the popup and the back key close it and run onDismiss.
		mPopupClass.setBackgroundDrawable(new BitmapDrawable());
		mPopupClass.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

}
