/*
 * Runs a live student search for one coach: each non-empty change to the search field posts the
 * text with the coach id, and the reply rebuilds the result list. Replies are JSON whose data
 * array holds one entry per subject, each with its user_infos list; entries become StuClassBean
 * objects shown through a fresh TotalStuAdapter. An empty reply, a failed request or an unparsable
 * reply shows the white background and the mLinLayout view instead, while a non-zero resultCode
 * leaves the screen unchanged.
 */
package com.cyvoria.yeyq.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.SearchActivity;
import com.cyvoria.yeyq.adapter.TotalStuAdapter;
import com.cyvoria.yeyq.bean.StuClassBean;
import com.cyvoria.yeyq.bean.StudentList;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchController  implements View.OnClickListener {

    SearchActivity mActivity;

    public SearchController(SearchActivity activity){
        mActivity = activity;
        mActivity.setOnClick(this);
        initView();

    }
    public void initView(){

        // Registered once from the constructor; without it, typing would never trigger a search.
        mActivity.getmEtSearch().addTextChangedListener(textWatcher);
    }


    /**
     * Called on each non-empty text change, so every keystroke sends its own request, and
     * whichever reply arrives last sets the list.
     */
    public void searchResult(String name) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_name", CommonUtil.encode(name));
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_find_student", map, new XCallBack.MyCallBack<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mActivity.getmRelList().setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                mActivity.getmLinLayout().setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(SearchController.class, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultInfo = jsonObject.getString("resultInfo");
                    if (resultCode == 0) {
                        List<StuClassBean> list = new ArrayList<StuClassBean>();
                        // data is a JSON array in string form, parsed with org.json here, while
                        // each element's user_infos is parsed with fastjson into StudentList
                        // objects.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        // No matches: hide the list and show the empty-state layout on a white
                        // background.
                        if (jsonArray.length()==0){
                            mActivity.getmRelList().setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                            mActivity.getmLinLayout().setVisibility(View.VISIBLE);
                            mActivity.getmListView().setVisibility(View.GONE);
                        }else{
                            mActivity.getmRelList().setBackgroundColor(mActivity.getResources().getColor(R.color.app_bg));
                            mActivity.getmLinLayout().setVisibility(View.GONE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                StuClassBean bean = new StuClassBean();
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                bean.course_name = obj.getString("subject");
                                List<StudentList> stuList = com.alibaba.fastjson.JSONArray.parseArray(obj.getString("user_infos"), StudentList.class);
                                bean.user_infos = stuList;
                                list.add(bean);
                            }
                            // A new adapter is built for every reply rather than updating the
                            // previous one.
                            TotalStuAdapter adapter = new TotalStuAdapter(list, mActivity);
                            mActivity.getmListView().setAdapter(adapter);
                            mActivity.getmListView().setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Errors only show the empty-state layout; the list's visibility is not
                    // changed here.
                    mActivity.getmRelList().setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                    mActivity.getmLinLayout().setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
                // Clearing the field only hides the clear icon; no request is sent and the last
                // results stay as they were.
                if (TextUtils.isEmpty(s.toString())) {
                    mActivity.getmIvCleanSearch().setVisibility(View.GONE);
                }else{
                    mActivity.getmIvCleanSearch().setVisibility(View.VISIBLE);
                    searchResult(s.toString());
                }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_finish:
                mActivity.finish();
                break;
            case R.id.iv_drawright:
               // Emptying the field goes through the watcher, which then hides the clear icon.
               mActivity.getmEtSearch().setText("");
                break;
        }

    }
}
