/*
 * Shows a paged list of a coach's comments, filtered by a tag passed in the intent, ten per
 * request. comment() builds each request from the coach id in the stored user_info, the tag and
 * the shared page counter. Scrolling to the end increments page, and swipe-to-refresh resets it to
 * 1. A page-1 response replaces the adapter data and later pages append. Auto load-more is turned
 * off once the last page arrives.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.CommentAdapter;
import com.cyvoria.yeyq.bean.CoachInfo;
import com.cyvoria.yeyq.bean.Comment;
import com.cyvoria.yeyq.controller.StudentDetailController;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.widget.recyclerview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 * 
 * 
 */
public class CommentListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	public LoadMoreRecyclerView recyclerView;
	public String tag = "00";
	public LinearLayout mLin;
	public SwipeRefreshLayout mSwRefresh;
	public boolean isRefresh = false;
	// 当前页，初始为第一页，之后递增
	public int page = 1;
	public List<Comment> mList = new ArrayList<Comment>();
	public CommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctivity_commentlist);
		initView();
	}

	public void initView() {
		tag = getIntent().getExtras().getString("id");
		recyclerView = (LoadMoreRecyclerView) findViewById(R.id.list);
		mLin = (LinearLayout) findViewById(R.id.search_result);
		recyclerView.setAutoLoadMoreEnable(true);
		mSwRefresh = (SwipeRefreshLayout) findViewById(R.id.swrefresh);
		CommonUtil.initSwipeLayout(mSwRefresh, this, 100);

		mAdapter = new CommentAdapter(mList);
		recyclerView.setAdapter(mAdapter);

		comment(tag);
		recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				isRefresh = false;
				// page is advanced before the request; if the request fails, onError steps it
				// back, so the next load-more asks for the same page again.
				page = page + 1;
				comment(tag);
			}
		});
	}

	public void comment(final String tag) {
		recyclerView.notifyMoreFinish(false);
		CoachInfo coachInfo = null;
		String json = SharedPreferencesUtil.getInstance().getString("user_info", "");
		if (!TextUtils.isEmpty(json)) {
			coachInfo = JSONObject.parseObject(json, CoachInfo.class);
		}
		Map<String, Object> map = new HashMap<>();
		// Every value passes through CommonUtil.encode; size is fixed at 10, the same page size
		// the page-count calculation in onSuccess divides by.
		map.put("coach_id", CommonUtil.encode(coachInfo.id));
		map.put("tag", CommonUtil.encode(tag));
		map.put("page", CommonUtil.encode(page + ""));
		map.put("size", CommonUtil.encode("10"));
		XUtil.Post("http://appservice.drivingapp.example:8080/app//mobile/student/coach/comments", map, new XCallBack.MyCallBack<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mSwRefresh.setRefreshing(false);
				// The first page is never decremented, so page stays at least 1.
				if (page > 1) {
					page = page - 1;
				}
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				result = CommonUtil.fromtoJson(result);
				mSwRefresh.setRefreshing(false);
				try {
					LogUtil.LogE(StudentDetailController.class, result);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = JSON.parseObject(result);
						// A response without resultCode makes the unboxing throw, and the catch
						// below turns that into the generic network toast.
						int resultCode = jsonObject.getInteger("resultCode");
						String resultInfo = jsonObject.getString("resultInfo");
						recyclerView.notifyMoreFinish(true);
						if (resultCode == 0) {
							JSONObject data = JSON.parseObject(jsonObject.getString("data"));
							// 数据的总页数
							int total = data.getInteger("total") % 10 != 0 ? data.getInteger("total") / 10 + 1 : data.getInteger("total") / 10;
							// Reaching the last page stops auto load-more until onRefresh switches
							// it back on.
							if (page == total) {
								recyclerView.setAutoLoadMoreEnable(false);
							}
							List<Comment> list = JSONArray.parseArray(data.getString("elements"), Comment.class);
							// Page 1 gets a fresh adapter, so results from an earlier load are
							// replaced rather than appended to.
							if (page == 1) {
								mAdapter = new CommentAdapter(mList);
								recyclerView.setAdapter(mAdapter);
								mAdapter.setData(list);
							} else {
								mAdapter.addDatas(list);
							}
							// The empty-state layout appears only when the first page comes back
							// with no elements; an empty later page leaves the list visible.
							if (page == 1 && list.size() == 0) {
								mLin.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.GONE);
							} else {
								mLin.setVisibility(View.GONE);
								recyclerView.setVisibility(View.VISIBLE);
							}
						} else {
							CommonUtil.showToast(CommentListActivity.this, resultInfo);
						}
					} else {
						CommonUtil.showToast(CommentListActivity.this, R.string.toast_nohttp);
					}
				} catch (Exception e) {
					CommonUtil.showToast(CommentListActivity.this, R.string.toast_nohttp);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// 重新加载第一页
		isRefresh = true;
		page = 1;
		// Auto load-more must be re-enabled here because an earlier load may have reached the last
		// page and switched it off.
		recyclerView.setAutoLoadMoreEnable(true);
		comment(tag);
	}
}
