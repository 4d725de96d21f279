/*
 * Screen for searching among the students of one subject, with a right-hand "保存" title action.
 * initView reads a JSON array of StudentS from the "list" extra and a subject number from "sub".
 * It sets the title for 2 or 3 and leaves it unchanged for any other value. A
 * SearchRTrainController is created with this activity and kept in mController. Getters expose the
 * controller, the views and the received data, and statusBarStyle switches the status bar between
 * the light search look and the app_style colour.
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
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.controller.SearchRTrainController;

import java.util.ArrayList;
import java.util.List;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SearchRTrainActivity extends BaseActivity {

	SearchRTrainController mController;

	private EditText mEtSearch;
	private ImageView mIvCleanEt;
	private TextView mTvFinish;
	private LinearLayout mLinResult;
	private ListView mListView;

	private RelativeLayout mRenInclayout;
	
	/**
	 * Starts as an empty list and is replaced by the parsed array whenever an intent is present.
	 */
	private List<StudentS> mList = new ArrayList<>();  //传过来的数据
	
	/**
	 * Stays 0 until read from the "sub" extra, which also gives 0 when that key is absent.
	 */
	private int mKemu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_train);

		mController = new SearchRTrainController(this);

	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);

		// These fields are assigned in initView, which must have run before this method.
		mIvCleanEt.setOnClickListener(lis);
		mTvFinish.setOnClickListener(lis);
		mEtSearch.setOnClickListener(lis);

	}

	@Override
	public void initView() {
		mLinResult = (LinearLayout)findViewById(R.id.search_result);
		mListView = (ListView)findViewById(R.id.add_listview);

		mEtSearch = (EditText)findViewById(R.id.search_et);
		mIvCleanEt = (ImageView) findViewById(R.id.iv_drawright);
		mTvFinish = (TextView) findViewById(R.id.tv_finish);

		mTvRightTitle.setText("保存");
		mTvRightTitle.setVisibility(View.VISIBLE);
		mRenInclayout = (RelativeLayout) findViewById(R.id.inc_layout);
		
		Intent intent = getIntent();
		if(intent != null) {
			// Expects the intent to carry an extras bundle holding a "list" JSON array and a "sub"
			// int.
			mList = JSONArray.parseArray(intent.getExtras().getString("list"), StudentS.class);  
			mKemu = intent.getExtras().getInt("sub");
			if(mKemu == 2) {
				mTvTitle.setText("科目二学员");
			}else if(mKemu == 3) {
				mTvTitle.setText("科目三学员");
			}
		}

	}

	public RelativeLayout getmRenInclayout() {
		return mRenInclayout;
	}


	public TextView getmTvFinish() {
		return mTvFinish;
	}

	public SearchRTrainController getmController() {
		return mController;
	}


	public ListView getmListView() {
		return mListView;
	}

	public EditText getmEtSearch() {
		return mEtSearch;
	}

	public ImageView getmIvCleanEt() {
		return mIvCleanEt;
	}

	public LinearLayout getmLinResult() {
		return mLinResult;
	}

	public List<StudentS> getmList() {
		return mList;
	}
	
	public int getmKemu() {
		return mKemu;
	}
	
    /**
     * true gives the same light bar as the search screen, false gives the app_style colour. On API
     * 23+ the light-status-bar flag is set with true only.
     */
    public void statusBarStyle(Boolean light){
    	
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }

		// Unlike the light flag, the translucent status bar is turned on for both styles from API
		// 19.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// Below API 23, the light style falls back to the search_title colour, because the
		// dark-icon flag was not set there.
		if(light){
			//设置为浅色状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tintManager.setStatusBarTintResource(R.color.white);
			}else{
				tintManager.setStatusBarTintResource(R.color.search_title);
			}
		}else{
			//设置为颜色背景
			tintManager.setStatusBarTintResource(R.color.app_style);
		}
    }
    
	// 设置透过状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Changes only the translucent-status bit in the window flags and applies them with
		// setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
