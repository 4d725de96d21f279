/*
 * Builds request parameter maps for the coach backend and hands each one to XUtil.Post with the
 * caller's xUtils callback, so each method returns at once and any result arrives only through
 * that callback. Text values pass through CommonUtil.encode before being stored, while image
 * fields are stored as File objects for upload. The class keeps no state, so its methods can be
 * called in any order.
 */
package com.cyvoria.yeyq.api;

import android.text.TextUtils;

import com.cyvoria.yeyq.bean.TempRegisterBean;
import com.cyvoria.yeyq.http.XUtil;
import com.cyvoria.yeyq.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * API服务客户端
 */
public class ApiClient {

	private static final String TAG = "ApiClient";
	
	public static void feedback(String user_id, String device, String content, Callback.CommonCallback callBack)
	{
		// A fresh map is built on each call, and its keys are the parameter names the server
		// receives.
		Map<String, Object> map = new HashMap<>();
		
		map.put("user_id", CommonUtil.encode(user_id));
		map.put("device", CommonUtil.encode(device));
		map.put("content", CommonUtil.encode(content));
		// user_type is always sent as the fixed value "2", encoded like the other fields.
		map.put("user_type", CommonUtil.encode("2"));
		
		
		XUtil.Post("http://appservice.example:8080/coachapi/mobile/common/feedback", map, callBack);
	}

	public static void checkNewVersion(Callback.CommonCallback callBack)
	{
		// The map stays empty, so this request carries no parameters.
		Map<String, Object> map = new HashMap<>();
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/common/index/getEcoachVersion", map, callBack);
	}
	
	public static void getCity(Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/getcity", map, callBack);
	}
	
	public static void getTrainingSite(String city, Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
		
		map.put("city", CommonUtil.encode(city));
		
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/getjx_name_groud", map, callBack);
	}
	
	public static void getCarBrand(Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/getcar_brand", map, callBack);
	}
	
	public static void register(TempRegisterBean tempRegisterBean, Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
	
		// 本地图片以文件上传，网络路径或空值传null
		map.put("headpic",            (!TextUtils.isEmpty(tempRegisterBean.headpic) && !CommonUtil.isNetWorkPath(tempRegisterBean.headpic)      )? new File(tempRegisterBean.headpic) : null );
		
		// Each text field is added only when it is neither null nor empty, so blank fields are
		// left out of the request instead of being sent as empty values. For example, a bean with
		// only coach_name and city set yields just those two text keys plus the five image keys.
		if(!TextUtils.isEmpty(tempRegisterBean.coach_name))
		map.put("coach_name",   CommonUtil.encode(tempRegisterBean.coach_name) );
		if(!TextUtils.isEmpty(tempRegisterBean.coach_phone))
		map.put("coach_phone",   CommonUtil.encode(tempRegisterBean.coach_phone) );
		if(!TextUtils.isEmpty(tempRegisterBean.province))
		map.put("province",   CommonUtil.encode(tempRegisterBean.province) );
		if(!TextUtils.isEmpty(tempRegisterBean.city))
		map.put("city",   CommonUtil.encode(tempRegisterBean.city) );
		if(!TextUtils.isEmpty(tempRegisterBean.id_number))
		map.put("id_number",   CommonUtil.encode(tempRegisterBean.id_number) );
		if(!TextUtils.isEmpty(tempRegisterBean.home_addr))
		map.put("home_addr",   CommonUtil.encode(tempRegisterBean.home_addr) );
		if(!TextUtils.isEmpty(tempRegisterBean.car_brand))
		map.put("car_brand",   CommonUtil.encode(tempRegisterBean.car_brand) );
		if(!TextUtils.isEmpty(tempRegisterBean.car_id))
		map.put("car_id",   CommonUtil.encode(tempRegisterBean.car_id) );
		if(!TextUtils.isEmpty(tempRegisterBean.train_addr_id))
		map.put("train_addr_id",   CommonUtil.encode(tempRegisterBean.train_addr_id) );
		if(!TextUtils.isEmpty(tempRegisterBean.train_ground))
		map.put("train_ground",   CommonUtil.encode(tempRegisterBean.train_ground) );
		if(!TextUtils.isEmpty(tempRegisterBean.jx_id))
		map.put("jx_id",   CommonUtil.encode(tempRegisterBean.jx_id) );
		if(!TextUtils.isEmpty(tempRegisterBean.jx_name))
		map.put("jx_name",   CommonUtil.encode(tempRegisterBean.jx_name) );
		
		
		// Image fields follow the same rule as headpic. A local path becomes a File to upload,
		// while an empty value or a path that CommonUtil.isNetWorkPath accepts is stored as null,
		// so the key is present but carries no file.
		map.put("coach_id_pic",         (!TextUtils.isEmpty(tempRegisterBean.coach_id_pic)      && !CommonUtil.isNetWorkPath(tempRegisterBean.coach_id_pic     )) ? new File(tempRegisterBean.coach_id_pic) : null );
		
		map.put("driver_id_pic",         (!TextUtils.isEmpty(tempRegisterBean.driver_id_pic)      && !CommonUtil.isNetWorkPath(tempRegisterBean.driver_id_pic     )) ? new File(tempRegisterBean.driver_id_pic) : null );
		
		map.put("id_pic",         (!TextUtils.isEmpty(tempRegisterBean.id_pic)      && !CommonUtil.isNetWorkPath(tempRegisterBean.id_pic     )) ? new File(tempRegisterBean.id_pic) : null );
		
		map.put("coach_mien_pic",         (!TextUtils.isEmpty(tempRegisterBean.coach_mien_pic)      && !CommonUtil.isNetWorkPath(tempRegisterBean.coach_mien_pic     )) ? new File(tempRegisterBean.coach_mien_pic) : null );
		
		
		// Every field, including null image entries, goes out in one request; XUtil.Post decides
		// how null values are handled.
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/save_coach_info", map, callBack);
	}
	
	
	/*
	 * 获取手机个人资料
	 * */
	public static void getPersonalData(String coach_phone, Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
		
		// The phone number is the only lookup key sent.
		map.put("coach_phone", CommonUtil.encode(coach_phone));
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/getCoach_info", map, callBack);
	}
	
	/**
	 * 修改头像
	 * */
	public static void modifyPhoto(String headpic, String phone, String token, Callback.CommonCallback callBack)
	{
		Map<String, Object> map = new HashMap<>();
		
		
		// headpic must be a non-null local file path. Unlike register, there is no empty or
		// network-path check here, and a null value makes the File constructor throw
		// NullPointerException before any request is made.
		map.put("headpic",    new File(headpic));
		map.put("phone",  CommonUtil.encode(phone) );
		map.put("token",   CommonUtil.encode(token) );
		
		XUtil.Post("http://appservice.example:8080/coachapi//mobile/coach/upheadpic", map, callBack);
	}
	
}
