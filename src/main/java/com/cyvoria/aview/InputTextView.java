/*
 * Handles the title-bar taps of InputTextActivity: the left one closes it, and the right one
 * returns the typed text.
 */
package com.cyvoria.aview;

import android.content.Intent;
import android.view.View;

import com.cyvoria.R;
import com.cyvoria.act.InputTextActivity;

public class InputTextView implements View.OnClickListener {

	private InputTextActivity mActivity;

	public InputTextView(InputTextActivity mActivity) {
		this.mActivity = mActivity;
		this.mActivity.setOnClick(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_titile_left:
			mActivity.finish();
			break;
		case R.id.input_titile_right:
			Intent intent = new Intent();
			intent.putExtra("txt", mActivity.getInput());
			// The caller receives result code 1, with the text under the "txt" extra, in its
			// onActivityResult.
			mActivity.setResult(1, intent);
			mActivity.finish();
			break;

		default:
			break;
		}
	}
}
