/*
 * Renders a checkable list of exam students, where each row shows a name, an avatar, a stage tag
 * and two optional badges. Tapping a row flips that student's state between 1 and 0 directly on
 * the list element, so the caller's list sees every toggle. Each toggle is also reported to the
 * hosting AddExamActivity's controller through notifyCheckList. The Context passed in must
 * therefore be an AddExamActivity, or the click handler's cast fails.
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
import com.cyvoria.yeyq.activity.AddExamActivity;
import com.cyvoria.yeyq.bean.ExamStudent;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 考试学生Adapter
 */
public class ExamStudentAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getView read whatever the caller's list holds
     * at the time of each call.
     */
    private List<ExamStudent> mList;
    private Context mContext;

    /**
     * The context inflates rows and loads drawables, and the click handler also casts it to
     * AddExamActivity.
     */
    public ExamStudentAdapter(List<ExamStudent> list, Context context) {
        this.mList = list;
        this.mContext = context;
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
        ExamStudentAdapter.ViewHolder mHolder;
        // A holder is built once per inflated row and stored as its tag. Recycled rows keep the
        // previous row's settings, so every property below is set in both branches.
        if (convertView == null) {
            mHolder = new ExamStudentAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_student_item, null);
            mHolder.mIvCheck = (ImageView) convertView.findViewById(R.id.check);
            mHolder.mIvHead = (ImageView) convertView.findViewById(R.id.head);
            mHolder.mIvTag = (ImageView) convertView.findViewById(R.id.tag);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.name);
            mHolder.mRelClick = (RelativeLayout) convertView.findViewById(R.id.item_click);
            mHolder.mTopLine = convertView.findViewById(R.id.v1);
            mHolder.mBottomLine = convertView.findViewById(R.id.vb);
            mHolder.mIv1217 = (ImageView) convertView.findViewById(R.id.stu_1217);
            mHolder.mIvVip = (ImageView) convertView.findViewById(R.id.stu_vip);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ExamStudentAdapter.ViewHolder) convertView.getTag();
        }
        // Only the last row swaps its top divider for the bottom one. With 5 students, position 4
        // shows mBottomLine and positions 0 to 3 show mTopLine.
        if (position == mList.size() - 1) {
            mHolder.mTopLine.setVisibility(View.GONE);
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTopLine.setVisibility(View.VISIBLE);
            mHolder.mBottomLine.setVisibility(View.GONE);
        }
        mHolder.mTvName.setText(mList.get(position).user_name);
        // The avatar loads asynchronously into mIvHead, using the display options from
        // CommonUtil.roundImage().
        ImageLoader.getInstance().displayImage(mList.get(position).head_pic, mHolder.mIvHead, CommonUtil.roundImage());
        // mHolder is assigned in two branches, so a separate final copy is needed for the
        // anonymous listener to capture it.
        final ExamStudentAdapter.ViewHolder holder = mHolder;
        // The listener is replaced on every bind so that the captured position matches the row now
        // shown rather than the one this view displayed before recycling.
        mHolder.mRelClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state of 1 becomes 0, and any other value becomes 1. For example, 0 goes to 1,
                // and 2 also goes to 1.
                if (mList.get(position).state == 1) {
                    mList.get(position).state = 0;
                } else {
                    mList.get(position).state = 1;
                }
                // The check icon is updated on the holder right away instead of redrawing the
                // list, using the same state-to-drawable mapping as the bind code below.
                if (mList.get(position).state == 1) {
                    holder.mIvCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
                } else {
                    holder.mIvCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
                }
                // The activity's controller receives the position and the new state, so it can
                // track which students are checked.
                AddExamActivity mActivity = (AddExamActivity) mContext;
                mActivity.getmController().notifyCheckList(position, mList.get(position).state);
            }
        });

        // State 1 shows ks_checkmark_circle, and any other state shows ks_checkmark_circle_h.
        if (mList.get(position).state == 1) {
            mHolder.mIvCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle));
        } else {
            mHolder.mIvCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_checkmark_circle_h));
        }

        // This is a substring test: any exam_stage containing "初考" gets ks_botton, and everything
        // else gets ks_bk_botton. exam_stage must not be null.
        if (mList.get(position).exam_stage.contains("初考")) {
            mHolder.mIvTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_botton));
        } else {
            mHolder.mIvTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ks_bk_botton));
        }


        // An is_active of 0 hides mIv1217, and any other value shows it.
        if (mList.get(position).is_active == 0) {
            mHolder.mIv1217.setVisibility(View.GONE);
        } else {
            mHolder.mIv1217.setVisibility(View.VISIBLE);
        }


        // The match ignores case, so course names such as "VIP A" or "svip" both show the badge.
        // course_name must not be null.
        if (mList.get(position).course_name.toLowerCase().contains("vip")) {
            mHolder.mIvVip.setVisibility(View.VISIBLE);
        } else {
            mHolder.mIvVip.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView mIvCheck;
        ImageView mIvHead;
        ImageView mIvTag;
        ImageView mIv1217;
        ImageView mIvVip;

        RelativeLayout mRelClick;
        TextView mTvName;
        View mTopLine;
        View mBottomLine;
    }
}
