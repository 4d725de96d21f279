/*
 * Handles two clicks on the mail list screen: the clear icon empties the search field, and the
 * back image closes the activity.
 */
package com.cyvoria.yeyq.controller;

import android.text.TextUtils;
import android.view.View;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MailListActivity;

public class MailListController implements  View.OnClickListener{

	MailListActivity mActivity;
	public MailListController(MailListActivity activity){
		this.mActivity = activity;
		mActivity.setOnClick(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_drawright:
				// The field is reset only when it holds text, so tapping the icon with the field
				// empty does nothing.
				if (!TextUtils.isEmpty(mActivity.getmEtSearch().getText().toString())){
					mActivity.getmEtSearch().setText("");
				}
				break;
			case R.id.title_image_left_back:
				mActivity.finish();
				break;
		}
	}


}
