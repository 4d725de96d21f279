/*
 * Renders exam result rows showing a subject, a stage label derived from exam_stage, a date and a
 * coloured pass or fail status. When a row is first inflated, each of its four columns is forced
 * to a quarter of the screen width. The Context must be an Activity, because the screen width is
 * read by casting to one.
 */
package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.bean.KaoShi;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.List;

/**
 * 考试结果Adapter
 */
public class KaoShiAdapter extends BaseAdapter {

    private List<KaoShi> mList;
    private Context mContext;

    /**
     * The context must be an Activity, since getView casts it to read the screen width.
     */
    public KaoShiAdapter(List<KaoShi> list, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Child lookups and column sizing run only on inflation. Recycled rows reuse the holder
        // and layout parameters stored in their tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.current_item, null);
            mHolder.mTvDay = (TextView) convertView.findViewById(R.id.item_day);
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_time);
            mHolder.mTvClass = (TextView) convertView.findViewById(R.id.class_num);
            mHolder.mTvState = (TextView) convertView.findViewById(R.id.item_state);
            mHolder.mLayout1 = (LinearLayout) convertView.findViewById(R.id.lin1);
            // The width uses integer division by 4. On a 1080 px wide screen each column gets 270
            // px, so the four columns together fill the row.
            mHolder.mLayout1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHolder.mLayout2 = (LinearLayout) convertView.findViewById(R.id.lin2);
            mHolder.mLayout2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHolder.mLayout3 = (LinearLayout) convertView.findViewById(R.id.lin3);
            mHolder.mLayout3.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHolder.mLayout4 = (RelativeLayout) convertView.findViewById(R.id.lin4);
            mHolder.mLayout4.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

            mHolder.mTopLine = convertView.findViewById(R.id.vv1);
            mHolder.mBottomLine = convertView.findViewById(R.id.vvb);
            mHolder.mIvTag = (ImageView) convertView.findViewById(R.id.iv_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The last row shows the bottom divider, and every other row shows the top divider.
        if (position == mList.size() - 1) {
            mHolder.mTopLine.setVisibility(View.GONE);
            mHolder.mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mHolder.mTopLine.setVisibility(View.VISIBLE);
            mHolder.mBottomLine.setVisibility(View.GONE);
        }

        // The time icon is hidden on every row of this list.
        mHolder.mIvTag.setVisibility(View.GONE);
        mHolder.mTvDay.setText(mList.get(position).subject);
        // An exam_stage of "0" is labelled "初考", and any other value, including an empty string,
        // is labelled "补考". The field must not be null because equals is called on it.
        if (mList.get(position).exam_stage.equals("0")) {
            mHolder.mTvTime.setText("初考");
        } else {
            mHolder.mTvTime.setText("补考");
        }
        // The class_num view displays the exam date.
        mHolder.mTvClass.setText(mList.get(position).date);
        // The status code picks both the text and its colour: "2" shows "未通过" in code_no, "1"
        // shows "通过" in pass_check, and "3" shows "未进行" in text_style. Because the codes are
        // distinct, at most one of these branches runs.
        if (mList.get(position).exam_result_status.equals("2")) {
            mHolder.mTvState.setText("未通过");
            mHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.code_no));
        }

        if (mList.get(position).exam_result_status.equals("1")) {
            mHolder.mTvState.setText("通过");
            mHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.pass_check));
        } else if (mList.get(position).exam_result_status.equals("3")) {
            mHolder.mTvState.setText("未进行");
            mHolder.mTvState.setTextColor(mContext.getResources().getColor(R.color.text_style));
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    class ViewHolder {
        TextView mTvDay;
        TextView mTvTime;
        TextView mTvClass;
        TextView mTvState;
        LinearLayout mLayout1;
        LinearLayout mLayout2;
        LinearLayout mLayout3;
        RelativeLayout mLayout4;
        View mTopLine;
        View mBottomLine;
        ImageView mIvTag;
    }
}
