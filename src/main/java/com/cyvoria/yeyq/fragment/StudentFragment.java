/*
 * Builds a students screen: a search bar, an add button, an unread badge and a ViewPager with four
 * Class1Fragment pages. Each page is told its subject through a "key" argument. The tab titles
 * start as count placeholders of (0). stuNum(true) then sends the coach id and, on success,
 * rebuilds the pages with the kemu1 to kemu4 counts from the reply. Each onResume runs unStuList,
 * which counts the entries in the reply's data array, shows that number on the badge and passes it
 * to MainActivity.notifyStuNum. refreshFragment updates only the titles and asks each page that is
 * already attached to refresh.
 */
package com.cyvoria.yeyq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.activity.MailListActivity;
import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.activity.SearchActivity;
import com.cyvoria.yeyq.activity.StuMsgActivity;
import com.cyvoria.yeyq.activity.TrainMsgActivity;
import com.cyvoria.yeyq.http.XCallBack;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentFragment extends Fragment {
    /**
     * Cached root view. Once it is set, onCreateView returns the same tree again instead of
     * inflating a new one.
     */
    private View parentView;
    private MainActivity mActivity;

    //viewpager
    private ViewPager mViewpager;
    private TabLayout mTabLayout;
    /**
     * Built on the activity's fragment manager, which is why refreshFragment searches that manager
     * for the pages.
     */
    ViewPagerAdapter adapter;
    /**
     * Scratch fields reused while building pages; after setup they hold the last page and its
     * arguments.
     */
    Class1Fragment mClass1Fragment ;
    Bundle bundle;
    //searchbar
    private TextView mTvSearch;
    private ImageView mIvAddStu;

    private RelativeLayout mLayoutMsg;
    private TextView mTvMsg;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (parentView == null){
            mActivity = (MainActivity) getActivity();
            parentView = inflater.inflate(R.layout.fragment_student,container,false);

            mLayoutMsg = (RelativeLayout) parentView.findViewById(R.id.rel_msg);
            mTvMsg = (TextView) parentView.findViewById(R.id.msg_number);
            mTvMsg.setVisibility(View.GONE);

            mTvSearch = (TextView) parentView.findViewById(R.id.tv_open_search); //搜索栏
            mIvAddStu = (ImageView) parentView.findViewById(R.id.iv_add);
            // Drawable alpha runs from 0 to 255, so 195 leaves the search bar's background at
            // about 76% opacity.
            mTvSearch.getBackground().setAlpha(195);
            mTvSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.openActicity(mActivity, SearchActivity.class,null);
                }
            });
            mIvAddStu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.openActicity(mActivity, MailListActivity.class,null);
                }
            });
            mLayoutMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.openActicity(mActivity,StuMsgActivity.class,null);
                }
            });

            mViewpager = (ViewPager) parentView.findViewById(R.id.vp_view);
            adapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());
            mClass1Fragment = new Class1Fragment();
            // Placeholder titles in the form label, newline, count in parentheses, so the tabs
            // show before the count request answers.
            bundle = new Bundle(); bundle.putString("key","科目一"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科一\n(0)");
            mClass1Fragment = new Class1Fragment();
            bundle = new Bundle(); bundle.putString("key","科目二"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科二\n(0)");
            mClass1Fragment = new Class1Fragment();
            bundle = new Bundle(); bundle.putString("key","科目三"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科三\n(0)");
            mClass1Fragment = new Class1Fragment();
            bundle = new Bundle(); bundle.putString("key","科目四"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科四\n(0)");
            mViewpager.setAdapter(adapter);
            // Asks for the real counts and rebuilds the pages with them on success.
            stuNum(true);
            mTabLayout = (TabLayout) parentView.findViewById(R.id.tabs);
            // The tabs take their text from the adapter's getPageTitle.
            mTabLayout.setupWithViewPager(mViewpager);
        }

        // A reused root may still hang on its old container, and Android does not allow a view to
        // have two parents, so it is removed first.
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null){
            parent.removeView(parentView);
        }

        return parentView;
    }

    /**
     * If rebuildPages is true, the adapter is refilled with new pages and titles. If rebuildPages is
     * false, only the titles are replaced. Nothing is sent when the coach info or its id is missing, so the (0)
     * titles stay.
     */
    public void stuNum(final boolean rebuildPages){
        Map<String ,Object> map = new HashMap<>();
        if (mActivity.mCoachInfo != null && !TextUtils.isEmpty(mActivity.mCoachInfo.id)) {
            // The coach id is sent encoded through CommonUtil.encode.
            map.put("coach_id", CommonUtil.encode(mActivity.mCoachInfo.id));

            XUtil.UpLoadFile("http://appservice.example:8080/app//mobile/coach/coach_student_head", map, new XCallBack.MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A parse failure or a missing resultCode (unboxing a null Integer throws)
                    // ends in the catch, which shows the no-network toast.
                    String json = CommonUtil.fromtoJson(result);
                    try {
                        JSONObject object = JSON.parseObject(json,JSONObject.class);
                        String resultInfo = object.getString("resultInfo");
                        int code = object.getInteger("resultCode");
                        // Any non-zero code only shows resultInfo, and the pages stay as they
                        // were.
                        if (code == 0){
                            String data = object.getString("data");
                            JSONObject obj = JSON.parseObject(data);
                            // A missing count key makes getString return null, so the title reads
                            // "(null)"; a value of "12" for kemu1 gives the first label, a newline
                            // and "(12)".
                            if (rebuildPages){

                                // Both lists are emptied together, so pages and titles stay
                                // aligned by position.
                                adapter.cleanFrag();
                                mClass1Fragment = new Class1Fragment();
                                bundle = new Bundle(); bundle.putString("key","科目一"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科一\n("+obj.getString("kemu1")+")");
                                mClass1Fragment = new Class1Fragment();
                                bundle = new Bundle(); bundle.putString("key","科目二"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科二\n("+obj.getString("kemu2")+")");
                                mClass1Fragment = new Class1Fragment();
                                bundle = new Bundle(); bundle.putString("key","科目三"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科三\n("+obj.getString("kemu3")+")");
                                mClass1Fragment = new Class1Fragment();
                                bundle = new Bundle(); bundle.putString("key","科目四"); mClass1Fragment.setArguments(bundle); adapter.addFrag(mClass1Fragment, "科四\n("+obj.getString("kemu4")+")");
                                // The adapter is set again so the pager reloads its pages. With
                                // four pages, a limit of 3 keeps all of them alive from any
                                // position.
                                mViewpager.setAdapter(adapter);
                                mViewpager.setOffscreenPageLimit(3);
                                // Relinked so the tabs read the new titles.
                                mTabLayout.setupWithViewPager(mViewpager);
                            }else {
                                // Same order as the pages, because notifyTitle replaces titles by
                                // position.
                                List<String > list = new ArrayList<String>();
                                list.add("科一\n("+obj.getString("kemu1")+")");
                                list.add("科二\n("+obj.getString("kemu2")+")");
                                list.add("科三\n("+obj.getString("kemu3")+")");
                                list.add("科四\n("+obj.getString("kemu4")+")");
                                adapter.notifyTitle(list);
                            }
                            LogUtil.LogE(StudentFragment.class,data);
                        }else {
                            CommonUtil.showToast(mActivity,resultInfo);
                        }
                    }catch (Exception e){
                        CommonUtil.showToast(mActivity,R.string.toast_nohttp);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    CommonUtil.showToast(mActivity,R.string.toast_nohttp);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed every time the fragment resumes.
        unStuList();
    }

    public void unStuList(){
        Map<String ,Object> map = new HashMap<>();
        map.put("coach_id",CommonUtil.encode(mActivity.mCoachInfo.id));
        XUtil.Post("http://appservice.example:8080/app//mobile/coach/getNewUserList", map, new XCallBack.MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String json = CommonUtil.fromtoJson(result);
                try {
                    LogUtil.LogE(TrainMsgActivity.class,json);
                    // The badge count is the number of entries in the reply's data array.
                    JSONArray array = JSON.parseArray(JSON.parseObject(json).getString("data"));
                    // Three entries show "3" and notify the activity with 3. An empty array hides
                    // the badge and notifies 0. A missing array lands in the catch, which hides
                    // the badge without notifying.
                    if (array.size()!=0){
                        mTvMsg.setText(array.size()+"");
                        mTvMsg.setVisibility(View.VISIBLE);
                        mActivity.notifyStuNum(array.size());
                    }else {
                        mActivity.notifyStuNum(0);
                        mTvMsg.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    mTvMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request the badge keeps its last state.
                super.onError(ex, isOnCallback);
            }
        });
    }

    public void refreshFragment(){
        // Only the titles change here, so the pages already attached stay in place for the lookups
        // below.
        stuNum(false);
        // The tags follow the adapter's "android:switcher:<id>:<position>" naming. The pager's
        // id must match the one the adapter used when it attached the pages, or every lookup
        // returns null. The lookups are nested, so the walk stops at the first missing page.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_view+":0");
        if (fragment != null){
            ((Class1Fragment) fragment).refreshView();

            fragment = mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_view+":1");
            if (fragment != null){
                ((Class1Fragment) fragment).refreshView();

                fragment = mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_view+":2");
                if (fragment != null){
                    ((Class1Fragment) fragment).refreshView();

                    fragment = mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_view+":3");
                    if (fragment != null){
                        ((Class1Fragment) fragment).refreshView();
                    }
                }
            }
        }
    }

    /**
     * Holds pages and titles in two parallel lists indexed by tab position.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance rather than creating a new page.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adding to both lists in one call keeps each title at its page's index.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Does not notify the pager itself; the caller sets the adapter again afterwards.
         */
        public void cleanFrag(){
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        /**
         * The list needs at least as many entries as there are pages, or getPageTitle goes out of
         * bounds for the later tabs.
         */
        public void notifyTitle(List<String > list){
            mFragmentTitleList.clear();
            mFragmentTitleList.addAll(list);
            // Notifying lets the pager and its linked tabs read the new titles.
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

}
