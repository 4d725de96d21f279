/*
 * Shows the fragment_card layout inside a MainActivity, inflating it only once and returning that
 * same view each time the framework asks for the fragment's view again.
 */
package com.cyvoria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoria.R;
import com.cyvoria.act.MainActivity;

public class CardFragment extends Fragment {

	private View parentView;
	private MainActivity mActivity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (parentView == null) {
			mActivity = (MainActivity) getActivity();
			parentView = inflater.inflate(R.layout.fragment_card, container,
					false);

		}
		// A view can have only one parent, so the cached view is detached from any earlier
		// container before it is handed back to be attached again.
		ViewGroup parent = (ViewGroup) parentView.getParent();
		if (parent != null) {
			parent.removeView(parentView);
		}
		// fragment创建视图
		return parentView;
	}

}
