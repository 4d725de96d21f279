package com.cyvoria.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.a.a.a_2;
import com.a.a.b.b;
import com.a.a.c.f;
import com.a.a.c.h;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.aview.LoginView;
import com.cyvoria.bean.CoachInfo;
import com.cyvoria.utils.CommonUtil;
import com.cyvoria.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.mob.tools.c.l;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{
	
	private static final int MSG_ACTION_CCALLBACK = 2;
	
	private EditText		mEtPhone;
	public EditText getmEtPhone() {
		return mEtPhone;
	}

	public EditText getmEtCode() {
		return mEtCode;
	}

	public TextView getmTvCode() {
		return mTvCode;
	}

	public Button getmBtnLogin() {
		return mBtnLogin;
	}

	private EditText		mEtCode;
	private TextView		mTvCode;
	private Button 			mBtnLogin;
	private ImageView 		mBtnWX;
	
	private LoginView mLoginView;
	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 2: {
			// 微信登录失败
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			// 失败的可能性有：
			// 1、当前用户平台没有安装客户端
			// 2、平台客户端版本不支持
			Object obj = msg.obj;
			String expView = obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expView)
					|| "WechatTimelineNotSupportedException".equals(expView)
					|| "WechatFavoriteNotSupportedException".equals(expView)) {
				Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			} 
		}
		break;
		case 3: {
			// 取消
			Toast.makeText(this, "取消····", Toast.LENGTH_SHORT).show();
		}
		break;
		}
		return false;
	}


	@Override
	public void initView() {
		mTvTitle.setText("登录");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		mEtPhone	=(EditText) findViewById(R.id.et_user);
		mEtCode		=(EditText) findViewById(R.id.et_code);
		mTvCode		=(TextView) findViewById(R.id.tv_code);
		mBtnLogin	=(Button) 	findViewById(R.id.btn_login);
		mBtnWX		=(ImageView) findViewById(R.id.img_wxlogin);
		
		mBtnWX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Platform plat = null;
				plat = ShareSDK.getPlatform(Wechat.NAME);
				plat.setPlatformActionListener(LoginActivity.this); // 设置授权事件回调
				// 获取微信用户信息
				plat.showUser(null);
			}
		});
	}


	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		l.a(msg, LoginActivity.this);
	}


	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		if (plat.getName().equals(Wechat.NAME)) { // 判断成功的平台是不是微信登录
		}
		
		l.a(msg, LoginActivity.this);
		
		System.out.println(res);
		plat.getDb();
		String openid	 	=	plat.getDb().get("openid");
		String name			=	plat.getDb().getUserName();
		String image		=	plat.getDb().getUserIcon();
		String unionid		=	plat.getDb().get("unionid");
		wxLogin(openid, name, image, unionid);
		

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ShareSDK.initSDK(this);//初始化ShareSDK
		this.mLoginView	=	new LoginView(this);
	}


	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		l.a(msg, LoginActivity.this);
		// 失败的统计
		ShareSDK.logDemoEvent(4, plat);
	}
	

	

	
	
	@Override
	public void setOnClick(View.OnClickListener listener) {
		super.setOnClick(listener);
		this.mTvCode.setOnClickListener(listener);
		this.mBtnLogin.setOnClickListener(listener);
	}


	public void wxLogin(final String openid,final String name,final String image,final String unionid){
		a_2 client = new a_2();  
	    f params= new f();  
	    client.b(0);  
	    params.a("openid", CommonUtil.encode(openid)); 
	    params.a("unionid", CommonUtil.encode(unionid));  
	    params.a("head", CommonUtil.encode(image));  
	    params.a("usertype", CommonUtil.encode("2")); 
	    params.a("name", CommonUtil.encode(name)); 
	    client.a(com.a.a.c.b.d.POST,"http://appservice.example:8080/app//mobile/common/wxlogin",params, new com.a.a.c.a.d<String>() {  
	  
	        @Override  
	        public void onFailure(b error, String arg1) {  
	        	CommonUtil.showToast(LoginActivity.this, "网络连接异常");
	        }  
	  
	        @Override  
	        public void onSuccess(h<String> arg0) {  
	            String result = arg0.a;  
	            String re=CommonUtil.fromtoJson(result);  
	            if(re!=null){
	            	JSONObject json = JSON.parseObject(re, JSONObject.class);
	            	int code = json.getInteger("resultCode");
	            	String info = json.getString("resultInfo");
	            	if (code == 0) {
	            		String data =json.getString("data");
	            		JSONObject datajson = JSON.parseObject(data, JSONObject.class);
	            		String token = datajson.getString("token");
	            		CoachInfo protext = JSONObject.parseObject(datajson.getString("userInfo"), CoachInfo.class);
	            		wxinfo(openid, name, image, unionid,protext.getCoachPhone(),token);
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putString(Constans.COACH_TOKEN, token);
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putString(Constans.IS_LOGIN, "true");
	            	 }else if (code == 100) {
	            		Bundle bundle =new Bundle();
	            		bundle.putString("openid",openid);
	            		bundle.putString("name",name);
	            		bundle.putString("image",image);
	            		bundle.putString("unionid",unionid);
	            		bundle.putInt("tag", 1);
	            		CommonUtil.openActicity(LoginActivity.this, BindingActivity.class, bundle);
	            	}else{
	            		CommonUtil.showToast(LoginActivity.this,info);
	            	}
	            }  
	        }  
	    });  
	}
	
	public void wxinfo(String openid,String name,String image,String unionid,String phone,String token){
		a_2 client = new a_2();  
	    f params= new f();  
	    client.b(0);  
	    params.a("openid", CommonUtil.encode(openid)); 
	    params.a("unionid", CommonUtil.encode(unionid));  
	    params.a("head", CommonUtil.encode(image));  
	    params.a("name", CommonUtil.encode(name)); 
	    params.a("token", CommonUtil.encode(token)); 
	    params.a("phone", CommonUtil.encode(phone)); 
	    client.a(com.a.a.c.b.d.POST,"http://appservice.example:8080/app/mobile/coach/modifycoach",params, new com.a.a.c.a.d<String>() {  
	  
	        @Override  
	        public void onFailure(b error, String arg1) {  
	        	CommonUtil.showToast(LoginActivity.this, "网络连接异常");
	        }  
	  
	        @Override  
	        public void onSuccess(h<String> arg0) {  
	            String result = arg0.a;  
	            String re=CommonUtil.fromtoJson(result);  
	            if(re!=null){
	            	System.out.println(re);
	            	JSONObject json = JSON.parseObject(re, JSONObject.class);
	            	int code = json.getInteger("resultCode");
	            	String info = json.getString("resultInfo");
	            	if (code == 0) {
	            		String data =json.getString("data");
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putString(Constans.COACH_INFO, data);
						CommonUtil.openActicity(LoginActivity.this, MainActivity.class, null);
	            	 }else{
	            		CommonUtil.showToast(LoginActivity.this,info);
	            	}
	            }  
	        }  
	    });  
	}
}
