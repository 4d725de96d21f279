/*
 * Shows one day's exams. initView reads the date and an Exam JSON array from the launching
 * intent's extras, parses the array with fastjson and hands the list to ExamAdapter. The only
 * click it acts on is the title bar's back button, which closes the screen.
 */
package com.cyvoria.yeyq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.ExamAdapter;
import com.cyvoria.yeyq.bean.Exam;

import java.util.List;

/**
 * 某一天的考试列表：extras "key" = Exam的JSON数组，"data" = 日期
 */
public class ExamListActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private List<Exam> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setOnClick(this);
	}

	@Override
	public void initView() {
		// The intent must carry extras, because both values are read without checks.
		Bundle bundle = getIntent().getExtras();
		mTvTitle.setText(bundle.getString("data"));
		// fastjson maps each JSON object onto an Exam by field name.
		mList = JSONArray.parseArray(bundle.getString("key"), Exam.class);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(new ExamAdapter(mList, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_image_left_back:
				finish();
				break;
		}
	}
}
