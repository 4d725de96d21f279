/*
 * Binds a list of ExamStudent entries to ListView rows in AddExamStudentActivity. Each row shows
 * the student's name, a round head image, a check mark for the student's state, a stage tag and
 * two optional badges. Tapping a row flips that student's state between 1 and 0 in the shared
 * list, redraws the check mark at once and reports the new state to the activity's controller.
 * getView reuses rows through the ViewHolder kept in the view's tag and resets every visual on
 * each bind, so the list is the only place the check state lives.
 */
package com.cyvoria.yeyq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.AddExamStudentActivity;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddSearchStudentAdapter extends BaseAdapter {

	private List<ExamStudent> mList;
	private Context mContext;
	/**
	 * Chooses the controller callback in the click handler: 2 routes to notifyCheckList, and any
	 * other value routes to notifyCheckList3.
	 */
	private int mTag;

	/**
	 * The list is kept by reference, so state flips made by row clicks show up in the caller's
	 * list. The context must be an AddExamStudentActivity, because the click handler casts it to
	 * one.
	 */
	public AddSearchStudentAdapter(List<ExamStudent> list, Context context,int tag) {
		mList = list;
		mContext = context;
		mTag=tag;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A row is inflated only when there is no view to reuse; its child views are looked up
		// once and cached in the holder stored as the view's tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exam_student_item, null);
			mHolder.mIvCheck = (ImageView) convertView
					.findViewById(R.id.check);
			mHolder.mIvHead = (ImageView) convertView.findViewById(R.id.head);
			mHolder.mIvTag = (ImageView) convertView.findViewById(R.id.tag);
			mHolder.mTvName = (TextView) convertView.findViewById(R.id.name);
			mHolder.mRelClick = (RelativeLayout) convertView
					.findViewById(R.id.item_click);
			mHolder.mTopLine = convertView
					.findViewById(R.id.v1);
			mHolder.mBottomLine = convertView.findViewById(R.id.vb);
			mHolder.mIv1217=(ImageView) convertView.findViewById(R.id.stu_1217);
			mHolder.mIvVip=(ImageView) convertView.findViewById(R.id.stu_vip);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The last row shows mBottomLine instead of mTopLine. Both are set on every bind because a recycled view
		// may come from either position.
		if (position == mList.size() - 1) {
			mHolder.mTopLine.setVisibility(View.GONE);
			mHolder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			mHolder.mTopLine.setVisibility(View.VISIBLE);
			mHolder.mBottomLine.setVisibility(View.GONE);
		}

		mHolder.mTvName.setText(mList.get(position).user_name);
		ImageLoader.getInstance().displayImage(mList.get(position).head_pic,
				mHolder.mIvHead, CommonUtil.roundImage());

		// A final copy so the anonymous listener can reach this row's views.
		final ViewHolder holder = mHolder;
		// A new listener is attached on every bind, replacing the one from the row's earlier
		// position, so the captured position always matches the student now shown.
		mHolder.mRelClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle: 1 becomes 0 and any other value becomes 1. For example, a state of 0
				// becomes 1 and draws ks_checkmark_circle.
				if (mList.get(position).state == 1) {
					mList.get(position).state = 0;
				} else {
					mList.get(position).state = 1;
				}
				if (mList.get(position).state == 1) {
					holder.mIvCheck.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.ks_checkmark_circle));
				} else {
					holder.mIvCheck.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.ks_checkmark_circle_h));
				}
				// A context of any other type fails this cast with a ClassCastException when a row
				// is tapped.
				AddExamStudentActivity activity=(AddExamStudentActivity) mContext;
				if (mTag==2) {
					activity.getmController().notifyCheckList(position,
							mList.get(position).state);
				}else {
					activity.getmController().notifyCheckList3(position,
							mList.get(position).state);
				}
				
			}

		});

		// The check mark is redrawn from the stored state on each bind, so a reused row does not
		// keep another student's mark.
		if (mList.get(position).state == 1) {
			mHolder.mIvCheck.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.ks_checkmark_circle));
		} else {
			mHolder.mIvCheck.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.ks_checkmark_circle_h));
		}

		// exam_stage and course_name are dereferenced directly, so both must be non-null for every
		// student. A stage containing the given marker text gets ks_botton; anything else gets
		// ks_bk_botton.
		if (mList.get(position).exam_stage.contains("初考")) {
			mHolder.mIvTag.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.ks_botton));
		} else {
			mHolder.mIvTag.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.ks_bk_botton));
		}

		// mIv1217 is hidden only when is_active is 0; any other value shows it.
		if (mList.get(position).is_active==0) {
			mHolder.mIv1217.setVisibility(View.GONE);
		} else {
			mHolder.mIv1217.setVisibility(View.VISIBLE);
		}

		// Lower-casing first makes the match case-insensitive, so "VIP course" and "vip course"
		// both show the badge.
		if (mList.get(position).course_name.toLowerCase().contains("vip")) {
			mHolder.mIvVip.setVisibility(View.VISIBLE);
		} else {
			mHolder.mIvVip.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvCheck;
		ImageView mIvHead;
		ImageView mIvTag;
		ImageView mIv1217;
		ImageView mIvVip;
		TextView mTvName;
		RelativeLayout mRelClick;
		View mTopLine;
		View mBottomLine;
	}

}
