/*
 * Login screen whose phone, code and login-button views are exposed by getters and wired through
 * setOnClick, and which also offers Wechat login through ShareSDK. Tapping the Wechat image asks
 * the platform for the user. ShareSDK then calls onComplete, onError or onCancel, and each posts a
 * Message through UIHandler to handleMessage, where arg1 picks the toast. onComplete also reads
 * the account values from the platform store and calls wxLogin. On resultCode 0 from the server,
 * wxLogin chains to wxinfo and then MainActivity; on 100 it opens BindingActivity, and on any
 * other code it shows resultInfo.
 */
package com.cyvoria.yeyq.activity;

import com.cyvoria.yeyq.R;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.act.BindingActivity;
import com.cyvoria.bean.CoachInfo;
import com.cyvoria.yeyq.controller.LoginController;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements Handler.Callback,PlatformActionListener{
	
	/**
	 * Every callback puts this value in Message.what; handleMessage switches on arg1 instead,
	 * where 1 means complete, 2 error and 3 cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	
	private EditText		mEtPhone;
	public EditText getmEtPhome() {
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
	
	private LoginController mLoginController;
	

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 1 from onComplete matches no case, since that path continues in wxLogin rather than
		// here.
		switch (msg.arg1) {
		case 2: {
			// 微信登录失败
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			// 失败的可能性有：
			// 1、当前用户平台没有安装客户端
			// 2、平台客户端版本不支持
			Object obj = msg.obj;
			// On error, obj holds the Throwable, so its simple class name separates a missing or
			// unsupported client from other failures.
			String errorName = obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(errorName)
					|| "WechatTimelineNotSupportedException".equals(errorName)
					|| "WechatFavoriteNotSupportedException".equals(errorName)) {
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
		// Returning false means the Handler.Callback does not claim the message as fully handled.
		return false;
	}


	@Override
	public void initView() {
		mTvTitle.setText("登录");
		findViewById(R.id.tv_register).setVisibility(View.GONE);
		mEtPhone	=(EditText) findViewById(R.id.et_user);
		mEtCode		=(EditText) findViewById(R.id.et_code);
		mTvCode		=(TextView) findViewById(R.id.requese_code);
		mBtnLogin	=(Button) 	findViewById(R.id.btn_login);
		mBtnWX		=(ImageView) findViewById(R.id.img_wxlogin);
		
		mBtnWX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// showUser is called with null as the account; its outcome comes back through
				// onComplete, onError or onCancel on this activity.
				Platform plat = ShareSDK.getPlatform(Wechat.NAME);
				plat.setPlatformActionListener(LoginActivity.this); // 设置授权事件回调
				// 获取微信用户信息
				plat.showUser(null);
			}
		});
	}


	@Override
	public void onCancel(Platform plat, int action) {
		// The cancel toast is not shown here but posted, so it runs in handleMessage under arg1 3.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, LoginActivity.this);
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
		
		UIHandler.sendMessage(msg, LoginActivity.this);
		
		System.out.println(res);
		// These four values from the platform's store are passed unchanged to wxLogin, which
		// encodes and posts them.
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
		// ShareSDK is set up here so that ShareSDK.getPlatform in the Wechat click handler works
		// on a set-up SDK.
		ShareSDK.initSDK(this);//初始化ShareSDK
		this.mLoginController	=	new LoginController(this);
	}


	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj carries the Throwable and not the platform, because
		// handleMessage inspects its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, LoginActivity.this);
		// 失败的统计
		ShareSDK.logDemoEvent(4, plat);
	}
	

	

	
	
	@Override
	public void setOnClick(View.OnClickListener listener) {
		super.setOnClick(listener);
		// mTvCode and mBtnLogin are dereferenced here, so initView must have found them before
		// setOnClick is called.
		this.mTvCode.setOnClickListener(listener);
		this.mBtnLogin.setOnClickListener(listener);
	}


	public void wxLogin(final String openid,final String name,final String image,final String unionid){
		HttpUtils client = new HttpUtils();  
	    RequestParams params= new RequestParams();  
	    // A cache expiry of 0 keeps this POST from being answered from the xUtils cache.
	    client.configCurrentHttpCacheExpiry(0);  
	    // Each value goes through CommonUtil.encode; usertype is always the constant "2".
	    params.addBodyParameter("openid", CommonUtil.encode(openid)); 
	    params.addBodyParameter("unionid", CommonUtil.encode(unionid));  
	    params.addBodyParameter("head", CommonUtil.encode(image));  
	    params.addBodyParameter("usertype", CommonUtil.encode("2")); 
	    params.addBodyParameter("name", CommonUtil.encode(name)); 
	    client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,"http://appservice.example:8080/app//mobile/common/wxlogin",params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {  
	  
	        @Override  
	        public void onFailure(HttpException error, String arg1) {  
	        	CommonUtil.showToast(LoginActivity.this, "网络连接异常");
	        }  
	  
	        @Override  
	        public void onSuccess(ResponseInfo<String> arg0) {  
	            String result = arg0.result;  
	            String jsonText=CommonUtil.fromtoJson(result);  
	            // When fromtoJson gives null, the reply is dropped and no message is shown.
	            if(jsonText!=null){
	            	JSONObject json = JSON.parseObject(jsonText, JSONObject.class);
	            	int code = json.getInteger("resultCode");
	            	String info = json.getString("resultInfo");
	            	// A resultCode of 0 carries data holding a token and a userInfo object; the
	            	// coach phone from userInfo and the token go on to wxinfo.
	            	if (code == 0) {
	            		String data =json.getString("data");
	            		JSONObject datajson = JSON.parseObject(data, JSONObject.class);
	            		String token = datajson.getString("token");
	            		CoachInfo coachInfo = JSONObject.parseObject(datajson.getString("userInfo"), CoachInfo.class);
	            		wxinfo(openid, name, image, unionid,coachInfo.getCoachPhone(),token);
	            		// The token and login_state are stored right after wxinfo is started,
	            		// without waiting for its reply.
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putString(Constans.COACH_TOKEN, token);
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putBoolean("login_state", true);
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
	
	/**
	 * Second request after a resultCode of 0 from wxLogin: it posts the Wechat values with the
	 * token and phone. On its own resultCode 0 it keeps the raw data string as user_info and opens
	 * MainActivity; any other code shows resultInfo.
	 */
	public void wxinfo(String openid,String name,String image,String unionid,String phone,String token){
		HttpUtils client = new HttpUtils();  
	    RequestParams params= new RequestParams();  
	    client.configCurrentHttpCacheExpiry(0);  
	    params.addBodyParameter("openid", CommonUtil.encode(openid)); 
	    params.addBodyParameter("unionid", CommonUtil.encode(unionid));  
	    params.addBodyParameter("head", CommonUtil.encode(image));  
	    params.addBodyParameter("name", CommonUtil.encode(name)); 
	    params.addBodyParameter("token", CommonUtil.encode(token)); 
	    params.addBodyParameter("phone", CommonUtil.encode(phone)); 
	    client.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,"http://appservice.example:8080/app/mobile/coach/modifycoach",params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {  
	  
	        @Override  
	        public void onFailure(HttpException error, String arg1) {  
	        	CommonUtil.showToast(LoginActivity.this, "网络连接异常");
	        }  
	  
	        @Override  
	        public void onSuccess(ResponseInfo<String> arg0) {  
	            String result = arg0.result;  
	            String jsonText=CommonUtil.fromtoJson(result);  
	            if(jsonText!=null){
	            	System.out.println(jsonText);
	            	JSONObject json = JSON.parseObject(jsonText, JSONObject.class);
	            	int code = json.getInteger("resultCode");
	            	String info = json.getString("resultInfo");
	            	if (code == 0) {
	            		String data =json.getString("data");
	            		// user_info is stored as the unparsed JSON text of the data field.
	            		SharedPreferencesUtil.getInstance(LoginActivity.this).putString("user_info", data);
						// A null bundle means MainActivity is opened with no extras.
						CommonUtil.openActicity(LoginActivity.this, MainActivity.class, null);
	            	 }else{
	            		CommonUtil.showToast(LoginActivity.this,info);
	            	}
	            }  
	        }  
	    });  
	}
}
