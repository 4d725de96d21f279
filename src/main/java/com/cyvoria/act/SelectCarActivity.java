/*
 * Shows the car-type picker: onCreate loads the layout, creates a SelectCarView for this activity
 * and turns the header's right text into a visible confirm label.
 */
package com.cyvoria.act;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvoria.aview.SelectCarView;

public class SelectCarActivity extends BaseActivity{

	private EditText input;

	private SelectCarView mView;

	private String title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_car_activity);
		mView = new SelectCarView(this);
		TextView textView = (TextView) super.findViewById(R.id.mTvHeadRight);
		textView.setVisibility(View.VISIBLE);
		textView.setText("确定");
	}

	/**
	 * Sends the confirm label and all six type options to one listener, which has to tell them
	 * apart by view id.
	 */
	@Override
	public void setOnClick(OnClickListener listener) {
		super.setOnClick(listener);
		((TextView) super.findViewById(R.id.mTvHeadRight))
				.setOnClickListener(listener);
		super.findViewById(R.id.mTvZero).setOnClickListener(listener);
		super.findViewById(R.id.mTvKa).setOnClickListener(listener);
		super.findViewById(R.id.mTvCa).setOnClickListener(listener);
		super.findViewById(R.id.mTvA1).setOnClickListener(listener); 
		super.findViewById(R.id.mTvA2).setOnClickListener(listener);
		super.findViewById(R.id.mTvC1).setOnClickListener(listener);
	}

	@Override
	public void initView() {
		// Only the header title is set here; the option views are looked up from the layout in
		// setOnClick.
		mTvTitle.setText("选择车型");

	}

	public String getInput() {
		return input.getText().toString();
	}
}
