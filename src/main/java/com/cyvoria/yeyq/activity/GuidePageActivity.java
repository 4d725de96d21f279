/*
 * First-run guide that shows four images in a ViewPager, each page an ImageView built in code.
 * Creating the screen stores a value under Constans.IS_FIRST_APP through SharedPreferencesUtil.
 * Tapping an image while the pager sits on the last page opens LoginActivity.
 */
package com.cyvoria.yeyq.activity;

import com.cyvoria.yeyq.R;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cyvoria.yeyq.adapter.MyViewPagerAdapter;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {


	
    private ViewPager vp;
    private MyViewPagerAdapter vpAdapter;
    private List<View> views;
     
    private static final int[] pics = {R.drawable.wel1, R.drawable.wel2, R.drawable.wel3,
            R.drawable.wel4};
    
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        // Written as soon as the screen is created, before any page has been viewed.
        SharedPreferencesUtil.getInstance(this).putString(Constans.IS_FIRST_APP, "flase");
    }

    @Override
    public void initView() {
 
        views = new ArrayList<View>();
        
   
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setAdjustViewBounds(true);
            // This FIT_XY replaces the FIT_CENTER set two lines up, so each picture is stretched
            // to fill its page.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(pics[i]);
            // Every page shares this listener; onClick uses currentIndex to decide whether to move
            // on.
            iv.setOnClickListener(this);
            views.add(iv);
        }
        vp = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new MyViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
        
    }
    
     

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
        
         
    }

  
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    	
        
         
        // arg0 is the leftmost visible page while scrolling. currentIndex reaches the last index
        // only once that page has settled, and mid-swipe toward it the earlier index is still
        // held.
        currentIndex = arg0;
    }


    @Override
    public void onPageSelected(int arg0) {
        
    	
    
    
    	 
    }
    private void setCurView(int position) {
        // Out-of-range positions are ignored rather than passed to the pager.
        if (position < 0 || position >= pics.length) {
            return;
        }

        vp.setCurrentItem(position);

        
    }

	@Override
	public void onClick(View v) {
        // a tap on the last guide page opens the login screen
        if (currentIndex == (pics.length - 1)) {
            CommonUtil.openActicity(GuidePageActivity.this, LoginActivity.class, null, true);
        }
		
	}
	
}
