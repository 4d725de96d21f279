/*
 * Search screen that styles the status bar, looks up its views and then hands itself to a new
 * SearchController. Public getters expose the views found in initView, and setOnClick wires the
 * clear icon and the finish text, relying on initView having run first.
 */
package com.cyvoria.yeyq.activity;

import android.annotation.TargetApi;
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

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.controller.SearchController;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SearchActivity extends BaseActivity {

	private EditText mEtSearch;
	private ImageView mIvCleanSearch;
	private TextView mTvFinish;
	private ListView mListView;
	private LinearLayout mLinLayout;
	private RelativeLayout mRelList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From API 23, the window lays out under the status bar and uses dark status icons on a
		// white bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(Color.WHITE);
		}
		setContentView(R.layout.activity_search);
		// From API 19, the status bar is made translucent and SystemBarTintManager paints a tint
		// behind it. The tint is white on API 23 and up, where the dark-icon flag was set, and
		// search_title below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			tintManager.setStatusBarTintResource(R.color.white);
		}else{
			tintManager.setStatusBarTintResource(R.color.search_title);
		}


		// The controller receives this activity; no reference to it is kept here.
		new SearchController(this);
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
		mIvCleanSearch.setOnClickListener(lis);
		mTvFinish.setOnClickListener(lis);
	}

	// 设置透过状态栏
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared and other window flags are left as
		// they are; setAttributes then applies the changed parameters.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void initView() {
		mEtSearch = (EditText) findViewById(R.id.search_et);
		mIvCleanSearch = (ImageView) findViewById(R.id.iv_drawright);
		// The clear icon starts hidden.
		mIvCleanSearch.setVisibility(View.GONE);
		mTvFinish = (TextView)findViewById(R.id.tv_finish);
		mListView = (ListView)findViewById(R.id.listview);
		mLinLayout = (LinearLayout)findViewById(R.id.search_result);
		mRelList = (RelativeLayout)findViewById(R.id.ren_list);

		mRelList.setBackgroundColor(getResources().getColor(R.color.search_bg));
	}


	public RelativeLayout getmRelList() {
		return mRelList;
	}

	public EditText getmEtSearch() {
		return mEtSearch;
	}

	public ImageView getmIvCleanSearch() {
		return mIvCleanSearch;
	}

	public TextView getmTvFinish() {
		return mTvFinish;
	}

	public ListView getmListView() {
		return mListView;
	}

	public LinearLayout getmLinLayout() {
		return mLinLayout;
	}
}
