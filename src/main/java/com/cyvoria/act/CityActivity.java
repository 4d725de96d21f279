/*
 * Two-level region picker. The full region list is cached in shared preferences under
 * Constans.CITY as a JSON array, and showCity fetches it from the server when the cache is empty.
 * initData puts the provinces (parentId "1") in the left list. Tapping a province fills the right
 * list with its children, and tapping a city returns its name under "city" with result code 1.
 * onCreate calls setContentView before initData because initView finds both lists.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.adapter.CityAdapter;
import com.cyvoria.bean.City;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
	private ListView mListView;
	private CityAdapter mProvinceAdapter;
	private String Tag = "";
	String mCity;
	/**
	 * Cities of the province last tapped; positions in the right list index into this list.
	 */
	List<City> mCityList;
	CityAdapter mCityAdapter;
    ListView mCityListView;
    List<City> mCityListAll;
    List<City> mProvinceList;
    
    /**
     * Name of the province last tapped, set together with mCityList.
     */
    String Province;

    public void initData() {
        String info = SharedPreferencesUtil.getInstance(
                CityActivity.this).getString(Constans.CITY, "");
        System.out.println(info);
        // An empty cache triggers a download. showCity stores the data and calls initData again
        // from its success callback, so the lists fill asynchronously.
        if(info == null || TextUtils.isEmpty(info)){
        	showCity();
        	return;
        }
    	mCityListAll =JSONArray.parseArray(info,City.class);
    	List<City> mProvinceList1 = new ArrayList<City>();
    	// Only entries whose parentId is the string "1" count as provinces; for example, entries
    	// with parentIds "1", "1" and "5" yield two provinces.
    	for(int i=0;i < mCityListAll.size();i++){
    		if(mCityListAll.get(i).parentId.equals("1")){
    			mProvinceList1.add(mCityListAll.get(i));
    		}
    	}
    	mProvinceList = mProvinceList1;
    	if(mProvinceList != null){
    		mProvinceAdapter = new CityAdapter(mProvinceList, this);
            mListView.setAdapter(mProvinceAdapter);
    	}
    	
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			// Scans the whole list on every tap; an entry belongs to the tapped province when
    			// its parentId equals that province's regionId.
    			List<City> mCityList1 = new ArrayList<City>();
    			for(int i=0;i < mCityListAll.size();i++){
    	    		if(mCityListAll.get(i).parentId.equals(mProvinceList.get(position).regionId)){
    	    			mCityList1.add(mCityListAll.get(i));
    	    		}
    	    	}
    			Province = mProvinceList.get(position).regionName;
    			mCityList  = mCityList1;
    			mCityAdapter = new CityAdapter(mCityList, CityActivity.this);
    			mCityListView.setAdapter(mCityAdapter);
    		}
    	});
    	mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For example, province "A" and city "B" give "A-B"; only the bare city name goes
                // into the result Intent.
                mCity = Province+"-"+mCityList.get(position).regionName;
                Intent intent = new Intent();
                intent.putExtra("city", mCityList.get(position).regionName);
                CityActivity.this.setResult(1, intent);
                CityActivity.this.finish();
            }
        });
    }

    @Override
    public void initView() {
        mTvTitle.setText("选择城市");
        mListView = (ListView) findViewById(R.id.lv_city);
        mCityListView = (ListView) findViewById( R.id.lv_city_detail);
        mLayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CityActivity.this.finish();
			}
		});
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initData();
    }

    public void showCity() {
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from reusing a cached response for this request.
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.encode(Token));
		http.send(HttpMethod.POST, "http://appservice.example:8080/app//mobile/common/loadregion", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						CommonUtil.showToast(CityActivity.this, "城市列表获取失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// The body passes through CommonUtil.fromtoJson first; a null result skips
						// all handling and shows no toast.
						String info = CommonUtil.fromtoJson(response.result);
						 if(info!=null){
			        			System.out.println(info);
			                    JSONObject json = JSON.parseObject(info, JSONObject.class);
			                    int resultCode = json.getInteger("resultCode");
			                    String resultInfo = json.getString("resultInfo");
			                    // Only resultCode 0 stores "data" and reruns initData to fill the
			                    // lists.
			                    if (resultCode == 0) {
			                    	String data = json.getString("data");
			                        SharedPreferencesUtil.getInstance(CityActivity.this).putString(Constans.CITY, data);
			                        initData();
			                    	
			                    }
			                    
			                    
			                    }
					}
				});

	}
}
