/*
 * Shows one student's details under a collapsing app bar. onCreate inflates the layout and hands
 * the activity to a StudentDetailController. initView reads the student id from the intent, looks
 * up the views, and sizes the app bar and two rows of four cells from the screen size. It also
 * installs an offset listener that shows the toolbar title only while the bar is fully collapsed.
 * setOnClick binds one listener to the views that initView assigns, so it must run after initView;
 * the getters and setters expose the views and the id to other classes.
 */
package com.cyvoria.yeyq.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvoria.yeyq.R;
import com.cyvoria.yeyq.controller.StudentDetailController;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.widget.ListViewForScrollView;

public class StudentDetailActivity extends BaseActivity {

    private TextView mTvTab1;//总课时
    private TextView mTvTab2;//已模拟考试
    private TextView mTvTab3;//已练车
    private TextView mTvTab4;//已进度
    private TextView mTvPhoneNum;//联系电话
    private TextView mTvAddress;//住址
    private TextView mTvClassName;//班级
    private TextView mTvBmTime;//报名时间
    private TextView mTvMNTime;//模拟考试时间
    private TextView mTvClass2Num;//科目2课时
    private TextView mTvClass3Num;//科目3课时

    private TextView mTvSeeAll;//查看全部

    private ListViewForScrollView mListYuYue;//预约记录
    private ListViewForScrollView mListKs;//考试记录
    private AppBarLayout mLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView mTvTitleBar;//标题栏标题
    private RelativeLayout mRelBack;//返回按钮
    private ImageView mIvHead;//头像
    private ImageView mIvPro;//三园图片
    private TextView mTvName;//姓名
    ImageView back;
    ImageView jiechu;
    /**
     * Starts empty, but initView overwrites it with the userid extra, which is null when the
     * intent lacks that key.
     */
    private String mUserId = "";//用户id
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private TextView mTvKsTs;
    /**
     * Both views are hidden in initView. Nothing in this class shows them again; other classes
     * reach them through getmTvKsTs and getmTs.
     */
    private View mTs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        // Built after setContentView, so the layout is already inflated when the controller
        // receives the activity.
        new StudentDetailController(this);
    }

    @Override
    public void setOnClick(View.OnClickListener lis) {
        // Every view used here is assigned in initView. Calling this before initView would throw a
        // NullPointerException on mRelBack.
        super.setOnClick(lis);
        mRelBack.setOnClickListener(lis);
        back.setOnClickListener(lis);
        mTvSeeAll.setOnClickListener(lis);
        mTvPhoneNum.setOnClickListener(lis);
        jiechu.setOnClickListener(lis);
    }

    @Override
    public void initView() {
        mUserId = getIntent().getStringExtra("userid");

        mTvKsTs = (TextView) findViewById(R.id.ks_ts);
        // The hint and its divider start hidden whatever the layout file says.
        mTvKsTs.setVisibility(View.GONE);
        mTs = findViewById(R.id.viewts);
        mTs.setVisibility(View.GONE);

        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvClassName = (TextView) findViewById(R.id.tv_class);
        mTvBmTime = (TextView) findViewById(R.id.tv_time);
        mTvMNTime = (TextView) findViewById(R.id.tv_time_moni);
        mTvClass2Num = (TextView) findViewById(R.id.kemu2_num);
        mTvClass3Num = (TextView) findViewById(R.id.kemu3_num);
        mTvSeeAll = (TextView) findViewById(R.id.all_stu_s);
        mListYuYue = (ListViewForScrollView) findViewById(R.id.listview);
        mListKs = (ListViewForScrollView) findViewById(R.id.listviewclass);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The collapsing toolbar's own title is turned off. The toolbar's title TextView is shown
        // or hidden by the offset listener below instead.
        collapsingToolbar.setTitleEnabled(false);
        // Header views are looked up inside the collapsing toolbar, and the title, back and jiechu
        // views inside the toolbar, so each id is resolved only within that subtree.
        mIvHead = (ImageView) collapsingToolbar.findViewById(R.id.image_head);
        mIvPro = (ImageView) collapsingToolbar.findViewById(R.id.image_pro);
        mTvName = (TextView) collapsingToolbar.findViewById(R.id.text_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvTitleBar = (TextView) toolbar.findViewById(R.id.title);
        back = (ImageView) toolbar.findViewById(R.id.title_iv_head);
        mRelBack = (RelativeLayout) toolbar.findViewById(R.id.title_image_left_back);
        jiechu = (ImageView) toolbar.findViewById(R.id.jiechu);
        mLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The app bar is two fifths of the screen height, with the division done first. A 1920 px
        // screen gives 1920 / 5 = 384, then × 2 = 768. A 1921 px screen also gives 768, because
        // integer division drops the remainder.
        mLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(this) / 5 * 2));
        mLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The title shows only in COLLAPSED; EXPANDED and IDLE both hide it. Until the
                // first reported change, the title keeps the visibility set in the layout.
                if (state == State.EXPANDED) {
                    //展开状态
                    mTvTitleBar.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mTvTitleBar.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    mTvTitleBar.setVisibility(View.GONE);
                }
            }
        });

        mTv1 = (TextView) findViewById(R.id.tv1);
        // Each cell in this row gets a quarter of the screen width, so four fill one row. A 1080
        // px screen gives 270 px per cell, and 1081 px also gives 270.
        mTv1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTv2 = (TextView) findViewById(R.id.tv2);
        mTv2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTv3 = (TextView) findViewById(R.id.tv3);
        mTv3.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTv4 = (TextView) findViewById(R.id.tv4);
        mTv4.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The second row of four cells is sized the same way as the row above.
        mTvTab1 = (TextView) findViewById(R.id.tv_tab1);
        mTvTab1.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvTab2 = (TextView) findViewById(R.id.tv_tab2);
        mTvTab2.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvTab3 = (TextView) findViewById(R.id.tv_tab3);
        mTvTab3.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTvTab4 = (TextView) findViewById(R.id.tv_tab4);
        mTvTab4.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(this) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Turns raw app bar offsets into three states. onStateChanged is called only when the new
     * state differs from the last one seen, so subclasses get one call per transition, not one per
     * offset change.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }
        /**
         * Starts at IDLE. The first offset in the middle range therefore produces no callback,
         * while a first offset of 0 reports EXPANDED.
         */
        private State mCurrentState = State.IDLE;
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // An offset of 0 means fully expanded. Offsets grow negative as the bar scrolls up,
            // hence Math.abs. With a total scroll range of 300, an offset of -150 gives IDLE and
            // -300 gives COLLAPSED.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }
        /**
         * Receives only the new state; the previous one is not passed in.
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }


    /**
     * Returns the toolbar view that setOnClick binds to the shared click listener.
     */
    public ImageView getJiechu() {
        return jiechu;
    }

    /**
     * Together with getmTvKsTs, this exposes the two hint views hidden in initView.
     */
    public View getmTs() {
        return mTs;
    }

    public TextView getmTvKsTs() {
        return mTvKsTs;
    }

    public TextView getmTvPhoneNum() {
        return mTvPhoneNum;
    }

    /**
     * This setter and the ones below only replace the stored reference. The view already in the
     * layout stays there and keeps any listener attached earlier; a later setOnClick would bind to
     * the new object instead.
     */
    public void setmTvPhoneNum(TextView mTvPhoneNum) {
        this.mTvPhoneNum = mTvPhoneNum;
    }

    public TextView getmTvAddress() {
        return mTvAddress;
    }

    public void setmTvAddress(TextView mTvAddress) {
        this.mTvAddress = mTvAddress;
    }

    public TextView getmTvClassName() {
        return mTvClassName;
    }

    public void setmTvClassName(TextView mTvClassName) {
        this.mTvClassName = mTvClassName;
    }

    public TextView getmTvBmTime() {
        return mTvBmTime;
    }

    public void setmTvBmTime(TextView mTvBmTime) {
        this.mTvBmTime = mTvBmTime;
    }

    public TextView getmTvMNTime() {
        return mTvMNTime;
    }

    public void setmTvMNTime(TextView mTvMNTime) {
        this.mTvMNTime = mTvMNTime;
    }

    public TextView getmTvClass2Num() {
        return mTvClass2Num;
    }

    public void setmTvClass2Num(TextView mTvClass2Num) {
        this.mTvClass2Num = mTvClass2Num;
    }

    public TextView getmTvClass3Num() {
        return mTvClass3Num;
    }

    public void setmTvClass3Num(TextView mTvClass3Num) {
        this.mTvClass3Num = mTvClass3Num;
    }

    public TextView getmTvSeeAll() {
        return mTvSeeAll;
    }

    public void setmTvSeeAll(TextView mTvSeeAll) {
        this.mTvSeeAll = mTvSeeAll;
    }

    public ListViewForScrollView getmListYuYue() {
        return mListYuYue;
    }

    public void setmListYuYue(ListViewForScrollView mListYuYue) {
        this.mListYuYue = mListYuYue;
    }

    public ListViewForScrollView getmListKs() {
        return mListKs;
    }

    public void setmListKs(ListViewForScrollView mListKs) {
        this.mListKs = mListKs;
    }

    public AppBarLayout getmLayout() {
        return mLayout;
    }

    public void setmLayout(AppBarLayout mLayout) {
        this.mLayout = mLayout;
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    public void setCollapsingToolbar(CollapsingToolbarLayout collapsingToolbar) {
        this.collapsingToolbar = collapsingToolbar;
    }

    public TextView getmTvTitleBar() {
        return mTvTitleBar;
    }

    public void setmTvTitleBar(TextView mTvTitleBar) {
        this.mTvTitleBar = mTvTitleBar;
    }

    public RelativeLayout getmRelBack() {
        return mRelBack;
    }

    public void setmRelBack(RelativeLayout mRelBack) {
        this.mRelBack = mRelBack;
    }

    public ImageView getmIvHead() {
        return mIvHead;
    }

    public void setmIvHead(ImageView mIvHead) {
        this.mIvHead = mIvHead;
    }

    public ImageView getmIvPro() {
        return mIvPro;
    }

    public void setmIvPro(ImageView mIvPro) {
        this.mIvPro = mIvPro;
    }

    public TextView getmTvName() {
        return mTvName;
    }

    public void setmTvName(TextView mTvName) {
        this.mTvName = mTvName;
    }

    /**
     * Returns the userid extra read in initView, or whatever setmUserId stored after that; it can
     * be null, as noted on the field.
     */
    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
