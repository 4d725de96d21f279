/*
 * Hosts four tab fragments in one container. initView creates them, adds all four in one
 * transaction with only the student fragment left showing, and wires the four tab labels.
 * selectTab then shows one fragment and hides the rest in a new transaction while recoloring the
 * labels. Public methods let callers update badge counts or ask a fragment to refresh.
 * onActivityResult carries the avatar flow from camera or album through cropping to the settings
 * fragment.
 */
package com.cyvoria.yeyq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.fragment.CarFrgment;
import com.cyvoria.yeyq.fragment.ExamFragment;
import com.cyvoria.yeyq.fragment.SettingFrgment;
import com.cyvoria.yeyq.fragment.StudentFragment;
import com.cyvoria.yeyq.utils.SelectPicturePopupWindowUtils;
import com.cyvoria.yeyq.utils.UpdateMeagerUtil;
import com.lantenex.xiangce.ClipImageActivity;

/**
 * 主界面：学员、练车安排、考试安排、设置四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private StudentFragment mStudentFragment;
	private CarFrgment mCarFragment;
	private ExamFragment mExamFragment;
	private SettingFrgment mSettingFragment;

	/**
	 * Index 0 to 3 must follow the fragment order used in selectTab.
	 */
	private TextView[] mTvTabs = new TextView[4];
	private TextView mTvStuNum;
	private TextView mTvCarNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
	}

	@Override
	public void initView() {
		mTvTabs[0] = (TextView) findViewById(R.id.main_tab1);
		mTvTabs[1] = (TextView) findViewById(R.id.main_tab2);
		mTvTabs[2] = (TextView) findViewById(R.id.main_tab3);
		mTvTabs[3] = (TextView) findViewById(R.id.main_tab4);
		for (TextView tv : mTvTabs) {
			tv.setOnClickListener(this);
		}
		mTvStuNum = (TextView) findViewById(R.id.main_stu_num);
		mTvCarNum = (TextView) findViewById(R.id.main_car_num);
		// Badges start hidden; showNum reveals them once a count above zero arrives.
		mTvStuNum.setVisibility(View.GONE);
		mTvCarNum.setVisibility(View.GONE);

		mStudentFragment = new StudentFragment();
		mCarFragment = new CarFrgment();
		mExamFragment = new ExamFragment();
		mSettingFragment = new SettingFrgment();
		// 学员Fragment的tag必须是"2"，Class1Fragment按此tag查找
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_container, mStudentFragment, "2")
				.add(R.id.main_container, mCarFragment, "3")
				.add(R.id.main_container, mExamFragment, "4")
				.add(R.id.main_container, mSettingFragment, "5")
				.hide(mCarFragment).hide(mExamFragment).hide(mSettingFragment)
				.commit();
		// Fragment transactions run in commit order, so this switch applies after the add above
		// and leaves tab 0 showing.
		selectTab(0);
		// 启动时检查新版本，结果存入new_version_info供设置页显示
		new UpdateMeagerUtil(this).checkNewVersion(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tab1:
				selectTab(0);
				break;
			case R.id.main_tab2:
				selectTab(1);
				break;
			case R.id.main_tab3:
				selectTab(2);
				break;
			case R.id.main_tab4:
				selectTab(3);
				break;
		}
	}

	/**
	 * 显示第index个标签的Fragment，隐藏其他
	 */
	private void selectTab(int index) {
		// This order must match mTvTabs and the indexes used in onClick.
		Fragment[] fragments = {mStudentFragment, mCarFragment, mExamFragment, mSettingFragment};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
				mTvTabs[i].setTextColor(getResources().getColor(R.color.app_style));
			} else {
				ft.hide(fragments[i]);
				mTvTabs[i].setTextColor(getResources().getColor(R.color.color3));
			}
		}
		// commit is asynchronous, so the switch takes effect on a later pass of the main thread,
		// not before this method returns.
		ft.commit();
	}

	/**
	 * 学员标签上的新学员数
	 */
	public void notifyStuNum(int num) {
		showNum(mTvStuNum, num);
	}

	/**
	 * 练车标签上的待处理预约数
	 */
	public void notifyCarNum(int num) {
		showNum(mTvCarNum, num);
	}

	private void showNum(TextView tv, int num) {
		// A count of zero or less hides the badge instead of showing a number.
		if (num > 0) {
			tv.setText("" + num);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新学员列表（学员科目修改后）
	 */
	public void refStuList() {
		// The fragments are created in initView, so this and refreshVersion must not run before
		// it.
		mStudentFragment.refreshFragment();
	}

	/**
	 * 版本检查有结果后刷新设置页的版本号
	 */
	public void refreshVersion() {
		mSettingFragment.refreshData();
	}

	/**
	 * 设置页修改头像：拍照(50)、相册(100)后裁剪(150)，裁剪结果交给SettingFrgment上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored at every step, so backing out of the camera, album or crop
		// leaves the avatar unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SelectPicturePopupWindowUtils.REQUEST_CODE_CAMERA: // 拍照
					// The camera writes to Constans.uri, so that URI is what gets cropped, not
					// anything in data.
					ClipImageActivity.startActivity(this, Constans.uri, 150);
					break;
				case SelectPicturePopupWindowUtils.REQUEST_CODE_ALBUM: // 图库
					if (data != null) {
						// An album result carries the chosen image's URI in data.
						ClipImageActivity.startActivity(this, data.getData(), 150);
					}
					break;
				// 150 is the request code that both branches above pass to ClipImageActivity.
				case 150: // 裁剪
					if (data != null) {
						String imagePath = data.getStringExtra("image");
						// The crop returns a file path under "image"; a missing or empty path
						// leaves the avatar unchanged.
						if (!TextUtils.isEmpty(imagePath)) {
							mSettingFragment.refreshHead(imagePath);
						}
					}
					break;
			}
		}
	}
}
