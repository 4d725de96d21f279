/*
 * Shows TrainMsg items for the current coach, fetched from the server. initView sets the title and
 * the empty-state text, then calls unTrainList. unTrainList posts the encoded coach id and, when
 * the reply arrives, either fills the RecyclerView with a TrainMsgAdapter built from the reply's
 * data array or shows the error panel. Each outcome sets both views, so exactly one of them is
 * visible afterwards.
 */
package com.cyvoria.yeyq.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.adapter.TrainMsgAdapter;
import com.cyvoria.yeyq.bean.TrainMsg;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训预约通知界面
 */

public class TrainMsgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayout mLinError;
    private TextView mTvMsg;
    private TrainMsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the new-student screen, so the title and placeholder set in
        // initView are what make it this screen.
        setContentView(R.layout.activity_trainmsg);
        setOnClick(this);
    }

    @Override
    public void initView() {
        // The title is written to mTvTitle, which the base class provides.
        mTvTitle.setText("培训预约通知");
        mRecyclerView = (RecyclerView) findViewById(R.id.rec_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLinError = (LinearLayout) findViewById(R.id.lin_error);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        // The placeholder is set before the request starts, so the error panel is ready if the
        // reply is empty or fails.
        mTvMsg.setText("暂无预约通知");
        unTrainList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_image_left_back:
                finish();
                break;
        }
    }

    /**
     * 未处理培训预约
     */
    public void unTrainList(){
        Map<String, Object> params = new HashMap<>();
        // The coach id from mCoachInfo is passed through CommonUtil.encode before it goes into the
        // request body.
        params.put("coach_id", CommonUtil.encode(mCoachInfo.id));

        XUtil.Post("http://appservice.example:8080/app//mobile/coach/getUntreatedTrainList", params, new XCallBack.MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply passes through CommonUtil.fromtoJson first. The TrainMsg array is then
                // read from the top-level data key.
                String json = CommonUtil.fromtoJson(result);
                try {
                    LogUtil.LogE(TrainMsgActivity.class, json);
                    JSONObject response = JSON.parseObject(json);
                    List<TrainMsg> list = JSON.parseArray(response.getString("data"), TrainMsg.class);

                    // A non-empty array builds a new adapter on each reply and replaces the
                    // previous one. An empty array shows the placeholder panel.
                    if(list.size() != 0){
                        mAdapter = new TrainMsgAdapter(list);
                        mRecyclerView.setAdapter(mAdapter);
                        mLinError.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }else {
                        mLinError.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any exception thrown while parsing the reply or reading the list ends in the
                    // same state as an empty reply.
                    mLinError.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request is shown exactly like an empty list, with no separate error
                // message.
                mLinError.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }
}
