/*
 * Shows a coach's review summary above four review lists in tabs. initView requests the counts and
 * ratings, then builds four pages. Each page starts CommentListActivity through the activity's
 * manager with an id from "1" to "4" and uses that activity's decor view as a ViewPager page. Tabs
 * and pages follow each other both ways: checking a tab selects page 0–3, and selecting a page
 * checks the matching tab through tabSwitch. The constructor registers itself as the click and
 * check listener before calling initView.
 */
package com.cyvoria.yeyq.controller;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.CommentActivity;
import com.cyvoria.yeyq.activity.CommentListActivity;
import com.cyvoria.yeyq.adapter.MyViewPagerAdapter;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommentController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    CommentActivity           mActivity;

    public CommentController(CommentActivity activity) {
        mActivity = activity;
        mActivity.setOnClick(this);
        mActivity.setOnCheck(this);
        initView();
    }

    public void initView() {
        // The request is asynchronous, so the pages are built while the counts are still loading.
        commentNum();
        ArrayList<View> list = new ArrayList<View>();
        Intent intent1 = new Intent(mActivity, CommentListActivity.class);
        list.add(getView("1", intent1));
        Intent intent2 = new Intent(mActivity, CommentListActivity.class);
        list.add(getView("2", intent2));
        Intent intent3 = new Intent(mActivity, CommentListActivity.class);
        list.add(getView("3", intent3));
        Intent intent4 = new Intent(mActivity, CommentListActivity.class);
        list.add(getView("4", intent4));

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(list);
        mActivity.getmViewpager().setAdapter(adapter);
        mActivity.getmViewpager().setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
        mActivity.getmViewpager().setOffscreenPageLimit(1);// 缓存的界面数
        mActivity.getmViewpager().setCurrentItem(0);
    }

    /**
     * 评价数量
     */
    public void commentNum() {
        String url = "http://appservice.coach.example:8080/app//mobile/student/coach/comments_tj";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        XUtil.Post(url, map, new XCallBack.MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json = CommonUtil.fromtoJson(result);
                LogUtil.LogE(getClass(), json);
                try {
                    LogUtil.LogE(StudentDetailController.class, json);
                    // An empty converted body gets the no-network toast instead of being parsed.
                    if (TextUtils.isEmpty(json)) {
                        CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                    } else {
                        JSONObject object = JSON.parseObject(json);
                        int code = object.getInteger("resultCode");
                        String resultInfo = object.getString("resultInfo");
                        if (code == 0) {
                            JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                            // The "全部" count comes from the coach info already held, not from this
                            // response; the other three come from hp, zp and cp.
                            mActivity.getmRbTab1().setText(
                                    "全部(" + mActivity.mCoachInfo.comment_count + ")");
                            mActivity.getmRbTab2().setText("好评(" + jsonObject.getString("hp") + ")");
                            mActivity.getmRbTab3().setText("中评(" + jsonObject.getString("zp") + ")");
                            mActivity.getmRbTab4().setText("差评(" + jsonObject.getString("cp") + ")");
                            // hpl is a percent string: the "%" is stripped before parsing, so
                            // "92.5%" sets progress 92.5 while the label shows the raw "92.5%".
                            float progress = Float.parseFloat(jsonObject.getString("hpl").replace("%",
                                    ""));
                            mActivity.getmProgressBar().setProgress(progress);
                            mActivity.getmTvPass().setText(jsonObject.getString("hpl"));

                            mActivity.getmRatingBar().setRating(jsonObject.getFloat("zhpf"));
                            // Rounds zhpf to one decimal using US symbols, so the decimal point
                            // parses back with Double.parseDouble on any device locale; 4.66
                            // becomes "4.7" and then 4.7.
                            DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                            double overallScore = Double.parseDouble(df.format(jsonObject.getDouble("zhpf")));
                            mActivity.getmTvNumber().setText("" + overallScore);
                        } else {
                            CommonUtil.showToast(mActivity, resultInfo);
                        }
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(mActivity, R.string.toast_nohttp);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CommonUtil.showToast(mActivity, R.string.toast_nohttp);
            }
        });
    }
    

    /**
     * Puts the page id into the intent, starts that activity under the same id through the
     * activity's manager and returns its window's decor view as the page.
     */
    private View getView(String id, Intent intent) {
        intent.putExtra("id", id);
        return mActivity.getManager().startActivity(id, intent).getDecorView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_image_left_back:
                mActivity.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Maps a page index from 0 to 3 to its tab button; any other index changes nothing.
     */
    public void tabSwitch(int tab) {
        switch (tab) {
            case 0:
                mActivity.getmRbTab1().setChecked(true);
                break;
            case 1:
                mActivity.getmRbTab2().setChecked(true);
                break;
            case 2:
                mActivity.getmRbTab3().setChecked(true);
                break;
            case 3:
                mActivity.getmRbTab4().setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tab_rb_1:
                if (isChecked) {
                    mActivity.getmViewpager().setCurrentItem(0);
                }
                break;
            case R.id.tab_rb_2:
                if (isChecked) {
                    mActivity.getmViewpager().setCurrentItem(1);
                }
                break;
            case R.id.tab_rb_3:
                if (isChecked) {
                    mActivity.getmViewpager().setCurrentItem(2);
                }
                break;
            case R.id.tab_rb_4:
                if (isChecked) {
                    mActivity.getmViewpager().setCurrentItem(3);
                }
                break;

            default:
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Checking the tab through tabSwitch fires onCheckedChanged, which sets this same page
            // again.
            mActivity.getmViewpager().setCurrentItem(arg0);
            tabSwitch(arg0);
        }

    }
}
