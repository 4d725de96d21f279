/*
 * Lists driving schools passed in by the caller and returns the chosen one. onCreate parses the
 * "jxlist" extra into mList, shows it through SchoolAdapter, and on a tap sends back the school's
 * id and name with result code 1 before finishing. refreshJx separately posts the coach's phone
 * and a school id and name to the server and, on success, stores the returned coach data in shared
 * preferences.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.adapter.SchoolAdapter;
import com.cyvoria.bean.School;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.cyvoria.R;

import java.util.List;

public class SelectSchoolActivity extends BaseActivity {
	private ListView mListView;
	private String mJxList;
	List<School> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_school_activity);
		mJxList = getIntent().getStringExtra("jxlist");
		// fastjson returns null when the extra is missing or empty, and the check below then
		// leaves the list without an adapter.
		mList = JSONArray.parseArray(mJxList, School.class);
		mListView = (ListView) findViewById(R.id.lv_school);
		if (mList != null) {
			SchoolAdapter adapter = new SchoolAdapter(mList, this);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		// The listener is attached even when mList is null; it can only fire once the adapter has
		// rows, so mList is non-null by then.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("schoolid", mList.get(position).id);
				intent.putExtra("schoolinfo", mList.get(position).name);
				// The caller reads schoolid and schoolinfo from this intent in its result handler;
				// code 1 is passed as is, distinct from RESULT_OK.
				SelectSchoolActivity.this.setResult(1, intent);
				finish();
			}
		});
		// The no-argument setOnClick below only wires the back icon, which finishes without
		// setting a result.
		setOnClick();
	}

	@Override
	public void initView() {
		mTvTitle.setText("选择驾校");
	}

	public void refreshJx(final String jx, final String jxid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(Token));
		params.addBodyParameter("phone", CommonUtil.encode(mCoachInfo.getCoachPhone()));
		// name and car go up as encoded empty strings.
		params.addBodyParameter("name", CommonUtil.encode(""));
		params.addBodyParameter("jxid", CommonUtil.encode("" + jxid));
		params.addBodyParameter("jxname", CommonUtil.encode(jx));
		params.addBodyParameter("car", CommonUtil.encode(""));
		httpUtils.send(HttpMethod.POST,
				"http://api.coach.example:8080/service//mobile/coach/modifycoach",
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						CommonUtil.showToast(SelectSchoolActivity.this,
								"网络连接异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = CommonUtil.fromtoJson(response.result);
						if (json != null) {
							System.out.println(json);
							JSONObject data = JSON.parseObject(json,
									JSONObject.class);
							int resultCode = data.getInteger("resultCode");
							String resultInfo = data.getString("resultInfo");
							// Only code 0 overwrites COACH_INFO with the returned data string;
							// other codes and a null decoded body leave the stored value alone,
							// and no message is shown.
							if (resultCode == 0) {
								String coachInfo = data.getString("data");
								SharedPreferencesUtil.getInstance(SelectSchoolActivity.this).putString(Constans.COACH_INFO, coachInfo);
							}
						}
					}
				});
	}

	public void setOnClick() {
		super.findViewById(R.id.mIvHeadLeft).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}
}
