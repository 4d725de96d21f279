package com.cyvoria.yeyq.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.TrainMsgActivity;
import com.cyvoria.yeyq.bean.TrainMsg;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.ContextTools;
import com.cyvoria.yeyq.utils.DateTools;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TrainMsg> mList;
    private Context mContext;

    public TrainMsgAdapter(List<TrainMsg> list) {
        this.mList = list;
    }

    public void setData(List<TrainMsg> datas) {
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<TrainMsg> datas) {
        mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void notifyItem() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new TrainMsgAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.train_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.mTrainMsg = mList.get(position);
        final TrainMsg trainMsg = mHolder.mTrainMsg;

        if (position == mList.size() - 1) {
            mHolder.mLinView.setVisibility(View.GONE);
        } else {
            mHolder.mLinView.setVisibility(View.VISIBLE);
        }
        mHolder.mTvTrainTime.setText(DateTools.getDateFormat(trainMsg.train_date, "yyyy-MM-dd", "MM月dd日") + "  " + ContextTools.trainTimeSlotFormat(trainMsg.train_time_hhmm));
        mHolder.mTvName.setText(trainMsg.realname);

        mHolder.mLinCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.callPhone((Activity) mContext, trainMsg.user_phone);
            }
        });

        mHolder.mLinAcknowledge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                acknowledge( trainMsg.id);
            }
        });
    }

    OnClickSelectItemListener listener;

    public void setDDOnClickSelectItemListener(OnClickSelectItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnClickSelectItemListener {
        void OnOclickItem(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TrainMsg mTrainMsg;
        public TextView mTvTrainTime;
        public TextView mTvName;
        public LinearLayout mLinCall;
        public LinearLayout mLinAcknowledge;

        public View mLinView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTvName = (TextView) view.findViewById(R.id.stu_name);
            mTvTrainTime = (TextView) view.findViewById(R.id.train_time);
            mLinCall = (LinearLayout) view.findViewById(R.id.call_phone);
            mLinAcknowledge = (LinearLayout) view.findViewById(R.id.zhidao);

            mLinView = view.findViewById(R.id.bottom_lin);
        }
    }

    public void acknowledge(final String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("coach_id", CommonUtil.encode(((TrainMsgActivity) mContext).mCoachInfo.id));
        map.put("id", CommonUtil.encode(id));

        XUtil.Post("http://appservice.example:8080/app//mobile/coach/UpdateUntreatedTrainList", map, new XCallBack.MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                result = CommonUtil.fromtoJson(result);
                try {
                    LogUtil.LogE(TrainMsgAdapter.class, result);
                    JSONObject response = JSON.parseObject(result);
                    int code = response.getInteger("resultCode");
                    if (code == 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).id.equals(id)) {
                                mList.remove(i);
                                break;
                            }
                        }
                        notifyItem();
                    } else {
                        CommonUtil.showToast(mContext, R.string.toast_nohttp);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });


    }
}
