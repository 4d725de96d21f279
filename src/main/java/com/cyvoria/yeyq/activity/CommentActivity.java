/*
 * Shows the coach's review screen: four radio-button tabs, a view pager, a pass-rate text with a
 * rounded progress bar, and a star rating, with the activity handed to CommentController. Public
 * getters expose the LocalActivityManager created in onCreate and the views found in initView.
 * setOnCheck wires one checked-change listener to all four tabs. Whether the review section or the
 * empty-state text is visible depends only on the coach's comment_count.
 */
package com.cyvoria.yeyq.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.controller.CommentController;
import com.cyvoria.yeyq.widget.CustomRatingBar;

/**
 * 评论
 * 
 * 
 */
public class CommentActivity extends BaseActivity {

	private RadioGroup mTabRg;
	private RadioButton mRbTab1, mRbTab2, mRbTab3, mRbTab4;
	private ViewPager mViewpager;
	private LocalActivityManager manager;
	private TextView mTvPass, mTvNumber, mTvNullComment;
	private RoundCornerProgressBar mProgressBar;
	private CustomRatingBar mRatingBar;
	private LinearLayout mLinComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The manager is created in single-activity mode and gets dispatchCreate with the saved
		// state right away, so activities it hosts can restore from that bundle; the controller is
		// built only after the manager exists.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		new CommentController(CommentActivity.this);
	}

	@Override
	public void setOnClick(View.OnClickListener lis) {
		super.setOnClick(lis);
	}

	/**
	 * Precondition: initView must already have run, because the four tab fields stay null until
	 * then; the same listener instance receives changes from every tab.
	 */
	public void setOnCheck(CompoundButton.OnCheckedChangeListener changeListener) {
		mRbTab1.setOnCheckedChangeListener(changeListener);
		mRbTab2.setOnCheckedChangeListener(changeListener);
		mRbTab3.setOnCheckedChangeListener(changeListener);
		mRbTab4.setOnCheckedChangeListener(changeListener);
	}

	@Override
	public void initView() {
		mTvTitle.setText("我的评价");
		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mRbTab1 = (RadioButton) findViewById(R.id.tab_rb_1);
		mRbTab2 = (RadioButton) findViewById(R.id.tab_rb_2);
		mRbTab3 = (RadioButton) findViewById(R.id.tab_rb_3);
		mRbTab4 = (RadioButton) findViewById(R.id.tab_rb_4);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);

		mTvPass = (TextView) findViewById(R.id.tv_scale_text);
		mTvNumber = (TextView) findViewById(R.id.tv_scale_text_all);
		mProgressBar = (RoundCornerProgressBar) findViewById(R.id.progress);
		mRatingBar = (CustomRatingBar) findViewById(R.id.v_star_level);

		mLinComment = (LinearLayout) findViewById(R.id.lin_comment);
		mTvNullComment = (TextView) findViewById(R.id.null_comment);
		// TextUtils.isEmpty treats both null and an empty string as no comments; in that case the
		// empty-state text is shown and the review section is removed from layout with GONE.
		if (TextUtils.isEmpty(mCoachInfo.comment_count)) {
			mTvNullComment.setVisibility(View.VISIBLE);
			mLinComment.setVisibility(View.GONE);
		} else {
			mTvNullComment.setVisibility(View.GONE);
			mLinComment.setVisibility(View.VISIBLE);
		}
	}

	public LocalActivityManager getManager() {
		return manager;
	}

	public RadioGroup getmTabRg() {
		return mTabRg;
	}

	public RadioButton getmRbTab1() {
		return mRbTab1;
	}

	public RadioButton getmRbTab2() {
		return mRbTab2;
	}

	public RadioButton getmRbTab3() {
		return mRbTab3;
	}

	public RadioButton getmRbTab4() {
		return mRbTab4;
	}

	public ViewPager getmViewpager() {
		return mViewpager;
	}

	public TextView getmTvPass() {
		return mTvPass;
	}

	public TextView getmTvNumber() {
		return mTvNumber;
	}

	public RoundCornerProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public CustomRatingBar getmRatingBar() {
		return mRatingBar;
	}
}
