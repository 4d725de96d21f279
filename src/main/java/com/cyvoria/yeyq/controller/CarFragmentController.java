/*
 * Binds a CarFrgment to its host MainActivity. The constructor casts the fragment's activity, so
 * the fragment must already be attached; initView has an empty body.
 */
package com.cyvoria.yeyq.controller;

import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.fragment.CarFrgment;

public class CarFragmentController {

    MainActivity mActivity;
    CarFrgment   mFragment;
    public CarFragmentController(CarFrgment fragment) {
        mFragment = fragment;
        mActivity = (MainActivity) mFragment.getActivity();
        initView();
    }
    
    public void initView(){
        
    }

}
