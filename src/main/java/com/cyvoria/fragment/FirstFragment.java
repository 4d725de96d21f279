/*
 * Shows a six-page ViewPager of student-stage pages, with a row of six tab labels and an underline
 * image that slides under them; the header search and add controls open other activities.
 * onCreateView inflates the layout once and keeps it, builds the pager through InitViewPager, then
 * calls showNumStu to fetch student counts per stage and write them into the labels. Page scroll
 * callbacks drive tabMove, which sets the underline's left margin from imageViewW and viewPagerW.
 * Page selection drives switchTab, which recolours the labels and snaps the underline. onResume
 * fetches the counts again on every resume after the first.
 */
package com.cyvoria.fragment;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.R;
import com.cyvoria.act.AddStuActivity;
import com.cyvoria.act.MainActivity;
import com.cyvoria.act.SearchActivity;
import com.cyvoria.adapter.MyFragmentPagerAdapter;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends Fragment {

	/**
	 * Label N (1 to 6) stands for pager index N-1 and for stage code N-1 in the showNumStu
	 * response.
	 */
	TextView mTvStu1, mTvStu2, mTvStu3, mTvStu4, mTvStu5, mTvStu6;
	ViewPager pager;
	// 声明对象
	Class1Fragment class1Fragment;
	Class2Fragment class2Fragment;
	Class3Fragment class3Fragment;
	Class4Fragment class4Fragment;
	Class5Fragment class5Fragment;
	ZiXunFragment ziXunFragment;

	MainActivity mActivity;
	private ImageView imageView;


	/** 当前页卡编号 */
	private int currIndex = 0;
	private int state = 0;
	private ArrayList<Fragment> fragmentsList;
	private TextView mTvSearch;
	private ImageView mIVAdd;

	private View parentView;
	private LocalActivityManager manager = null;

	/**
	 * Dereferences imageView, so onCreateView must assign it before calling this. The order of
	 * fragmentsList fixes which page each tab index opens.
	 */
	private void InitViewPager(View parentView) {
		pager = (ViewPager) parentView.findViewById(R.id.vPager);
		// 设置滑动条模块
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						// One page step in pixels, page margin included; tabMove divides scroll
						// offsets by it, so it stays 0 until this first layout pass runs.
						viewPagerW = pager.getWidth() + pager.getPageMargin();
						pager.getWidth();
						System.out.println("view---" + String.valueOf(viewPagerW));

					}
				});
		// 把切换的子类也写出来
		// 创建一个集合放子类Fragment

		fragmentsList = new ArrayList<Fragment>();
		class1Fragment = new Class1Fragment();
		class2Fragment = new Class2Fragment();
		class3Fragment = new Class3Fragment();
		class4Fragment = new Class4Fragment();
		class5Fragment = new Class5Fragment();
		ziXunFragment = new ZiXunFragment();
		// 把对象都加到集合里
		fragmentsList.add(ziXunFragment);
		fragmentsList.add(class1Fragment);
		fragmentsList.add(class2Fragment);
		fragmentsList.add(class3Fragment);
		fragmentsList.add(class4Fragment);
		fragmentsList.add(class5Fragment);

		pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList));
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Six pages need at most five neighbours kept, so a limit of 6 keeps every page alive
		// while swiping instead of rebuilding it.
		pager.setOffscreenPageLimit(6);
		pager.setCurrentItem(0);

	}

	/***
	 * 页卡点击事件监听方法
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Selecting the page fires onPageSelected, which then runs switchTab; the listener itself
		 * changes no labels.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			pager.setCurrentItem(index);

		}
	};

	/**
	 * imageViewW is the underline's step per tab in pixels, set in onCreateView; viewPagerW is
	 * filled in by the global layout listener.
	 */
	private Integer imageViewW = 0;
	Integer viewPagerW = 0;
	private Integer moveI;

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * arg0 is the leftmost visible page and arg2 its pixel offset; tabMove turns these into
		 * the underline position.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			tabMove(arg0, arg2);
		}

		public void onPageSelected(int arg0) {
			switchTab(arg0);

		}

	}

	private boolean isFirst = true;

	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * A pixels value of 0 means a resting page: the line sits at i steps plus a sixth of the
	 * screen scaled to the step, e.g. screen 720, step 130, i=2 gives 260+21.67, cast to 281.
	 * Otherwise the offset is scaled from page width to step, e.g. i=1, pixels 360, viewPagerW 720
	 * gives 130+65=195. The shared layoutParams object is changed in place.
	 */
	final void tabMove(int i, int pixels) {

		if (pixels == 0) {
			int screenWidth = CommonUtil.getScreenWidth(mActivity);
			int tabWidth = screenWidth / 6;
			// 影子w
			moveI = (int) (i * imageViewW + (double) tabWidth / screenWidth * imageViewW);

		} else {
			// 滑动距离对应的px
			int moveDis = (int) ((double) pixels / viewPagerW * imageViewW);
			moveI = i * imageViewW + moveDis;

		}

		RelativeLayout parent = (RelativeLayout) imageView.getParent();
		// The margin is the computed position minus a fixed 20 pixels; with moveI 195 the margin
		// becomes 175.
		layoutParams.leftMargin = moveI - 20;
		parent.updateViewLayout(imageView, layoutParams);

	}

	/**
	 * 每个页面fragment
	 * 
	 * @param index
	 *            页面位置
	 */
	public void switchTab(int index) {

		// The selected label turns blue and the other five white. An index outside 0–5 leaves the
		// colours alone but still updates currIndex and moves the line.
		switch (index) {
		case 0:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			break;

		case 1:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			break;
		case 2:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			break;

		case 3:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			break;
		case 4:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			break;
		case 5:
			mTvStu1.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu2.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu3.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu4.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu5.setTextColor(mActivity.getResources().getColor(R.color.mess_btnwhite));
			mTvStu6.setTextColor(mActivity.getResources().getColor(R.color.mess_btnblue));
			break;
		}

		currIndex = index;
		// A pixels value of 0 takes the resting branch of tabMove, so the line snaps to the new
		// tab.
		tabMove(currIndex, 0);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once per fragment instance; later calls return the cached view, so its
		// listeners and state survive being recreated by the pager.
		if (parentView == null) {
			mActivity = (MainActivity) getActivity();
			parentView = inflater
					.inflate(R.layout.frg01_content, container, false);
			// imageView and layoutParams must be set before InitViewPager and tabMove, which both
			// dereference them.
			imageView = (ImageView) parentView.findViewById(R.id.iv_bottomline);
			layoutParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();

			manager = new LocalActivityManager(mActivity, true);
			manager.dispatchCreate(savedInstanceState);

			mTvSearch = (TextView) parentView.findViewById(R.id.ettscrch);
			mTvStu1 = (TextView) parentView.findViewById(R.id.tvstu1);
			mTvStu2 = (TextView) parentView.findViewById(R.id.tvstu2);
			mTvStu3 = (TextView) parentView.findViewById(R.id.tvstu3);
			mTvStu4 = (TextView) parentView.findViewById(R.id.tvstu4);
			mTvStu5 = (TextView) parentView.findViewById(R.id.tvstu5);
			mTvStu6 = (TextView) parentView.findViewById(R.id.tvstu6);
			mTvStu1.setTextColor(getResources().getColor(R.color.mess_btnblue));
			mIVAdd = (ImageView) parentView.findViewById(R.id.ivadd);

			InitViewPager(parentView);

			// showNumStu reads MainActivity.mCoachInfo.getId(), so coach info must already be
			// loaded when this view is first created.
			showNumStu();
			
			mTvStu1.setOnClickListener(new MyOnClickListener(0));
			mTvStu2.setOnClickListener(new MyOnClickListener(1));
			mTvStu3.setOnClickListener(new MyOnClickListener(2));
			mTvStu4.setOnClickListener(new MyOnClickListener(3));
			mTvStu5.setOnClickListener(new MyOnClickListener(4));
			mTvStu6.setOnClickListener(new MyOnClickListener(5));
			mTvSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtil.openActicity(mActivity, SearchActivity.class,
							null);
				}
			});
			mIVAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommonUtil.openActicity(mActivity, AddStuActivity.class,
							null);
				}
			});

			// An UNSPECIFIED spec with size 0 lets the label report its natural width before any
			// layout pass has run.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// tvstu1宽度
			mTvStu1.measure(w, h);
			int cW = mTvStu1.getMeasuredWidth();
			System.out.println("22--" + cW);
			System.out.println(CommonUtil.getScreenHight(mActivity) + "宽度--"
					+ CommonUtil.getScreenWidth(mActivity));

			// The step width is twice the first label's width plus 10, e.g. cW 60 gives a step of
			// 130 and a drawn width of 132.
			imageViewW = (cW * 2 + 10);
			layoutParams.width = cW * 2 + 12;
			imageView.setLayoutParams(layoutParams);
			// 页面跳转 state
			Bundle bundle = getArguments();
			// The "num" argument picks the starting page. switchTab is called directly so the
			// colours and underline match even when setCurrentItem does not change the page and
			// fires no selection event.
			if (bundle != null) {
				state = bundle.getInt("num");
				switchTab(state);
				pager.setCurrentItem(state);
			}else{
				state=0;
			}
		}

		// The cached view may still hang in the old container; adding a view that already has a
		// parent throws, so it is detached first.
		ViewGroup p = (ViewGroup) parentView.getParent();
		if (p != null) {
			p.removeView(parentView);
		}
		return parentView;
	}
	/**
	 * The first onResume is skipped because onCreateView has just fetched the counts.
	 */
	boolean resumed=false;
	@Override
	public void onResume() {
		super.onResume();
		if (resumed) {
			showNumStu();
		} else {
			resumed = true;
		}
	}
	

	
	/**
	 * Sends a POST with the token and coach id, each passed through CommonUtil.encode. The body is
	 * unwrapped by CommonUtil.fromtoJson and parsed; when resultCode is 0, "data" is read as a
	 * list of [stage, count] pairs. A network failure shows a toast; a non-zero resultCode changes
	 * nothing.
	 */
	public void showNumStu() {

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// A cache expiry of 0 makes every call go to the network, so repeated resumes see fresh
		// counts.
		http.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token",
				CommonUtil.encode(MainActivity.Token));

		params.addBodyParameter("coachid", CommonUtil
				.encode(MainActivity.mCoachInfo.getId()));

		http.send(HttpMethod.POST, "http://api.example:8080/svc//mobile/coach/stagestudentcount",
				params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CommonUtil.showToast(mActivity, "网络连接异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String result = CommonUtil.fromtoJson(arg0.result);
							if (result != null) {
								System.out.println("获取学员数量--"+result);
								JSONObject jsonObject = JSON.parseObject(result,JSONObject.class);
								int resultCode = jsonObject.getInteger("resultCode");
								String resultInfo = jsonObject
										.getString("resultInfo");
								if (resultCode == 0) {
									List<String> stageCounts = JSONArray.parseArray(jsonObject.getString("data"), String.class);
									for (int j = 0; j < stageCounts.size(); j++) {
										// Each entry is itself a JSON array; for example ["2","7"]
										// sets the third label to 科二 and (7) on a second line.
										List<String> stageCount = JSONArray.parseArray(stageCounts.get(j), String.class);
										
										System.out.println(stageCount.get(0)+"--"+stageCount.get(1));
										// A stage code outside "0" to "5" matches no branch and is
										// ignored.
										if (stageCount.get(0).equals("0")) {//咨询
											mTvStu1.setText("咨询\n("+stageCount.get(1)+")");
										}
										if (stageCount.get(0).equals("1")) {//科一
											mTvStu2.setText("科一\n("+stageCount.get(1)+")");
										}
										if (stageCount.get(0).equals("2")) {//科二
											mTvStu3.setText("科二\n("+stageCount.get(1)+")");
										}
										if (stageCount.get(0).equals("3")) {//科三
											mTvStu4.setText("科三\n("+stageCount.get(1)+")");
										}
										if (stageCount.get(0).equals("4")) {//科四
											mTvStu5.setText("科四\n("+stageCount.get(1)+")");
										}
										if (stageCount.get(0).equals("5")) {//毕业
											mTvStu6.setText("毕业\n("+stageCount.get(1)+")");
										}
									}
								}
							}
						} catch (Exception e) {
							// Parse errors land here, and so does a missing resultCode, because
							// unboxing null throws; the labels then keep their previous text.
							e.printStackTrace();
						}
						
					}
				});

	
	
	}
}
