/*
 * Hosts a WebView with a coach's card pages and links them to native features. toPage rebuilds the
 * coach info from SharedPreferences and loads a site page keyed by the unionid and the inherited
 * Token; getCount runs after it because it needs that info. The "image" and "head" script objects
 * open a camera-or-gallery dialog whose result passes through onActivityResult and
 * CameraImageUtils cropping to upWXPhoto, which uploads the file and hands the URL back to the
 * page. share posts the card link through OnekeyShare, using title and text formats that the
 * setters must supply first.
 */
package com.cyvoria.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.aview.MingpianView;
import com.cyvoria.bean.CoachInfo;
import com.cyvoria.utils.CameraImageUtils;
import com.cyvoria.yeyq.utils.CommonUtil;
import com.cyvoria.yeyq.utils.SharedPreferencesUtil;
import com.cyvoria.yeyq.Constans;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class MingpianActivity extends BaseActivity {
	
	private MingpianView mView;
	WebView webview;
	/**
	 * Both handlers are created with the activity on the main thread, so runnables posted from
	 * script-bridge threads or network callbacks touch views and the WebView there; handler serves
	 * the image bridges and getCount, mHandler serves DemoJavaScriptInterface.
	 */
	Handler handler = new Handler();
	Handler mHandler = new Handler();
	/**
	 * Format string for the share text, given the coach name as its only argument; share throws if
	 * it is still null, and shareTitle below works the same way.
	 */
	private String shareComment;
	private String shareTitle;

	/**
	 * Steps back one page in the WebView history when possible, otherwise finishes; imageView00 is
	 * made visible either way.
	 */
	public void back() {
		findViewById(R.id.imageView00).setVisibility(View.VISIBLE);// ImageView
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
	
	/**
	 * Posts the encoded token and unionid and, on resultCode 0, reads data as the count for the
	 * comm_s_tip_txt badge: data 3 shows "3", data 0 hides it. Failures and other codes leave the
	 * badge unchanged, and nothing is sent until toPage has set coach info and Token is present.
	 */
	public void getCount() {
		if (mCoachInfo == null || Token == null) {
			return;
		}
		HttpUtils http = new HttpUtils();
		final RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		params.addBodyParameter("token", CommonUtil.encode(Token));
		params.addBodyParameter("unionid", CommonUtil.encode(this.mCoachInfo.getUnionid()));
		http.send(HttpMethod.POST, "http://appservice.coachcard.example:8080/coachcard/mobile/common/wxstudentcount", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = CommonUtil.fromtoJson(arg0.result);
						if (json == null) {
							return;
						}
						JSONObject obj = JSON.parseObject(json, JSONObject.class);
						int code = obj.getInteger("resultCode");
						String msg = obj.getString("resultInfo");
						if (code == 0) {
							final int count = obj.getIntValue("data");
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									TextView comm_s_tip_txt = (TextView) findViewById(R.id.comm_s_tip_txt);
									if(count==0){
										comm_s_tip_txt.setVisibility(View.GONE);
									}else{
										comm_s_tip_txt.setText(String.valueOf(count));
										comm_s_tip_txt.setVisibility(View.VISIBLE);
									}
									
								}
							});
						}
					}
				});
		
	}
	
	  /**
	   * Opens OnekeyShare's picker for the public card page: the site root with v set to the
	   * unionid serves as URL, title URL, site and site URL. Title and text are the stored formats
	   * with the coach name filled in, so "Card of %s" with name X becomes "Card of X"; the head
	   * picture URL is the image.
	   */
	  public void share() {
		  if(mCoachInfo==null||Token==null){
			  return;
		  }
		  String uid=mCoachInfo.getUnionid();
		  
		  if(uid==null){
			  return;
		  }
		  
		  String url="http://coachcard.example/ejiaolian/?v=" + uid;

	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        
	        oks.setTitle(String.format(shareTitle, mCoachInfo.getCoachName()));
	        oks.setText(String.format(shareComment, mCoachInfo.getCoachName()));
	        oks.setImageUrl(mCoachInfo.getHeadPic());
	        oks.setUrl(url);
	        oks.setTitleUrl(url);
	        oks.setSite(url);
	        oks.setSiteUrl(url);
	        
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform arg0, Platform.ShareParams arg1) {

				}
			});

	        oks.show(this);
	    }

	
	
	/**
	 * Which bridge started the current pick: selectUserImge stores 1 for "image" and 2 for "head".
	 */
	int state=0;

	
	public String getShareComment() {
		return shareComment;
	}

	public String getShareTitle() {
		return shareTitle;
	}
	public WebView getWebview() {
		return webview;
	}
	
	@Override
	public void initView() {
	}

	/**
	 * A camera capture with RESULT_OK and a stored URI, or any gallery result carrying data, goes
	 * to cropImage; the crop result's "image" extra, a file path, goes to upWXPhoto. Results
	 * without data are dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CameraImageUtils.GET_IMAGE_BY_CAMERA) {
			if (resultCode == RESULT_OK && CameraImageUtils.imageUriFromCamera != null) {
				CameraImageUtils.cropImage(this, CameraImageUtils.imageUriFromCamera);
			}
		} else if (requestCode == CameraImageUtils.GET_IMAGE_FROM_PHONE) {
			if (data != null) {
				CameraImageUtils.cropImage(this, data.getData());
			}
		} else if (requestCode == CameraImageUtils.CROP_IMAGE) {
			if (data != null) {
				upWXPhoto(data.getStringExtra("image"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mingpian);
		mView = new MingpianView(this);
		webview = (WebView) super.findViewById(R.id.webView1);
		//允许js操作localstorage
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		// WebView是否保存密码
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setSaveFormData(false);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.addJavascriptInterface(new DemoJavaScriptInterface(this), "demo");
		// 不支持放大
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		ShareSDK.initSDK(this);
		// toPage(0) loads the card page and sets mCoachInfo, which getCount then reads.
		toPage(0);
		getCount();
		// Page script calls clickOnAndroid on a WebView background thread, so the dialog is posted
		// to handler; "head" below does the same with type 2.
		webview.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void clickOnAndroid() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						selectUserImge(1);
					}
				});
			}

		}, "image");
		
		webview.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void clickOnAndroid() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						selectUserImge(2);
					}
				});
			}

		}, "head");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other sites open in the browser, away from this page's script bridges.
				if (!"coachcard.example".equals(Uri.parse(url).getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				// result = true 代表开启WebView内核，false代表调起系统浏览器,
				return true;

			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
		});

	}

	/**
	 * The back key walks the WebView history first and reaches the superclass handling only when
	 * none is left.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Item 0 opens the camera and any other item the gallery, both through CameraImageUtils; type
	 * is kept in state, and the image returns through onActivityResult.
	 */
	public void selectUserImge(final int type) {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "拍照", "从相册上传" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								/* 取得相片后返回本画面 */
								if (which == 0) {
									CameraImageUtils.openCameraImage(MingpianActivity.this);
									state=type;
								} else {
									CameraImageUtils.openLocalImage(MingpianActivity.this);
									state=type;
								}
							}
						}).show();
	}

	@Override
	public void setOnClick(android.view.View.OnClickListener onClick) {
		super.setOnClick(onClick);
		// 我的信息
		super.findViewById(R.id.imageView2).setOnClickListener(onClick);
		// 微传单
		super.findViewById(R.id.imageView3).setOnClickListener(onClick);
		// 历史记录
		super.findViewById(R.id.imageView4).setOnClickListener(onClick);
		// 历史短信
		super.findViewById(R.id.imageView5).setOnClickListener(onClick);
		// 微名片
		super.findViewById(R.id.imageView1).setOnClickListener(onClick);
		super.findViewById(R.id.imageView00).setOnClickListener(onClick);
		
	}
	
	
	
	public void setShareComment(String shareComment) {
		this.shareComment = shareComment;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	/**
	 * Re-reads mCoachInfo from the JSON under Constans.COACH_INFO on each call, so edits saved by
	 * MyInfoActivity take effect, then loads the page for index: 0 card, 1 studentList, 2
	 * editInfo, 3 bgimgList, 4 mobanList, 5 musicList, any other nothing. Stops if parsing yields
	 * null or Token or the unionid is null.
	 */
	public void toPage(int index) {
		mCoachInfo = JSONObject.parseObject(SharedPreferencesUtil.getInstance(this)
				.getString(Constans.COACH_INFO,""), CoachInfo.class);
		
		
		if(mCoachInfo==null||Token==null){
			return;
		}
		
		String uid=mCoachInfo.getUnionid();
		
		if(uid==null){
			return;
		}
		
		// 没有可用头像时先进入资料编辑页
		if(TextUtils.isEmpty(mCoachInfo.getHeadPic())||!mCoachInfo.getHeadPic().startsWith("http")){
			// For example an empty head picture, or one like "/sdcard/a.jpg", sends every index,
			// even 0, to this page.
			webview.loadUrl("http://coachcard.example/ejiaolian/index/editInfo?uid="+uid+"&token="+Token);
			return;
		}
		
		if(index==0){
			// The card page takes the id as v and adds f=1, while the other pages take it as uid.
			webview.loadUrl("http://coachcard.example/ejiaolian/?f=1&v="+uid+"&token="+Token);
		}else if(index==1){
			webview.loadUrl("http://coachcard.example/ejiaolian/index/studentList?uid="+uid+"&token="+Token);
		}else if(index==2){
			String url="http://coachcard.example/ejiaolian/index/editInfo?uid="+uid+"&token="+Token;
			webview.loadUrl(url);
			System.out.println(url);
		}else if(index==3){
			webview.loadUrl("http://coachcard.example/ejiaolian/index/bgimgList?uid="+uid+"&token="+Token);	
		}else if(index==4){
			webview.loadUrl("http://coachcard.example/ejiaolian/index/mobanList?uid="+uid+"&token="+Token);	
		}else if(index==5){
			webview.loadUrl("http://coachcard.example/ejiaolian/index/musicList?uid="+uid+"&token="+Token);	
		}
		
		
	}
	
	public void upWXPhoto(final String path){
		HttpUtils http = new HttpUtils();
		 RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(0);
		http.configDefaultHttpCacheExpiry(10000l);
		http.configTimeout(10000);
		
		params.addBodyParameter("token", CommonUtil.encode(Token));
		params.addBodyParameter("wxpic", new File(path));
		http.send(HttpMethod.POST, "http://appservice.coachcard.example:8080/coachcard/mobile/coach/upwxpic", params,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CommonUtil.showToast(MingpianActivity.this, "网络连接异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = CommonUtil.fromtoJson(arg0.result);
						if(json == null){
							return;
						}
						System.out.println(json);
						JSONObject obj = JSON.parseObject(json, JSONObject.class);
						int code = obj.getInteger("resultCode");
						String msg = obj.getString("resultInfo");
						if (code == 0) {
							String picUrl=obj.getString("data");				
							String picPath=picUrl.replace("http://image.coachcard.example/","");			
							  webview.loadUrl("javascript:setAndroidPic('"+picUrl+"','"+picPath+"')");
						}
					}
				});
		
	}

	//这个是异步调用的
	static final class DemoJavaScriptInterface {

		/**
		 * Lets the bridge reach the activity's mHandler and webview so the page's wave() runs on
		 * the main thread.
		 */
		final MingpianActivity activity;

		DemoJavaScriptInterface(MingpianActivity activity) {
			this.activity = activity;
		}

		/**
		 * This is not called on the UI thread. Post a runnable to invoke loadUrl on
		 * the UI thread.
		 */
		public void clickOnAndroid() {
			activity.mHandler.post(new Runnable() {
				public void run() {
					activity.webview.loadUrl("javascript:wave()");
				}
			});

		}
	}
	
}
