/*
 * Shows a coach's practice-car schedule as four tabbed pages in a ViewPager, one list fragment per
 * time slot, with the tab titles fetched from the server. onCreateView builds the view once and
 * calls initTitle. On success, initTitle stores the response's data JSON in shared preferences and
 * rebuilds the pages. On a network error, a non-zero resultCode or a parse failure, cacheDate
 * rebuilds them from the stored JSON and the error layout is shown; tapping it retries. onResume
 * updates the badge and reloads the visible page, and onPause stops that page's refresh spinner.
 */
package com.cyvoria.yeyq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.TrainMsgActivity;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LoadAnimationUtils;
import com.cyvoria.yeyq.utils.LogUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:教练->安排车辆类
 */
public class CarFrgment extends Fragment {
    protected TextView mTvTitle;
    protected TextView mTvMsg;
    protected RelativeLayout mLayoutMsg;
    private View parentView;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;
    private LinearLayout mLinMorning,mLinNoon,mLinNight;
    private TextView mTvTime;
    private LinearLayout mLinError;
    /**
     * Single adapter shared by initTitle and cacheDate; both clear it and refill it with the same
     * four pages before reattaching it to mViewpager.
     */
    ViewPagerAdapter adapter;
    /**
     * Scratch holder reused while building page arguments; each page gets a fresh Bundle assigned
     * here before setArguments.
     */
    Bundle bundle;

    /**
     * Host cast to MainActivity because this fragment uses its coach info, notifyCarNum and
     * support fragment manager; attaching to another activity would throw ClassCastException.
     */
    private MainActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so widgets, listeners and the first initTitle
        // request are set up only once; later calls just return the cached view.
        if (parentView == null) {
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_car, container,
                    false);

            mTvTime = (TextView) parentView.findViewById(R.id.time_fragmet);
            mLinError = (LinearLayout) parentView.findViewById(R.id.error_layout);
            mLinMorning = (LinearLayout) parentView.findViewById(R.id.morning);
            mLinNoon = (LinearLayout) parentView.findViewById(R.id.noon);
            mLinNight = (LinearLayout) parentView.findViewById(R.id.night);
            // The time column takes one sixth of the screen width and the three slot columns split
            // the rest equally, using integer division; for a 1080 px screen that is 1080/3/2 =
            // 180 px and (1080 - 180)/3 = 300 px each.
            mTvTime.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mActivity)/3/2,LinearLayout.LayoutParams.MATCH_PARENT));
            mLinMorning.setLayoutParams(new LinearLayout.LayoutParams((CommonUtil.getScreenWidth(mActivity)-CommonUtil.getScreenWidth(mActivity)/3/2)/3,LinearLayout.LayoutParams.MATCH_PARENT));
            mLinNoon.setLayoutParams(new LinearLayout.LayoutParams((CommonUtil.getScreenWidth(mActivity)-CommonUtil.getScreenWidth(mActivity)/3/2)/3,LinearLayout.LayoutParams.MATCH_PARENT));
            mLinNight.setLayoutParams(new LinearLayout.LayoutParams((CommonUtil.getScreenWidth(mActivity)-CommonUtil.getScreenWidth(mActivity)/3/2)/3,LinearLayout.LayoutParams.MATCH_PARENT));
            mTvTitle = (TextView) parentView.findViewById(R.id.title_text);
            mTvTitle.setText("练车安排");
            mLayoutMsg = (RelativeLayout) parentView.findViewById(R.id.rel_msg);
            mTvMsg = (TextView) parentView.findViewById(R.id.msg_number);
            // Badge starts hidden; unTrainListNum shows it only when the server reports at least
            // one entry.
            mTvMsg.setVisibility(View.GONE);
            mLayoutMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.openActicity(mActivity, TrainMsgActivity.class, null);
                }
            });
            mViewpager = (ViewPager) parentView.findViewById(R.id.viewpager);
            // The adapter uses the activity's fragment manager, not this fragment's child manager,
            // which is why refreshFragment and refreshFragment2 search
            // mActivity.getSupportFragmentManager() for the pages.
            adapter = new ViewPagerAdapter(
                    mActivity.getSupportFragmentManager());
            mTabLayout = (TabLayout) parentView.findViewById(R.id.tabs);
            initTitle();
            // Retry after a failed load: hide the error layout, show the pager again and repeat
            // the tag request, whose failure paths show the error layout again.
            mLinError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLinError.setVisibility(View.GONE);
                    mViewpager.setVisibility(View.VISIBLE);
                    initTitle();
                }
            });
        }
        // A reused view may still be attached to the container of an earlier onCreateView;
        // detaching it first avoids the IllegalStateException thrown when a view that already has
        // a parent is added again.
        ViewGroup viewGroup = (ViewGroup) parentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(parentView);
        }
        return parentView;
    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, not only the first, so both the badge and the visible page are
        // refreshed when the user returns.
        unTrainListNum();
        refreshFragment();
    }
    /**
     * Posts the encoded coach id and counts the entries of the returned data array. A non-empty
     * array sets the badge text and passes the count to the activity; an empty one hides the badge
     * and passes 0. A request error leaves the badge and the activity's count as they were.
     */
    public void unTrainListNum(){
        Map<String,Object> map=new HashMap<String,Object>();
        // Needs mActivity, which is set in onCreateView, so this must not be called before the
        // view is created.
        map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/getUntreatedTrainList", map, new XCallBack.MyCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                s= CommonUtil.fromtoJson(s);
                try {
                    LogUtil.LogE(CarFrgment.class,s);
                    JSONObject jsonObject =JSON.parseObject(s);
                    JSONArray jsonArray =JSON.parseArray(jsonObject.getString("data"));
                    if(jsonArray.size()!=0){
                        // Concatenating with "" passes a String; TextView.setText(int) would treat
                        // the count as a string resource id.
                        mTvMsg.setText(""+jsonArray.size());
                        mTvMsg.setVisibility(View.VISIBLE);
                        mActivity.notifyCarNum(jsonArray.size());
                    }else{
                        mTvMsg.setVisibility(View.GONE);
                        mActivity.notifyCarNum(0);
                    }
                }catch (Exception e){
                    // Any failure while parsing or reading the response ends here, hiding the
                    // badge without calling notifyCarNum, so the activity keeps its last count.
                    mTvMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);

            }
        });
    }


    /**
     * @Description: 加载时段标签并初始化考试列表
     */
    public void initTitle() {
        // The loading animation opens before the request and is closed first thing in both
        // callbacks, so every outcome dismisses it.
        final LoadAnimationUtils loadAnimationUtils=new LoadAnimationUtils(mActivity);
        loadAnimationUtils.showProcessAnimation();
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/coach_pagetag", null,
                new XCallBack.MyCallBack<String>() {
                    // Network failure falls back to the cached titles; unlike the other failure
                    // paths it leaves the pager's visibility unchanged.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        loadAnimationUtils.closeProcessAnimation();
                        cacheDate();

                        mLinError.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        loadAnimationUtils.closeProcessAnimation();
                        result = CommonUtil.fromtoJson(result);
                        try {
                            JSONObject jsonObject = JSON.parseObject(result);
                            // getInteger returns an Integer; if resultCode is missing, unboxing it
                            // into int throws and the catch below falls back to the cache.
                            int resultCode = jsonObject.getInteger("resultCode");
                            String info = jsonObject.getString("resultInfo");
                            if (resultCode == 0) {
                                // Only this success path in the class writes the data JSON that
                                // cacheDate reads back.
                                SharedPreferencesUtil.getInstance().putString("data",jsonObject.getString("data"));
                                LogUtil.LogE(CarFrgment.class, jsonObject.getString("data"));
                                JSONObject jsonData = JSON.parseObject(
                                        jsonObject.getString("data"),
                                        JSONObject.class);
                                // Clearing first keeps a retry from appending a second set of four
                                // pages. Pages are added in fixed order with keys "1" to "4" and
                                // titles time1 to time4, and refreshFragment's position-to-class
                                // casts depend on that order.
                                adapter.cleanAdapter();
                                ExamListFragment fragment = new ExamListFragment();
                                bundle = new Bundle();
                                bundle.putString("key", "1");
                                fragment.setArguments(bundle);
                                adapter.addFrag(fragment,jsonData.getString("time1"));
                                ExamList2Fragment fragment2 = new ExamList2Fragment();
                                bundle = new Bundle();
                                bundle.putString("key", "2");
                                fragment2.setArguments(bundle);
                                adapter.addFrag(fragment2, jsonData.getString("time2"));
                                ExamList3Fragment fragment3 = new ExamList3Fragment();
                                bundle = new Bundle();
                                bundle.putString("key", "3");
                                fragment3.setArguments(bundle);
                                adapter.addFrag(fragment3, jsonData.getString("time3"));
                                ExamList4Fragment fragment4 = new ExamList4Fragment();
                                bundle = new Bundle();
                                bundle.putString("key", "4");
                                fragment4.setArguments(bundle);
                                adapter.addFrag(fragment4, jsonData.getString("time4"));
                                // setOffscreenPageLimit(3) keeps the three pages beside the
                                // visible one alive, so with four pages none is destroyed while
                                // swiping.
                                mViewpager.setAdapter(adapter);
                                mViewpager.setOffscreenPageLimit(3);
                                // Tabs are rebuilt from the adapter, taking their labels from
                                // getPageTitle.
                                mTabLayout.setupWithViewPager(mViewpager);
                            } else {
                                // Server refused the request: rebuild from the cache, show the
                                // server's resultInfo as a toast and swap the pager for the error
                                // layout.
                                cacheDate();

                                CommonUtil.showToast(mActivity, info);
                                mLinError.setVisibility(View.VISIBLE);
                                mViewpager.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            cacheDate();
                            mLinError.setVisibility(View.VISIBLE);
                            mViewpager.setVisibility(View.GONE);
                        }
                    }
                });
    }
    /**
     * @Description: 使用缓存的时段数据初始化列表
     */
    public void cacheDate(){
        // Rebuilds the same four pages as initTitle's success branch, using the data JSON stored
        // there.
        adapter.cleanAdapter();
        String data=SharedPreferencesUtil.getInstance().getString("data","");
            JSONObject jsonData = JSON.parseObject(data,JSONObject.class);
            // With nothing cached or nothing parsed, the method returns here, leaving the adapter
            // emptied but not reattached, so the pager and tabs are not refreshed.
            if (jsonData == null) {
                return;
            }
            ExamListFragment fragment = new ExamListFragment();
            bundle = new Bundle();
            bundle.putString("key", "1");
            fragment.setArguments(bundle);
            adapter.addFrag(fragment,jsonData.getString("time1"));
            ExamList2Fragment fragment2 = new ExamList2Fragment();
            bundle = new Bundle();
            bundle.putString("key", "2");
            fragment2.setArguments(bundle);
            adapter.addFrag(fragment2, jsonData.getString("time2"));
            ExamList3Fragment fragment3 = new ExamList3Fragment();
            bundle = new Bundle();
            bundle.putString("key", "3");
            fragment3.setArguments(bundle);
            adapter.addFrag(fragment3, jsonData.getString("time3"));
            ExamList4Fragment fragment4 = new ExamList4Fragment();
            bundle = new Bundle();
            bundle.putString("key", "4");
            fragment4.setArguments(bundle);
            adapter.addFrag(fragment4, jsonData.getString("time4"));
            // Reattaching the adapter after filling it shows the cached titles with the same
            // offscreen limit as a live load.
            mViewpager.setAdapter(adapter);
            mViewpager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewpager);
    }
    /**
     * @Description: 刷新界面
     */
    public void refreshFragment() {
        // Guard for calls made before onCreateView has created the pager.
        if (mViewpager != null) {
            // Only the visible page is refreshed. FragmentPagerAdapter tags each page
            // "android:switcher:<pager id>:<item id>", and ViewPagerAdapter keeps the default item
            // id, which equals the position, so position 2 is found under the tag ending in ":2".
            // A page not yet created is skipped.
            switch (mViewpager.getCurrentItem()) {
                case 0:
                    Fragment fragment = this.mActivity.getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:"+R.id.viewpager+":0");
                    if (fragment != null) {
                        ((ExamListFragment) fragment).refreshView();
                    }
                    break;
                case 1:
                    Fragment fragment2 = this.mActivity.getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:"+R.id.viewpager+":1");
                    if (fragment2 != null) {
                        ((ExamList2Fragment) fragment2).refreshView();
                    }
                    break;
                case 2:
                    Fragment fragment3 = this.mActivity.getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:"+R.id.viewpager+":2");
                    if (fragment3 != null) {
                        ((ExamList3Fragment) fragment3).refreshView();
                    }
                    break;
                case 3:
                    Fragment fragment4 = this.mActivity.getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:"+R.id.viewpager+":3");
                    if (fragment4 != null) {
                        ((ExamList4Fragment) fragment4).refreshView();
                    }
                    break;
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops the visible page's refresh spinner as the fragment leaves the foreground.
        refreshFragment2();
    }


    /**
     * Same tag lookup as refreshFragment, but for the visible page it switches the
     * SwipeRefreshLayout indicator off instead of reloading. It reads mViewpager directly, so it
     * relies on onCreateView having run, as it has by the time onPause is called.
     */
    public void refreshFragment2(){
        switch (mViewpager.getCurrentItem()) {
            case 0:
                Fragment fragment = this.mActivity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:"+R.id.viewpager+":0");
                if (fragment != null) {
                    ((ExamListFragment) fragment).getRefreshLayout().setRefreshing(false);
                }
                break;
            case 1:
                Fragment fragment2 = this.mActivity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:"+R.id.viewpager+":1");
                if (fragment2 != null) {
                    ((ExamList2Fragment) fragment2).getRefreshLayout().setRefreshing(false);
                }
                break;
            case 2:
                Fragment fragment3 = this.mActivity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:"+R.id.viewpager+":2");
                if (fragment3 != null) {
                    ((ExamList3Fragment) fragment3).getRefreshLayout().setRefreshing(false);
                }
                break;
            case 3:
                Fragment fragment4 = this.mActivity.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:"+R.id.viewpager+":3");
                if (fragment4 != null) {
                    ((ExamList4Fragment) fragment4).getRefreshLayout().setRefreshing(false);
                }
                break;
        }
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists; addFrag appends to both, so an
     * index refers to the same page in each, and getCount reads the fragment list.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment tagged for
            // this position; otherwise it reattaches the existing one, so fragments added by a
            // later rebuild are used only for positions not created yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        /**
         * Empties both lists without notifying the pager; in this class it is followed either by
         * refilling and calling setAdapter or, in cacheDate, by an early return.
         */
        public void cleanAdapter(){
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the time1 to time4 string stored for the position, which is null when the
            // tag JSON lacked that key.
            return mFragmentTitleList.get(position);
        }
    }

}
