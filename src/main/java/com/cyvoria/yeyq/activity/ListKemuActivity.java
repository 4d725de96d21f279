/*
 * Lets the user pick one item from a list in one of three modes chosen by the key extra: subject,
 * exam yard or time slot. initView derives state from key. initData then fills the list either
 * with fixed labels or, for yards, from a server request filtered by the subject number in
 * s_class. Tapping an item marks it selected, puts the choice into the result intent under key
 * with a mode-specific result code (11 subject, 22 yard, 33 time slot), and finishes.
 */
package com.cyvoria.yeyq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.ListAdapter;
import com.cyvoria.yeyq.bean.KsAddress;
import com.cyvoria.yeyq.controller.StudentDetailController;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科目
 * 
 * 
 */
public class ListKemuActivity extends BaseActivity {

	private ListView mListView;
	private ListAdapter mAdapter;
	// 0科目 1场地 2时段
	int state = 0;
	/**
	 * sub holds the subject number from the s_class extra; it is read only in yard mode, and 0
	 * means no subject was chosen.
	 */
	int sub = 0;
	private List<KsAddress> mList = new ArrayList<KsAddress>();
	private String key;
	/**
	 * tag 1 adds a leading any-subject entry to the subject list and changes how the chosen
	 * position is reported.
	 */
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
	}

	@Override
	public void initView() {
		tag = getIntent().getExtras().getInt("tag", 0);
		key = getIntent().getExtras().getString("key");
		// An unknown or missing key keeps state at 0, so the subject list is shown without any
		// title being set here.
		if ("kemu".equals(key)) {
			mTvTitle.setText("科目");
			state = 0;
		} else if ("address".equals(key)) {
			mTvTitle.setText("场地");
			sub = getIntent().getIntExtra("s_class", 0);
			state = 1;
		} else if ("time".equals(key)) {
			mTvTitle.setText("选择时段");
			state = 2;
		}
		mListView = (ListView) findViewById(R.id.listview);
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	public void initData() {
		if (state == 1) {
			loadExamYards();
		} else if (state == 0) {
			if (tag == 1) {
				KsAddress anySubject = new KsAddress();
				anySubject.label = "不限";
				mList.add(anySubject);
			}

			KsAddress kemuEr = new KsAddress();
			kemuEr.label = "科目二";
			mList.add(kemuEr);

			KsAddress kemuSan = new KsAddress();
			kemuSan.label = "科目三";
			mList.add(kemuSan);

			mAdapter = new ListAdapter(mList, this);
			mListView.setAdapter(mAdapter);
		} else if (state == 2) {

			KsAddress morning = new KsAddress();
			morning.label = "上午";
			mList.add(morning);

			KsAddress afternoon = new KsAddress();
			afternoon.label = "下午";
			mList.add(afternoon);

			KsAddress evening = new KsAddress();
			evening.label = "晚上";
			mList.add(evening);

			mAdapter = new ListAdapter(mList, this);
			mListView.setAdapter(mAdapter);
		}
		// 选中字体高亮显示
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting state to 1 on the tapped entry and refreshing the adapter highlights it
				// before the result is returned.
				mList.get(position).state = 1;
				mAdapter.notifyDataSetChanged();
				if (state == 1) {
					Intent mIntent = new Intent(ListKemuActivity.this, AddExamActivity.class);
					// The yard is returned as the JSON of the whole KsAddress taken from the
					// current mList, which loadExamYards may have replaced.
					mIntent.putExtra("key", JSONObject.toJSONString(mList.get(position)));
					setResult(22, mIntent);
					finish();
				} else if (state == 0) {
					if (tag == 1) {
						Intent mIntent = new Intent(ListKemuActivity.this, AddTrainActivity.class);
						// Positions map to subject numbers. With tag 1 the list is [any, subject
						// 2, subject 3], so position 0 stays 0 and positions 1 and 2 become 2 and
						// 3. Without tag 1 the list is [2, 3], and position + 2 yields the same
						// numbers.
						mIntent.putExtra("key", position == 0 ? position : position + 1);
						setResult(11, mIntent);
					} else {
						Intent mIntent = new Intent(ListKemuActivity.this, AddExamActivity.class);
						mIntent.putExtra("key", position + 2);
						setResult(11, mIntent);
					}
					finish();
				} else if (state == 2) {
					Intent mIntent = new Intent(ListKemuActivity.this, AddTrainActivity.class);
					// The time slot is returned as its raw position: 0, 1 or 2, following the
					// three labels in list order.
					mIntent.putExtra("key", position);
					setResult(33, mIntent);
					finish();
				}
			}
		});
	}

	public void loadExamYards() {
		Map<String, Object> map = new HashMap<>();
		map.put("coach_id", CommonUtil.encode(mCoachInfo.id));
		// Without a subject, no request is sent and the list stays empty.
		if (sub == 0) {
			CommonUtil.showToast(this, "请选择科目");
		} else {
			map.put("subject", CommonUtil.encode(sub + ""));
			LogUtil.LogE(ListKemuActivity.class, sub + "");
			XUtil.Post("http://appservice.drivingapp.example:8080/app//mobile/coach/exam_yard", map, new XCallBack.MyCallBack<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					CommonUtil.showToast(ListKemuActivity.this, R.string.toast_nohttp);
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						result = CommonUtil.fromtoJson(result);
						LogUtil.LogE(StudentDetailController.class, result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = JSON.parseObject(result);
							int resultCode = jsonObject.getInteger("resultCode");
							String resultInfo = jsonObject.getString("resultInfo");
							if (resultCode == 0) {
								// mList is replaced by the server list, so the click listener
								// reads the new entries; an empty reply sets no adapter, leaving
								// the list blank.
								mList = JSONArray.parseArray(jsonObject.getString("data"), KsAddress.class);
								if (mList.size() != 0) {
									mAdapter = new ListAdapter(mList, ListKemuActivity.this);
									mListView.setAdapter(mAdapter);
								}
							} else {
								CommonUtil.showToast(ListKemuActivity.this, resultInfo);
							}
						} else {
							CommonUtil.showToast(ListKemuActivity.this, R.string.toast_nohttp);
						}
					} catch (Exception e) {
						CommonUtil.showToast(ListKemuActivity.this, R.string.toast_nohttp);
					}
				}
			});
		}
	}
}
