/*
 * Screen for choosing exam students, with a search bar and two lists headed by subject labels.
 * setContentView triggers initView, which binds the views and reads the incoming student list
 * ("list", as JSON) and subject number ("sub") from the intent. Only then is AddExamStuController
 * built, so it finds every view already bound. setOnClick attaches one listener to the title-bar
 * views and to the search, clear and finish controls. statusBarStyle switches the status bar
 * between a light look and the app color.
 */
package com.cyvoria.yeyq.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.controller.AddExamStuController;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class AddExamStudentActivity extends BaseActivity {

	private TextView mTvSearch;
	private EditText mEtSearch;
	private ImageView mIvCleanEt;
	private ListViewForScrollView mListView;
	private LinearLayout mNULLLin;
	private RelativeLayout mRenInclayout;
	/**
	 * Starts empty and is replaced by the list parsed in initView.
	 */
	private List<ExamStudent> mList = new ArrayList<>();
	private TextView mTvType2;
	private TextView mTvType3;
	private TextView mTvFinish;
	private ListViewForScrollView mListView2;
	private RelativeLayout mRelEdit;
	private AddExamStuController mController;
	/**
	 * Subject number from the "sub" extra; getInt gives 0 when the extra is absent.
	 */
	private int mKemu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addstu);
		// Built after setContentView, so initView has already run and every getter returns a bound
		// view when the controller starts.
		mController = new AddExamStuController(this);
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		mIvCleanEt.setOnClickListener(lis);
		mRelEdit.setOnClickListener(lis);
		mTvSearch.setOnClickListener(lis);
		mTvFinish.setOnClickListener(lis);
		mEtSearch.setOnClickListener(lis);
	}

	@Override
	public void initView() {
		mIvCleanEt = (ImageView) findViewById(R.id.iv_drawright);
		// The clear-text icon starts hidden.
		mIvCleanEt.setVisibility(View.GONE);
		mRelEdit = (RelativeLayout) findViewById(R.id.rel_edit);
		mTvRightTitle.setText("\u4fdd\u5b58");
		mTvTitle.setText("\u9009\u62e9\u8003\u8bd5\u5b66\u5458");
		mTvSearch = (TextView) findViewById(R.id.search_tv);
		mTvFinish = (TextView) findViewById(R.id.tv_finish);
		mTvRightTitle.setVisibility(View.VISIBLE);
		mEtSearch = (EditText) findViewById(R.id.search_et);
		mListView = (ListViewForScrollView) findViewById(R.id.add_listview);
		mListView2 = (ListViewForScrollView) findViewById(R.id.add3_listview);
		mNULLLin = (LinearLayout) findViewById(R.id.search_result);
		mRenInclayout = (RelativeLayout) findViewById(R.id.inc_layout);
		mTvType2 = (TextView) findViewById(R.id.class_type2);
		mTvType3 = (TextView) findViewById(R.id.class_type3);

		Intent intent = getIntent();
		if (intent != null) {
			// The "list" extra is a JSON array of ExamStudent objects and replaces the empty
			// starting list.
			mList = JSONArray.parseArray(intent.getExtras().getString("list"),
					ExamStudent.class);
			mKemu = intent.getExtras().getInt("sub");
			mTvType2.setText("\u79d1\u76ee\u4e8c\u5b66\u5458");
			mTvType3.setText("\u79d1\u76ee\u4e09\u5b66\u5458");
		}
	}

	public TextView getmTvFinish() {
		return mTvFinish;
	}

	public RelativeLayout getmRenInclayout() {
		return mRenInclayout;
	}

	public RelativeLayout getmRelEdit() {
		return mRelEdit;
	}

	public TextView getmTvSearch() {
		return mTvSearch;
	}

	public ImageView getmIvCleanEt() {
		return mIvCleanEt;
	}

	public EditText getmEtSearch() {
		return mEtSearch;
	}

	public ListView getmListView() {
		return mListView;
	}

	public LinearLayout getmNULLLin() {
		return mNULLLin;
	}

	public List<ExamStudent> getmList() {
		return mList;
	}

	public int getmKemu() {
		return mKemu;
	}

	public TextView getmTvType2() {
		return mTvType2;
	}

	public TextView getmTvType3() {
		return mTvType3;
	}

	public AddExamStuController getmController() {
		return mController;
	}

	public ListViewForScrollView getmListView2() {
		return mListView2;
	}

	/**
	 * On API 23+ the light-status-bar flag draws dark icons, so the bar can be white. Older
	 * versions cannot darken the icons, so they get the search_title tint instead. With light false,
	 * the app_style tint is used on every version.
	 */
	public void statusBarStyle(Boolean light) {
		if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// The light-status-bar flag needs API 23, which the check guarantees;
			// LAYOUT_FULLSCREEN lets content draw beneath the status bar, and the bar itself is
			// set to white.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().setStatusBarColor(Color.WHITE);
		}

		// Translucency is turned on for KitKat and later whatever light is, so the tint view set
		// up below supplies the visible color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// SystemBarTintManager places a colored view behind the translucent status bar, and the
		// resource chosen below sets its color.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		if (light) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tintManager.setStatusBarTintResource(R.color.white);
			} else {
				tintManager.setStatusBarTintResource(R.color.search_title);
			}
		} else {
			tintManager.setStatusBarTintResource(R.color.app_style);
		}
	}

	/**
	 * Sets or clears the translucent-status flag in the window's layout params; setAttributes is
	 * what applies the changed flags to the window.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets the bit and AND with its complement clears it, leaving every other flag as it
		// was.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
