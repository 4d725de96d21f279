package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.SearchRTrainActivity;
import com.cyvoria.yeyq.bean.StudentList;
import com.cyvoria.yeyq.bean.StudentS;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainSearchStuAdapter extends BaseAdapter {
	private List<StudentList> mList;
	private Context mContext;

	public TrainSearchStuAdapter(List<StudentList> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 页面渲染
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_student, null);
			mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.item_name);
			mHolder.mTvLocation = (TextView) convertView.findViewById(R.id.item_detail);
			mHolder.mTvNumCar = (TextView) convertView.findViewById(R.id.item_numcar);
			mHolder.mIvHead = (ImageView) convertView.findViewById(R.id.item_head);
			mHolder.mIvPhone = (ImageView) convertView.findViewById(R.id.item_call_phone);
			mHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.add_stu);
			mHolder.mIvMoni = (ImageView) convertView.findViewById(R.id.iv_moni);
			mHolder.mTvCarTIme = (TextView) convertView.findViewById(R.id.item_car_time);
			mHolder.mRelClick = (RelativeLayout) convertView.findViewById(R.id.click);
			mHolder.mBottomLine = convertView.findViewById(R.id.view_linb);
			mHolder.mDivider = convertView.findViewById(R.id.view_lin);
			mHolder.mBottom = (LinearLayout) convertView.findViewById(R.id.bottom_l);
			mHolder.mIvVip = (ImageView) convertView.findViewById(R.id.iv_vips);
			mHolder.mIvLog = (ImageView) convertView.findViewById(R.id.iv_login);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mBottom.setVisibility(View.GONE);
		if( mList.get(position).course_name.toLowerCase().contains("vip")){
			mHolder.mIvVip.setVisibility(View.VISIBLE);
		}else {
			mHolder.mIvVip.setVisibility(View.GONE);
		}
		if(mList.get(position).is_active==1){
			mHolder.mIvLog.setVisibility(View.VISIBLE);
		}else {
			mHolder.mIvLog.setVisibility(View.GONE);
		}
		if (position == mList.size() - 1) {
			mHolder.mBottomLine.setVisibility(View.VISIBLE);
			mHolder.mDivider.setVisibility(View.GONE);
		} else {
			mHolder.mBottomLine.setVisibility(View.GONE);
			mHolder.mDivider.setVisibility(View.VISIBLE);
		}
		if (mList.get(position).learn_drive_stage != 2 && mList.get(position).learn_drive_stage != 3) {
			mHolder.mTvNumCar.setVisibility(View.GONE);
		} else {
			mHolder.mTvNumCar.setVisibility(View.VISIBLE);
		}
			mHolder.mTvTitle.setText(mList.get(position).realname);
		
		if(TextUtils.isEmpty(mList.get(position).addr)){
			mHolder.mTvLocation.setVisibility(View.INVISIBLE);
		}else{
			mHolder.mTvLocation.setText(mList.get(position).addr);
			mHolder.mTvLocation.setVisibility(View.VISIBLE);
		}


		String trainCountHtml = "练车：<font color='#3fbeaf' >" + mList.get(position).lianche_cs + "</font> 次";
		mHolder.mTvNumCar.setText(Html.fromHtml(trainCountHtml));
		ImageLoader.getInstance().displayImage(mList.get(position).head_pic, mHolder.mIvHead, CommonUtil.roundImage());
		if (!TextUtils.isEmpty(mList.get(position).model_time)) {
			mHolder.mIvMoni.setVisibility(View.VISIBLE);
		}else {
			mHolder.mIvMoni.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(mList.get(position).exam_date) ){
			String examDateHtml = "考试：<font color='#3fbeaf' >" + mList.get(position).exam_date + "</font>";
			mHolder.mTvCarTIme.setText(Html.fromHtml(examDateHtml));
			mHolder.mTvCarTIme.setVisibility(View.VISIBLE);
		}else{
			mHolder.mTvCarTIme.setVisibility(View.GONE);
		}
		if(mList.get(position).state==1){
			mHolder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
		}else {
			mHolder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
		}

		mHolder.mIvPhone.setVisibility(View.GONE);
		mHolder.mIvAdd.setVisibility(View.VISIBLE);
		final ViewHolder holder = mHolder;
		mHolder.mRelClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList.get(position).state == 1) {
					mList.get(position).state = 0;
				} else {
					mList.get(position).state = 1;
				}

				if(mList.get(position).state==1){
					holder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
				}else {
					holder.mIvAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
				}

				SearchRTrainActivity activity = (SearchRTrainActivity) mContext;
				StudentS stu = new StudentS();
				stu.user_id = mList.get(position).id;
				stu.user_name = mList.get(position).realname;
				activity.getmController().notifyCheckList(stu, mList.get(position).state, mList.get(position).id);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mTvTitle;
		TextView mTvLocation;
		TextView mTvNumCar;
		ImageView mIvHead;
		ImageView mIvPhone;
		ImageView mIvAdd;
		ImageView mIvMoni;
		TextView mTvCarTIme;
		RelativeLayout mRelClick;
		View mBottomLine;
		View mDivider;
		LinearLayout mBottom;
		ImageView mIvVip;
		ImageView mIvLog;
	}
}
