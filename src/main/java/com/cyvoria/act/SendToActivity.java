/*
 * Loads all of the coach's students from the service and groups them by learnDriveStage (0 to 5)
 * into six sections of checkbox rows, then turns the ticked rows into one SMS intent. onCreate
 * looks up the six root layouts before calling allStu(), because the request's success callback
 * calls addData(), which appends rows into those layouts. Each stage keeps a boolean array and a
 * parallel CheckBox array. The header and row click listeners update the boolean array. send()
 * reads the boolean array and the phone tags on the boxes to build the recipient list.
 */
package com.cyvoria.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.HttpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvoria.R;
import com.cyvoria.aview.SendToView;
import com.cyvoria.yeyq.utils.CommonUtil;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class SendToActivity extends BaseActivity {

	private SendToView mView;

	//需要发短信的人
	boolean[] kemu0 ;
	/**
	 * Like kemu0, each stage array has one more slot than its stage has students: slot 0 is the
	 * stage's select-all toggle and slot i+1 is the i-th student. All of them stay null until
	 * addData runs.
	 */
	boolean[] kemu1 ;
	boolean[] kemu2 ;
	boolean[] kemu3 ;
	boolean[] kemu4;
	boolean[] kemu5;


	/**
	 * Row containers found in onCreate; addData adds one inflated row per student to the container
	 * of that student's stage.
	 */
	private LinearLayout kemu0root;
	private LinearLayout kemu1root;
	private LinearLayout kemu2root;
	private LinearLayout kemu3root;
	private LinearLayout kemu4root;
	private LinearLayout kemu5root;
	
	/**
	 * Parallel to the kemu arrays without the offset: kemuNBoxes[i] belongs to slot kemuN[i+1].
	 * Each box's tag holds the student's phone, which send() reads back.
	 */
	CheckBox[] kemu0Boxes ;
	CheckBox[] kemu1Boxes ;
	CheckBox[] kemu2Boxes ;
	CheckBox[] kemu3Boxes ;
	CheckBox[] kemu4Boxes;
	CheckBox[] kemu5Boxes;
	
	
	/**
	 * These return the live arrays, not copies, so a caller sees later toggles; they return null
	 * before addData has run.
	 */
	public boolean[] getKemu1(){
		return kemu1;
	}
	public boolean[] getKemu2(){
		return kemu2;
	}
	public boolean[] getKemu3(){
		return kemu3;
	}
	public boolean[] getKemu4(){
		return kemu4;
	}
	
	
	/**
	 * Runs from the success callback of allStu with the parsed response. It splits the "data"
	 * array by stage, sizes the selection arrays, wires the six header toggles, and then inflates
	 * a row per student.
	 */
	final void addData(JSONObject data) {
		try {
			//学员分组
			List<JSONObject> stage0List = new ArrayList<JSONObject>();
			List<JSONObject> stage1List = new ArrayList<JSONObject>();
			List<JSONObject> stage2List = new ArrayList<JSONObject>();
			List<JSONObject> stage3List = new ArrayList<JSONObject>();
			List<JSONObject> stage4List = new ArrayList<JSONObject>();
			List<JSONObject> stage5List = new ArrayList<JSONObject>();

			// A student whose learnDriveStage is not 0 to 5 is skipped. A missing value makes the
			// unboxing throw before any array is assigned, so kemu0 stays null and send() returns
			// at once.
			JSONArray array = data.getJSONArray("data");			
			for(int i=0;i<array.size();i++){
				JSONObject student = array.getJSONObject(i);
				int learnDriveStage = student.getInteger("learnDriveStage");
				if (learnDriveStage ==0) {
					stage0List.add(student);
				}else if (learnDriveStage ==1) {
					stage1List.add(student);
				}else if (learnDriveStage ==2) {
					stage2List.add(student);
				}else if (learnDriveStage ==3) {
					stage3List.add(student);
				}else if (learnDriveStage ==4) {
					stage4List.add(student);
				}else if (learnDriveStage ==5) {
					stage5List.add(student);
				}
			}
			
			// Example: three stage-2 students give kemu2 length 4 (slot 0 plus three students) and
			// kemu2Boxes length 3.
			kemu0 = new boolean[stage0List.size()+1] ;
			kemu1 = new boolean[stage1List.size()+1] ;
			kemu2 = new boolean[stage2List.size()+1] ;
			kemu3 = new boolean[stage3List.size()+1] ;
			kemu4 = new boolean[stage4List.size()+1] ;
			kemu5 = new boolean[stage5List.size()+1] ;
			
			kemu0Boxes = new CheckBox[stage0List.size()] ;
			kemu1Boxes = new CheckBox[stage1List.size()] ;
			kemu2Boxes = new CheckBox[stage2List.size()] ;
			kemu3Boxes = new CheckBox[stage3List.size()] ;
			kemu4Boxes = new CheckBox[stage4List.size()] ;
			kemu5Boxes = new CheckBox[stage5List.size()] ;
			
			// Flips the stage's slot 0, then copies it into every student slot and checkbox. A
			// header click therefore overrides the choices made row by row: from all false, one
			// click sets all four stage-2 slots to true.
			findViewById(R.id.stageselect0).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kemu0[0] = !kemu0[0];
					((CheckBox)( v.findViewById(R.id.stagecheck0))).setChecked(kemu0[0]);
					int count = kemu0Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu0[i+1] = kemu0[0];
						kemu0Boxes[i].setChecked(kemu0[0]);
					}
				}
			});
			
			findViewById(R.id.stageselect1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kemu1[0] = !kemu1[0];
					((CheckBox)( v.findViewById(R.id.cb_student_check))).setChecked(kemu1[0]);
					int count = kemu1Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu1[i+1] = kemu1[0];
						kemu1Boxes[i].setChecked(kemu1[0]);
					}
				}
			});

			findViewById(R.id.stageselect2).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					kemu2[0] = !kemu2[0];
					((CheckBox)( v.findViewById(R.id.stagecheck2))).setChecked(kemu2[0]);
					int count = kemu2Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu2[i+1] = kemu2[0];
						kemu2Boxes[i].setChecked(kemu2[0]);
					}
				}
			});
			
			findViewById(R.id.stageselect3).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kemu3[0] = !kemu3[0];
					((CheckBox)( v.findViewById(R.id.stagecheck3))).setChecked(kemu3[0]);
					int count = kemu3Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu3[i+1] = kemu3[0];
						kemu3Boxes[i].setChecked(kemu3[0]);
					}
				}
			});
			
			findViewById(R.id.stageselect4).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kemu4[0] = !kemu4[0];
					((CheckBox)( v.findViewById(R.id.stagecheck4))).setChecked(kemu4[0]);
					int count = kemu4Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu4[i+1] = kemu4[0];
						kemu4Boxes[i].setChecked(kemu4[0]);
					}
				}
			});
			
			findViewById(R.id.stageselect5).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					kemu5[0] = !kemu5[0];
					((CheckBox)( v.findViewById(R.id.stagecheck5))).setChecked(kemu5[0]);
					int count = kemu5Boxes.length;
					for (int i = 0; i < count; i++) {
						kemu5[i+1] = kemu5[0];
						kemu5Boxes[i].setChecked(kemu5[0]);
					}
				}
			});
				
		
			// The display name falls back to the phone when "realname" is absent. The row's tag
			// i+1 lets one shared listener shape find the row's slot from the clicked view.
			for (int i = 0; i < stage0List.size(); i++) {
				JSONObject student = stage0List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag is the slot index, already offset by one past the select-all
						// slot. Clicking the row toggles only that student, not the header state.
						int position = (Integer) v.getTag();
						kemu0[position] = !kemu0[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu0[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				// The phone travels on the checkbox tag, so send() needs only the box array, not
				// the original JSON.
				cb.setTag(phone);
				kemu0Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu0root.addView(view);
			}
			
			// The loops for stages 1 to 5 repeat the stage-0 steps, each with its own arrays and
			// root layout.
			for (int i = 0; i < stage1List.size(); i++) {
				JSONObject student = stage1List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						kemu1[position] = !kemu1[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu1[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				cb.setTag(phone);
				kemu1Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu1root.addView(view);
			}
			
			for (int i = 0; i < stage2List.size(); i++) {
				JSONObject student = stage2List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						kemu2[position] = !kemu2[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu2[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				cb.setTag(phone);
				kemu2Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu2root.addView(view);
			}
			
			for (int i = 0; i < stage3List.size(); i++) {
				JSONObject student = stage3List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						kemu3[position] = !kemu3[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu3[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				cb.setTag(phone);
				kemu3Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu3root.addView(view);
			}
			
			for (int i = 0; i < stage4List.size(); i++) {
				JSONObject student = stage4List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						kemu4[position] = !kemu4[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu4[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				cb.setTag(phone);
				kemu4Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu4root.addView(view);
			}
			
			for (int i = 0; i < stage5List.size(); i++) {
				JSONObject student = stage5List.get(i);
				String realName = student.getString("realname");
				String phone = student.getString("phone");
				if (realName == null) {
					realName = phone;
				}
				View view = LayoutInflater.from(this).inflate(R.layout.item_student_info, null);
				view.setTag(i+1);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						kemu5[position] = !kemu5[position];
						((CheckBox)(v.findViewById(R.id.cb_student_check))).setChecked(kemu5[position]);
					}
				});
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_student_check);
				cb.setTag(phone);
				kemu5Boxes[i] = cb;
				((TextView)view.findViewById(R.id.tv_student_name)).setText(realName);
				kemu5root.addView(view);
			}
			

		} catch (Exception e) {
			// Only logs: rows added before the failure stay on screen, and arrays already assigned
			// keep their values.
			e.printStackTrace();
		}
	}
	
	

	private String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The root lookups below must finish before allStu(), since its callback's addData uses
		// them.
		super.onCreate(savedInstanceState);
		getIntent();
		setContentView(R.layout.activity_send_to);
		mView = new com.cyvoria.aview.SendToView(this);
		//初始化titlebar
		TextView tv_right = (TextView) findViewById(R.id.tv_titlebar_right);
		// The title bar's right text becomes the confirm control; setOnClick gives it its
		// listener.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("确定");
		
		kemu0root = (LinearLayout) findViewById(R.id.root0);
		kemu1root = (LinearLayout) findViewById(R.id.root1);
		kemu2root = (LinearLayout) findViewById(R.id.root2);
		kemu3root = (LinearLayout) findViewById(R.id.root3);
		kemu4root = (LinearLayout) findViewById(R.id.root4);
		kemu5root = (LinearLayout) findViewById(R.id.root5);

		allStu();

	}

	/**
	 * Full width, height wrapping content, and a top margin of the given number of pixels.
	 */
	private LinearLayout.LayoutParams createParam(int margin) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = margin;
		return lp;
	}

	//获取全部学员
	public void allStu() {
		// No request is sent without coach info. Cache expiry 0 makes each call go to the network,
		// and both token and coach id pass through CommonUtil.encode before posting.
		if (mCoachInfo != null) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			httpUtils.configCurrentHttpCacheExpiry(0);
			params.addBodyParameter("token",CommonUtil.encode(Token));
			params.addBodyParameter("coachid", CommonUtil.encode(mCoachInfo.getId()));
			
			httpUtils.send(HttpMethod.POST, "http://appservice.example:8080/service//mobile/coach/allstudent", params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure only a toast appears, the arrays stay null, and send()
							// does nothing.
							CommonUtil.showToast(SendToActivity.this, "网络连接异常");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The body is decoded by CommonUtil.fromtoJson. A null result is
							// ignored, and only resultCode 0 builds the list; any other code
							// leaves the screen empty.
							String result = CommonUtil.fromtoJson(responseInfo.result);
							if (result != null) {
								System.out.println(result);
								JSONObject jo = JSON.parseObject(result,JSONObject.class);
								int resultCode = jo.getInteger("resultCode");
								String resultInfo = jo.getString("resultInfo");
								// data:JSONArray
								if (resultCode == 0) {
									addData(jo);

								}
							}

						}
					});

		}
	}

	@Override
	public void initView() {
		// Sets the screen title to "select contacts".
		mTvTitle.setText("选择联系人");
	}
	
	@Override
	public void setOnClick(View.OnClickListener onClick) {
		// Besides the base wiring, the same listener goes to the right title-bar text, so a
		// confirm tap reaches the caller's handler.
		super.setOnClick(onClick);
		//设置titlebar右边点击事件
		TextView tv_right = (TextView) findViewById(R.id.tv_titlebar_right);
		tv_right.setOnClickListener(onClick);
	}

	public String getMsg() {
		return msg;
	}

	//群发短信
	public void send() {
		// kemu0 is null until addData has assigned the arrays, so a tap before the list loads does
		// nothing.
		if (kemu0 == null) {
			return;
		}
		String tels="";
		
		// Starting at 1 skips the select-all slot, and i-1 maps the slot back to its box. Example:
		// kemu0 = {x, true, false, true} appends the phones of boxes 0 and 2.
		for (int i = 1; i < kemu0.length; i++) {
			if (kemu0[i]) {
				String tel=(String) kemu0Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
		for (int i = 1; i < kemu1.length; i++) {
			if (kemu1[i]) {
				String tel=(String) kemu1Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
	
		for (int i = 1; i < kemu2.length; i++) {
			if (kemu2[i]) {
				String tel=(String) kemu2Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
		for (int i = 1; i < kemu3.length; i++) {
			if (kemu3[i]) {
				String tel=(String) kemu3Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
		for (int i = 1; i < kemu4.length; i++) {
			if (kemu4[i]) {
				String tel=(String) kemu4Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
		for (int i = 1; i < kemu5.length; i++) {
			if (kemu5[i]) {
				String tel=(String) kemu5Boxes[i-1].getTag();
				tels+=tel+";";
			}
		}
		// Drops the trailing separator, so "a;b;" becomes "a;b". With nothing selected tels stays
		// empty and the URI is just "smsto:".
		if (tels.length()>1) {
			if (tels.charAt(tels.length()-1)==';') {
				tels = tels.substring(0, tels.length()-1);
			}
		}
	    // ACTION_VIEW on an smsto URI with an empty sms_body opens a messaging app with the
	    // recipients filled in and no text.
	    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"+tels));   
	    it.putExtra("sms_body", "");   
	    startActivity(it);
	}
}
