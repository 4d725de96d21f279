package com.cyvoria.aview;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvoria.act.StuDetailActiviy;
import com.cyvoria.yeyq.utils.CommonUtil;

class FragmentClass5$2 implements AdapterView.OnItemClickListener {

	final FragmentClass5 owner;

	FragmentClass5$2(FragmentClass5 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ((null != this.owner.mList) && (0 != this.owner.mList.size())) {
			Bundle bundle = new Bundle();
			// position counts the list header
			bundle.putSerializable("stud", this.owner.mList.get(position - 1));
			CommonUtil.openActicity(this.owner.mActivity, StuDetailActiviy.class, bundle);
		}
	}
}
