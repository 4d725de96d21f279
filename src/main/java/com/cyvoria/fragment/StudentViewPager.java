/*
 * An activity that extends BaseActivity; its initView and onCreate add nothing beyond the
 * superclass.
 */
package com.cyvoria.fragment;

import android.os.Bundle;

import com.cyvoria.act.BaseActivity;

/**
 * 学员viewpager界面
 */
public class StudentViewPager extends BaseActivity{

	@Override
	public void initView() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
