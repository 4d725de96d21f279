/*
 * Lets a coach search students by keyword and open a chosen student's details. Typing in the box,
 * or tapping the search label, calls search, which posts the token, coach id and key to the
 * server. A reply is used only if the box still holds the same key; it then replaces mList,
 * rebuilds the adapter and toggles the no-result label. mList is shared with the item-click
 * handler, so a tapped position indexes the list the adapter was built from.
 */
package com.cyvoria.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.adapter.SearchStuAdapter;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private ImageView mIvBreak;
	private EditText mEtSearch;
	private TextView mTvSearch;
	TextView mTvNoSearch;

	ListView mListView;
	/**
	 * Replaced by each successful search rather than filled in place, so the adapter and the click
	 * handler must both read the current reference.
	 */
	List<StudentInfo> mList = new ArrayList<StudentInfo>();
	SearchStuAdapter mAdapter;

	@Override
	public void initView() {
		mIvBreak = (ImageView) findViewById(R.id.mIvBreak);
		mEtSearch = (EditText) findViewById(R.id.mEtSearch);
		mTvSearch = (TextView) findViewById(R.id.mTvSearch);
		mTvNoSearch = (TextView) findViewById(R.id.mTvNoSearch);
		mListView = (ListView) findViewById(R.id.mListView);
		// Live search: every edit that leaves the box non-empty starts a request, without waiting
		// for the search label.
		mEtSearch.addTextChangedListener(mTextWatcher);

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// Position maps directly into mList because search built the adapter from
						// that same list.
						StudentInfo studentInfo = mList.get(position);
						bundle.putSerializable("stud", studentInfo);
						CommonUtil.openActicity(SearchActivity.this,
								StuDetailActiviy.class, bundle);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_s);
		setOnClick(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mIvBreak:
			finish();
			break;
		case R.id.mTvSearch:
			String searchText = mEtSearch.getText().toString();
			// An empty box shows a prompt instead of sending a request, matching the watcher,
			// which also skips empty text.
			if (!TextUtils.isEmpty(searchText)) {
				search(searchText);
			} else {
				CommonUtil.showToast(this, "请输入搜索条件");
			}
			break;

		default:
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(s.toString());
			// Clearing the box sends nothing, so the previous results stay on screen.
			if (!TextUtils.isEmpty(s.toString())) {
				search(s.toString());
			}
		}
	};

	/**
	 * mTvSearch and mIvBreak must already be assigned by initView before this runs, or these calls
	 * fail on a null reference.
	 */
	@Override
	public void setOnClick(OnClickListener listener) {
		super.setOnClick(listener);
		mTvSearch.setOnClickListener(listener);
		mIvBreak.setOnClickListener(listener);
	}

	public void showNoti(List<StudentInfo> list) {

	}

	/**
	 * 模糊搜索
	 */
	public void search(final String key) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Cache expiry 0 keeps xUtils from answering a repeated key from its cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(Token));
		params.addBodyParameter("coachid", CommonUtil.encode(mCoachInfo.getId()));
		params.addBodyParameter("key", CommonUtil.encode(key));
		httpUtils.send(HttpMethod.POST,
				"http://api.coach.example:8080/service//mobile/coach/searchstudent",
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CommonUtil
								.showToast(SearchActivity.this, "网络连接异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Drops stale replies: typing "a" then "ab" fires two requests, and if the
						// "a" reply arrives last, "a" no longer equals the box text, so it cannot
						// overwrite the "ab" results.
						if (!key.equals(mEtSearch.getText().toString())) {
							return;
						}
						String json = CommonUtil.fromtoJson(response.result);
						if (json != null) {
							System.out.println(json);
							JSONObject data = JSON.parseObject(json,
									JSONObject.class);
							int resultCode = data.getInteger("resultCode");
							String resultInfo = data.getString("resultInfo");
							// Only resultCode 0 updates the screen; other codes and a null decoded
							// body leave the old list in place.
							if (resultCode == 0) {
								mList = JSONArray.parseArray(
										data.getString("data"),
										StudentInfo.class);
								if (mList.size() == 0) {
									mTvNoSearch.setVisibility(View.VISIBLE);
								} else {
									mTvNoSearch.setVisibility(View.GONE);
								}
								mAdapter = new SearchStuAdapter(SearchActivity.this, mList);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}
}
