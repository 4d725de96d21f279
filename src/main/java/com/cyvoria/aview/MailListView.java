/*
 * Controller for the contact-list screen. The back button finishes the activity. Submit collects
 * the contacts whose state is 1, strips spaces and hyphens from their phone numbers, and then
 * either opens StudentInfoActivity for a single pick or sends all picks in one POST. The batch
 * body is a JSON object whose "student" array holds one StudentInfo per contact; MailListCallback
 * handles the reply.
 */
package com.cyvoria.aview;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.MailListActivity;
import com.cyvoria.act.StudentInfoActivity;
import com.cyvoria.bean.SortModel;
import com.cyvoria.bean.StudentInfo;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.R;

import java.util.ArrayList;
import java.util.List;

public class MailListView implements View.OnClickListener {

	MailListActivity mActivity;

	public MailListView(MailListActivity activity) {
		mActivity = activity;
		mActivity.setOnClick(this);
	}

	/**
	 * Each StudentInfo takes its name and phone from the contact and the activity's current
	 * getClass_type() as its stage. The token and coach id come from static fields of
	 * MailListActivity, so those must be set before this runs.
	 */
	public void netWork(List<SortModel> sourceDateList, String money) {
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		client.configCurrentHttpCacheExpiry(0);

		List<StudentInfo> student = new ArrayList<StudentInfo>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			StudentInfo data = new StudentInfo();
			data.setRealname(sourceDateList.get(i).getName());
			data.setPhone(sourceDateList.get(i).getPhone());
			data.setLearnDriveStage(mActivity.getClass_type());
			student.add(data);
		}

		JSONObject obj = new JSONObject();
		obj.put("student", student);

		// The whole object is serialized to one string, for example {"student":[…]} with one entry
		// per selected contact, and is encoded as the single "data" parameter.
		params.addBodyParameter("data", CommonUtil.encode(JSONObject.toJSONString(obj)));
		params.addBodyParameter("token", CommonUtil.encode(MailListActivity.Token));
		params.addBodyParameter("coachid", CommonUtil.encode(MailListActivity.mCoachInfo.getId()));

		client.send(HttpMethod.POST,
				"http://appservice.example:8080/app//mobile/coach/appendstudent", params,
				new MailListCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			mActivity.finish();
			break;
		case R.id.add_listview_submit:

			List<SortModel> addSourceDateList = new ArrayList<SortModel>();

			for (int i = 0; i < mActivity.getSourceDateList().size(); i++) {
				if (mActivity.getSourceDateList().get(i).getState() == 1) {
					addSourceDateList.add(mActivity.getSourceDateList().get(i));

				}
			}
			for (int i = 0; i < addSourceDateList.size(); i++) {
				// A number such as "138 1234-5678" becomes "13812345678"; the SortModel objects
				// are changed in place, so the activity's list holds the cleaned numbers too.
				String phone = addSourceDateList.get(i).getPhone()
						.replaceAll(" ", "").replaceAll("-", "");
				addSourceDateList.get(i).setPhone(phone);
			}
			if (!addSourceDateList.isEmpty()) {
				// Exactly one pick opens the single-student screen with tag "add_one" and the
				// contact as "stuinfo"; two or more go to netWork; none shows a toast.
				if (addSourceDateList.size() == 1) {
					// 那就采用添加学员界面
					Bundle bundle = new Bundle();
					bundle.putString("tag", "add_one");
					bundle.putSerializable("stuinfo",
							addSourceDateList.get(0));
					CommonUtil.openActicity(mActivity,
							StudentInfoActivity.class, bundle);
				} else {
					// 批量添加
					netWork(addSourceDateList, mActivity.getMoney());
				}
			} else {
				CommonUtil.showToast(mActivity, "请先选择联系人");
			}
			break;

		default:
			break;
		}

	}

}
