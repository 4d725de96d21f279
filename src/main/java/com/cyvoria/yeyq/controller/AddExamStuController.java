/*
 * Runs the student picker, AddExamStudentActivity. It loads two candidate lists (keys kemu2 and
 * kemu3) into two ListViews and sets state 1 on those already in the activity's selection,
 * getmList(). It filters both lists by name as the search text changes and returns the selection
 * as JSON with result code 1. mAllList and mAllList3 keep the full server results, and mList and
 * mList3 hold what the two adapters show now. notifyCheckList and notifyCheckList3 turn a row
 * position in those lists into an add or remove on getmList().
 */
package com.cyvoria.yeyq.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.activity.AddExamStudentActivity;
import com.cyvoria.yeyq.adapter.AddSearchStudentAdapter;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddExamStuController implements View.OnClickListener {

	AddExamStudentActivity mActivity;
	/**
	 * Rows currently shown in the first list; notifyCheckList reads it by position.
	 */
	private List<ExamStudent> mList = new ArrayList<ExamStudent>();
	private List<ExamStudent> mList3 =  new ArrayList<ExamStudent>();
	/**
	 * Full server results, kept so clearing the search can restore the unfiltered lists.
	 */
	private List<ExamStudent> mAllList = new ArrayList<ExamStudent>();
	private List<ExamStudent> mAllList3 = new ArrayList<ExamStudent>();
	AddSearchStudentAdapter adapter;
	AddSearchStudentAdapter adapter3;

	public AddExamStuController(AddExamStudentActivity activity) {
		this.mActivity = activity;
		this.mActivity.setOnClick(this);
		initView();
	}

	public void initView() {
		// The request is asynchronous, so text typed before the reply arrives filters empty lists.
		initClass();
		mActivity.getmEtSearch().addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_drawright:
			mActivity.getmEtSearch().setText("");
			break;
		case R.id.title_image_left_back:
			mActivity.finish();
			break;
		case R.id.title_right_text:
			intent = new Intent(mActivity, AddExamActivity.class);
			LogUtil.LogE(AddExamStuController.class,JSONArray.toJSONString(mActivity.getmList()));
			intent.putExtra("list",
					JSONArray.toJSONString(mActivity.getmList()));
			// Result code 1 carries the whole current selection as a JSON string under "list".
			mActivity.setResult(1, intent);
			mActivity.finish();
			break;
		}
	}

	public void initClass() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
		// The subject is sent as a fixed value, not the one chosen on the exam screen. The reply's
		// data holds two arrays, kemu2 and kemu3.
		map.put("subject", CommonUtil.encode("" + 5));
		XUtil.Post("http://appservice.example:8080/app//mobile/coach/exam_kemu_studentlist", map, new XCallBack.MyCallBack<String>() {
			@Override
			public void onSuccess(String arg0) {

				super.onSuccess(arg0);
				
				String str = CommonUtil.fromtoJson(arg0);
				LogUtil.LogE(AddExamController.class, str);
				try {
					JSONObject object = JSON.parseObject(str, JSONObject.class);
					// Any parse failure, including a missing array, ends in the catch block and
					// shows the network-error toast.
					JSONObject objectjson = JSON.parseObject(object.getString("data"), JSONObject.class);
					List<ExamStudent> listType2 = JSONArray
							.parseArray(objectjson.getString("kemu2"),
									ExamStudent.class);

					List<ExamStudent> listType3 = JSONArray
							.parseArray(objectjson.getString("kemu3"),
									ExamStudent.class);

					if (listType2.size() != 0) {
						mAllList.addAll(listType2);
						mActivity.getmListView().setVisibility(View.VISIBLE);
						mActivity.getmNULLLin().setVisibility(View.GONE);
						mActivity.getmListView().setVisibility(View.VISIBLE);
						// Pre-marks state 1 on each student already selected, by user_id, so the
						// adapters can show them as checked.
						if (null != mActivity.getmList() && mActivity.getmList().size() != 0) {
							for (int i = 0; i < listType2.size(); i++) {
								for (int j = 0; j < mActivity.getmList().size(); j++) {
									if (listType2.get(i).user_id.equals(mActivity.getmList().get(j).user_id)) {
										listType2.get(i).state = 1;
									}
								}
							}
						}
						
						notifyList(listType2);
					}
					
					if (listType3.size() != 0) {
						mAllList3.addAll(listType3);
						mActivity.getmListView().setVisibility(View.VISIBLE);
						mActivity.getmNULLLin().setVisibility(View.GONE);
						mActivity.getmListView().setVisibility(View.VISIBLE);
						
						if (null != mActivity.getmList() && mActivity.getmList().size() != 0) {
							for (int i = 0; i < listType3.size(); i++) {
								for (int j = 0; j < mActivity.getmList().size(); j++) {
									if (listType3.get(i).user_id.equals(mActivity.getmList().get(j).user_id)) {
										listType3.get(i).state = 1;
									}
								}
							}
						}
						
						notifyList3(listType3);
					}
					
					// The empty-state view appears only when both lists come back empty.
					if (listType2.size() == 0&&listType3.size() == 0) {
						mActivity.getmListView().setVisibility(View.GONE);
						mActivity.getmNULLLin().setVisibility(View.VISIBLE);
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
				CommonUtil.showToast(mActivity, R.string.toast_nohttp);
			}

		});
	}

	/**
	 * Cleared only by a match in mAllList during filtering and set back to true after each
	 * filtered pass, so it reflects just that pass.
	 */
	private boolean isNull = true;
	List<ExamStudent> mSearchList = new ArrayList<ExamStudent>();
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty query restores both full lists. Only mAllList is marked again from the
			// selection; mAllList3 keeps its states as they are.
			if (TextUtils.isEmpty(s.toString())) {
				mActivity.getmIvCleanEt().setVisibility(View.GONE);
				mActivity.getmNULLLin().setVisibility(View.GONE);
				mActivity.getmListView().setVisibility(View.VISIBLE);
				if (null != mActivity.getmList() && mActivity.getmList().size() != 0) {
					for (int i = 0; i < mAllList.size(); i++) {
						for (int j = 0; j < mActivity.getmList().size(); j++) {
							if (mAllList.get(i).user_id.equals(mActivity.getmList().get(j).user_id)) {
								mAllList.get(i).state = 1;
							}
						}
					}
				}
				
				notifyList(mAllList);
				notifyList3(mAllList3);
			} else {
				mActivity.getmIvCleanEt().setVisibility(View.VISIBLE);
				mSearchList.clear();
				for (ExamStudent ex : mAllList) {
					// Matching is a plain substring test on user_name, so the query "Li" matches
					// any name containing "Li".
					if (ex.user_name.contains(s.toString())) {
						isNull = false;
						mSearchList.add(ex);
					}
				}
				notifyList(mSearchList);
				List<ExamStudent> search3 = new ArrayList<ExamStudent>();
				for (ExamStudent ex : mAllList3) {
					if (ex.user_name.contains(s.toString())) {
						search3.add(ex);
					}
				}
				notifyList3(search3);
				// The empty view shows when no mAllList name matched, whatever matched in the
				// second list.
				if (isNull) {
					mActivity.getmNULLLin().setVisibility(View.VISIBLE);
					mActivity.getmListView().setVisibility(View.GONE);

				} else {
					mActivity.getmNULLLin().setVisibility(View.GONE);
					mActivity.getmListView().setVisibility(View.VISIBLE);
				}
				isNull = true;
			}
		}
	};

	/**
	 * Copies into mList, so reusing mSearchList later cannot change the rows already shown. A new
	 * adapter of type 2 is built on each call.
	 */
	public void notifyList(List<ExamStudent> list) {
		mList.clear();
		mList.addAll(list);
		adapter = new AddSearchStudentAdapter(mList, mActivity,2);
		mActivity.getmListView().setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as notifyList, for the second ListView, with adapter type 3.
	 */
	public void notifyList3(List<ExamStudent> list) {
		mList3.clear();
		mList3.addAll(list);
		adapter3 = new AddSearchStudentAdapter(mList3, mActivity,3);
		mActivity.getmListView2().setAdapter(adapter3);
		adapter3.notifyDataSetChanged();
	}

	/**
	 * Type 1 adds the student at that row to the activity's selection; other types remove
	 * selection entries whose user_id matches.
	 */
	public void notifyCheckList(int position, int type) {
		if (type == 1) {
			mActivity.getmList().add(mList.get(position));
		} else {
			for (int i = 0; i < mActivity.getmList().size(); i++) {
				if (mActivity.getmList().get(i).user_id.equals(
						mList.get(position).user_id)) {
					mActivity.getmList().remove(i);
				}
			}
		}
	}
	
	/**
	 * Same as notifyCheckList, but the position refers to the second list's rows in mList3.
	 */
	public void notifyCheckList3(int position, int type) {
		if (type == 1) {
			mActivity.getmList().add(mList3.get(position));
		} else {
			for (int i = 0; i < mActivity.getmList().size(); i++) {
				if (mActivity.getmList().get(i).user_id.equals(
						mList3.get(position).user_id)) {
					mActivity.getmList().remove(i);
				}
			}
		}
	}
}
